/*
 * Adapter that shows each GroupMemberBean as a row and puts a letter header above the first row of
 * each run of equal sort letters, so the list must already be sorted, for example with
 * PinyinComparator. The list reference is stored, not copied. updateListView swaps it and
 * changeSelected moves the single highlighted row, and both trigger a redraw.
 */
package com.pelberio.zsdq.view.sortlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zsdq.R;

import java.util.List;

/**
 * 按拼音首字母分组的列表：每组第一行上面显示字母，选中的一行高亮
 */
public class SortGroupMemberAdapter extends BaseAdapter {
    private final Context mContext;
    private List<GroupMemberBean> list;
    /** 选中的行，-1 表示没有 */
    private int selected = -1;

    public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        mContext = context;
        this.list = list;
    }

    /** 数据变了（如按字母过滤）时更新列表 */
    public void updateListView(List<GroupMemberBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Any position that matches no row, such as -1, leaves no row highlighted.
     */
    public void changeSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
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
            // With a null parent, the layout params declared on the item layout's root are
            // ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, null);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberBean bean = list.get(position);
        // 每组的第一行显示字母
        String letters = bean.getSortLetters();
        // Comparing with the previous row shows a header wherever the letter changes: for rows B,
        // B, C, rows 0 and 2 show a header and row 1 does not. A null sort letter throws here.
        if (position == 0 || !letters.equals(list.get(position - 1).getSortLetters())) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letters);
        } else {
            // Recycled views can still carry a header from their previous position, so hiding it
            // has to be done explicitly.
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(bean.getName());
        // The background is reset on every bind, so a recycled view does not keep the highlight of
        // the row it showed before.
        holder.title.setBackgroundColor(position == selected ? Color.rgb(0xCC, 0xE8, 0xFF) : Color.TRANSPARENT);
        return convertView;
    }

    static class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
