/*
 * Collects the items of one row's swipe menu in the order they are added. SwipeMenuListView fills
 * one per row through a SwipeMenuCreator and lays the items out left to right.
 */
package com.pelberio.zsdq.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单：从左到右的若干项
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
