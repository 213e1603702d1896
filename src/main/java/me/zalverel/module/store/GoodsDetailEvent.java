package me.zalverel.module.store;

import org.json.JSONObject;

/**
 * Posted by GoodsDetailFragment for GoodsDetailActivity: ORDER_CONFIRM opens the confirm step with
 * the goods in jsonObj.
 */
public class GoodsDetailEvent {

    public enum Goods {
        ORDER_CONFIRM
    }

    private final Goods type;
    public JSONObject jsonObj;

    public GoodsDetailEvent(Goods type, JSONObject jsonObj) {
        this.type = type;
        this.jsonObj = jsonObj;
    }

    public Goods getType() {
        return type;
    }
}
