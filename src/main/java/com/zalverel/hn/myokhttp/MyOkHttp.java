/*
 * Wraps a shared OkHttpClient. postJson enqueues a tagged JSON POST and returns its Call.
 * cancel(tag) looks through the dispatcher's queued and running calls and cancels each call whose
 * request tag equals the given tag.
 */
package com.zalverel.hn.myokhttp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's OkHttp client. Requests carry a tag (the screen that sent them) so that cancel(tag)
 * can drop them when the screen goes away.
 */
public class MyOkHttp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient okHttpClient;

    public MyOkHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Call postJson(Object tag, String url, String json, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(JSON, json))
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue is asynchronous, and OkHttp runs the callback on its own worker thread, not the
        // main thread.
        call.enqueue(callback);
        return call;
    }

    /**
     * The tag must not be null, since equals is called on it. Both lists are checked because a
     * call may still be waiting or already running.
     */
    public void cancel(Object tag) {
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
