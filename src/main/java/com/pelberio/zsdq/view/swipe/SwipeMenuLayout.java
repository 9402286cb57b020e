/*
 * Row container that lays the content view across the full width and the menu view just past its
 * right edge. mOffset shifts both left by the same amount and is clamped between 0 and the menu's
 * measured width, so it equals the number of menu pixels shown. open and close move the offset to
 * those two ends.
 */
package com.pelberio.zsdq.view.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 列表的一行：左边是原来的内容，右边藏着菜单；向左滑动 offset 像素就露出菜单
 */
class SwipeMenuLayout extends ViewGroup {
    private final View mContentView;
    private final View mMenuView;
    private int mOffset = 0;
    /** 这一行当前对应的数据下标 */
    int position;

    SwipeMenuLayout(Context context, View contentView, View menuView) {
        super(context);
        mContentView = contentView;
        mMenuView = menuView;
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return mContentView;
    }

    int getMenuWidth() {
        // Only valid after a measure pass. Before that it is 0, so open() on an unmeasured row
        // clamps to 0.
        return mMenuView.getMeasuredWidth();
    }

    int getOffset() {
        return mOffset;
    }

    void setOffset(int offset) {
        // With a 200 px menu, setOffset(250) stores 200 and setOffset(-30) stores 0. The new
        // position appears after the layout pass that requestLayout schedules.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        requestLayout();
    }

    boolean isOpen() {
        return mOffset > 0;
    }

    void open() {
        setOffset(getMenuWidth());
    }

    void close() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = mContentView.getLayoutParams();
        int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
        int height = mContentView.getMeasuredHeight();
        // The menu takes its natural width but is forced to the content's height, so its buttons
        // fill the row vertically.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Clamped again because a new measure can make the menu narrower than the stored offset.
        mOffset = Math.min(mOffset, getMenuWidth());
        mContentView.layout(-mOffset, 0, width - mOffset, height);
        // The menu starts where the shifted content ends. With width 1000, offset 150 and a 200 px
        // menu, the content spans -150 to 850 and the menu spans 850 to 1050.
        mMenuView.layout(width - mOffset, 0, width - mOffset + getMenuWidth(), height);
    }
}
