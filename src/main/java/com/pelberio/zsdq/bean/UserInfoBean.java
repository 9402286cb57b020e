/*
 * Immutable holder for the current user's id, name, sex code and avatar URL; every field is set
 * once in the constructor and only read afterwards.
 */
package com.pelberio.zsdq.bean;

/**
 * 当前用户的信息（未登录时各项为空串）
 */
public class UserInfoBean {

	private final String userId;
	private final String userName;
	private final String sex;
	private final String avatarUrl;

	public UserInfoBean(String userId, String userName, String sex, String avatarUrl) {
		this.userId = userId;
		this.userName = userName;
		this.sex = sex;
		this.avatarUrl = avatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * "01" 男，"02" 女，"" 未知
	 */
	public String getSex() {
		return sex;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
