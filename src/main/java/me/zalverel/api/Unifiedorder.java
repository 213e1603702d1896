/*
 * Forwards payment requests and payment-status queries to the remote "unifiedorder" service
 * through a singleton bound to the shared Hprose client. Each call returns the raw reply map, or
 * null after printing the stack trace when the call throws.
 */
package me.zalverel.api;

import hprose.client.HproseClient;

import java.util.HashMap;

import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.PayStatusReq;
import me.zalverel.utils.HproseHttpClientUtils;

public class Unifiedorder {

    private static final String TAG = "Unifiedorder";
    private static Unifiedorder instance;
    private HproseClient client;
    private IUnifiedorder iUnifiedorder;

    public static synchronized Unifiedorder getInstance() {
        if (instance == null) {
            instance = new Unifiedorder();
        }
        return instance;
    }

    private Unifiedorder() {
        client = HproseHttpClientUtils.getInstance();
        iUnifiedorder = client.useService(IUnifiedorder.class, "unifiedorder");
    }

    public HashMap<String , Object> request(OrderPayReq orderPayReq){
        try {
            return iUnifiedorder.request(orderPayReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The reply is not inspected, so a null return may mean either a thrown call or a null reply.
     */
    public HashMap<String , Object> query(PayStatusReq payStatusReq){
        try {
            return iUnifiedorder.query(payStatusReq);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
