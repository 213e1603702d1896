package server;

import com.google.gson.Gson;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Reply.map;
import static server.Reply.num;
import static server.Reply.str;

/**
 * The JSON paths under /webapi (HttpUtils posts the request bean as JSON). Replies carry
 * status 200 on success, 401 when the user is unknown, 400 when the request is refused.
 */
final class WebFns {
    private WebFns() {
    }

    static void register(StandInServer s, State st) {
        Map<String, StandInServer.Fn> f = s.web;
        f.put("/live/room/list", r -> {
            int cate = num(r, 0, "cateId", "cate_id"); // 0 = every room
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> room : st.list("liveRooms"))
                if (cate == 0 || cate == num(room.get("cateId"))) rows.add(roomRow(s, st, room, null));
            return ok(map("list", Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize"))));
        });
        f.put("/live/room/sharelive", f.get("/live/room/list"));
        f.put("/live/room/info", r -> {
            Map<String, Object> room = room(st, r);
            if (room == null) return err(400, "房间不存在");
            room.put("views_num", num(room.get("views_num")) + 1);
            watch(s, room);
            return ok(roomRow(s, st, room, user(st, r)));
        });
        f.put("/live/room/leave", r -> {
            Map<String, Object> room = room(st, r);
            if (room == null) return err(400, "房间不存在");
            room.put("views_num", Math.max(0, num(room.get("views_num")) - 1));
            watch(s, room);
            return ok(map("views_num", String.valueOf(room.get("views_num"))));
        });
        f.put("/live/tab/list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : st.list("liveTabs")) {
                HashMap<String, Object> row = new HashMap<>(t);
                row.put("url", s.url(t.get("url")));
                rows.add(row);
            }
            return ok(map("list", rows));
        });
        f.put("/live/anchor/fans", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            String anchor = str(r, "anchorId", "anchor_id");
            if (st.find(st.list("liveRooms"), "anchor_id", anchor) == null) return err(400, "主播不存在");
            boolean on = !st.follows((String) u.get("uid"), "anchor", anchor);
            st.setFollow((String) u.get("uid"), "anchor", anchor, on);
            return ok(map("fans_status", on ? 1 : 2));
        });
        f.put("/live/gift/list", r -> ok(map("list", gifts(s, st))));
        f.put("/live/gift/buy", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            Map<String, Object> g = st.find(st.list("gifts"), "id", str(r, "giftId", "gift_id"));
            if (g == null) return err(400, "礼物不存在");
            if (room(st, r) == null) return err(400, "房间不存在");
            int count = Math.max(1, num(r, 1, "count")), cost = num(g.get("price")) * count;
            if (num(u.get("goldBeans")) < cost) return err(400, "金豆不足");
            st.credit(u, "goldBeans", -cost, "赠送礼物：" + g.get("name"), "");
            chat(s, st, str(r, "roomId", "room_id"), u, "GIFT", String.valueOf(g.get("name")), String.valueOf(g.get("name")));
            return ok(map("list", gifts(s, st), "goldBeans", u.get("goldBeans")));
        });
        f.put("/chat/send", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            String text = str(r, "content", "msg", "message");
            if (text == null || text.trim().isEmpty()) return err(400, "内容为空");
            if (st.find(st.list("liveRooms"), "room_id", str(r, "roomId", "room_id")) == null) return err(400, "房间不存在");
            chat(s, st, str(r, "roomId", "room_id"), u, "TXT", text, "");
            return ok("");
        });
        f.put("/live/report/type", r -> ok(map("list", st.list("reportTypes"))));
        f.put("/live/report/create", r -> {
            Map<String, Object> u = user(st, r);
            String content = str(r, "content");
            if (content == null || content.length() < 10 || content.length() > 200) return err(400, "举报内容需10-200字");
            Object imgs = r.get("images") != null ? r.get("images") : r.get("imagesBase64");
            st.feedback.add(map("uid", u == null ? "" : u.get("uid"), "report", str(r, "typeId", "type_id", "type"),
                    "roomId", str(r, "roomId", "room_id"), "feedback", content, "contact", str(r, "phone"),
                    "images", imgs instanceof List ? ((List<?>) imgs).size() : 0, "time", Reply.now()));
            return ok("", "举报成功");
        });
        f.put("/video/list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> v : st.list("videos")) {
                HashMap<String, Object> row = new HashMap<>(v);
                row.put("thumb", s.url(v.get("thumb")));
                row.put("video_url", s.url(v.get("video_url")));
                row.put("views", String.valueOf(v.get("views")));
                rows.add(row);
            }
            return ok(map("list", Reply.page(rows, num(r, 1, "page"), num(r, 20, "pageSize", "pagesize"))));
        });
        f.put("/video/viewcount", r -> {
            Map<String, Object> v = st.find(st.list("videos"), "id", str(r, "articleId", "id"));
            if (v == null) return err(400, "视频不存在");
            v.put("views", num(v.get("views")) + 1);
            HashMap<String, Object> reply = ok("");
            reply.put("views", String.valueOf(v.get("views")));
            return reply;
        });

        // messages (notices for the user, announcements for all) and in-play guess details
        f.put("/message/list", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            int notice = 0, announce = 0;
            List<Object> rows = new ArrayList<>();
            String type = str(r, "type");
            for (Map<String, Object> m : MemberFns.messages(st, u)) {
                boolean isNotice = num(m.get("type")) == 1;
                if (num(m.get("isRead")) == 0) {
                    if (isNotice) notice++;
                    else announce++;
                }
                if (("1".equals(type)) == isNotice || type == null) rows.add(m);
            }
            return ok(map("notice_unread", String.valueOf(notice), "announce_unread", String.valueOf(announce), "list", rows));
        });
        f.put("/message/status", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            Object ids = r.get("ids");
            if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) return err(400, "请选择消息");
            String key = "1".equals(str(r, "action")) ? "deleted" : "read";
            for (Object id : (List<?>) ids)
                st.messageState.computeIfAbsent(u.get("uid") + ":" + id, k -> new HashMap<>()).put(key, Boolean.TRUE);
            return ok("");
        });
        f.put("/inplay/event/info", r -> {
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", str(r, "event_id", "competitionId"));
            if (m == null) return err(400, "赛事不存在");
            Map<String, Object> u = user(st, r);
            List<Object> sps = spList(m);
            HashMap<String, Object> d = score(m);
            d.putAll(map("event_id", String.valueOf(m.get("competitionId")), "event_status", String.valueOf(m.get("status")),
                    "guess_status", num(m.get("status")) == 0 ? "1" : "0", "league_name", m.get("leagueName"), "league_type", m.get("leagueType"),
                    "home_id", String.valueOf(m.get("homeId")), "home_team", m.get("homeTeam"), "away_id", String.valueOf(m.get("awayId")),
                    "away_team", m.get("awayTeam"), "event_start_time", m.get("startDate"), "event_status_str", m.get("statusInfo"),
                    "follow_status", u != null && st.follows((String) u.get("uid"), "match", m.get("competitionId")) ? "1" : "0",
                    "sp_count", String.valueOf(sps.size()), "sp_list", sps));
            return ok(d);
        });
        // in-play bets: one option (order/add) or a series "n串1" over options of different matches (comb/add)
        StandInServer.Fn bet = r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            List<Map<String, Object>> ops = r.get("op_list") instanceof List ? (List<Map<String, Object>>) r.get("op_list") : new ArrayList<>();
            List<Map<String, Object>> combs = (List<Map<String, Object>>) r.get("comb_sp_list");
            boolean comb = combs != null;
            if (ops.isEmpty() || comb && (ops.size() < 2 || combs.size() != 1 || num(combs.get(0), 0, "header") != ops.size())
                    || !comb && ops.size() != 1) return err(400, "请选择竞猜选项");
            if (ops.size() > num(st.map("config").get("combi_max_selectable"))) return err(400, "串关场次过多");
            List<Object> legs = new ArrayList<>(), events = new ArrayList<>();
            double odds = 1;
            for (Map<String, Object> op : ops) {
                Map<String, Object> m = st.find(st.list("matches"), "competitionId", str(op, "event_id"));
                if (m == null || num(m.get("status")) == 2) return err(400, "该赛事已停止竞猜");
                if (events.contains(m.get("competitionId"))) return err(400, "同一场比赛不能串关");
                events.add(m.get("competitionId"));
                Map<String, Object> o = st.find((List<Map<String, Object>>) m.get("odds"), "itemId", str(op, "op_id"));
                if (o == null) return err(400, "竞猜选项不存在");
                odds *= Reply.dbl(o.get("odds"));
                legs.add(map("competitionId", m.get("competitionId"), "itemId", o.get("itemId"), "score", m.get("homeScore") + ":" + m.get("awayScore")));
            }
            int amount = num(comb ? combs.get(0) : ops.get(0), 0, "amount");
            if (amount <= 0) return err(400, "请输入竞猜金豆");
            if (amount > num(st.map("config").get("single_betting_limit"))) return err(400, "超过单注上限");
            if (num(u.get("goldBeans")) < amount) return err(400, "金豆不足");
            String sn = String.valueOf(st.newId()); // numeric: the app reads it as an Integer
            st.credit(u, "goldBeans", -amount, comb ? "串关竞猜" : "滚球竞猜", sn);
            st.inplayOrders.add(map("orderSn", sn, "uid", u.get("uid"), "type", comb ? "comb" : "single", "legs", legs,
                    "amount", amount, "odds", odds, "status", 0, "win", 0, "time", Reply.now()));
            GuessFns.done(st, u, "guess");
            return ok(map("order_sn", sn), "投注成功");
        };
        f.put("/inplay/order/add", bet);
        f.put("/inplay/comb/add", bet);
        f.put("/inplay/order/list", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            GuessFns.settle(st);
            List<Object> rows = new ArrayList<>();
            for (int i = st.inplayOrders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = st.inplayOrders.get(i);
                if (o.get("uid").equals(u.get("uid")) && o.get("type").equals(str(r, "type"))) rows.add(inplayMain(st, o));
            }
            return ok(rows);
        });
        f.put("/inplay/order/info", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            GuessFns.settle(st);
            Map<String, Object> o = st.find(st.inplayOrders, "orderSn", str(r, "orderSn", "order_sn"));
            if (o == null || !o.get("uid").equals(u.get("uid"))) return err(400, "订单不存在");
            List<Object> sub = new ArrayList<>();
            if ("comb".equals(o.get("type")))
                for (Map<String, Object> leg : (List<Map<String, Object>>) o.get("legs"))
                    sub.add(Reply.pick(inplayLeg(st, leg), "op_name", "sp_name", "op_odds", "league_name", "home_team", "away_team",
                            "betting_score", "draw_result"));
            return ok(map("main", inplayMain(st, o), "sub", sub));
        });
    }

    private static HashMap<String, Object> ok(Object data) {
        return map("status", 200, "msg", "ok", "data", data);
    }

    private static HashMap<String, Object> ok(Object data, String msg) {
        return map("status", 200, "msg", msg, "data", data);
    }

    private static HashMap<String, Object> err(int code, String msg) {
        return map("status", code, "msg", msg);
    }

    /** The user of a JSON request: uid+token when a token is sent; some beans carry only a uid. */
    private static Map<String, Object> user(State st, Map<String, Object> r) {
        String uid = str(r, "uid", "member_id"), token = str(r, "token");
        if (token != null && !token.isEmpty()) return st.auth(uid, token);
        return uid == null || uid.isEmpty() ? null : st.find(st.users, "uid", uid);
    }

    private static Map<String, Object> room(State st, Map<String, Object> r) {
        return st.find(st.list("liveRooms"), "room_id", str(r, "room_id", "roomId"));
    }

    private static HashMap<String, Object> roomRow(StandInServer s, State st, Map<String, Object> room, Map<String, Object> u) {
        HashMap<String, Object> row = new HashMap<>(room);
        List<Object> urls = new ArrayList<>();
        for (Map<String, Object> q : (List<Map<String, Object>>) room.get("live_url"))
            urls.add(map("id", q.get("id"), "title", q.get("title"), "url", s.url(q.get("url"))));
        row.put("live_url", new Gson().toJson(urls));
        row.put("cover_image", s.url(room.get("cover_image")));
        row.put("views_num", String.valueOf(room.get("views_num")));
        row.put("anchor_id", String.valueOf(room.get("anchor_id")));
        row.put("competition_id", String.valueOf(room.get("competition_id")));
        row.put("fans_status", u != null && st.follows((String) u.get("uid"), "anchor", room.get("anchor_id")) ? 1 : 2);
        return row;
    }

    private static List<Object> gifts(StandInServer s, State st) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : st.list("gifts"))
            rows.add(map("id", String.valueOf(g.get("id")), "name", g.get("name"), "goods_name", g.get("name"), "price", g.get("price"),
                    "pic", s.url(g.get("pic")), "giftImageUrl", s.url(g.get("pic"))));
        return rows;
    }

    /** Keeps a chat line of a room and sends it to the room's viewers (MQTT topic live/room/<id>, LiveRoomChatBean fields). */
    private static void chat(StandInServer s, State st, String roomId, Map<String, Object> u, String type, String content, String gift) {
        HashMap<String, Object> line = map("sendType", type, "content", content, "nickname", u.get("nickname"),
                "headPic", s.url(u.get("headPic")), "giftname", gift, "uid", u.get("uid"));
        st.chats.computeIfAbsent(roomId, k -> new ArrayList<>()).add(line);
        s.publish("live/room/" + roomId, line);
    }

    /** Tells a room's viewers its new viewer count. */
    private static void watch(StandInServer s, Map<String, Object> room) {
        s.publish("live/room/" + room.get("room_id"), map("sendType", "WATCH", "content", String.valueOf(room.get("views_num"))));
    }

    /** A match's in-play plays (SpListBean: sp, name, op_list of name, odds, oid, op, header), one per round. */
    static List<Object> spList(Map<String, Object> m) {
        Map<Object, List<Object>> ops = new java.util.LinkedHashMap<>();
        Map<Object, Object> names = new HashMap<>();
        for (Map<String, Object> o : (List<Map<String, Object>>) m.get("odds")) {
            ops.computeIfAbsent(o.get("roundCode"), k -> new ArrayList<>()).add(map("name", o.get("label"), "odds", String.valueOf(o.get("odds")),
                    "oid", String.valueOf(o.get("itemId")), "op", o.get("itemCode"), "header", o.get("roundName")));
            names.put(o.get("roundCode"), o.get("roundName"));
        }
        List<Object> sps = new ArrayList<>();
        for (Map.Entry<Object, List<Object>> e : ops.entrySet()) sps.add(map("sp", e.getKey(), "name", names.get(e.getKey()), "op_list", e.getValue()));
        return sps;
    }

    /** A match's score and clock, in minutes since its start (the MQTTScoreEvent fields, also part of the event info). */
    static HashMap<String, Object> score(Map<String, Object> m) {
        long elapsed = Math.max(0, Duration.between(LocalDateTime.parse(String.valueOf(m.get("startDate")),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), LocalDateTime.now()).toMinutes());
        return map("home_score", String.valueOf(m.get("homeScore")), "away_score", String.valueOf(m.get("awayScore")),
                "half_score", String.valueOf(m.get("half_score")), "status_info", m.get("statusInfo"),
                "event_process_status", String.valueOf(m.get("status")), "event_elapsed_time", String.valueOf(elapsed),
                "event_process_description", m.get("statusInfo"));
    }

    /** The OrderInfoResp main fields of an in-play order; a series shows its first match and "n串1". */
    private static HashMap<String, Object> inplayMain(State st, Map<String, Object> o) {
        List<Map<String, Object>> legs = (List<Map<String, Object>>) o.get("legs");
        HashMap<String, Object> row = inplayLeg(st, legs.get(0));
        int status = num(o.get("status")), bet = num(o.get("amount"));
        double odds = Reply.dbl(o.get("odds"));
        if ("comb".equals(o.get("type"))) {
            row.put("op_name", legs.size() + "串1");
            row.put("sp_name", "串关");
            row.put("op_odds", String.format(java.util.Locale.US, "%.2f", odds));
        }
        row.put("order_sn", o.get("orderSn"));
        row.put("status", String.valueOf(status));
        row.put("amount_bet", String.valueOf(bet));
        row.put("amount_win", String.valueOf(o.get("win")));
        row.put("amount_max_win", String.valueOf(Math.round(bet * odds)));
        row.put("betting_time", o.get("time"));
        row.put("draw_result", status == 0 ? "未开奖" : status == 1 ? "赢" : "输");
        return row;
    }

    /** One picked option of an in-play order with its match. */
    private static HashMap<String, Object> inplayLeg(State st, Map<String, Object> leg) {
        Map<String, Object> m = st.find(st.list("matches"), "competitionId", leg.get("competitionId"));
        Map<String, Object> o = st.find((List<Map<String, Object>>) m.get("odds"), "itemId", leg.get("itemId"));
        boolean over = num(m.get("status")) == 2;
        return map("op_name", o.get("label"), "sp_name", o.get("roundName"), "op_odds", String.valueOf(o.get("odds")),
                "league_name", m.get("leagueName"), "home_id", String.valueOf(m.get("homeId")), "home_team", m.get("homeTeam"),
                "home_score", String.valueOf(m.get("homeScore")), "away_id", String.valueOf(m.get("awayId")), "away_team", m.get("awayTeam"),
                "away_score", String.valueOf(m.get("awayScore")), "event_start_time", m.get("startDate"), "betting_score", leg.get("score"),
                "draw_result", !over ? "未开奖" : GuessFns.won(m, leg.get("itemId")) ? "赢" : "输");
    }
}
