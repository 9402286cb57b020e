package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载：页面的视图建好且页面可见时，调用 lazyLoadData；每次重新可见都再调用一次
 */
public class LazyLoadFragment extends Fragment {

    private boolean viewPrepared;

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
    public void onDestroyView() {
        viewPrepared = false;
        super.onDestroyView();
    }

    /**
     * 页面可见时加载数据
     */
    protected void lazyLoadData() {
    }
}
