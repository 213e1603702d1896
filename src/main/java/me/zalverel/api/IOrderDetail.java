/*
 * Declares nine calls, each taking a request bean and returning its reply as a string-keyed map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;

interface IOrderDetail {
    public HashMap<String, Object> add(CreateOrderReq req);

    public HashMap<String, Object> action(OrderOperationReq req);

    public HashMap<String, Object> list(MyOrderReq req);

    /**
     * info and showproduct take the same MyOrderDetailReq type.
     */
    public HashMap<String, Object> info(MyOrderDetailReq req);

    public HashMap<String, Object> showproduct(MyOrderDetailReq req);

    public HashMap<String, Object> confirm(OrderConfirmReq req);

    public HashMap<String, Object> generate(OrderGenerateReq req);

    public HashMap<String, Object> logisticsInfo(LogisticsInfoReq req);

    public HashMap<String, Object> expertarticle(ExpertarticleReq req);
}
