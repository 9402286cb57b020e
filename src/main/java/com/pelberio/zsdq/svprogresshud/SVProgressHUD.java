package com.pelberio.zsdq.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示框：等待（带转圈）、信息、成功；信息与成功提示显示一会儿后自动消失
 */
public class SVProgressHUD {

    /**
     * 遮罩方式：None 时不拦截背后的点击，其余拦截
     */
    public enum SVProgressHUDMaskType {
        None, Clear, Black
    }

    /**
     * 信息与成功提示显示的时长
     */
    private static final long DISMISS_DELAY = 1500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView textView;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status) {
        show(status, true, SVProgressHUDMaskType.Black);
    }

    public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status, false, maskType);
        handler.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    public void showSuccessWithStatus(String status) {
        show("✓ " + status, false, SVProgressHUDMaskType.Black);
        handler.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在的窗口已关闭
            }
        }
    }

    private void show(String status, boolean progress, SVProgressHUDMaskType maskType) {
        handler.removeCallbacks(dismissRunnable);
        if (dialog == null) {
            dialog = new Dialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(40, 30, 40, 30);
            layout.setBackgroundColor(0xCC000000);
            progressBar = new ProgressBar(context);
            textView = new TextView(context);
            textView.setTextColor(0xFFFFFFFF);
            layout.addView(progressBar);
            layout.addView(textView);
            dialog.setContentView(layout);
        }
        progressBar.setVisibility(progress ? ProgressBar.VISIBLE : ProgressBar.GONE);
        textView.setText(status);
        dialog.setCancelable(maskType != SVProgressHUDMaskType.None && !progress);
        dialog.setCanceledOnTouchOutside(maskType == SVProgressHUDMaskType.None);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
