/*
 * Callback that DialogTools.singleDialog runs when its only button is clicked.
 */
package cn.alvotro.android.library.framework.dialog.interfaces;

/**
 * 单按钮对话框的确认回调
 */
public interface SingleDialogOK {
	void ensure();
}
