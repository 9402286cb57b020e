/*
 * An XListView whose rows slide left to reveal a row of buttons. setAdapter wraps the given
 * adapter so every row becomes a SwipeMenuLayout with a menu built through the SwipeMenuCreator.
 * The touch handlers follow a gesture from down to up. Once horizontal movement over a row passes
 * the touch slop and exceeds vertical movement, the list takes the gesture, drags that row's
 * offset, and on release opens or closes the row. A previously opened row is closed when another
 * one is touched. A menu click closes its row and reports the row's data position and the button
 * index.
 */
package com.pelberio.zsdq.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.pelberio.zsdq.view.xlistview.XListView;

/**
 * 可下拉刷新、加载更多，每一行向左滑动露出菜单（如“删除”）的列表
 */
public class SwipeMenuListView extends XListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position 数据的下标（不含头部）
         * @param menu     这一行的菜单
         * @param index    菜单项的序号，从 0 起
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Gesture states: TOUCH_NONE until a direction is decided, then TOUCH_SWIPE for a row drag or
     * TOUCH_VERTICAL for scrolling and pulling. Once decided, the state stays until the next down
     * or a swipe release.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_VERTICAL = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mTouchState = TOUCH_NONE;
    /**
     * The row's offset at touch-down, so dragging an already open row continues from its open
     * position.
     */
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    /**
     * The row left open by the last swipe. It is closed when a different row or empty space is
     * touched.
     */
    private SwipeMenuLayout mOpenedView;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped. XListView's setAdapter then adds the footer on
        // the first call.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeOpened() {
        if (mOpenedView != null) {
            mOpenedView.close();
            mOpenedView = null;
        }
    }

    private void touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_NONE;
        // pointToPosition returns -1 when no row is under the point. The index then falls outside
        // the children, and getChildAt returns null. Header and footer rows are not
        // SwipeMenuLayouts, so touching them also leaves mTouchView null.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching the open row itself keeps it open so it can be dragged shut. Any other touch
        // closes it immediately.
        if (mOpenedView != null && mOpenedView != mTouchView) {
            closeOpened();
        }
        mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
    }

    /** 移动时判断是横向滑动（菜单）还是纵向（滚动、下拉） */
    private void checkDirection(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (mTouchState == TOUCH_NONE) {
            // Only a row under the finger can start a swipe, and horizontal movement has to beat
            // vertical. With a slop of 16, dx 20 and dy 5 starts a swipe, while dx 20 and dy 25
            // becomes vertical.
            if (mTouchView != null && dx > mTouchSlop && dx > dy) {
                mTouchState = TOUCH_SWIPE;
            } else if (dy > mTouchSlop) {
                mTouchState = TOUCH_VERTICAL;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded in both handlers: a child that takes the gesture keeps it
                // from reaching onTouchEvent, and touchDown can safely run twice on the same down.
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDirection(ev);
                if (mTouchState == TOUCH_SWIPE) {
                    // Returning true takes the rest of the gesture away from the row's child
                    // views, which receive a cancel, and sends later events to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDirection(ev);
                if (mTouchState == TOUCH_SWIPE) {
                    // Dragging left increases the offset. Starting at 0 with the down at x 300, a
                    // finger at x 220 gives an offset of 80, which setOffset then clamps to the
                    // menu width.
                    mTouchView.setOffset((int) (mStartOffset + mDownX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_SWIPE) {
                    // 拉出一半以上就打开，否则收回
                    if (mTouchView.getOffset() * 2 > mTouchView.getMenuWidth()) {
                        // The row opens only when dragged past half the menu: with a 200 px menu,
                        // an offset of 101 opens it and 100 closes it.
                        mTouchView.open();
                        mOpenedView = mTouchView;
                    } else {
                        mTouchView.close();
                    }
                    mTouchState = TOUCH_NONE;
                    // 让列表取消这次点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // The superclass never sees this up. Handing it a cancel copy instead stops
                    // the list from treating the swipe as a row click, and XListView's release
                    // handling still runs.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 把每一行包进 SwipeMenuLayout，数据仍由原 adapter 提供 */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only if it is a SwipeMenuLayout and the wrapped adapter
            // returns the same content view. Otherwise a new layout is built with a new menu.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            if (layout == null || layout.getContentView() != content) {
                layout = new SwipeMenuLayout(getContext(), content, createMenuView());
            }
            // A recycled row that was the open one is about to show other data, so it is forgotten
            // and then closed below.
            if (layout == mOpenedView) {
                mOpenedView = null;
            }
            layout.close();
            // Menu clicks read this to report which data item the row shows now.
            layout.position = position;
            return layout;
        }

        private View createMenuView() {
            // Each new layout gets its own SwipeMenu and menu view. The creator runs once per new
            // layout, not on every getView.
            final SwipeMenu menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            final LinearLayout menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                // The one-argument setTextSize takes sp units.
                tv.setTextSize(item.getTitleSize());
                tv.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout is found through the menu's parent when the click happens, so
                        // the position reported is the row's current one after any recycling.
                        SwipeMenuLayout layout = (SwipeMenuLayout) menuView.getParent();
                        layout.close();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(layout.position, menu, index);
                        }
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return menuView;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are delegated, so a recycled convertView was built for the same type as
            // the row it is reused for.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
