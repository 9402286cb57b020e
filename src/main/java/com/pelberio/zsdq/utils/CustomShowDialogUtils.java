/*
 * Builds the app-update dialogs: a retry prompt after a failed download, a notice describing a new
 * version, and a titled dialog hosting a caller-supplied progress view. Each method only creates
 * the Dialog and returns it; showing it is left to the caller.
 */
package com.pelberio.zsdq.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.pelberio.zsdq.R;
import com.pelberio.zsdq.bean.VersionInfo;

public class CustomShowDialogUtils extends ShowDialogUtils {

    public static Dialog showDownloadError(Context context, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // Reuses the inherited alertConfirm with fixed title, message and button text; the two
        // listeners are passed through unchanged.
        return alertConfirm(context, R.string.dialog_common_title, R.string.soft_version_update_fail,
                R.string.dialog_common_btn_positive_sure, R.string.dialog_common_btn_negative_cancel, confirmListener, cancelListener);
    }

    public static Dialog showNoticeDialog(Context context, VersionInfo vi,
                                          DialogInterface.OnClickListener onClickUpdate, DialogInterface.OnClickListener onClickLater) {
        // Message assembly, e.g. version "2.0" with description "Bug fixes" and forceup true gives
        // the new-version line, a newline, the update-content label, a newline, "Bug fixes", then
        // a newline and the must-update line.
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.soft_have_new_version, vi.getVer()));
        if (vi.getDescription() != null && !"".equals(vi.getDescription())) {
            sb.append("\n");
            sb.append(context.getString(R.string.soft_update_content)).append("\n").append(vi.getDescription());
        }
        if (vi.isForceup()) {
            sb.append("\n").append(context.getString(R.string.soft_update_must));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        builder.setMessage(sb.toString());
        // Back and outside taps do not dismiss it, and for a forced update no negative button is
        // added, leaving the update button as the user's only choice.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.soft_update_updatebtn, onClickUpdate);
        if (!vi.isForceup()) {
            builder.setNegativeButton(R.string.soft_update_later, onClickLater);
        }
        return builder.create();
    }

    public static Dialog showDownloadDialog(Context context, View progressView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.soft_updating);
        builder.setView(progressView);
        return builder.create();
    }

}
