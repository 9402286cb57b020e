/*
 * Holds the server's latest-version data together with the installed version code.
 * parseVersionInfo builds it from the first map of a JsonHashMapUtils list. It copies the version
 * number, download path, flags and memo, and reads the local version from PackageUtils.
 */
package com.pelberio.zsdq.bean;

import cn.alvotro.android.library.framework.utils.JsonHashMapUtils;

import com.pelberio.zsdq.utils.PackageUtils;

import java.util.List;

/**
 * 版本信息
 */
public class VersionInfo {

	/**
	 * The update notes shown by the update dialog: parseVersionInfo sets them from the server's memo.
	 */
	private String description;
	private String path;
	/**
	 * ver is the server's version number, while localVersion is filled from the installed package.
	 * Both are strings.
	 */
	private String ver;
	private String localVersion;
	private boolean isUpdate;
	private boolean isFormal;
	private String memo;
	/**
	 * forceup is filled from the server's isCoercion key.
	 */
	private boolean forceup;

	/**
	 * The result is a new object, never this one. A null or empty list yields null strings and
	 * false flags, and localVersion is not filled either. Only the first map in the list is read.
	 */
	public VersionInfo parseVersionInfo(List<JsonHashMapUtils> jsonHashMapUtilses) {
		VersionInfo versioninfo = new VersionInfo();
		if (jsonHashMapUtilses != null && jsonHashMapUtilses.size() > 0) {
			JsonHashMapUtils jsonHashMapUtils = jsonHashMapUtilses.get(0);
			versioninfo.setForceup(jsonHashMapUtils.getBoolean("isCoercion"));
			// The local version code comes from the device rather than the server, and it is set
			// only when the list has an entry.
			versioninfo.setLocalVersion(PackageUtils.getVersionCode());
			versioninfo.setVer(jsonHashMapUtils.getString("versionNum"));
			versioninfo.setPath(jsonHashMapUtils.getString("path"));
			// isUpdate and isFormal are read with getBoolean and stored as primitives, so they
			// cannot be null.
			versioninfo.setIsUpdate(jsonHashMapUtils.getBoolean("isUpdate"));
			versioninfo.setIsFormal(jsonHashMapUtils.getBoolean("isFormal"));
			versioninfo.setMemo(jsonHashMapUtils.getString("memo"));
			versioninfo.setDescription(versioninfo.getMemo());
		}
		return versioninfo;

	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean getIsFormal() {
		return isFormal;
	}

	public void setIsFormal(boolean isFormal) {
		this.isFormal = isFormal;
	}

	/**
	 * This getter uses the is prefix, while the other boolean getters use getIs.
	 */
	public boolean isForceup() {
		return forceup;
	}

	public void setForceup(boolean forceup) {
		this.forceup = forceup;
	}

	public String getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(String localVersion) {
		this.localVersion = localVersion;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
