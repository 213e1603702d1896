/*
 * Base for api calls that take one request parameter. When both dialog flags are true,
 * onPreExecute shows a loading dialog. onPostExecute closes it and then hands the reply to the
 * listener if one is set. A subclass supplies doInBackground, and the listener must be set before
 * the task finishes to hear the result.
 */
package me.zalverel.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * An api call with one request parameter, an optional loading dialog (msgRes -1 = no message)
 * and a listener that gets the reply: onSuccess when its status is true, else onFailure.
 */
public abstract class BaseAsyncTask<P> extends AsyncTask<P, Void, HashMap<String, Object>> {
    private final Context context;
    private final int msgRes;
    private final boolean showDialog;
    private ProgressDialog dialog;
    /**
     * Optional. When it is null, the reply is dropped after the dialog closes.
     */
    private AsyncTaskListener listener;

    public BaseAsyncTask(Context context, int msgRes, boolean showDialog) {
        // One flag covers both creating and showing the dialog.
        this(context, msgRes, showDialog, showDialog);
    }

    public BaseAsyncTask(Context context, int msgRes, boolean isCreateDialog, boolean isShowDialog) {
        this.context = context;
        this.msgRes = msgRes;
        // The dialog appears only when both flags are true.
        this.showDialog = isCreateDialog && isShowDialog;
    }

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = LoadingDialog.show(context, msgRes);
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        // The dialog closes before the listener runs, so the listener can open another dialog or
        // screen.
        LoadingDialog.dismiss(dialog);
        if (listener == null) {
            return;
        }
        // status must be Boolean.TRUE. A string "true", a missing status or a null reply all go to
        // onFailure, and a null reply is passed on as null.
        if (result != null && Boolean.TRUE.equals(result.get("status"))) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task closes its dialog but never calls the listener.
        LoadingDialog.dismiss(dialog);
    }
}
