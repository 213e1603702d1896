package me.zalverel.asyncTask;

import me.zalverel.bean.resp.BaseResp;

/**
 * Result of an HttpUtils request, on the main thread: the parsed reply, or the HTTP status (-1
 * when there was no usable reply) and a message.
 */
public interface OkHttpCallback {
    void onSuccess(BaseResp resp);

    void onFail(int code, String msg);
}
