/*
 * Describes one text button in a swipe menu: its width in pixels, title, title colour and title
 * size, read when SwipeMenuListView builds the button. The title defaults to white at 14 sp.
 */
package com.pelberio.zsdq.view.swipe;

import android.content.Context;
import android.graphics.Color;

/**
 * 滑动菜单中的一项（一个文字按钮）
 */
public class SwipeMenuItem {
    /**
     * Defaults to 0, which gives the button zero width unless setWidth is called.
     */
    private int width;
    private String title;
    private int titleColor = Color.WHITE;
    private int titleSize = 14;

    public SwipeMenuItem(Context context) {
    }

    /**
     * Used directly as the button's layout width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getTitleColor() {
        return titleColor;
    }

    /** 文字大小，单位 sp */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    int getTitleSize() {
        return titleSize;
    }
}
