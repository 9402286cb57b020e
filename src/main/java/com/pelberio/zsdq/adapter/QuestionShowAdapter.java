/*
 * Shows a question's answer options with the correct one highlighted, without any click handling.
 * Each row gets its label from option[i] and shows either the text content[i] or, when that text
 * holds markup, an image taken from it. The row count comes from content, so option needs at least
 * as many entries. The correct row is found by comparing each content string to correctAnswer with
 * equals, so it must match exactly.
 */
package com.pelberio.zsdq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class QuestionShowAdapter extends BaseAdapter {

	private String[] option = null;
	private Context context = null;
	private ArrayList<String> content;
	private String correctAnswer;
	private List<Map<String,Object>>	answerlist;
	private Map<Integer, Boolean> mCheckedStates ;
	private onAnswerClickListener mListener;
	private int oldPosition=-1;

	@SuppressLint("UseSparseArrays") 
	public QuestionShowAdapter(Context c, String[]option, ArrayList<String> list, String correctAnswer) {
		this.context = c;
		this.option = option;
		this.content = list;
		this.correctAnswer = correctAnswer;
		mCheckedStates = new HashMap<Integer, Boolean>();
		for (int j = 0; j < getCount(); j++) {
			mCheckedStates.put(j, false);
		}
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_answer, null);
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
		// Any '<' is taken as HTML. Jsoup's Elements.attr gives the src of the first matched img
		// that has one, and Glide loads it into the image view while the text view is hidden.
		if (answer.contains("<")) {
			holder.answerpic.setVisibility(View.VISIBLE);
			holder.answercontent.setVisibility(View.GONE);
			Document doc = Jsoup.parse(answer);
			 Elements img = doc.getElementsByTag("img");
			 String src = img.attr("src");
			 Glide.with(context).load(src).into(holder.answerpic);
			
		} else {
			// Both branches set both visibilities, since a recycled row may have been left in the
			// other mode.
			holder.answerpic.setVisibility(View.GONE);
			holder.answercontent.setVisibility(View.VISIBLE);
			holder.answercontent.setText(content.get(position));
		}
		// Only the correct row gets the highlight. Any other row has it cleared, so a recycled view
		// does not keep the highlight from another row.
		if (content.get(position).equals(correctAnswer)) {
			holder.ly.setBackgroundResource(R.drawable.yixuan);
			holder.answernum.setBackground(context.getResources().getDrawable(R.drawable.circle_dati_right));
		} else {
			holder.ly.setBackgroundResource(0);
			holder.answernum.setBackground(null);
		}
		holder.ly.setFocusable(false);
		return convertView;
	}
	/**
	 * Holds the row's four child views so they are looked up once per inflated row.
	 */
	public class ViewHolder{
		TextView answernum;
		TextView answercontent;
		LinearLayout ly;
		ImageView answerpic;
	}
}
