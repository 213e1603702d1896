package me.zalverel.asyncTask;

import android.os.AsyncTask;

import me.zalverel.api.TaskInterface;
import me.zalverel.bean.TaskUserBaseReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.utils.PageUtil;

/**
 * Reports the daily login task (task.fulfil with the user alone) for a logged-in user.
 */
public class TaskLoginFinishAsync extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        if (PageUtil.isLogin(HciApplication.getContext())) {
            TaskInterface.getInstance().getTaskComplete(new TaskUserBaseReq());
        }
        return null;
    }
}
