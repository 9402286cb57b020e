/*
 * Shows a grid of practice topics whose progress is fetched from the server each time the screen
 * resumes, and opens the answer screen for the tapped topic. onCreate builds the grid and its
 * adapter once. onResume replaces the adapter's data only when the parsed list is non-empty, so an
 * empty reply keeps the previous items. A tap passes the item's progress counts, feature id and
 * combined title as extras, and sends "0" for both counts when no network is available.
 */
package com.pelberio.zsdq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.adapter.SpecialExerciseAdapter;
import com.pelberio.zsdq.base.BaseActivity;
import com.pelberio.zsdq.bean.ProgressBean;
import com.pelberio.zsdq.http.HttpRequest;
import com.pelberio.zsdq.http.request.RequestParams;
import com.pelberio.zsdq.http.response.BaseResponseHandler;
import com.pelberio.zsdq.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialExerciseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView = null;
	private List<HashMap<String, Object>> list = null;
	private SpecialExerciseAdapter adapter = null;
	/**
	 * Starts as an empty list in initView and is replaced by each non-empty server reply; the
	 * adapter holds the list that is actually shown.
	 */
	private ArrayList<ProgressBean> progressBeans;
	private String finished;//完成数量
	private String total;//总数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialexercise);
		initView();
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only after creation, so returning from the answer screen
		// refetches the progress figures.
		HttpRequest.getFromZsdq(RequestParams.getFeatureListParams(), new BaseResponseHandler() {
			@Override
			protected void handleCode200(List<JsonHashMapUtils> data) {
				ArrayList<ProgressBean> progressBeans=new ProgressBean().parseList(data);
				// A null or empty result is ignored, leaving whatever the grid already showed.
				if(progressBeans!=null&&progressBeans.size()>0){
					adapter.setData(progressBeans);
					SpecialExerciseActivity.this.progressBeans=progressBeans;
				}
			}
		});
	}

	/**
	 * Must run before setData, which attaches the adapter to the gridView found here.
	 */
	private void initView() {
		initTitle("专题练习");
		gridView = (GridView) findViewById(R.id.specialex_gridview);
		list = new ArrayList<HashMap<String, Object>>();

		if(progressBeans==null){
			progressBeans=new ArrayList<ProgressBean>();
		}
	}

	private void setData() {
		adapter = new SpecialExerciseAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			ProgressBean progressBean=adapter.getItem(position);
			Intent intent = new Intent(this, SpecialexerciseAnswerActivity.class);

			// Without a network both counts are sent as "0" rather than the values held in the
			// item.
			if(SystemUtils.isNetworkAvailable(SpecialExerciseActivity.this)){
				finished = progressBean.getFinishedNum();
				total = progressBean.getTotalNum();
			}else{
				finished="0";
				total="0";
			}
			intent.putExtra("progress",finished);
			intent.putExtra("total",total);
			intent.putExtra("featureId",progressBean.getFeatureId());
			// Index title and title are joined by two spaces.
			intent.putExtra("title",(progressBean.getIndexTitle()+"  "+progressBean.getTitle()));
			startActivity(intent);
	}

}
