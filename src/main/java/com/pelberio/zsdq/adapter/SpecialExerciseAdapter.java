/*
 * Lists ProgressBean items, each row showing the item's index title, its title and a
 * finished/total count over one of six rotating backgrounds. The list starts empty, so the adapter
 * shows nothing until setData hands it a list and triggers a redraw. getItem returns the bean
 * itself, so click handlers can read a row's item directly.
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
import com.pelberio.zsdq.bean.ProgressBean;

import java.util.ArrayList;

public class SpecialExerciseAdapter extends BaseAdapter {
	private ArrayList<ProgressBean> mList;
	private Context context = null;
	/**
	 * Backgrounds are chosen by position % 6, so this array needs at least six entries, including
	 * after setImgId.
	 */
	private int[]	imgId = { R.drawable.bg_specialex1, R.drawable.bg_specialex2,
			R.drawable.bg_specialex3, R.drawable.bg_specialex4,
			R.drawable.bg_specialex5,R.drawable.bg_specialex6};

	public SpecialExerciseAdapter(Context c) {
		this.context=c;
        mList=new ArrayList<ProgressBean>();
	}

	public int[] getImgId() {
		return imgId;
	}

	public void setImgId(int[] imgId) {
		this.imgId = imgId;
	}

	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProgressBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
    /**
     * Takes the caller's list by reference and refreshes; a null list would make getCount throw on
     * the next layout.
     */
    public void setData(ArrayList<ProgressBean> list) {
	this.mList=list;
    	notifyDataSetChanged();
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Reuses the holder only when the recycled view carries one; otherwise it inflates and
		// tags a new row.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_specialex, null);
			holder.specialnum = (TextView) convertView
					.findViewById(R.id.specialnum);
			holder.specialname = (TextView) convertView
					.findViewById(R.id.specialname);
			holder.specialbg = (LinearLayout) convertView
					.findViewById(R.id.special_bg);
			holder.schedule = (TextView) convertView.findViewById(R.id.schedule);
			convertView.setTag(holder);
		}
		ProgressBean item=mList.get(position);
		holder.specialnum.setText(item.getIndexTitle());
		holder.specialname.setText(item.getTitle());
		// For example, position 7 gives 7 % 6 = 1, the second background, and the pattern repeats
		// every six rows.
		holder.specialbg.setBackgroundResource(imgId[position%6]);
		if(mList!=null&&mList.size()>0){
			// Shown as finished/total, for example 3/10 for three of ten done.
			holder.schedule.setText(item.getFinishedNum()+"/"+item.getTotalNum());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView specialnum;
		TextView specialname;
		LinearLayout specialbg;
		TextView schedule;
	}
}
