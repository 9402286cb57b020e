/*
 * Shows the area leaderboard in a pull-to-refresh list with a podium header. Each response is
 * parsed into Rank objects. On page 1 the first three go to the header views and the rest to the
 * list the adapter wraps. Later pages append to that same list. The page string is shared state:
 * refresh resets it to "1" and load-more increments it, and getRankInfo reads it to choose between
 * the two paths. The first request is sent directly from onCreateView.
 */
package com.pelberio.zsdq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.RankAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.model.Rank;
import com.pelberio.zsdq.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名称：RankAreaFragment.java
 * 描述：地区排行榜
 **/
public class RankAreaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * A pull-to-refresh list. Its header shows the top three entries of page 1.
     */
    private XListView rankList;
    private RankAdapter adapter;
    /**
     * The one list the adapter holds; it is cleared and refilled in place, so the adapter sees
     * every change without being rebuilt.
     */
    private ArrayList<Rank> ranks;
    /**
     * Rebuilt on every response; it is only used when the page is "1".
     */
    private ArrayList<Rank> ranksTop;
    private TextView secondStar;
    private TextView firstStar;
    private TextView thirdStar;

    private TextView secondUsername;
    private TextView firstUsername;
    private TextView thirdUsername;

    private ImageView firstIv;
    private ImageView secondIv;
    private ImageView thirdIv;

    /**
     * Kept as a decimal string; load-more parses and increments it, so "1" becomes "2".
     */
    private String page = "1";
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //界面初始化UI
        View view = inflater.inflate(R.layout.fragment_rank_area,null);
        rankList = (XListView)view.findViewById(R.id.rank_area_list);
        // Both refresh and load-more end in getRankInfo, which stops the list's refresh and
        // load-more indicators on success.
        rankList.setXListViewListener(XListViewListener);
        getHeadView();
        //获取rank信息
        getRankInfo();
        return view;
    }

    private void getHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_rank, null);
        secondUsername = (TextView) headView.findViewById(R.id.second_username);
        firstUsername = (TextView) headView.findViewById(R.id.first_username);
        thirdUsername = (TextView) headView.findViewById(R.id.third_username);

        secondStar = (TextView) headView.findViewById(R.id.second_star);
        firstStar = (TextView) headView.findViewById(R.id.first_star);
        thirdStar = (TextView) headView.findViewById(R.id.third_star);

        firstIv = (ImageView) headView.findViewById(R.id.first_iv);
        secondIv = (ImageView) headView.findViewById(R.id.second_iv);
        thirdIv = (ImageView) headView.findViewById(R.id.third_iv);
        // The header must be added before setAdapter is called in getRankInfo.
        rankList.addHeaderView(headView);
    }

    /**
     * 获取RankList信息
     */
    private void getRankInfo() {
        // Page 1 sends its first three rows to the header and the rest to the list, clears the
        // list and sets the adapter; later pages are appended to the list and the list is notified.
        HttpRequest.getFromZsdq(RequestParams.getRankListParams(page), new BaseResponseHandler() {
            @Override
            protected void handleCode200(List<JsonHashMapUtils> body) {
                int num = body.size();
                // Lazily created on the first reply, so the adapter always wraps this same ranks
                // instance.
                if (null == ranks) {
                    ranks = new ArrayList<Rank>();
                }
                if (null == ranksTop) {
                    ranksTop = new ArrayList<>();
                }
                if (null == adapter) {
                    adapter = new RankAdapter(getActivity(), true, ranks);
                }
                ranksTop.clear();
                if (page.equals("1")) {
                    // Page 1 replaces the list, so a refresh after scrolling drops all appended
                    // pages.
                    ranks.clear();
                }
                for (int i = 0; i < num; i++) {
                    JsonHashMapUtils rankMap = body.get(i);
                    // The star count is read as an int and stored back as a string for display.
                    int totalStar = rankMap.getInt("totalStar");
                    // Missing fields and the literal text "null" both become empty strings via
                    // getStringToShow.
                    String username = getStringToShow(rankMap.getString("userName"));
                    String avatar = getStringToShow(rankMap.getString("avatar"));
                    String province = getStringToShow(rankMap.getString("province"));
                    String city = getStringToShow(rankMap.getString("city"));
                    String school = getStringToShow(rankMap.getString("school"));
                    Rank rank= new Rank();
                    rank.setTotalStar(String.valueOf(totalStar));
                    rank.setUsername(username);
                    rank.setAvatar(avatar);
                    rank.setProvince(province);
                    rank.setCity(city);
                    rank.setSchool(school);
                    // Only indexes 0 to 2 of page 1 go to the header. For example, a body of 10
                    // rows adds 7 to the list.
                    if (page.equals("1") && (i == 0 || i == 1 || i == 2)) {
                        //将数据的前三个项放入集合
                        ranksTop.add(rank);
                    } else {
                        ranks.add(rank);
                    }
                }
                if (!page.equals("1")) {
                    adapter.notifyDataSetChanged();
                } else {
                    setListViewHeaderData(ranksTop);
                    // Setting the adapter again on each page-1 load rebinds the list to the
                    // cleared and refilled ranks.
                    rankList.setAdapter(adapter);
                }
                showMsg("获取数据成功");
                // 停止刷新
                rankList.stopRefresh();
                rankList.stopLoadMore();
            }
        });
    }

    /**
     * Fills only the slots that have an entry; with fewer than three rows the others keep what they
     * showed.
     */
    private void setListViewHeaderData(ArrayList<Rank> ranksTop) {
        if (ranksTop.size() > 0) {
            firstUsername.setText(ranksTop.get(0).getUsername());
            firstStar.setText(ranksTop.get(0).getTotalStar());
            ImageLoader.getInstance().displayImage(ranksTop.get(0).getAvatar(), firstIv, App.instance.avatarOptions);
        }

        if (ranksTop.size() > 1) {
            secondUsername.setText(ranksTop.get(1).getUsername());
            secondStar.setText(ranksTop.get(1).getTotalStar());
            ImageLoader.getInstance().displayImage(ranksTop.get(1).getAvatar(), secondIv, App.instance.avatarOptions);
        }

        if (ranksTop.size() > 2) {
            thirdUsername.setText(ranksTop.get(2).getUsername());
            thirdStar.setText(ranksTop.get(2).getTotalStar());
            ImageLoader.getInstance().displayImage(ranksTop.get(2).getAvatar(), thirdIv, App.instance.avatarOptions);
        }

    }
    /**
     * Each callback sets page before calling getRankInfo, which reads it when the reply arrives.
     */
    private XListView.IXListViewListener XListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            //下拉刷新
            page = "1";
            getRankInfo();
        }
        @Override
        public void onLoadMore() {
            //上拉加载
            page = "" + (Integer.parseInt(page) + 1);
            getRankInfo();
        }
    };
    /**
     * Turns null or the string "null" into ""; any other value, including an empty string, is
     * returned unchanged.
     */
    public String getStringToShow(String str) {
        if (str == null || str.equals("null")) {
            return "";
        }
        return str;
    }
    @Override
    public void onClick(View v) {
    }
}
