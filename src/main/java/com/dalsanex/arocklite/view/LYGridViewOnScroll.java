/*
 * Makes the GridView report its full content height instead of scrolling itself, so it can sit
 * inside a scrolling parent.
 */
package com.dalsanex.arocklite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LYGridViewOnScroll extends GridView{

	public LYGridViewOnScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LYGridViewOnScroll(Context context) {
		super(context);
	}

	public LYGridViewOnScroll(Context context, AttributeSet attrs,
                              int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec; AT_MOST
	    // with it lets GridView lay out every row and take their summed height.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
