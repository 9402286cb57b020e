/*
 * A PopupWindow showing a vertical list of text rows, one per ActionItem added. Clicking a row
 * dismisses the popup, then passes the item and its index to the listener set with
 * setItemOnClickListener. Indices follow the order of addAction calls.
 */
package com.pelberio.zsdq.view.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberio.zsdq.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的弹出菜单：一列 ActionItem，点击某项后菜单关闭并回调其位置（按 addAction 的顺序）
 */
public class TitlePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mListLayout;
    /**
     * Kept parallel to the children of mListLayout: entry n is the item drawn by row n.
     */
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        mListLayout = new LinearLayout(context);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        mListLayout.setBackgroundColor(Color.parseColor("#333333"));
        setContentView(mListLayout);
        setWidth(width);
        setHeight(height);
        // A focusable, outside-touchable popup with a background set is dismissed by a touch
        // outside it or by the back key.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** 添加一个菜单项 */
    public void addAction(ActionItem action) {
        // The index is read before the add, so the first item gets 0. The click listener captures
        // it and looks the item up again by that index.
        final int position = mActionItems.size();
        mActionItems.add(action);
        int padding = ImageUtils.dip2px(12);
        TextView itemView = new TextView(mContext);
        itemView.setText(action.mTitle);
        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setPadding(padding, padding, padding * 2, padding);
        if (action.mDrawable != null) {
            // setCompoundDrawables draws the icon at its current bounds rather than its intrinsic
            // size, so the bounds must be set first, here to 24 dp square.
            action.mDrawable.setBounds(0, 0, ImageUtils.dip2px(24), ImageUtils.dip2px(24));
            itemView.setCompoundDrawables(action.mDrawable, null, null, null);
            itemView.setCompoundDrawablePadding(padding);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener runs, and it closes even when no listener
                // is set.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mListLayout.addView(itemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** 在 anchor 下方、右对齐显示菜单 */
    public void show(View anchor) {
        // Gravity.END lines up the popup's end edge with the anchor's end edge.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    /** 菜单项的点击回调 */
    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
