/*
 * Holds four request-header values (token, client, expiry, uid) in static fields and mirrors them
 * into preferences through LYPreferencesUtils. The Context overloads write to both memory and
 * preferences. They read memory first and fall back to the stored value only while the field is
 * null. The Context-free overloads touch memory only, and clear(Context) nulls every field and
 * stored entry together.
 */
package com.dalsanex.arocklite.network;

import android.content.Context;

import com.dalsanex.arocklite.utils.LYPreferencesUtils;

public class LYHeaderSave {
	
	private static String token;
	private static String client;
	private static String expiry;
	private static String uid;
	
	/**
	 * The value read from preferences is returned but not assigned to token, so every call made
	 * while the field is null reads preferences again.
	 */
	public static String getToken(Context context) {
		if (token == null) {
			return LYPreferencesUtils.getResquestHeaders(context, "TOKEN");
		}
		return token;
	}
	public static void setToken(Context context, String token) {
		LYHeaderSave.token = token;
		LYPreferencesUtils.putResquestHeaders(context, "TOKEN", token);
	}
	public static String getUid(Context context) {
		if (uid == null) {
			return LYPreferencesUtils.getResquestHeaders(context, "UID");
		}
		return uid;
	}
	public static void setUid(Context context, String uid) {
		LYHeaderSave.uid = uid;
		LYPreferencesUtils.putResquestHeaders(context, "UID", uid);
	}
	public static String getClient(Context context) {
		if (client == null) {
			return LYPreferencesUtils.getResquestHeaders(context, "CLIENT");
		}
		return client;
	}
	public static void setClient(Context context, String client) {
		LYHeaderSave.client = client;
		LYPreferencesUtils.putResquestHeaders(context, "CLIENT", client);
	}
	public static String getExpiry(Context context) {
		if (expiry == null) {
			return LYPreferencesUtils.getResquestHeaders(context, "EXPIRY");
		}
		return expiry;
	}
	public static void setExpiry(Context context, String expiry) {
		LYHeaderSave.expiry = expiry;
		LYPreferencesUtils.putResquestHeaders(context, "EXPIRY", expiry);
	}
	/**
	 * Memory only: after a process restart this returns null until a setter runs, even if
	 * preferences still hold a value.
	 */
	public static String getToken() {
		return token;
	}
	/**
	 * Does not persist, so getToken(Context) returns this value only while the process lives.
	 */
	public static void setToken(String token) {
		LYHeaderSave.token = token;
	}
	public static String getUid() {
		return uid;
	}
	public static void setUid(String uid) {
		LYHeaderSave.uid = uid;
	}
	public static String getClient() {
		return client;
	}
	public static void setClient(String client) {
		LYHeaderSave.client = client;
	}
	public static String getExpiry() {
		return expiry;
	}
	public static void setExpiry(String expiry) {
		LYHeaderSave.expiry = expiry;
	}
	/**
	 * Each field is nulled together with its stored key, so neither read path can still find an
	 * old value.
	 */
	public static void clear(Context context) {
		token = null;
		LYPreferencesUtils.putResquestHeaders(context, "TOKEN", null);
		client = null;
		LYPreferencesUtils.putResquestHeaders(context, "CLIENT", null);
		expiry = null;
		LYPreferencesUtils.putResquestHeaders(context, "EXPIRY", null);
		uid = null;
		LYPreferencesUtils.putResquestHeaders(context, "UID", null);
		
	}
	
	public static String tOString() {
		return "LoginUser{" +
				"token='" + token + "'" +
				", client='" + client + "'" +
				", expiry='" + expiry + "'" +
				", uid='" + uid + "'}";
	}
}
