/*
 * Background task that loads one goods detail. A type of -1 sends the request to Goods.product and
 * any other type sends it to Goods.coupon.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Goods;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.hci.R;

public class GoodsDetailAsync extends BaseAsyncTask<GoodsDetailReq> {

    private int type;

    public GoodsDetailAsync(Context context, int type) {
        super(context, R.string.load_pay, false, false);
        this.type = type;
    }

    @Override
    protected HashMap<String, Object> doInBackground(GoodsDetailReq... goodsDetailReqs) {
        // Checked only once, before the request starts, so a cancel that arrives while the call is
        // running does not stop it.
        if (isCancelled()) {
            return null;
        }
        if (type == -1) {
            return Goods.getInstance().product(goodsDetailReqs[0]);
        } else {
            return Goods.getInstance().coupon(goodsDetailReqs[0]);
        }
    }
}
