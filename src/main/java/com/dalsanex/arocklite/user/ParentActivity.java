/*
 * Base activity that registers each instance with the shared LYAppManager when it is created, so
 * that AppExit can finish it.
 */
package com.dalsanex.arocklite.user;

import android.app.Activity;
import android.os.Bundle;

import com.dalsanex.arocklite.utils.LYAppManager;

/**
 * 注册等页面的父类：打开时登记到LYAppManager，退出程序时一并关闭。
 */
public class ParentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LYAppManager.getAppManager().addActivity(this);
    }
}
