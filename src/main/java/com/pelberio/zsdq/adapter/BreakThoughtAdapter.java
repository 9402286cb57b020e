/*
 * Builds the level map as a list of BreakthroughView pages numbered from the bottom. getItem turns
 * a row position into a page number, and getView draws that page and labels each StageButton with
 * its level, its star count and an unlock flag. A level is unlocked when it is no more than one
 * past the number of star records. A click listener that opens BreakThoughtAcitivity with the
 * level as a string extra is attached to every button, whatever its flag.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelberio.zsdq.activity.BreakThoughtAcitivity;
import com.pelberio.zsdq.bean.StarBean;
import com.pelberio.zsdq.constant.GlobalConstants;
import com.pelberio.zsdq.view.BreakthroughView;
import com.pelberio.zsdq.view.StageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 闯关地图：每一行是一页 BreakthroughView（GATE_PAGE_SIZE 关），页码从底部算起，
 * 第 0 页（第 1 关起）在列表最底部；每页的第一关在本页最下面。
 * 已得星的关卡和下一关可以进入，点击打开 BreakThoughtAcitivity（extra level）。
 */
public class BreakThoughtAdapter extends BaseAdapter {
    private List<StarBean> starList = new ArrayList<StarBean>();

    public void setStarList(List<StarBean> starList) {
        this.starList = starList;
    }

    @Override
    public int getCount() {
        return GlobalConstants.GATE_PAGE_NO;
    }

    /** 该行的页码（从底部算起） */
    @Override
    public Object getItem(int position) {
        // Reverses the order so that row 0 is the top page; with 5 pages, position 0 is page 4 and
        // position 4 is page 0.
        return GlobalConstants.GATE_PAGE_NO - 1 - position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BreakthroughView view = convertView instanceof BreakthroughView
                ? (BreakthroughView) convertView : new BreakthroughView(parent.getContext());
        int page = (Integer) getItem(position);
        view.draw(page);
        List<StageButton> stageList = view.getStageList();
        for (int i = 0; i < stageList.size(); i++) {
            // 按钮自上而下排列，本页关卡自下而上编号
            final int level = page * GlobalConstants.GATE_PAGE_SIZE + stageList.size() - i;
            StageButton button = stageList.get(i);
            button.setStage(level, getStar(level), level <= starList.size() + 1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, BreakThoughtAcitivity.class);
                    intent.putExtra("level", String.valueOf(level));
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /** 某关所得的星星数，没有记录为 0 */
    private int getStar(int level) {
        for (StarBean bean : starList) {
            if (String.valueOf(level).equals(bean.getFeatureId()) && !TextUtils.isEmpty(bean.getStar())) {
                return Integer.parseInt(bean.getStar());
            }
        }
        return 0;
    }
}
