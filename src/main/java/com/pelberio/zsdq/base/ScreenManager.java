/*
 * Lazily created singleton holding a stack of the activities that pages push onto it.
 * killAllActivity finishes and removes every entry whose exact class differs from cls, so
 * subclasses of cls are closed too.
 */
package com.pelberio.zsdq.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 记录打开的 Activity，便于一次关闭
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 关闭记录的所有 Activity，cls 类的除外
     */
    public void killAllActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // stack is being walked.
                iterator.remove();
            }
        }
    }
}
