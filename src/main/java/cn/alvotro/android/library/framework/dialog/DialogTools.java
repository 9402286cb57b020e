/*
 * Builds and shows a one-button alert dialog and forwards the button click to a callback from the
 * caller.
 */
package cn.alvotro.android.library.framework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.alvotro.android.library.framework.dialog.interfaces.SingleDialogOK;

/**
 * 对话框
 */
public class DialogTools {

	/**
	 * 只有一个按钮的对话框，点击按钮后回调 ok
	 */
	public static Dialog singleDialog(Activity activity, String title, String message, String buttonText,
			final SingleDialogOK ok) {
		// The dialog is not cancelable, so back and outside taps leave it open. Only the button
		// closes it, and ensure then runs, so ok must be non-null.
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ok.ensure();
					}
				}).show();
	}
}
