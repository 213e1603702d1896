/*
 * Sends a bean as JSON through the app's shared OkHttp client and routes the outcome back to the
 * main thread. The three public senders differ only in the loading dialog they create, and all
 * then call post, which registers one OkHttp callback for the request. Each reported outcome ends
 * in a runnable on mainHandler that dismisses the dialog before it calls onSuccess or onFail. The
 * singleton and its mainHandler are the only shared state.
 */
package me.zalverel.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.GsonImpl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * POSTs the Gson JSON of a request bean to a webapi URL and parses the reply with Gson into the
 * given response class. Callbacks run on the main thread; requests cancelled by tag
 * (HciApplication.getMyOkHttp().cancel(tag)) call back nothing.
 */
public class HttpUtils {
    /**
     * Created on the first getInstance call; the method is synchronized so that concurrent first
     * calls share one instance.
     */
    private static HttpUtils instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread delivers the
     * OkHttp callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * Passes no dialog; LoadingDialog.dismiss ignores null, so only the callback runs.
     */
    public void sendJsonByPostNoDialog(Object tag, String url, Object params, Class<? extends BaseResp> respClass, OkHttpCallback callback) {
        post(null, tag, url, params, respClass, callback);
    }

    public void sendJsonByPost(Context context, int msgRes, boolean isCreateDialog, boolean isShowDialog, Object tag, String url,
                               Object params, Class<? extends BaseResp> respClass, OkHttpCallback callback) {
        // A dialog is created only when both flags are true, and show still returns null unless
        // context is a running activity.
        ProgressDialog dialog = isCreateDialog && isShowDialog ? LoadingDialog.show(context, msgRes) : null;
        post(dialog, tag, url, params, respClass, callback);
    }

    /** With the plain loading dialog (no message). */
    public void sendJsonByPostDefaultDialog(Context context, boolean cancelable, Object tag, String url, Object params,
                                            Class<? extends BaseResp> respClass, OkHttpCallback callback) {
        ProgressDialog dialog = LoadingDialog.show(context, -1);
        // This check is needed because show returns null for a non-activity or finishing context.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        post(dialog, tag, url, params, respClass, callback);
    }

    private void post(final ProgressDialog dialog, Object tag, String url, Object params,
                      final Class<? extends BaseResp> respClass, final OkHttpCallback callback) {
        HciApplication.getMyOkHttp().postJson(tag, url, GsonImpl.get().toJson(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    fail(dialog, callback, -1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body becomes an empty string; reading the body can throw
                    // IOException, which is reported below as code -1.
                    String body = response.body() == null ? "" : response.body().string();
                    if (call.isCanceled()) {
                        return;
                    }
                    // A non-2xx reply reports the HTTP status code and reason phrase without
                    // parsing the body.
                    if (!response.isSuccessful()) {
                        fail(dialog, callback, response.code(), response.message());
                        return;
                    }
                    final BaseResp resp = GsonImpl.get().toObject(body, respClass);
                    // A null parse result is reported as onFail(-1, "unreadable reply").
                    if (resp == null) {
                        fail(dialog, callback, -1, "unreadable reply");
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismiss(dialog);
                            callback.onSuccess(resp);
                        }
                    });
                } catch (IOException e) {
                    fail(dialog, callback, -1, e.getMessage());
                } finally {
                    // Runs on every path, including the early returns, so the response is always
                    // closed.
                    response.close();
                }
            }
        });
    }

    private void fail(final ProgressDialog dialog, final OkHttpCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss(dialog);
                callback.onFail(code, msg);
            }
        });
    }
}
