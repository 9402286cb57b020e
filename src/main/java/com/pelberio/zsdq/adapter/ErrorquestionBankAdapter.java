/*
 * Adapts a list of SubjectBean to rows that show a numbered plain-text title and a collected
 * marker. The list is held by reference, so a caller can change it in place and pass the same list
 * to replace to refresh the rows; getList returns that same list. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.bean.SubjectBean;

import org.jsoup.Jsoup;

import java.util.ArrayList;

/**
 * 错题题库、收藏题库的列表：题目文字和是否已收藏
 */
public class ErrorquestionBankAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<SubjectBean> list;

    public ErrorquestionBankAdapter(Context context, ArrayList<SubjectBean> list) {
        mContext = context;
        this.list = list;
    }

    public ArrayList<SubjectBean> getList() {
        return list;
    }

    /** 换成新的数据并刷新（可以是同一个列表） */
    public void replace(ArrayList<SubjectBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, because getCount and getView read it directly.
        return list.size();
    }

    @Override
    public SubjectBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_errorquestion_bank, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.errorquestion_title);
            holder.collected = (TextView) convertView.findViewById(R.id.errorquestion_collected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubjectBean bean = list.get(position);
        // 题目里的图片、音频、视频标签不显示，只留文字
        String title = bean.getTitle() == null ? "" : Jsoup.parse(bean.getTitle()).text();
        // The numbers are 1-based display positions, not question ids, so they shift when items
        // are removed.
        holder.title.setText((position + 1) + ". " + title);
        // Only the exact string "1" shows the marker; any other value, null included, hides it
        // with GONE, so it takes no space.
        holder.collected.setVisibility("1".equals(bean.getIsCollected()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView collected;
    }
}
