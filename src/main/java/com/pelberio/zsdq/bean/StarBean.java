/*
 * Realm-stored star mark for a feature, linked to a user id, a user token and an id. Each new
 * instance starts with its user token set from SessionUtil.getS(). Public getters and setters
 * delegate to realmGet$/realmSet$ methods, which a Realm proxy subclass overrides for managed
 * objects.
 */
package com.pelberio.zsdq.bean;

import com.pelberio.zsdq.constant.SessionUtil;

import io.realm.RealmObject;
import io.realm.StarBeanRealmProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

/**
 * 答题 标星 记录
 */
@RealmClass
public class StarBean extends RealmObject implements StarBeanRealmProxyInterface {
	
	private String userToken;
	private String featureId;
	private String userId;
	private String star;
	
	private String id;
	
	/**
	 * Context injection runs first, so on a proxy the default token is written through the proxy's
	 * overridden setter. On a plain instance the token lands in the field, and setUserToken can
	 * replace it later.
	 */
	public StarBean() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		realmSet$userToken(SessionUtil.getS());
	}

	/**
	 * Every public accessor goes through its realm$ method, so a managed proxy can redirect it to
	 * the database.
	 */
	public String getUserToken() {
		return realmGet$userToken();
	}

	public void setUserToken(String userToken) {
		realmSet$userToken(userToken);
	}

	public String getFeatureId() {
		return realmGet$featureId();
	}

	public void setFeatureId(String featureId) { 
		realmSet$featureId(featureId);
	}

	public String getUserId() {
		return realmGet$userId();
	}

	public void setUserId(String userId) {
		realmSet$userId(userId);
	}

	public String getStar() {
		return realmGet$star();
	}

	public void setStar(String star) {
		realmSet$star(star);
	}

	public String getId() {
		return realmGet$id();
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	/**
	 * These bodies only touch the plain fields. They serve unmanaged instances, and a Realm proxy
	 * subclass overrides them.
	 */
	@Override
	public String realmGet$featureId() {
		return featureId;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$star() {
		return star;
	}

	@Override
	public String realmGet$userId() {
		return userId;
	}

	@Override
	public String realmGet$userToken() {
		return userToken;
	}

	@Override
	public void realmSet$featureId(String featureId) {
		this.featureId = featureId;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$star(String star) {
		this.star = star;
	}

	@Override
	public void realmSet$userId(String userId) {
		this.userId = userId;
	}

	@Override
	public void realmSet$userToken(String userToken) {
		this.userToken = userToken;
	}

}
