/*
 * Runs the store-order detail request off the main thread through BaseAsyncTask, showing the load
 * text as a progress message when asked.
 */
package me.zalverel.module.user.myorder.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.hci.R;

/**
 * Loads one store order (MyOrderDetailResp); the reply goes to the listener.
 */
public class OrderDetailTask extends BaseAsyncTask<MyOrderDetailReq> {

    public OrderDetailTask(Context context, boolean showProgress) {
        super(context, R.string.load_pay, showProgress);
    }

    @Override
    protected HashMap<String, Object> doInBackground(MyOrderDetailReq... params) {
        // Only the first request in params is sent; the returned map goes to the listener.
        return OrderDetail.getInstance().info(params[0]);
    }
}
