package me.zalverel.module.user.myorder.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.LogisticsInfoReq;

/**
 * Loads the shipping traces of a store order (LogisticsInfoResp); the reply goes to the listener.
 */
public class LogisticsInfoTask extends BaseAsyncTask<LogisticsInfoReq> {

    public LogisticsInfoTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(LogisticsInfoReq... params) {
        return OrderDetail.getInstance().logisticsInfo(params[0]);
    }
}
