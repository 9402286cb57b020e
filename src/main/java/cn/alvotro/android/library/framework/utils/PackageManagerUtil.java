/*
 * Reads the versionName of the running app's own package, returning an empty string when it is
 * unset or the package lookup fails.
 */
package cn.alvotro.android.library.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageManagerUtil {

	/**
	 * 当前应用的版本名（versionName），取不到时为 ""
	 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
