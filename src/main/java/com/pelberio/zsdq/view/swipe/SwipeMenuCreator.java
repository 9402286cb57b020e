/*
 * Callback that fills a new, empty SwipeMenu each time the list builds a menu view for a row.
 */
package com.pelberio.zsdq.view.swipe;

/**
 * 为列表的每一行创建滑动菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
