/*
 * A ListView with a pull-down header and a load-more footer, both driven from onTouchEvent. At the
 * top, move events grow the header by the finger distance divided by PULL_RATIO. On release, a
 * header at least mRefreshHeight tall starts a refresh and a shorter one collapses. Pulling up at
 * the bottom adds to mPullUp, which starts a load past the same threshold, and tapping the footer
 * text also starts a load. The listener gets onRefresh or onLoadMore. The caller ends these with
 * stopRefresh or stopLoadMore, because the flags block further pulls and loads until then.
 */
package com.pelberio.zsdq.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.zsdq.utils.ImageUtils;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部在构造时加入，所以列表的 position 比数据的下标大 1。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 手指移动距离与头部拉开高度之比 */
    private static final float PULL_RATIO = 1.8f;
    private static final String DEFAULT_FOOTER = "查看更多";

    private IXListViewListener mListener;

    private LinearLayout mHeader;
    private TextView mHeaderHint;
    /**
     * Current pulled height in pixels, never negative. It is applied as the height of the hint
     * inside the header.
     */
    private int mHeaderHeight = 0;
    /** 拉开超过这个高度松手就刷新 */
    private final int mRefreshHeight;

    private LinearLayout mFooter;
    private TextView mFooterHint;
    private boolean mFooterAdded = false;
    private String mFooterText = DEFAULT_FOOTER;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mAllLoaded = false;
    private boolean mPullLoading = false;

    private float mLastY = -1;
    /** 在底部向上拉的距离 */
    private float mPullUp = 0;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same threshold applies to releasing the header and to pulling up at the bottom.
        mRefreshHeight = ImageUtils.dip2px(60);

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.BOTTOM);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setTextColor(Color.DKGRAY);
        mHeaderHint.setText("下拉刷新");
        // The hint starts at height 0, so the header takes no space until it is pulled.
        mHeader.addView(mHeaderHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added before any adapter, with no data and not selectable, so it is always list position
        // 0.
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setTextColor(Color.DKGRAY);
        mFooterHint.setText(mFooterText);
        mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils.dip2px(48)));
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在第一次设置adapter时加入，放在所有数据之后
        if (!mFooterAdded) {
            // The flag stops the footer from being added a second time when the adapter is
            // replaced.
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * @param enable    是否显示底部、可加载更多
     * @param footer    底部显示的文字（空则用“查看更多”）
     * @param allLoaded 已加载全部：只显示文字，不再加载
     */
    public void setPullLoadEnable(boolean enable, String footer, boolean allLoaded) {
        mEnablePullLoad = enable;
        mAllLoaded = allLoaded;
        mPullLoading = false;
        // Null or empty footer text falls back to the default.
        mFooterText = TextUtils.isEmpty(footer) ? DEFAULT_FOOTER : footer;
        mFooterHint.setText(mFooterText);
        // With the hint GONE, the footer row stays in the list but has no visible text and nothing
        // to tap.
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Collapses the header whether or not a refresh was running.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Restores the footer text that the loading message replaced.
            mFooterHint.setText(mFooterText);
        }
    }

    private void setHeaderHeight(float height) {
        mHeaderHeight = Math.max(0, (int) height);
        // While a refresh runs, the refreshing message is kept instead of the pull hints.
        if (!mPullRefreshing) {
            mHeaderHint.setText(mHeaderHeight >= mRefreshHeight ? "松开刷新" : "下拉刷新");
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeaderHint.setLayoutParams(lp);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        // Keeps the header open at exactly the threshold height while the refresh runs.
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // These checks make the call do nothing when loading is disabled, everything is loaded, or
        // a load or refresh is already running. Footer taps pass through the same checks.
        if (!mEnablePullLoad || mAllLoaded || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used for the deltas, and mPullUp restarts at 0 with each new
                // gesture.
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 means there is no previous point, so the first move measured from here gives
                // a zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // The delta covers one event and is positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header is open, any move resizes it, so moving back up shrinks it. Each
                // 18 px of finger movement changes the header by 10 px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderHeight > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉开头部
                    setHeaderHeight(mHeaderHeight + deltaY / PULL_RATIO);
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 在底部上拉
                    mPullUp -= deltaY / PULL_RATIO;
                }
                break;
            default:
                // Every action other than down and move, including up and cancel, is treated as
                // the release.
                mLastY = -1;
                if (mHeaderHeight > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && mHeaderHeight >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        // A header shorter than the threshold collapses back to 0.
                        setHeaderHeight(0);
                    }
                }
                // mPullUp is also divided by PULL_RATIO: with an mRefreshHeight of 120 px, the
                // finger must travel 216 px upward at the bottom.
                if (mPullUp >= mRefreshHeight) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // The superclass still gets every event, so the list keeps scrolling normally alongside
        // the pull handling.
        return super.onTouchEvent(ev);
    }
}
