/*
 * Builds a stage button in code as a vertical stack: a circular level label above a row of three
 * star images. setStage fills in the label, picks a filled or grey image for each star slot,
 * recolours the shared oval background, and enables the view only when the stage is unlocked.
 */
package com.pelberio.zsdq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zsdq.R;

/**
 * 闯关地图上的关卡按钮：上面是关卡号，下面是本关所得的星星（最多三颗）；未解锁的关卡变灰、不能点击
 */
public class StageButton extends LinearLayout {
    /**
     * Star drawables indexed by slot, so each of the three positions can use its own image. Both
     * arrays need at least as many entries as the stars array has slots.
     */
    private static final int[] FULL_STARS = {R.drawable.manxing1, R.drawable.manxing2, R.drawable.manxing3};
    private static final int[] EMPTY_STARS = {R.drawable.huixing1, R.drawable.huixing2, R.drawable.huixing3};

    private TextView levelText;
    private ImageView[] stars = new ImageView[3];
    /**
     * Kept as a field so setStage can recolour the label background in place instead of building a
     * new drawable.
     */
    private GradientDrawable circle = new GradientDrawable();

    public StageButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        levelText = new TextView(context);
        levelText.setGravity(Gravity.CENTER);
        levelText.setTextColor(Color.WHITE);
        levelText.setTypeface(Typeface.DEFAULT_BOLD);
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(2, Color.WHITE);
        levelText.setBackground(circle);
        // Zero height with weights 2 and 1 gives the label two thirds of the button height and the
        // star row one third.
        addView(levelText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
        LinearLayout starRow = new LinearLayout(context);
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new ImageView(context);
            stars[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            starRow.addView(stars[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(starRow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * @param level    关卡号
     * @param star     本关所得星星数（0~3）
     * @param unlocked 是否已解锁（可进入）
     */
    public void setStage(int level, int star, boolean unlocked) {
        levelText.setText(String.valueOf(level));
        for (int i = 0; i < stars.length; i++) {
            // Slot i is full when i < star, so star 2 shows full, full, empty. Values above 3 show
            // all full, and 0 or below shows all empty.
            stars[i].setImageResource(i < star ? FULL_STARS[i] : EMPTY_STARS[i]);
        }
        // 已解锁：橙色；未解锁：灰色
        circle.setColor(unlocked ? Color.rgb(0xEF, 0x6C, 0x00) : Color.rgb(0x75, 0x75, 0x75));
        // A disabled view does not fire its click listener, so a locked stage cannot be entered.
        setEnabled(unlocked);
    }
}
