/*
 * Thin static wrappers over Android SharedPreferences: each call opens the named file in private
 * mode, then either reads one typed value with a fallback or writes one value through an editor.
 * Writes use commit, so they finish on disk before returning and report success as a boolean.
 * clear4DB empties the whole file in the same way.
 */
package cn.alvotro.android.library.framework.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：file 为文件名，save2* 返回是否写入成功
 */
public class SharedPreferencesUtils {

	/**
	 * Looked up by name on each call; the platform keeps one instance per name per process, so
	 * repeated calls see the same data.
	 */
	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean save2Int(Context context, String file, String key, int value) {
		return sp(context, file).edit().putInt(key, value).commit();
	}

	/**
	 * Reading a key that was stored as another type throws ClassCastException instead of returning
	 * defValue.
	 */
	public static int get8Int(Context context, String file, String key, int defValue) {
		return sp(context, file).getInt(key, defValue);
	}

	public static boolean save2Long(Context context, String file, String key, long value) {
		return sp(context, file).edit().putLong(key, value).commit();
	}

	public static long get8Long(Context context, String file, String key, long defValue) {
		return sp(context, file).getLong(key, defValue);
	}

	public static boolean save2String(Context context, String file, String key, String value) {
		return sp(context, file).edit().putString(key, value).commit();
	}

	public static String get8String(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static boolean save2Boolean(Context context, String file, String key, boolean value) {
		return sp(context, file).edit().putBoolean(key, value).commit();
	}

	public static boolean get8Boolean(Context context, String file, String key, boolean defValue) {
		return sp(context, file).getBoolean(key, defValue);
	}

	public static boolean clear4DB(Context context, String file) {
		return sp(context, file).edit().clear().commit();
	}
}
