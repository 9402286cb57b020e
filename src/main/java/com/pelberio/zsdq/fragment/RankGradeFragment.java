/*
 * Shows the grade leaderboard list with the same podium header layout as the area leaderboard.
 * This class sets no adapter, list listener or request, so it loads no data of its own.
 */
package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.RankAdapter;
import com.pelberio.zsdq.view.xlistview.XListView;

/**
 * 文件名称：RankGradeFragment.java
 * 描述：年级排行榜
 **/
public class RankGradeFragment extends BaseFragment implements View.OnClickListener {
    private XListView rankList;
    private RankAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //界面初始化UI
        View view = inflater.inflate(R.layout.fragment_rank_grade,null);
        rankList = (XListView)view.findViewById(R.id.rank_grade_list);
        getHeadView();
        return view;
    }

    /**
     * Head View
     */
    private void getHeadView() {
        // The header is inflated without a parent and attached to the list; none of its views are
        // filled here.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_rank, null);
        rankList.addHeaderView(headView);
    }

    @Override
    public void onClick(View v)
    {

    }
}
