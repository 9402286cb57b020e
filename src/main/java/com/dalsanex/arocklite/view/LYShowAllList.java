/*
 * Sizes the ListView to fit all its rows rather than letting it scroll. It does this in two ways:
 * onMeasure always asks for the full content height, and setListViewHeightBasedOnChildren sets an
 * explicit layout height from the measured rows and dividers.
 */
package com.dalsanex.arocklite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自己定义，让listView完全展示
 */
public class LYShowAllList extends ListView {

	public LYShowAllList(Context context) {
		super(context);
	}

	public LYShowAllList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LYShowAllList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the largest size that fits a MeasureSpec's 30 size bits; with AT_MOST the
        // ListView measures every row and takes their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Method:setListViewHeightBasedOnChildren <br>
     * Description: 动态设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = getAdapter();
        // Without an adapter the layout height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter build a fresh view for each row, and measure(0,
            // 0) passes UNSPECIFIED specs, so each row takes its natural height.
            View listItem = listAdapter.getView(i, null, this);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams param = getLayoutParams();
        // Dividers sit only between rows, hence count - 1. With 3 rows of 50 px and a 2 px divider
        // the height is 150 + 2 * 2 = 154, and an empty adapter gives 0 rather than a negative
        // divider total.
        param.height = totalHeight + (getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        setLayoutParams(param);
    }
}
