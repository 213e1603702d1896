/*
 * Declares two calls: request takes an OrderPayReq and query takes a PayStatusReq. Both return
 * maps.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.PayStatusReq;

interface IUnifiedorder {
    public HashMap<String, Object> request(OrderPayReq req);

    public HashMap<String, Object> query(PayStatusReq req);
}
