package me.zalverel.bean.req;

/**
 * One goods item of the store.
 */
public class GoodsDetailReq extends UserReq {

    public int goodsId;

    public GoodsDetailReq(int goodsId) {
        this.goodsId = goodsId;
    }
}
