package server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.needLogin;
import static server.Reply.num;
import static server.Reply.ok;
import static server.Reply.str;

/**
 * goods (goodsType -1 a product sent to an address, other types coupons; the store sells for money,
 * the exchange for gold beans), order (store orders: 1 unpaid, 2 paid/awaiting shipment, 6 shipped,
 * 7 done, 0 cancelled) and unifiedorder (recharge orders; never paid here, see StandInServer.markPaid).
 * Amounts the screens prefix with "¥" go out as plain numbers ("99.00").
 */
final class StoreFns {
    static final String[] STATUS_NAMES = {"已取消", "待付款", "待发货", "", "", "", "待收货", "已完成"};

    private StoreFns() {
    }

    static void register(StandInServer s, State st) {
        Map<String, StandInServer.Fn> f = s.rpc;
        f.put("goods_nav", r -> ok(st.list("goodsCates")));
        f.put("goods_center", r -> ok(goodsRows(s, st, r, "price")));
        f.put("exchange_goodslist", r -> ok(goodsRows(s, st, r, "beans")));
        f.put("goods_product", r -> {
            Map<String, Object> g = goods(st, r);
            if (g == null) return fail("商品不存在");
            int market = num(g.get("marketPrice"));
            return ok(map("goodsId", g.get("goodsId"), "storeCount", g.get("stock"), "goodsName", g.get("goodsName"),
                    "shopPriceStr", priceStr(g), "giftBeans", g.get("giftBeans"), "marketPriceStr", market > 0 ? yuan(market * 100) : "",
                    "imageList", images(s, g), "goodsContent", b64(g.get("content")), "postageStr", yuan(num(g.get("postage")) * 100),
                    "goodsType", g.get("goodsType"), "info_uri", g.get("info_uri") == null ? null : s.url(g.get("info_uri"))));
        });
        f.put("goods_coupon", r -> {
            Map<String, Object> g = goods(st, r);
            if (g == null) return fail("商品不存在");
            return ok(map("goodsId", g.get("goodsId"), "stock", g.get("stock"), "productName", g.get("goodsName"), "priceStr", priceStr(g),
                    "giftBeans", g.get("giftBeans"), "image", images(s, g), "desc", b64(g.get("content")), "rules", g.get("rules")));
        });
        f.put("goods_detail", r -> {
            Map<String, Object> g = goods(st, r);
            return g == null ? fail("商品不存在") : ok(goodsRow(s, g));
        });

        // orders
        StandInServer.Fn generate = r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> g = goods(st, r);
            if (g == null) return fail("商品不存在");
            int count = Math.max(1, num(r, 1, "count", "goodsNum"));
            if (num(g.get("stock")) < count) return fail("库存不足");
            Map<String, Object> addr = null;
            if (num(g.get("goodsType")) == -1) {
                addr = st.find(st.addresses, "id", str(r, "areaid", "addressId", "areaId"));
                if (addr == null || !addr.get("uid").equals(u.get("uid"))) return fail("请选择收货地址");
            }
            int beans = num(g.get("beans")) * count, fee = num(g.get("price")) * count;
            if (num(u.get("goldBeans")) < beans) return fail("金豆不足");
            int id = st.newId();
            String sn = "S" + System.currentTimeMillis() % 100000000 + id;
            if (beans > 0) st.credit(u, "goldBeans", -beans, "兑换：" + g.get("goodsName"), sn);
            g.put("stock", num(g.get("stock")) - count);
            HashMap<String, Object> o = map("orderId", id, "uid", u.get("uid"), "orderSn", sn,
                    "goodsId", g.get("goodsId"), "goodsNum", count, "beans", beans, "orderAmount", fee,
                    "orderStatus", fee > 0 ? 1 : 2, "addtime", Reply.now(), "consignee", addr == null ? "" : addr.get("consignee"),
                    "mobile", addr == null ? "" : addr.get("mobile"),
                    "address", addr == null ? "" : "" + addr.get("province") + addr.get("city") + addr.get("district") + addr.get("address"));
            st.orders.add(o);
            // voucher goods exchanged for beans go into the wallet (member_coupon) unused, one a piece
            if (num(g.get("goodsType")) != -1 && fee == 0)
                for (int i = 0; i < count; i++) st.list("coupons").add(coupon(st, u, g));
            return ok(map("orderId", id, "orderSn", o.get("orderSn"), "orderStatus", o.get("orderStatus")),
                    fee > 0 ? "订单已生成，请支付" : "兑换成功");
        };
        f.put("order_generate", generate);
        f.put("order_add", generate);
        f.put("order_confirm", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> g = goods(st, r);
            if (g == null) return fail("商品不存在");
            Map<String, Object> addr = null;
            for (Map<String, Object> a : st.addresses) if (a.get("uid").equals(u.get("uid")) && num(a.get("isDefault")) == 1) addr = a;
            List<Object> usable = new ArrayList<>();
            for (Map<String, Object> c : st.list("coupons"))
                if (String.valueOf(c.get("uid")).equals(u.get("uid")) && num(c.get("state")) == 0)
                    usable.add(map("userCouponId", c.get("id"), "activity", "0", "name", c.get("productName")));
            return ok(map("goods", goodsRow(s, g), "address", addr == null ? "" : new HashMap<>(addr),
                    "userCoupon", map("usableList", usable, "invalidList", new ArrayList<>()), "goldBeans", u.get("goldBeans")));
        });
        f.put("order_list", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            // the list tabs: 0 all, 6 unpaid, 1 awaiting shipment, 2 shipped, 4 closed (cancelled or done)
            int tab = num(r, 0, "status");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = st.orders.get(i);
                int os = num(o.get("orderStatus"));
                boolean shown = tab == 6 ? os == 1 : tab == 1 ? os == 2 : tab == 2 ? os == 6 : tab == 4 ? os == 0 || os == 7 : tab == 0;
                if (o.get("uid").equals(u.get("uid")) && !Boolean.TRUE.equals(o.get("deleted")) && shown) rows.add(orderRow(s, st, o));
            }
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 15, "pagesize", "pageSize")));
        });
        f.put("order_info", r -> {
            Map<String, Object> o = ownOrder(st, r);
            return o == null ? fail("订单不存在") : ok(orderRow(s, st, o));
        });
        f.put("order_showproduct", r -> {
            Map<String, Object> o = ownOrder(st, r);
            return o == null ? fail("订单不存在") : ok(goodsRow(s, st.find(st.list("goods"), "goodsId", o.get("goodsId"))));
        });
        f.put("order_logisticsInfo", r -> {
            Map<String, Object> o = ownOrder(st, r);
            if (o == null) return fail("订单不存在");
            List<Object> traces = new ArrayList<>();
            if (num(o.get("orderStatus")) >= 6)
                traces.add(map("acceptStation", "已发货", "acceptTime", o.get("shipTime") != null ? o.get("shipTime") : o.get("addtime")));
            return ok(map("logisticCode", o.get("shippingNumber") != null ? o.get("shippingNumber") : "", "traces", traces));
        });
        f.put("order_action", r -> {
            Map<String, Object> o = ownOrder(st, r);
            if (o == null) return fail("订单不存在");
            int action = num(r, 0, "action", "type"), status = num(o.get("orderStatus"));
            if (action == 4) {
                if (status != 6) return fail("订单未发货");
                o.put("orderStatus", 7);
                return ok(o.get("orderId"), "已确认收货");
            }
            if (action == 2) {
                if (status != 1) return fail("订单不能取消");
                o.put("orderStatus", 0);
                Map<String, Object> g = st.find(st.list("goods"), "goodsId", o.get("goodsId"));
                g.put("stock", num(g.get("stock")) + num(o.get("goodsNum")));
                return ok(o.get("orderId"), "订单已取消");
            }
            if (action == 3) {
                if (status != 0 && status != 7) return fail("订单不能删除");
                o.put("deleted", Boolean.TRUE);
                return ok(o.get("orderId"), "订单已删除");
            }
            return fail("不支持的操作");
        });
        f.put("order_expertarticle", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> p = st.find(st.list("schemes"), "articleId", str(r, "articleId", "id"));
            if (p == null) return fail("方案不存在");
            List<Object> bought = (List<Object>) u.computeIfAbsent("boughtSchemes", k -> new ArrayList<>());
            if (bought.contains(p.get("articleId"))) return fail("已购买该方案");
            int price = num(p.get("price"));
            if (num(u.get("diamonds")) < price) return fail("钻石不足，请先充值");
            st.credit(u, "diamonds", -price, "购买方案：" + p.get("articleTitle"), p.get("articleId"));
            bought.add(p.get("articleId"));
            return ok(p.get("articleId"), "购买成功");
        });

        // recharge: created here, paid only through StandInServer.markPaid
        f.put("unifiedorder_request", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            // a store order (orderSn set) or else a recharge item (propId / id)
            String sn = str(r, "orderSn", "ordersn");
            boolean forOrder = sn != null && !sn.isEmpty();
            Map<String, Object> order = forOrder ? st.find(st.orders, "orderSn", sn) : null;
            Map<String, Object> item = forOrder ? null : st.find(st.list("rechargeNav"), "id", str(r, "propId", "id"));
            if (forOrder && (order == null || !order.get("uid").equals(u.get("uid")))) return fail("订单不存在");
            if (forOrder && num(order.get("orderStatus")) != 1) return fail("订单无需支付");
            if (!forOrder && item == null) return fail("充值项目不存在");
            Map<String, Object> style = st.find(st.list("payStyles"), "payType", str(r, "payType"));
            if (style == null) return fail("不支持的支付方式");
            String tradeno = "T" + System.currentTimeMillis() + st.newId();
            HashMap<String, Object> p = map("tradeno", tradeno, "uid", u.get("uid"), "state", "unpaid", "createtime", Reply.now(),
                    "paystyle", style.get("name"));
            if (item != null) {
                p.putAll(Reply.pick(item, "diamond", "goldbeans"));
                p.put("propname", item.get("name"));
                p.put("fee", String.valueOf(item.get("fee")));
            } else {
                Map<String, Object> g = st.find(st.list("goods"), "goodsId", order.get("goodsId"));
                int fee = num(order.get("orderAmount"));
                p.put("orderSn", order.get("orderSn"));
                p.put("propname", g.get("goodsName"));
                p.put("fee", yuan(fee));
                p.put("diamond", 0);
                p.put("goldbeans", num(g.get("giftBeans")) * num(order.get("goodsNum")));
            }
            st.payOrders.add(p);
            // The reply has the field set of a WeChat Pay app payment request, but appid,
            // partnerid, prepayid and sign are sent as empty strings and noncestr just repeats the
            // tradeno. A real unified order returns a prepay id and a signature for these fields;
            // here only "package" matches the real fixed value "Sign=WXPay".
            return ok(map("tradeno", tradeno, "appid", "", "partnerid", "", "prepayid", "", "package", "Sign=WXPay",
                    "noncestr", tradeno, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""));
        });
        f.put("unifiedorder_query", r -> {
            Map<String, Object> p = st.find(st.payOrders, "tradeno", str(r, "tradeno", "tradeNo"));
            if (p == null) return fail("订单不存在");
            HashMap<String, Object> d = Reply.pick(p, "tradeno", "createtime", "propname", "fee", "paystyle", "goldbeans", "diamond", "state");
            boolean paid = "paid".equals(p.get("state"));
            HashMap<String, Object> reply = paid ? ok(d, "支付成功") : ok(d, "未支付");
            reply.put("status", paid);
            return reply;
        });
    }

    private static Map<String, Object> goods(State st, Map<String, Object> r) {
        return st.find(st.list("goods"), "goodsId", str(r, "goodsId", "goodsid", "id"));
    }

    /** The price: yuan for goods sold for money ("99.00"), else the gold beans ("2000金豆"). */
    private static String priceStr(Map<String, Object> g) {
        return num(g.get("price")) > 0 ? yuan(num(g.get("price"))) : g.get("beans") + "金豆";
    }

    /** Fen as yuan: 9900 is "99.00". */
    static String yuan(int fen) {
        return fen / 100 + "." + String.format("%02d", fen % 100);
    }

    private static List<Object> images(StandInServer s, Map<String, Object> g) {
        List<Object> l = new ArrayList<>();
        for (Object i : (List<Object>) g.get("images")) l.add(s.url(i));
        return l;
    }

    private static String b64(Object html) {
        return Base64.getEncoder().encodeToString(String.valueOf(html).getBytes(StandardCharsets.UTF_8));
    }

    private static HashMap<String, Object> goodsRow(StandInServer s, Map<String, Object> g) {
        HashMap<String, Object> row = Reply.pick(g, "goodsId", "goodsName", "goodsType", "beans", "giftBeans", "stock", "cateId");
        row.put("priceStr", priceStr(g));
        row.put("image", s.url(((List<Object>) g.get("images")).get(0)));
        return row;
    }

    /** An unused coupon of voucher goods for the user's wallet, from the goods' own data. */
    private static HashMap<String, Object> coupon(State st, Map<String, Object> u, Map<String, Object> g) {
        int id = st.newId();
        HashMap<String, Object> c = Reply.pick(g, "couponType", "address", "merchants", "tel", "rules");
        c.putAll(map("id", id, "uid", u.get("uid"), "state", 0, "typeId", g.get("goodsType"), "productName", g.get("goodsName"),
                "priceStr", priceStr(g), "image", ((List<Object>) g.get("images")).get(0), "createTime", Reply.today(),
                "expireTime", LocalDate.now().plusDays(num(g.get("validDays"))).toString(), "couponNumber", "C-" + id,
                "couponCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase()));
        return c;
    }

    /** The goods of a category (0 = all) sold for money ("price") or for gold beans ("beans"). */
    private static List<Object> goodsRows(StandInServer s, State st, Map<String, Object> r, String paidIn) {
        int cate = num(r, 0, "cateId", "cateid", "categoryId");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : st.list("goods"))
            if ((cate == 0 || num(g.get("cateId")) == cate) && num(g.get(paidIn)) > 0) rows.add(goodsRow(s, g));
        return Reply.page(rows, num(r, 1, "page"), num(r, 0, "pagesize", "pageSize"));
    }

    private static Map<String, Object> ownOrder(State st, Map<String, Object> r) {
        Map<String, Object> u = MemberFns.user(st, r);
        Map<String, Object> o = st.find(st.orders, "orderId", str(r, "orderId", "orderid", "id"));
        return u != null && o != null && o.get("uid").equals(u.get("uid")) ? o : null;
    }

    /** The fields MyOrderDetailResp reads (list rows use the same). */
    private static HashMap<String, Object> orderRow(StandInServer s, State st, Map<String, Object> o) {
        Map<String, Object> g = st.find(st.list("goods"), "goodsId", o.get("goodsId"));
        HashMap<String, Object> row = Reply.pick(o, "orderId", "orderSn", "orderStatus", "orderAmount", "goodsNum", "consignee",
                "mobile", "address", "addtime", "goodsId");
        int status = num(o.get("orderStatus")), fee = num(o.get("orderAmount"));
        row.put("orderStatusName", STATUS_NAMES[status]);
        row.put("orderAmountStr", fee > 0 ? "¥" + yuan(fee) : o.get("beans") + "金豆");
        row.put("totalAmountStr", row.get("orderAmountStr"));
        row.put("goodsName", g.get("goodsName"));
        row.put("goodsImgUrl", s.url(((List<Object>) g.get("images")).get(0)));
        row.put("goodsPriceStr", num(g.get("price")) > 0 ? "¥" + priceStr(g) : priceStr(g));
        row.put("giftBeans", g.get("giftBeans"));
        row.put("propId", String.valueOf(g.get("goodsId")));
        row.put("isVirtual", num(g.get("goodsType")) == -1 ? 0 : 1);
        row.put("shippingPriceStr", "0.00");
        row.put("couponPriceStr", "0.00");
        row.put("payName", fee > 0 ? "微信支付" : "金豆");
        row.put("shippingName", status >= 6 ? "快递" : "");
        row.put("shippingNumber", o.get("shippingNumber") != null ? o.get("shippingNumber") : "");
        return row;
    }
}
