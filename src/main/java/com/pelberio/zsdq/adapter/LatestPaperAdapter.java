/*
 * Binds two parallel arrays to list rows: row i shows the title name[i] over the background
 * drawable imgId[i]. The row count comes from name alone, so imgId must be at least as long as
 * name. The setters swap either array without notifying the list, so a caller has to refresh the
 * view after changing them. Rows reuse an inflated view through the ViewHolder kept in its tag.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberio.zsdq.R;

/**
 * 最新试卷（月考试卷）
 */

public class LatestPaperAdapter extends BaseAdapter {
    private String[] name = null;
    private int[] imgId = null;
    private Context context = null;


    public LatestPaperAdapter(Context c, String[] name, int[] imgId) {
        this.imgId = imgId;
        this.name = name;
        this.context = c;
    }

    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public int[] getImgId() {
        return imgId;
    }

    public void setImgId(int[] imgId) {
        this.imgId = imgId;
    }

    @Override
    public int getCount() {
        return name.length;
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag is treated like a missing one and inflated anew, so the
        // cast below only meets views this method tagged.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the item layout's root layout_ attributes are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_latestpaper, null);
            holder.monthpaper = (TextView) convertView.findViewById(R.id.item_monthpaper);
            holder.paperbg= (LinearLayout) convertView.findViewById(R.id.item_ll_paperbg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.monthpaper.setText(name[position]);
        holder.paperbg.setBackgroundResource(imgId[position]);
        return convertView;
    }



    /**
     * Caches the two child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class ViewHolder {
        TextView monthpaper;
        LinearLayout paperbg;
    }
}
