/*
 * Background task that sends the first OrderGenerateReq to OrderDetail.generate and returns the
 * result map; BaseAsyncTask and its listener handle that map.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.OrderGenerateReq;

public class OrderGenerateTask extends BaseAsyncTask<OrderGenerateReq> {
    public OrderGenerateTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(OrderGenerateReq... params) {
        return OrderDetail.getInstance().generate(params[0]);
    }
}
