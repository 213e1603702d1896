package me.zalverel.asyncTask;

import android.os.AsyncTask;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.PageUtil;

/**
 * Reports a finished share of the given type (1 expert, 2 guess, 3 news, 4 match, 6 video,
 * 7 live room) for the share task of a logged-in user.
 */
public class TaskShareAsync extends AsyncTask<Void, Void, Void> {
    private final int shareType;

    public TaskShareAsync(int shareType) {
        this.shareType = shareType;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (PageUtil.isLogin(HciApplication.getContext())) {
            TaskApi.getInstance().taskShare(new TaskShareReq(shareType));
        }
        return null;
    }
}
