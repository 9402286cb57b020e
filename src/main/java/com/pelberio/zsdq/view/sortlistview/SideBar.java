/*
 * A vertical index strip that draws A to Z and # in equal-height cells. All touch handling happens
 * in dispatchTouchEvent: the finger's Y is mapped to a cell, the background darkens while touched,
 * and the listener is told only when the touched letter changes. Lifting or cancelling clears the
 * highlight and the background.
 */
package com.pelberio.zsdq.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧的字母索引条：手指按在哪个字母上就通知哪个字母
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener mListener;
    /** 当前按住的字母下标，-1 表示没有 */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal share of the height: 540 px split over 27 letters gives 20 px
        // cells.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
            mPaint.setFakeBoldText(i == mChoose);
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // in their cell rather than resting on its middle line.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2,
                    mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Y is scaled to a cell index: at a height of 540, y = 45 gives 45 / 540 * 27 = 2.25,
        // truncated to 2, which is the letter C. An index below 0 or above 26 is ignored further
        // down.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                break;
            default:
                setBackgroundColor(Color.argb(0x40, 0, 0, 0));
                // Comparing with mChoose stops repeated callbacks while the finger stays in one
                // cell.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so later move and up events keep arriving here
        // and onTouchEvent is never reached.
        return true;
    }
}
