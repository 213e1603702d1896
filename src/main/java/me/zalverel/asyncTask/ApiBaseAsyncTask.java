package me.zalverel.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * An api call off the main thread, with an optional loading dialog (msgRes -1 = no message).
 * Subclasses that override onPostExecute call super to close the dialog.
 */
public abstract class ApiBaseAsyncTask extends AsyncTask<Void, Void, HashMap<String, Object>> {
    protected Context context;
    private final int msgRes;
    private final boolean showDialog;
    private ProgressDialog dialog;

    public ApiBaseAsyncTask(Context context, int msgRes, boolean showDialog) {
        this(context, msgRes, showDialog, showDialog);
    }

    public ApiBaseAsyncTask(Context context, int msgRes, boolean isCreateDialog, boolean isShowDialog) {
        this.context = context;
        this.msgRes = msgRes;
        this.showDialog = isCreateDialog && isShowDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog = LoadingDialog.show(context, msgRes);
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        LoadingDialog.dismiss(dialog);
    }

    @Override
    protected void onCancelled() {
        LoadingDialog.dismiss(dialog);
    }
}
