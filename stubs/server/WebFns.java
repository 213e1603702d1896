package server;

import com.google.gson.Gson;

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
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> room : st.list("liveRooms")) rows.add(roomRow(s, st, room, null));
            return ok(map("list", Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize"))));
        });
        f.put("/live/room/sharelive", f.get("/live/room/list"));
        f.put("/live/room/info", r -> {
            Map<String, Object> room = room(st, r);
            if (room == null) return err(400, "房间不存在");
            room.put("views_num", num(room.get("views_num")) + 1);
            return ok(roomRow(s, st, room, user(st, r)));
        });
        f.put("/live/room/exit", r -> {
            Map<String, Object> room = room(st, r);
            if (room == null) return err(400, "房间不存在");
            room.put("views_num", Math.max(0, num(room.get("views_num")) - 1));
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
            int count = Math.max(1, num(r, 1, "count")), cost = num(g.get("price")) * count;
            if (num(u.get("goldBeans")) < cost) return err(400, "金豆不足");
            st.credit(u, "goldBeans", -cost, "gift " + g.get("id"));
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
                boolean isNotice = "notice".equals(m.get("type"));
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
            List<Object> sps = new ArrayList<>();
            Map<String, List<Object>> ops = new java.util.LinkedHashMap<>();
            Map<String, Object> names = new HashMap<>();
            for (Map<String, Object> o : (List<Map<String, Object>>) m.get("odds")) {
                ops.computeIfAbsent((String) o.get("roundCode"), k -> new ArrayList<>()).add(map("name", o.get("label"),
                        "odds", String.valueOf(o.get("odds")), "oid", String.valueOf(o.get("itemId")), "op", o.get("itemCode"), "header", o.get("roundName")));
                names.put((String) o.get("roundCode"), o.get("roundName"));
            }
            for (Map.Entry<String, List<Object>> e : ops.entrySet()) sps.add(map("sp", e.getKey(), "name", names.get(e.getKey()), "op_list", e.getValue()));
            HashMap<String, Object> d = map("event_id", String.valueOf(m.get("competitionId")), "event_status", String.valueOf(m.get("status")),
                    "guess_status", num(m.get("status")) == 0 ? "1" : "0", "league_name", m.get("leagueName"), "league_type", m.get("leagueType"),
                    "home_id", String.valueOf(m.get("homeId")), "home_team", m.get("homeTeam"), "away_id", String.valueOf(m.get("awayId")),
                    "away_team", m.get("awayTeam"), "event_start_time", m.get("startDate"), "home_score", String.valueOf(m.get("homeScore")),
                    "away_score", String.valueOf(m.get("awayScore")), "half_score", String.valueOf(m.get("half_score")),
                    "event_elapsed_time", "0", "event_process_status", String.valueOf(m.get("status")),
                    "event_process_description", m.get("statusInfo"), "event_status_str", m.get("statusInfo"),
                    "follow_status", u != null && st.follows((String) u.get("uid"), "match", m.get("competitionId")) ? "1" : "0",
                    "sp_count", String.valueOf(sps.size()), "sp_list", sps);
            return ok(d);
        });
        f.put("/inplay/order/info", r -> {
            Map<String, Object> u = user(st, r);
            if (u == null) return err(401, "请先登录");
            GuessFns.settle(st);
            Map<String, Object> o = st.find(st.guessOrders, "orderSn", str(r, "orderSn", "order_sn"));
            if (o == null || !o.get("uid").equals(u.get("uid"))) return err(400, "订单不存在");
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", o.get("competitionId"));
            int os = num(o.get("orderStatus"));
            int bet = num(o.get("guessGoldBeans"));
            HashMap<String, Object> main = map("order_sn", o.get("orderSn"), "status", os == 2 ? "1" : os == 3 ? "3" : "0",
                    "amount_bet", String.valueOf(bet), "amount_win", String.valueOf(o.get("guessWinGoldBeans")),
                    "amount_max_win", String.valueOf(Math.round(bet * Reply.dbl(o.get("guessOdds")))),
                    "op_name", o.get("itemName"), "sp_name", o.get("guessRoundName"), "op_odds", String.valueOf(o.get("guessOdds")),
                    "home_id", String.valueOf(m.get("homeId")), "away_id", String.valueOf(m.get("awayId")), "home_team", m.get("homeTeam"),
                    "away_team", m.get("awayTeam"), "league_name", m.get("leagueName"), "event_start_time", m.get("startDate"),
                    "betting_time", o.get("guessTime"), "betting_score", m.get("homeScore") + ":" + m.get("awayScore"),
                    "home_score", String.valueOf(m.get("homeScore")), "away_score", String.valueOf(m.get("awayScore")),
                    "draw_result", os == 0 ? "未开奖" : os == 2 ? "赢" : "输");
            return ok(map("main", main, "sub", new ArrayList<>()));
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

    /** Keeps a chat line of a room (the LiveRoomChatBean fields). */
    private static void chat(StandInServer s, State st, String roomId, Map<String, Object> u, String type, String content, String gift) {
        st.chats.computeIfAbsent(String.valueOf(roomId), k -> new ArrayList<>()).add(map("sendType", type, "content", content,
                "nickname", u.get("nickname"), "headPic", s.url(u.get("headPic")), "giftname", gift, "uid", u.get("uid"), "time", Reply.now()));
    }
}
