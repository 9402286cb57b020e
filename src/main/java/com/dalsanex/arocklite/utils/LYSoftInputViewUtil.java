/*
 * Hides the soft keyboard for whichever view holds focus in the given activity; when nothing is
 * focused there is no window token to pass, so the call does nothing.
 */
package com.dalsanex.arocklite.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class LYSoftInputViewUtil {

    /**
     * 隐藏当前获得焦点的输入框弹出的软键盘
     */
    public static void hideSoftInputView(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
