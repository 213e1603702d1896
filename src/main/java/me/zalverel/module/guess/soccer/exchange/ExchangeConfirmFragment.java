/*
 * Loads the goods named by the "id" argument and passes them to the inherited confirm screen
 * through showGoods, instead of reading them from the arguments. readArgs only starts the request;
 * the inherited screen gets its goods when the reply arrives.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.resp.GoodsDetailResp;
import me.zalverel.module.store.adapter.GoodsGridAdapter;
import me.zalverel.module.store.async.GoodsDetailAsync;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;

import org.json.JSONObject;

/**
 * The confirm step of an exchange (arg "id", the goods id as text): the goods are loaded first,
 * then it works as GoodsConfirmFragment (a physical item, server type 1, needs an address).
 */
public class ExchangeConfirmFragment extends GoodsConfirmFragment {

    @Override
    protected void readArgs(Bundle args) {
        // "id" must be integer text; ExchangeDetailFragment puts it there with String.valueOf.
        final int goodsId = Integer.parseInt(args.getString("id"));
        GoodsDetailAsync task = new GoodsDetailAsync(getContext(), -1);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                GoodsDetailResp.DataBean data = new Gson().fromJson(new JSONObject(result).toString(),
                        GoodsDetailResp.class).getData();
                // Skips the reply when the fragment has left its activity while the request ran.
                if (data == null || !isAdded()) {
                    return;
                }
                String type = GoodsGridAdapter.str(((Map<?, ?>) result.get("data")).get("goodsType"));
                // The raw map value may be numeric text such as "1.0", which becomes 1; an empty
                // type gives -1.
                int goodsType = type.isEmpty() ? -1 : (int) Double.parseDouble(type);
                showGoods(goodsId, goodsType, data.getGoodsName(),
                        data.getShopPriceStr(), " 送" + data.getGiftBeans() + "金豆");
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
            }
        });
        task.execute(new GoodsDetailReq(goodsId));
    }
}
