/*
 * Drives a countdown label on a TextView. setCodeView must be called before start(), or onTick
 * throws. The view stays unclickable while counting and is re-enabled with retry text on finish.
 */
package com.dalsanex.arocklite.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class LYTimeCountUtil extends CountDownTimer {

    TextView codeView;

    public LYTimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
    }

    public void setCodeView(TextView codeView) {
        this.codeView = codeView;
    }

    //计时完毕时触发
    @Override
    public void onFinish() {
        codeView.setText("重新获取");
        codeView.setClickable(true);
    }

    //计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        codeView.setClickable(false);
        // Integer division truncates, so 5999 ms remaining shows as "5秒".
        codeView.setText(millisUntilFinished / 1000 + "秒");
    }
}
