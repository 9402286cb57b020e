/*
 * Data holder for one second-level entry in the three-level linkage picker: a name, an id and its
 * list of ThirdModel districts.
 */
package com.dalsanex.arocklite.threelinkagecity.model;

import java.util.List;

public class SecondModel {

	private String name;
	private String id;
	/**
	 * 三级区县集合
	 */
	private List<ThirdModel> districtList;

	public SecondModel() {
	}

	/**
	 * Keeps the given list reference as passed, so a null list stays null.
	 */
	public SecondModel(String id, String name, List<ThirdModel> districtList) {
		this.id = id;
		this.name = name;
		this.districtList = districtList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ThirdModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<ThirdModel> districtList) {
		this.districtList = districtList;
	}

	@Override
	public String toString() {
		// The text shows name and the district list only; id is left out.
		return "SecondModel [name=" + name + ", thirdList=" + districtList + "]";
	}

}
