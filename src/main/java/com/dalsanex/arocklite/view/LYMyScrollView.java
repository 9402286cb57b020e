/*
 * Extends ScrollView to report scroll position and finger movement to an OnScrollListener. On
 * press it reports the current scroll; while dragging it reports half of each finger delta as up
 * or down movement; on release it posts a message to mHandler. The handler then polls getScrollY
 * every 5 ms for as long as the value keeps changing, so the listener also sees the positions of a
 * fling after the finger lifts. lastScrollY is shared by the press branch and the handler, while
 * startY holds the previous touch y.
 */
package com.dalsanex.arocklite.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LYMyScrollView extends ScrollView {

	private static final String TAG = "MyScrollView";
	//上次滑动的Y轴的位置
	private int lastScrollY;
	private OnScrollListener onScrollListener;
	//滑动的起始Y值
	private int startY;

	/**
	 * 用于用户手指离开MyScrollView的时候获取MyScrollView滚动的Y距离，然后回调给onScroll方法中
	 */
	private Handler mHandler = new Handler() {

		// Each message compares the current scroll with the last value seen and reschedules itself
		// while they differ; it reports the position on every pass, including the final, unchanged
		// one.
		@Override
		public void handleMessage(Message msg) {
			int scrollY = LYMyScrollView.this.getScrollY();
			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	public LYMyScrollView(Context context) {
		this(context, null);
	}

	public LYMyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LYMyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置滚动接口
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				//文档的解释是：Retrieve the y value of the vertical position of the top of the rectangle the view is scrolled to.
				//注意是view,而不是ScrollView
				if (onScrollListener != null) {
					lastScrollY = this.getScrollY();
					onScrollListener.onScroll(lastScrollY);
				}
				startY = y;
				Log.i("MyListView", "手指按下时记录当前位置");
			} break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "真正touch事件,移动");
				// Example: previous y 100 and current y 80 give dy 20, so onUpScroll gets -10;
				// moving from 80 to 100 instead gives onDownScroll(10), and equal values give
				// onDownScroll(0).
				int dy = y - startY;
				dy = Math.abs(dy);
				if (startY > y) {
					if (onScrollListener != null) {
						onScrollListener.onUpScroll(-(dy/2));
					}
				} else {
					if (onScrollListener != null) {
						onScrollListener.onDownScroll((dy/2));
					}
				}
				// Resetting startY makes each move report only the change since the previous
				// event, not since the press.
				startY = y;
				break;
			case MotionEvent.ACTION_UP: {
				Log.i("MyListView", "手指抬起时记录当前位置");
				// Starts the polling loop in mHandler, so scrolling that continues after release
				// is still reported.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5);
			} break;
		}
		// The event always goes on to ScrollView, so the reports above never stop normal
		// scrolling.
		return super.onTouchEvent(ev);
	}



	/**
	 * 滚动的回调接口
	 *
	 */
	public interface OnScrollListener {
		public void onScroll(int scrollY);
		public void onUpScroll(int dy);
		public void onDownScroll(int dy);

	}
}
