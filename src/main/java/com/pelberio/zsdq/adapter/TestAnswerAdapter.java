/*
 * Shows a question's answer options and lets the user pick one, once. Rows are bound with text, or
 * with an image taken from the option's HTML, and each row's layout gets a click handler. The
 * first click on any row locks the whole adapter through isClicked, records the position in
 * mCheckedStates and oldPosition, and colours that row right or wrong by comparing its content to
 * correctAnswer. It then passes the chosen content to the listener. Later clicks do nothing, so a
 * new question needs a new adapter.
 */
package com.pelberio.zsdq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelberio.zsdq.R;
import com.pelberio.zsdq.jinterface.onAnswerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TestAnswerAdapter extends BaseAdapter {

	private String[] option = null;
	private Context context = null;
	private ArrayList<String> content;
	private String correctAnswer;
	private List<Map<String,Object>>	answerlist;
	private Map<Integer, Boolean> mCheckedStates ;
	private onAnswerClickListener mListener;
	private int oldPosition=-1;

	/**
	 * Set by the first click and never cleared here, so it blocks every later answer on this
	 * adapter instance.
	 */
	private boolean isClicked =false;

	@SuppressLint("UseSparseArrays") 
	public TestAnswerAdapter(Context c, String[]option, ArrayList<String> list, String correctAnswer, onAnswerClickListener listener) {
		this.context = c;
		this.option = option;
		this.content = list;
		this.correctAnswer = correctAnswer;
		mCheckedStates = new HashMap<Integer, Boolean>();
		for (int j = 0; j < getCount(); j++) {
			mCheckedStates.put(j, false);
		}
		this.mListener = listener;
	}
	
	public String[] getOption() {
		return option;
	}
	
	public void setOption(String[] option) {
		this.option = option;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return content.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * View.setBackground needs API level 16; the annotation silences lint's check for that call.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is inflated anew, so the holder cast only meets views
		// tagged here.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_testanswer, null);
			holder.answernum = (TextView) convertView.findViewById(R.id.answernum);
			holder.answercontent = (TextView) convertView.findViewById(R.id.answercontent);
			holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
			holder.answerpic = (ImageView) convertView.findViewById(R.id.answerpic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.answernum.setText(option[position]);
		String answer = content.get(position);
		// Any '<' is taken as HTML; the src of the first matched img that has one is loaded by
		// Glide while the text view is hidden.
		if (answer.contains("<")) {
			holder.answerpic.setVisibility(View.VISIBLE);
			holder.answercontent.setVisibility(View.GONE);
			Document doc = Jsoup.parse(answer);
			Elements imgs = doc.getElementsByTag("img");
			String src = imgs.attr("src");
			Glide.with(context).load(src).into(holder.answerpic);
			
		} else {
			holder.answerpic.setVisibility(View.GONE);
			holder.answercontent.setVisibility(View.VISIBLE);
			holder.answercontent.setText(content.get(position));
		}
		// The handler captures this holder and position when the row is bound, and each bind
		// replaces the row's previous listener, so it always refers to the row's current position.
		final ViewHolder viewHolder = holder;
		viewHolder.ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只允许作答一次
				if (isClicked) {
					return;
				}
				isClicked=true;
				// oldPosition starts at -1 and positions are zero or more, so the one click that
				// gets past isClicked always passes these checks.
				if(position==oldPosition){
					return;
				}



				if(position!=oldPosition){
					// Marks the new choice and unmarks the previous one, keeping at most one true
					// entry in mCheckedStates.
					mCheckedStates.put(position, true);
					if(oldPosition!=-1){
						mCheckedStates.put(oldPosition, false);
					}
					oldPosition=position;
					// notifyDataSetChanged only schedules a rebind; the colours below are set
					// straight on the clicked row's views.
					notifyDataSetChanged();
					// position为当前点击答案在列表中的位置，content.get(position)为该答案的内容
					if (mListener != null) {
						// A match with correctAnswer gets the right-answer drawables and anything
						// else gets the error ones; the text turns white either way.
						if(content.get(position).equals(correctAnswer)) {
								viewHolder.ly.setBackgroundResource(R.drawable.yixuan);
							viewHolder.answernum.setBackground(context.getResources().getDrawable(R.drawable.circle_dati_right));
							viewHolder.answercontent.setTextColor(Color.WHITE);

						} else {
								viewHolder.ly.setBackgroundResource(R.drawable.xuancuo);
								viewHolder.answernum.setBackground(context.getResources().getDrawable(R.drawable.circle_dati_error));
							viewHolder.answercontent.setTextColor(Color.WHITE);
						}

						// Reports the chosen option's content, not its index.
						mListener.onAnswerClick(content.get(position));
					}
				}
				
			}
		});
		return convertView;
	}
	public class ViewHolder{
		TextView answernum;
		TextView answercontent;
		LinearLayout ly;
		ImageView answerpic;
	}
}
