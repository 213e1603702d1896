package me.zalverel.asyncTask;

import java.util.HashMap;

/**
 * Result of a BaseAsyncTask: onSuccess for a reply with status true, onFailure otherwise (the
 * reply, which may carry "msg", or null when there was none).
 */
public interface AsyncTaskListener {
    void onSuccess(HashMap<String, Object> result);

    void onFailure(HashMap<String, Object> result);
}
