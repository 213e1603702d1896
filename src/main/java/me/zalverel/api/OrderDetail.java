/*
 * Wraps the remote "order" service for creating orders, acting on them, listing and inspecting
 * them, confirming and generating them, and fetching logistics and expert-article data. A lazily
 * built singleton binds the IOrderDetail proxy to the shared Hprose client once, and each method
 * forwards its request object to a proxy call. Failures are flattened: any exception is printed
 * and turned into null, so callers must null-check and cannot tell a transport error from a null
 * reply. Only add decodes the reply into a typed CreateOrderResp; the rest return the raw reply
 * map.
 */
package me.zalverel.api;

import com.google.gson.Gson;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.bean.resp.CreateOrderResp;
import me.zalverel.utils.HproseHttpClientUtils;
import me.zalverel.utils.L;

import org.json.JSONObject;

public class OrderDetail {

    private static final String TAG = "OrderDetail";
    private static OrderDetail instance;
    private HproseClient client;
    private IOrderDetail iOrderDetail;

    public static synchronized OrderDetail getInstance() {
        if (instance == null) {
            instance = new OrderDetail();
        }
        return instance;
    }

    private OrderDetail() {
        client = HproseHttpClientUtils.getInstance();
        iOrderDetail = client.useService(IOrderDetail.class, "order");
    }

    public CreateOrderResp add(CreateOrderReq createOrderReq) {
        try {
            // The reply map is round-tripped through org.json so that Gson can bind the complete
            // envelope onto CreateOrderResp.
            HashMap<String , Object> map = iOrderDetail.add(createOrderReq);
            JSONObject jsonObject = new JSONObject(map);
            L.e("zq", jsonObject.toString());
            return new Gson().fromJson(jsonObject.toString(), CreateOrderResp.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Makes the same remote add call as add, but hands back the untouched reply map for callers
     * that read keys themselves.
     */
    public HashMap<String , Object>  add2(CreateOrderReq createOrderReq) {
        try {
            HashMap<String , Object> map = iOrderDetail.add(createOrderReq);
            // The JSONObject is built only so the reply can be logged as JSON text; the map itself
            // is what gets returned.
            JSONObject jsonObject = new JSONObject(map);
            L.e("zq",jsonObject.toString());

            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * From here on the methods are pass-through wrappers: each returns the server map unchanged,
     * or null after printing the stack trace.
     */
    public HashMap<String , Object>  action(OrderOperationReq orderOperationReq) {
        try {
             return iOrderDetail.action(orderOperationReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> list( MyOrderReq myOrderReq) {
        try {
            return iOrderDetail.list(myOrderReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * info and showproduct send the same MyOrderDetailReq type to two different remote methods.
     */
    public HashMap<String , Object> info(MyOrderDetailReq myOrderDetailReq) {
        try {
            return iOrderDetail.info(myOrderDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> showproduct(MyOrderDetailReq myOrderDetailReq) {
        try {
            return iOrderDetail.showproduct(myOrderDetailReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> confirm(OrderConfirmReq orderConfirmReq) {
        try {
            return iOrderDetail.confirm(orderConfirmReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> generate(OrderGenerateReq orderGenerateReq) {
        try {
            return iOrderDetail.generate(orderGenerateReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> logisticsInfo(LogisticsInfoReq logisticsInfoReq) {
        try {
            return iOrderDetail.logisticsInfo(logisticsInfoReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<String , Object> expertarticle(ExpertarticleReq expertarticleReq) {
        try {
            return iOrderDetail.expertarticle(expertarticleReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
