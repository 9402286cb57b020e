/*
 * Wraps SharedPreferences access for two private preference files. One file, named by
 * TUYU_SETTINGS, holds general string, int and boolean values. The other, "RESQUEST_HEADERS",
 * holds stored HTTP header values. Each call fetches the SharedPreferences from the given Context
 * again, so no state is kept in this class apart from the two public static name constants.
 */
package com.dalsanex.arocklite.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LYPreferencesUtils {

    /**
     * 存储登录用户头像图片时指定路径
     */
    public static String LOGIN_USER_PHOTO_PATG = "/atrip/uPhoto";

    /**
     * This field is public and not final, so reassigning it switches which file every settings
     * method below reads, writes and clears.
     */
    public static String TUYU_SETTINGS = "settings";

    public static String getSharePreStr(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        // A missing key gives "". SharedPreferences throws ClassCastException if the key was
        // stored as another type, and the same holds for the getters below.
        return sp.getString(key, "");
    }

    public static String getSharePreStrGrop(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        // This reads the same file and applies the same default as getSharePreStr.
        return sp.getString(key, "");
    }

    public static int getSharePreInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        // A missing key gives 0, which cannot be told apart from a stored 0.
        return sp.getInt(key, 0);
    }

    public static boolean getSharePreBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putSharePre(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void putSharePre(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        // Unlike the string and boolean writers, this uses apply(). The value is visible to
        // readers at once, but it reaches disk asynchronously.
        sp.edit().putInt(key, value).apply();
    }

    public static void putSharePre(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The Boolean is unboxed, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void clearSharePre(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
            // Only the settings file is emptied; stored request headers survive. Any exception is
            // swallowed.
            sp.edit().clear().apply();
        } catch (Exception e) {
        }
    }

    public static Boolean getSharePreContacts(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        // These keys share one namespace with getSharePreBoolean and getSharePreSession, so the
        // same key reads the same stored value.
        return sp.getBoolean(key, false);
    }

    public static Boolean getSharePreSession(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void putSharePreContact(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putSharePreSession(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(TUYU_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 实现请求http请求header头存储。
     *
     * @param context 上下文对象
     * @param key     header头KEY
     * @param value   header头value
     */
    public static void putResquestHeaders(Context context, String key, String value) {
        // The headers live in their own file, so their keys never collide with settings keys and
        // clearSharePre does not remove them.
        SharedPreferences sp = context.getSharedPreferences("RESQUEST_HEADERS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取请求http请求header头。
     *
     * @param context 上下文对象
     * @param key     header头KEY
     * @return String
     */
    public static String getResquestHeaders(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("RESQUEST_HEADERS", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
