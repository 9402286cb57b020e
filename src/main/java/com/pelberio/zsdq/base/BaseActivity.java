/*
 * Base page that gives each subclass one SVProgressHUD for messages and progress, a title bar
 * wired to finish, keyboard hiding and phone-number checking. onCreate must run before any of the
 * message helpers, since it creates the HUD they all use, and onDestroy dismisses it. onCreate and
 * onResume both record the page in App.mCurrentActivity, so that field follows whichever page came
 * to the front last.
 */
package com.pelberio.zsdq.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.app.App;
import com.pelberio.zsdq.svprogresshud.SVProgressHUD;

/**
 * 页面父类：标题栏、提示框、输入法、手机号校验
 */
public class BaseActivity extends FragmentActivity {

    protected SVProgressHUD mSVProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);
        App.mCurrentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.mCurrentActivity = this;
    }

    @Override
    protected void onDestroy() {
        mSVProgressHUD.dismiss();
        super.onDestroy();
    }

    /**
     * 设置标题栏的标题，返回按钮关闭页面
     */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.public_tv_title)).setText(title);
        // Like the title view, this needs public_iv_back in the current layout, so initTitle must
        // be called after setContentView.
        findViewById(R.id.public_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 收起软键盘
     */
    protected void closeSoftInput() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 手机号是否为 1 开头的 11 位数字；不是时提示原因
     */
    protected boolean validMobile(String mobile) {
        if (mobile == null || mobile.trim().length() == 0) {
            showMsg("请输入手机号");
            return false;
        }
        // The trimmed input must be exactly 11 digits starting with 1; " 12345678901 " passes,
        // while "+8612345678901" fails.
        if (!mobile.trim().matches("1\\d{10}")) {
            showMsg("手机号格式不正确");
            return false;
        }
        return true;
    }

    protected void showMsg(String msg) {
        mSVProgressHUD.showInfoWithStatus(msg, SVProgressHUD.SVProgressHUDMaskType.None);
    }

    protected void showSuccessWithStatus(String msg) {
        mSVProgressHUD.showSuccessWithStatus(msg);
    }

    public void showProgressDialog(String msg) {
        mSVProgressHUD.showWithStatus(msg);
    }

    public void dismissProgressDialog() {
        mSVProgressHUD.dismiss();
    }
}
