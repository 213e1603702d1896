package me.zalverel.asyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the tasks and HttpUtils: a spinner with the message (msgRes -1 = none).
 * Shown only over a running activity.
 */
final class LoadingDialog {

    static ProgressDialog show(Context context, int msgRes) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        if (msgRes != -1) {
            dialog.setMessage(context.getString(msgRes));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }
}
