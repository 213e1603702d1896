/*
 * Registers handlers for the "member" RPC names in the server's function map. Each handler reads
 * request fields, often under several alternative key spellings, and answers through the Reply
 * helpers. Accounts, SMS codes, tokens, the bean log, addresses, coupons, orders and per-user
 * message read and delete flags all live in memory on the shared State. Handlers that need a login
 * resolve the user through user(), which passes uid and token to State.auth. When that gives null,
 * most of them answer needLogin(). A matching SMS code is removed by codeOk, so each code serves
 * one register, SMS login or password reset.
 */
package server;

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

/** The "member" namespace: accounts, wallet, addresses, regions, feedback, messages, coupons. */
final class MemberFns {
    private MemberFns() {
    }

    static void register(StandInServer s, State st) {
        Map<String, StandInServer.Fn> f = s.rpc;
        f.put("member_sms", r -> {
            String phone = str(r, "phone", "mobile");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            st.smsCodes.put(phone, code);
            return ok("", "验证码已发送");
        });
        f.put("member_register", r -> {
            String phone = str(r, "phone", "mobile");
            if (!codeOk(st, phone, str(r, "code", "smsCode", "verifyCode", "captcha"))) return fail("验证码错误");
            if (st.userByPhone(phone) != null) return fail("该手机号已注册");
            String pwd = str(r, "password", "pwd");
            if (pwd == null || pwd.length() < 6) return fail("密码至少6位");
            Map<String, Object> u = map("uid", String.valueOf(st.newId()), "phone", phone, "password", pwd,
                    "username", phone, "nickname", str(r, "nickname") != null ? str(r, "nickname") : "用户" + phone.substring(7),
                    "goldBeans", 0, "diamonds", 0, "sex", 0, "birthday", "", "email", "", "wechat", "", "headPic", "/img/head.png",
                    "newUserBeans", num(st.map("config").get("new_user_beans")), "inviteCode", str(r, "inviteCode"));
            st.users.add(u);
            Map<String, Object> master = st.find(st.users, "uid", u.get("inviteCode"));
            if (master != null) st.credit(master, "goldBeans", num(st.map("config").get("invite_reward")), State.INVITE, "");
            return ok(session(st, u), "注册成功");
        });
        f.put("member_login", r -> {
            Map<String, Object> u = st.userByPhone(str(r, "phone", "username"));
            if (u == null) return fail("该手机号未注册");
            if (!String.valueOf(u.get("password")).equals(str(r, "password"))) return fail("密码错误");
            GuessFns.done(st, u, "login");
            return ok(session(st, u), "登录成功");
        });
        f.put("member_smslogin", r -> {
            String phone = str(r, "phone", "mobile");
            if (!codeOk(st, phone, str(r, "code", "smsCode", "verifyCode", "captcha"))) return fail("验证码错误");
            Map<String, Object> u = st.userByPhone(phone);
            return u == null ? fail("该手机号未注册") : ok(session(st, u), "登录成功");
        });
        f.put("member_resetPassword", r -> {
            String phone = str(r, "phone", "mobile");
            if (!codeOk(st, phone, str(r, "code", "smsCode", "verifyCode", "captcha"))) return fail("验证码错误");
            Map<String, Object> u = st.userByPhone(phone);
            if (u == null) return fail("该手机号未注册");
            u.put("password", str(r, "password", "newPassword"));
            return ok("", "密码已重置");
        });
        f.put("member_updatepassword", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            if (!String.valueOf(u.get("password")).equals(str(r, "oldPassword", "password"))) return fail("原密码错误");
            u.put("password", str(r, "newPassword", "newpassword"));
            return ok("", "密码已修改");
        });
        f.put("member_auth", r -> user(st, r) == null ? fail("登录已失效") : ok(""));
        f.put("member_info", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            HashMap<String, Object> d = Reply.pick(u, "uid", "nickname", "username", "phone", "sex", "birthday", "email",
                    "wechat", "goldBeans", "diamonds");
            d.put("headPic", s.url(u.get("headPic")));
            d.put("diamond", u.get("diamonds"));
            d.put("isSetPayPwd", Boolean.FALSE);
            // experience: the gold beans earned by tasks and sign-ins
            int experience = 0;
            for (Map<String, Object> e : st.beanLog)
                if (e.get("uid").equals(u.get("uid")) && String.valueOf(e.get("title")).matches("(任务|签到)奖励.*")) experience += num(e.get("amount"));
            d.put("experience", experience);
            d.put("level", 1 + experience / Math.max(1, num(st.map("config").get("level_experience"))));
            return ok(d);
        });
        f.put("member_editinfo", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            for (String k : new String[]{"nickname", "birthday", "email", "wechat"}) if (str(r, k) != null) u.put(k, str(r, k));
            if (str(r, "sex") != null) u.put("sex", num(r, 0, "sex"));
            if (str(r, "img") != null && !str(r, "img").isEmpty()) {
                u.put("headPic", "/img/head_" + u.get("uid") + "_" + st.newId() + ".png");
                st.uploads.put((String) u.get("headPic"), Base64.getDecoder().decode(str(r, "img")));
            }
            return ok(s.url(u.get("headPic")), "修改成功");
        });
        StandInServer.Fn wallet = r -> {
            Map<String, Object> u = user(st, r);
            return u == null ? needLogin() : ok(map("goldBeans", u.get("goldBeans"), "diamonds", u.get("diamonds"), "diamond", u.get("diamonds")));
        };
        f.put("member_wallet", wallet);
        f.put("member_checkbalance", wallet);
        f.put("member_goldbeansdetail", r -> detail(st, r, "goldBeans"));
        f.put("member_diamonddetail", r -> detail(st, r, "diamonds"));
        f.put("member_problem", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            String text = str(r, "feedback", "content");
            if (text == null || text.trim().isEmpty()) return fail("请填写反馈内容");
            Object img = r.get("img");
            st.feedback.add(map("uid", u.get("uid"), "contact", str(r, "contact"), "feedback", text,
                    "images", img instanceof List ? ((List<?>) img).size() : 0, "time", Reply.now()));
            return ok("", "感谢您的反馈");
        });

        // addresses
        f.put("member_addresslist", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : st.addresses) if (a.get("uid").equals(u.get("uid"))) rows.add(address(st, a));
            return ok(rows);
        });
        f.put("member_addressinfo", r -> {
            Map<String, Object> a = ownAddress(st, r);
            return a == null ? fail("地址不存在") : ok(address(st, a));
        });
        f.put("member_addaddress", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> a = map("id", st.newId(), "uid", u.get("uid"));
            String bad = fillAddress(st, a, r);
            if (bad != null) return fail(bad);
            st.addresses.add(a);
            defaultFix(st, a);
            return ok(a.get("id"), "添加成功");
        });
        f.put("member_editaddress", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) return fail("地址不存在");
            Map<String, Object> copy = new HashMap<>(a);
            String bad = fillAddress(st, copy, r);
            if (bad != null) return fail(bad);
            a.putAll(copy);
            defaultFix(st, a);
            return ok(a.get("id"), "修改成功");
        });
        f.put("member_setdefaultaddress", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) return fail("地址不存在");
            a.put("isDefault", 1);
            defaultFix(st, a);
            return ok(a.get("id"), "设置成功");
        });
        f.put("member_deladdress", r -> {
            Map<String, Object> a = ownAddress(st, r);
            if (a == null) return fail("地址不存在");
            st.addresses.remove(a);
            return ok(a.get("id"), "删除成功");
        });
        f.put("member_regionlist", r -> {
            int parent = num(r, 0, "parentId", "parent_id", "id");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> g : st.list("regions"))
                if (num(g.get("parentId")) == parent) rows.add(map("id", g.get("id"), "name", g.get("name"), "parentId", parent));
            return ok(rows);
        });

        // pay and props
        f.put("member_rechargeNav", r -> ok(st.list("rechargeNav")));
        f.put("member_paystyle", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : st.list("payStyles"))
                rows.add(map("payType", p.get("payType"), "name", p.get("name"), "icon", s.url(p.get("icon"))));
            return ok(rows);
        });
        f.put("member_propRecharge", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : st.payOrders) if (o.get("uid").equals(u.get("uid"))) rows.add(new HashMap<>(o));
            return ok(rows);
        });
        f.put("member_myprop", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            List<Object> props = (List<Object>) u.get("props");
            return ok(props == null ? new ArrayList<>() : props);
        });
        f.put("member_diamondbuyprop", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> p = st.find(st.list("props"), "id", str(r, "propId", "id"));
            if (p == null) return fail("道具不存在");
            int price = num(p.get("diamond"));
            if (num(u.get("diamonds")) < price) return fail("钻石不足");
            st.credit(u, "diamonds", -price, "购买道具：" + p.get("name"), "");
            List<Object> props = (List<Object>) u.computeIfAbsent("props", k -> new ArrayList<>());
            props.add(map("id", p.get("id"), "name", p.get("name"), "time", Reply.now()));
            return ok(u.get("diamonds"), "购买成功");
        });
        f.put("member_coupon", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            // status picks the list: 0 unused, 1 used, 2 expired (any other value: the counts alone)
            int status = num(r, 0, "status");
            int[] totals = new int[3];
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : st.list("coupons")) {
                if (!String.valueOf(c.get("uid")).equals(u.get("uid"))) continue;
                int state = num(c.get("state"));
                totals[state]++;
                if (state != status) continue;
                HashMap<String, Object> row = new HashMap<>(c);
                row.put("image", s.url(c.get("image")));
                row.put("couponMarkUrl", state == 0 ? "" : s.url("/img/coupon_mark" + state + ".png"));
                rows.add(row);
            }
            return ok(map("useableTotal", totals[0], "usedTotal", totals[1], "expireTotal", totals[2],
                    "coupons", Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize"))));
        });

        // messages
        f.put("member_messageCenter", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            int type = num(r, 0, "MessageType", "messageType", "type"); // 1 notices, 2 announcements
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : messages(st, u))
                if (type == 0 || type == num(m.get("type"))) rows.add(m);
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
        });
        f.put("member_MessageDetails", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            String id = str(r, "messageId", "id");
            for (Map<String, Object> m : messages(st, u))
                if (String.valueOf(m.get("id")).equals(id)) {
                    st.messageState.computeIfAbsent(u.get("uid") + ":" + id, k -> new HashMap<>()).put("read", Boolean.TRUE);
                    m.put("isRead", 1);
                    return ok(m);
                }
            return fail("消息不存在");
        });
        f.put("member_DeleteMessage", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            Object ids = r.get("ids") != null ? r.get("ids") : str(r, "messageId", "id");
            List<Object> list = ids instanceof List ? (List<Object>) ids : new ArrayList<>();
            if (ids instanceof String) for (String x : ((String) ids).split(",")) list.add(x);
            int n = 0;
            for (Object id : list)
                for (Map<String, Object> m : messages(st, u))
                    if (String.valueOf(m.get("id")).equals(String.valueOf(id).trim())) {
                        st.messageState.computeIfAbsent(u.get("uid") + ":" + m.get("id"), k -> new HashMap<>()).put("deleted", Boolean.TRUE);
                        n++;
                    }
            return n == 0 ? fail("消息不存在") : ok(n, "删除成功");
        });
        f.put("member_guessNotice", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return needLogin();
            int wins = 0, beans = 0;
            for (Map<String, Object> o : st.guessOrders)
                if (o.get("uid").equals(u.get("uid")) && num(o.get("orderStatus")) == 1 && !Boolean.TRUE.equals(o.get("noticed"))) {
                    wins++;
                    beans += num(o.get("guessWinGoldBeans"));
                    o.put("noticed", Boolean.TRUE);
                }
            if (wins == 0) return fail("没有新的中奖竞猜");
            return ok(map("totalBeans", u.get("goldBeans"), "totalWinGuess", wins, "totalWinBeans", beans));
        });
    }

    /** The logged-in user of a request (uid/token at top level or in "ctx"), or null. */
    static Map<String, Object> user(State st, Map<String, Object> r) {
        return st.auth(str(r, "uid", "member_id"), str(r, "token"));
    }

    private static boolean codeOk(State st, String phone, String code) {
        return phone != null && code != null && code.equals(st.smsCodes.get(phone)) && st.smsCodes.remove(phone) != null;
    }

    private static HashMap<String, Object> session(State st, Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, (String) u.get("uid"));
        u.put("lastLogin", Reply.now());
        return map("uid", u.get("uid"), "token", token, "username", u.get("username"), "nickname", u.get("nickname"),
                "isSetPayPwd", Boolean.FALSE);
    }

    private static Object detail(State st, Map<String, Object> r, String kind) {
        Map<String, Object> u = user(st, r);
        if (u == null) return needLogin();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = st.beanLog.size() - 1; i >= 0; i--) {
            Map<String, Object> e = st.beanLog.get(i);
            if (!e.get("uid").equals(u.get("uid")) || !e.get("kind").equals(kind)) continue;
            HashMap<String, Object> row = Reply.pick(e, "title", "orderSn", "createTime");
            int amount = num(e.get("amount"));
            row.put("amount", (amount > 0 ? "+" : "") + amount);
            row.put("balance", String.valueOf(e.get("balance")));
            rows.add(row);
        }
        return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
    }

    private static Map<String, Object> ownAddress(State st, Map<String, Object> r) {
        Map<String, Object> u = user(st, r);
        Map<String, Object> a = st.find(st.addresses, "id", str(r, "addressId", "id"));
        return u != null && a != null && a.get("uid").equals(u.get("uid")) ? a : null;
    }

    /** Copies the address fields of an add/edit request (both key spellings); returns an error text or null. */
    private static String fillAddress(State st, Map<String, Object> a, Map<String, Object> r) {
        String consignee = str(r, "consignee"), mobile = str(r, "mobile", "phone");
        String detail = str(r, "address", "detailAddress");
        if (consignee == null || consignee.trim().isEmpty()) return "请填写收货人";
        if (mobile == null || !mobile.matches("1\\d{10}")) return "手机号格式不正确";
        if (detail == null || detail.trim().isEmpty()) return "请填写详细地址";
        String[][] levels = {{"province", "provinceId", "areaId"}, {"city", "cityId", "cityId"},
                {"district", "districtId", "countyId"}, {"twon", "twonId", "streetId"}};
        for (String[] l : levels) {
            int id = num(r, 0, l[1], l[2]);
            Map<String, Object> g = st.find(st.list("regions"), "id", id);
            if (id != 0 && g == null) return "地区不存在";
            if (id == 0 && !l[0].equals("twon")) return "请选择所在地区";
            a.put(l[1], id);
            a.put(l[0], g == null ? "" : g.get("name"));
        }
        a.put("consignee", consignee);
        a.put("mobile", mobile);
        a.put("address", detail);
        a.put("isDefault", num(r, 0, "isDefault") == 1 ? 1 : 0);
        return null;
    }

    /** Keeps one default address per user: the given one if it is default, else the first. */
    private static void defaultFix(State st, Map<String, Object> a) {
        boolean any = false;
        for (Map<String, Object> b : st.addresses) {
            if (!b.get("uid").equals(a.get("uid"))) continue;
            if (b != a && num(a.get("isDefault")) == 1) b.put("isDefault", 0);
            any |= num(b.get("isDefault")) == 1;
        }
        if (!any) a.put("isDefault", 1);
    }

    private static HashMap<String, Object> address(State st, Map<String, Object> a) {
        HashMap<String, Object> m = new HashMap<>(a);
        m.remove("uid");
        m.put("addressId", a.get("id"));
        m.put("fullAddress", "" + a.get("province") + a.get("city") + a.get("district") + a.get("twon") + a.get("address"));
        return m;
    }

    /** The user's messages (personal and for everybody) with read flags, deleted ones left out. */
    static List<Map<String, Object>> messages(State st, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.list("messages")) {
            Object to = m.get("uid");
            if (to != null && !String.valueOf(to).equals(u.get("uid"))) continue;
            Map<String, Object> ms = st.messageState.get(u.get("uid") + ":" + m.get("id"));
            if (ms != null && Boolean.TRUE.equals(ms.get("deleted"))) continue;
            HashMap<String, Object> row = new HashMap<>(m);
            row.put("isRead", ms != null && Boolean.TRUE.equals(ms.get("read")) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }
}
