/*
 * Shows the level-star list in a ListView. On each lazy load it either requests star data, or,
 * when offline or logged out, sends a message to a weakly held handler that refreshes the list and
 * scrolls it. refreshStar pushes starList, which setStarList replaces, into the adapter. Message 1
 * scrolls by the star count, 2 scrolls as if there were one item, and any other value only
 * refreshes. The handler is created in onCreateView, which must run before lazyLoadData sends to
 * it.
 */
package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.BreakThoughtAdapter;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.constant.GlobalConstants;
import com.pelberio.zsdq.constant.SessionUtil;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.GetLevelStarResponseHandler;
import com.pelberio.zsdq.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyTest extends BaseFragment {
    private BreakThoughtAdapter listAdapter;
    private ListView listViews;
    private List<StarBean> starList = new ArrayList<StarBean>();
    /**
     * Only the first online, logged-in load passes 1 to the response handler; later loads pass 0.
     */
    private Boolean firstLoad=true;
    /**
     * Holds the fragment weakly so queued messages don't keep it alive. Every message, whatever
     * its what value, causes a list refresh while the fragment is still there.
     */
    private static class TestHanlder extends Handler{
        private final WeakReference<MyTest> mFragment;

        private TestHanlder(MyTest fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        /**
         * Overriding dispatchMessage rather than handleMessage means Runnables posted here never
         * run; only msg.what reaches refreshStar.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (mFragment.get() != null) {
                mFragment.get().refreshStar(msg.what);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_test, null);
        listAdapter = new BreakThoughtAdapter();
        listViews = (ListView) view.findViewById(R.id.listViews);
        listViews.setDividerHeight(0);
        listViews.setAdapter(listAdapter);

        handler = new TestHanlder(this);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // No network sends 0, which only refreshes; logged out sends 2.
        if (SystemUtils.isNetworkAvailable(getActivity())) {
            if (SessionUtil.isLogon()) {
                if (firstLoad) {
                    //第一次加载，且有网络
                    HttpRequest.getFromZsdq(RequestParams.getLevelStarParams(), new GetLevelStarResponseHandler(1));
                    firstLoad = false;
                }else{
                    //有网络
                    HttpRequest.getFromZsdq(RequestParams.getLevelStarParams(), new GetLevelStarResponseHandler(0));
                }
            }else {
                //未登录
                handler.sendEmptyMessage(2);
            }
        }else {
            //无网络
            handler.sendEmptyMessage(0);
        }
    }

    public void setStarList(List<StarBean> starList) {
        this.starList = starList;
    }

    private void refreshStar(int what){
        listAdapter.setStarList(starList);
        listAdapter.notifyDataSetChanged();
        if(what==1){
            scrollToSmile();
        }else if(what==2){
            scrollToBottom();
        }
    }

   private void scrollToSmile(){
        // Group and offset come from starList.size()+1 using integer arithmetic. With a page size
        // of 10, 24 stars and a 200 px first row, groupNo is 2 and offset is 200*8/10 = 160, so
        // the list goes to row GATE_PAGE_NO-2.
        int groupNo = (starList.size()+1) / GlobalConstants.GATE_PAGE_SIZE;
       int offset =0;
       View view =listViews.getChildAt(0);
       // With no laid-out row, the offset stays 0.
       if(view !=null){
           offset =view.getHeight()*((starList.size()+1)%GlobalConstants.GATE_PAGE_SIZE+3)/GlobalConstants.GATE_PAGE_SIZE;
           // In the first group, the offset is pulled up by one row height.
           if(groupNo ==0){
               offset-=view.getHeight();
           }
       }
        listViews.setSelectionFromTop(GlobalConstants.GATE_PAGE_NO-groupNo, offset);

    }

    private void scrollToBottom(){
        // Uses the same formula with the count fixed at 1. With a page size of 10, groupNo is 0,
        // and a 200 px row gives 200*4/10-200 = -120 at row GATE_PAGE_NO.
        int groupNo = (1) / GlobalConstants.GATE_PAGE_SIZE;
        int offset =0;
        View view =listViews.getChildAt(0);
        if(view !=null){
            offset =view.getHeight()*((1)%GlobalConstants.GATE_PAGE_SIZE+3)/GlobalConstants.GATE_PAGE_SIZE;
            if(groupNo ==0){
                offset-=view.getHeight();
            }
        }
        listViews.setSelectionFromTop(GlobalConstants.GATE_PAGE_NO-groupNo, offset);

    }

}
