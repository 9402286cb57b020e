/*
 * Static facade over SharedPreferencesUtils that supplies the application context App.instance to
 * every call, so callers give only a preferences file name, a key and a value. Each save2 method
 * returns the library's boolean result, and each get8 method passes the caller's default through
 * to the library.
 */
package com.pelberio.zsdq.kit;

import cn.alvotro.android.library.framework.db.SharedPreferencesUtils;

import com.pelberio.zsdq.app.App;

/**
 * App.instance is read on each call, so it must already be set before any method here is used.
 */
public class AppSPKit {

    public static boolean save2Int(String fileName, String key, int value) {
        return SharedPreferencesUtils.save2Int(App.instance, fileName, key, value);
    }

    public static int get8Int(String fileName, String key, int defValue) {
        return SharedPreferencesUtils.get8Int(App.instance, fileName, key, defValue);
    }

    public static boolean save2Long(String fileName, String key, long value) {
        return SharedPreferencesUtils.save2Long(App.instance, fileName, key, value);
    }

    public static long get8Long(String fileName, String key, long defValue) {
        return SharedPreferencesUtils.get8Long(App.instance, fileName, key, defValue);
    }

    public static boolean save2String(String fileName, String key, String value) {
        return SharedPreferencesUtils.save2String(App.instance, fileName, key, value);
    }

    public static String get8String(String fileName, String key, String defValue) {
        return SharedPreferencesUtils.get8String(App.instance, fileName, key, defValue);
    }

    public static boolean save2Boolean(String fileName, String key, boolean value) {
        return SharedPreferencesUtils.save2Boolean(App.instance, fileName, key, value);
    }

    public static boolean get8Boolean(String fileName, String key, boolean defValue) {
        return SharedPreferencesUtils.get8Boolean(App.instance, fileName, key, defValue);
    }

    public static boolean clear4DB(String fileName) {
        return SharedPreferencesUtils.clear4DB(App.instance, fileName);
    }

}
