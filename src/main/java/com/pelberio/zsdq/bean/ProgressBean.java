/*
 * Holds one progress record as raw strings: finished count, total count, two titles and a feature
 * id. parse reads one JsonHashMapUtils map into a new bean. parseList maps a list of those maps to
 * beans, one per entry and in order.
 */
package com.pelberio.zsdq.bean;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressBean {

	/**
	 * Counts are stored as strings, so nothing here checks that they are numeric or that finished
	 * is at most total.
	 */
	private String finishedNum, totalNum, title, indexTitle, featureId;

	/**
	 * parse never touches the instance it is called on; it always returns a fresh bean. A null map
	 * gives a bean whose fields are all null.
	 */
	public ProgressBean parse(JsonHashMapUtils jsonHashMapUtils) {
		ProgressBean bean = new ProgressBean();
		if (jsonHashMapUtils != null) {
			bean.setFinishedNum(jsonHashMapUtils.getString("finishedNum"));
			bean.setTotalNum(jsonHashMapUtils.getString("totalNum"));
			bean.setTitle(jsonHashMapUtils.getString("title"));
			bean.setIndexTitle(jsonHashMapUtils.getString("indexTitle"));
			bean.setFeatureId(jsonHashMapUtils.getString("featureId"));
		}
		return bean;
	}

	/**
	 * An empty input list returns null, not an empty list. A null list throws at the size() call.
	 * Each element is parsed through a throwaway instance.
	 */
	public ArrayList<ProgressBean> parseList(List<JsonHashMapUtils> jsonHashMapUtilses) {
		ArrayList<ProgressBean> progressBeans = null;
		if (jsonHashMapUtilses.size() > 0) {
			progressBeans = new ArrayList<>();
			for (int i = 0; i < jsonHashMapUtilses.size(); i++) {
				progressBeans.add(new ProgressBean().parse(jsonHashMapUtilses.get(i)));
			}
		}
		return progressBeans;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getFinishedNum() {
		return finishedNum;
	}

	public void setFinishedNum(String finishedNum) {
		this.finishedNum = finishedNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIndexTitle() {
		return indexTitle;
	}

	public void setIndexTitle(String indexTitle) {
		this.indexTitle = indexTitle;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

}
