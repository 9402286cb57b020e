/*
 * Shows a short-duration toast with the given text in a single call.
 */
package com.dalsanex.arocklite.utils;

import android.content.Context;
import android.widget.Toast;

public class LYToastUtil {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
