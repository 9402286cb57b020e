/*
 * Holds one popup menu entry, its title text and icon, loaded from resource ids when constructed.
 * TitlePopup reads both fields when it builds the entry's row.
 */
package com.pelberio.zsdq.view.popmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题栏弹出菜单（TitlePopup）中的一项：图标和文字
 */
public class ActionItem {
    /** 菜单项的图标 */
    public Drawable mDrawable;
    /** 菜单项的文字 */
    public CharSequence mTitle;

    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
