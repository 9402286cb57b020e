/*
 * Plays a staggered entrance for the panel's children. Each child starts one panel width to the
 * right and fully transparent, then animates back into place at full opacity, and each later child
 * starts later than the one before.
 */
package com.pelberio.zsdq.view.imageslidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 练习页的题型面板：竖排放置各题型的图片按钮，startInAnim() 让它们依次从右侧滑入
 */
public class ImageSlidePanel extends LinearLayout {

    /** 每个子项的滑入时长 */
    private static final int ANIM_DURATION = 400;
    /** 相邻子项开始滑入的间隔 */
    private static final int ANIM_INTERVAL = 120;

    public ImageSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 入场动画：每个子项从面板右边缘外滑到原位，同时由透明变为不透明
     */
    public void startInAnim() {
        // The width is still 0 before the first layout, so the screen width is used as the slide
        // distance instead.
        int distance = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cancelling first lets startInAnim be called again in the middle of an animation
            // without two animators competing.
            child.animate().cancel();
            child.setTranslationX(distance);
            child.setAlpha(0f);
            // The start delay grows by ANIM_INTERVAL per child, so the fourth child (i = 3) starts
            // after 360 ms.
            child.animate().translationX(0).alpha(1f)
                    .setStartDelay(i * ANIM_INTERVAL).setDuration(ANIM_DURATION).start();
        }
    }
}
