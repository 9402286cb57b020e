/*
 * A progress dialog that spins indefinitely and cannot be cancelled by the user, so the caller
 * must dismiss it.
 */
package com.dalsanex.arocklite.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求服务器时显示的加载框，标题即提示文字（如"正在登录..."）。
 */
public class LYLoadingDialog extends ProgressDialog {

    public LYLoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCancelable(false);
    }
}
