/*
 * Shows a message as a toast, with one method for the short and one for the long system duration.
 */
package cn.alvotro.android.library.framework.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastTools {

	public static void toast8ShortTime(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void toast8LongTime(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
