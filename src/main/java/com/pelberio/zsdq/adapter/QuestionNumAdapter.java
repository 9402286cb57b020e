/*
 * Lists one page of question numbers for a grid. The constructor fixes which slice of the numbers
 * the page covers and how many cells it has. getView only writes each cell's label: its one-based
 * number plus the min offset.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberio.zsdq.R;

public class QuestionNumAdapter extends BaseAdapter {
    private Context mContext;
    private int mTotal = 0;
    private int start,end;
    private int progress;
    private int mPageSize;

    /**
     * mTotal is a full page while more than a page's worth remains after min and start. For
     * example, with total 25, pagesize 10 and min 0, page 1 has 15 left and shows 10, and page 2
     * has 5 left and shows 5.
     */
    public QuestionNumAdapter(Context context, int total, int position, int pagesize, int min) {
        this.mContext = context;
        this.mPageSize = pagesize;
        this.progress = min;
        this.start = mPageSize * position;
        this.end = start + mPageSize;
        if(total - min - start > mPageSize) {
            mTotal = mPageSize;
        } else {
            // The last page holds what is left of the total - min numbers.
            mTotal = total - position * mPageSize - min;
        }
    }

    @Override
    public int getCount() {
        return mTotal;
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
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_num, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.statisticsnum);
        // The label is start + position + 1 + progress, so with pagesize 10 and min 3, cell 0 of
        // page 1 shows 14.
        tv.setText((start + position + 1 + progress) + "");
        return convertView;
    }
}
