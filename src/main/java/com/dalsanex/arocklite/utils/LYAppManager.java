/*
 * Lazily created singleton that keeps a stack of registered activities and finishes them all at
 * once.
 */
package com.dalsanex.arocklite.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 记录打开过的Activity，退出程序时一并关闭。
 */
public class LYAppManager {

    private static LYAppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static LYAppManager getAppManager() {
        if (instance == null) {
            instance = new LYAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not filtered, and activities stay referenced until AppExit clears the
        // stack.
        activityStack.add(activity);
    }

    /**
     * 退出程序：关闭记录的全部Activity
     */
    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            // Skips activities that are already finishing, so finish is not called twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
