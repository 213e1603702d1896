package me.zalverel.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * A background job with a typed result and an optional loading dialog (msgRes -1 = no message).
 * Subclasses that override onPostExecute call super to close the dialog.
 */
public abstract class BaseAsync_VVT_Task<T> extends AsyncTask<Void, Void, T> {
    private final Context context;
    private final int msgRes;
    private final boolean showDialog;
    private ProgressDialog dialog;

    public BaseAsync_VVT_Task(Context context, int msgRes, boolean showDialog) {
        this.context = context;
        this.msgRes = msgRes;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = LoadingDialog.show(context, msgRes);
        }
    }

    @Override
    protected void onPostExecute(T result) {
        LoadingDialog.dismiss(dialog);
    }

    @Override
    protected void onCancelled() {
        LoadingDialog.dismiss(dialog);
    }
}
