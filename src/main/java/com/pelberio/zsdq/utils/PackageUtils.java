/*
 * Reads the running app's label and version name from the PackageManager, using the package name
 * of the App instance.
 */
package com.pelberio.zsdq.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelberio.zsdq.app.App;

/**
 * 获取跟应用的一些信息。比如应用程序的名称 版本号...
 */
public class PackageUtils {

    /**
     * 获取应用的名称的方法。
     */
    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = App.getInstance().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    App.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // The label is cast to String, so a label that is not a plain String fails here.
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public static String getVersionCode() {
        // The version name from the package info is returned as a string; "0" stays when the
        // package lookup throws.
        String versionName = "0";// 版本号。与清单文件中属性一致

        try {
            versionName = App.getInstance().getPackageManager().getPackageInfo(
                    App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
