/*
 * Shows a paged leaderboard in an XListView whose header holds the top three entries. onCreate
 * builds the list, then the header, then fetches page 1 if the network is up; getRankInfo fills
 * the shared ranks and ranksTop lists from each response. On page 1 the first three rows go to the
 * header and the rest to the list, while later pages are appended to the list. The pull listener
 * resets page to "1" on refresh and advances it on load-more until an empty page clears hasMore.
 */
package com.pelberio.zsdq.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.RankAdapter;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.model.Rank;
import com.pelberio.zsdq.utils.SystemUtils;
import com.pelberio.zsdq.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankTwoActivity extends BaseActivity implements View.OnClickListener {

    private XListView rankList;

    private RankAdapter adapter;

    private TextView tvTitle;
    private ImageView btBack;

    private RadioGroup rg;

    private TextView secondUsername, firstUsername, thirdUsername, secondStar, firstStar, thirdStar;

    private ImageView firstIv, secondIv, thirdIv;

    /**
     * ranks backs the adapter and holds the list rows; ranksTop holds at most three header
     * entries, filled from page 1 only.
     */
    private ArrayList<Rank> ranks, ranksTop;

    /**
     * Page number kept as a string; it is "1" for the first page, is compared with equals, and
     * onLoadMore parses it to advance.
     */
    private String page = "1";
    /**
     * Cleared when a response has no rows; while false, load-more stops fetching.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initView();
        // Must follow initView, since the header is added to rankList, which initView assigns.
        getHeadView();
        hasMore = true;
        if (SystemUtils.isNetworkAvailable(RankTwoActivity.this)) {
            getRankInfo();
        } else {
            showMsg("网络已断开");
        }
    }

    private void initView() {
        initTitle("排行榜");
        rankList = (XListView) findViewById(R.id.listview_rank);
        rankList.setXListViewListener(XListViewListener);
        rankList.setPullRefreshEnable(true);
        // Load-more is enabled with "" and false, the same settings onRefresh restores after the
        // end-of-list footer has been shown.
        rankList.setPullLoadEnable(true, "", false);

    }

    private void getHeadView() {
        View headView = LayoutInflater.from(RankTwoActivity.this).inflate(
                R.layout.head_view_rank, null);

        secondUsername = (TextView) headView.findViewById(R.id.second_username);
        firstUsername = (TextView) headView.findViewById(R.id.first_username);
        thirdUsername = (TextView) headView.findViewById(R.id.third_username);
        secondStar = (TextView) headView.findViewById(R.id.second_star);
        firstStar = (TextView) headView.findViewById(R.id.first_star);
        thirdStar = (TextView) headView.findViewById(R.id.third_star);
        firstIv = (ImageView) headView.findViewById(R.id.first_iv);
        secondIv = (ImageView) headView.findViewById(R.id.second_iv);
        thirdIv = (ImageView) headView.findViewById(R.id.third_iv);

        rg = (RadioGroup) headView.findViewById(R.id.rg);

        headView.findViewById(R.id.area_rb).setOnClickListener(this);
        headView.findViewById(R.id.grade_rb).setOnClickListener(this);

        rankList.addHeaderView(headView);
    }

    @Override
    public void initTitle(String titlename) {
        tvTitle = (TextView) findViewById(R.id.public_tv_title);
        tvTitle.setText(titlename);
        btBack = (ImageView) findViewById(R.id.public_iv_back);

        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getRankInfo() {

        HttpRequest.getFromZsdq(RequestParams.getRankListParams(page),
                new BaseResponseHandler() {
                    @Override
                    protected void handleCode200(List<JsonHashMapUtils> rows) {
                        // Lists and adapter are created on the first response and reused
                        // afterward, so a refresh refills the same list objects.
                        if (ranks == null)
                            ranks = new ArrayList<Rank>();
                        if (ranksTop == null)
                            ranksTop = new ArrayList<Rank>();
                        // The adapter wraps the ranks list itself, so whatever is in ranks is what
                        // the list shows; the list keeps the adapter it was given.
                        if (adapter == null)
                            adapter = new RankAdapter(RankTwoActivity.this, true,
                                    ranks);

                        // Page 1 rebuilds the list from scratch; later pages keep what is there
                        // and append.
                        ranksTop.clear();
                        if (page.equals("1"))
                            ranks.clear();

                        for (int i = 0; i < rows.size(); i++) {
                            JsonHashMapUtils json = rows.get(i);
                            int totalStar = json.getInt("totalStar");
                            String username = getStringToShow(json
                                    .getString("userName"));
                            String avatar = getStringToShow(json
                                    .getString("avatar"));
                            Rank rank = new Rank();
                            rank.setTotalStar(String.valueOf(totalStar));
                            rank.setUsername(username);
                            rank.setAvatar(avatar);
                            if (!page.equals("1")) {
                                ranks.add(rank);
                            } else {
                                // Example: page 1 returns 10 rows; rows 0 to 2 fill the header and
                                // rows 3 to 9 become list entries 0 to 6. Page 2 with 10 more rows
                                // grows the list to 17.
                                if (i == 0 || i == 1 || i == 2)
                                    ranksTop.add(rank);
                                else
                                    ranks.add(rank);
                            }
                        }
                        // An empty page marks the end; page has already been advanced to it, so
                        // the next load-more shows the "no more" message instead of fetching.
                        if (rows == null || rows.size()==0) {
                            hasMore = false;
                        }
                        if (!page.equals("1")) {
                            adapter.notifyDataSetChanged();
                            rankList.stopLoadMore();
                        } else {
                            // Setting the adapter again on page 1 uses whichever adapter onClick
                            // last installed, so the chosen mode survives a refresh.
                            setListViewHeaderData(ranksTop);
                            rankList.setAdapter(adapter);
                            rankList.stopRefresh();
                        }

                    }

                });
    }

    /**
     * 班级 和 年级 切换
     */
    @Override
    public void onClick(View v) {
        // Both cases build a fresh RankAdapter over the same ranks list, differing only in the
        // boolean flag, and store it in the adapter field so later notifyDataSetChanged calls
        // reach the adapter the list shows.
        switch (v.getId()) {
            case R.id.area_rb:
                adapter = new RankAdapter(RankTwoActivity.this, true, ranks);
                rankList.setAdapter(adapter);
                break;
            case R.id.grade_rb:
                adapter = new RankAdapter(RankTwoActivity.this, false, ranks);
                rankList.setAdapter(adapter);
                break;
        }
    }

    /**
     * 给listView设置头部的数据
     *
     * @param list
     */
    private void setListViewHeaderData(ArrayList<Rank> list) {
        // Logs the header entries at error level under the tag "sss".
        Log.e("sss", list.toString());
        // Each slot is filled only if the list reaches it; slots beyond the list's size keep
        // whatever they showed before. ranksTop never holds more than three, so the size == 3 test
        // acts as size >= 3.
        if (list.size() >= 1) {
            firstUsername.setText(list.get(0).getUsername());
            firstStar.setText(list.get(0).getTotalStar());
            ImageLoader.getInstance()
                    .displayImage(list.get(0).getAvatar(), firstIv,
                            App.instance.avatarOptions);
        }

        if (list.size() >= 2) {
            secondUsername.setText(list.get(1).getUsername());
            secondStar.setText(list.get(1).getTotalStar());
            ImageLoader.getInstance().displayImage(list.get(1).getAvatar(),
                    secondIv, App.instance.avatarOptions);
        }

        if (list.size() == 3) {
            thirdUsername.setText(list.get(2).getUsername());
            thirdStar.setText(list.get(2).getTotalStar());
            ImageLoader.getInstance().displayImage(list.get(2).getAvatar(),
                    thirdIv, App.instance.avatarOptions);
        }

    }

    /**
     * Maps null and the literal text "null" to an empty string, e.g. a missing avatar becomes ""
     * rather than "null".
     */
    public String getStringToShow(String stringToShow) {
        if (stringToShow == null)
            return "";
        if (stringToShow.equals("null"))
            return "";
        return stringToShow;
    }

    private XListView.IXListViewListener XListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Back to page 1: later pages can be loaded again, with the footer they started with.
            page = "1";
            hasMore = true;
            rankList.setPullLoadEnable(true, "", false);
            getRankInfo();
        }

        @Override
        public void onLoadMore() {
            if (hasMore) {
                // Example: "2" parses to 2, plus 1 gives "3", which getRankInfo sends as the next
                // page.
                page = (Integer.valueOf(page) + 1) + "";
                getRankInfo();
            } else {
                // Both indicators are stopped because no request will end them here, and the
                // footer switches to the "loaded all" text.
                showMsg("没有更多数据");
                rankList.stopRefresh();
                rankList.stopLoadMore();
                rankList.setPullLoadEnable(true, "已加载全部", true);
            }

        }
    };
}
