package me.zalverel.module.user.myorder;

import org.json.JSONObject;

/**
 * Handled by MyOrderMainActivity: MY_ORDER opens an order's detail (jsonObj: orderId,
 * orderStatusName), WEB and H_PUSH open the page in data ({location,title,style}).
 */
public class MyOrderEvent {

    public enum EMyOrder {
        MY_ORDER, WEB, H_PUSH
    }

    private final EMyOrder type;
    public String data;
    public JSONObject jsonObj;

    public MyOrderEvent(EMyOrder type, String data) {
        this.type = type;
        this.data = data;
    }

    public MyOrderEvent(EMyOrder type, JSONObject jsonObj) {
        this.type = type;
        this.jsonObj = jsonObj;
    }

    public EMyOrder getType() {
        return type;
    }
}
