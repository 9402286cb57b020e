/*
 * Returns the device's primary external storage root as given by Environment.
 */
package cn.alvotro.android.library.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储根目录
 */
public class StorageUtils {

	/**
	 * 外部存储的根目录，相对路径在其下存放
	 */
	public static File getStorageFile() {
		return Environment.getExternalStorageDirectory();
	}
}
