package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载：页面的视图建好且页面可见时，调用 lazyLoadData；每次重新可见都再调用一次，
 * 从别的界面回来（onResume）时，可见的页面也再加载一次
 */
public class LazyLoadFragment extends Fragment {

    private boolean viewPrepared;
    private boolean paused;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPrepared = true;
        if (getUserVisibleHint()) {
            lazyLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewPrepared) {
            lazyLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused && viewPrepared && getUserVisibleHint()) {
            lazyLoadData();
        }
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        viewPrepared = false;
        paused = false;
        super.onDestroyView();
    }

    /**
     * 页面可见时加载数据
     */
    protected void lazyLoadData() {
    }
}
