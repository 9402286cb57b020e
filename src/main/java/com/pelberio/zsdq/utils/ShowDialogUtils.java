package com.pelberio.zsdq.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 常用对话框
 */
public class ShowDialogUtils {

    /**
     * 确认对话框：标题、内容和两个按钮都取字符串资源；返回尚未显示的对话框
     */
    public static Dialog alertConfirm(Context context, int titleId, int messageId, int positiveId, int negativeId,
                                      DialogInterface.OnClickListener positiveListener,
                                      DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setPositiveButton(positiveId, positiveListener);
        builder.setNegativeButton(negativeId, negativeListener);
        return builder.create();
    }
}
