package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.needLogin;
import static server.Reply.num;
import static server.Reply.ok;
import static server.Reply.str;

/** ad, navigation, appConfig, news, expert, index, Category, share/Share, Layer, Invitation. */
final class ContentFns {
    private ContentFns() {
    }

    static void register(StandInServer s, State st) {
        Map<String, StandInServer.Fn> f = s.rpc;

        // ad: rows with adCode = image URL, picked by position (getad: the adType, getlist: the pid)
        f.put("ad_getad", r -> ok(ads(s, st, str(r, "adType", "type", "position"))));
        f.put("ad_getlist", r -> ok(ads(s, st, str(r, "pid", "adType"))));

        // navigation
        f.put("navigation_share", r -> {
            String type = str(r, "navigationtype", "navigationType", "type");
            Object navs = st.map("navigation").get(type == null ? "index" : type);
            if (navs == null) return fail("没有该导航");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : (List<Map<String, Object>>) navs) {
                HashMap<String, Object> row = new HashMap<>(n);
                if (n.get("icon") != null) row.put("icon", s.url(n.get("icon")));
                if (String.valueOf(n.get("url")).startsWith("/")) row.put("url", s.url(n.get("url"))); // web pages
                rows.add(row);
            }
            return ok(map("navlist", rows));
        });
        f.put("navigation_parm", r -> {
            Map<String, Object> conf = st.map("config");
            List<Object> keys = null;
            for (Object v : r.values()) if (v instanceof List) keys = (List<Object>) v;
            if (keys == null) keys = new ArrayList<>(conf.keySet());
            HashMap<String, Object> d = new HashMap<>();
            for (Object k : keys) {
                Object v = "mqtt_dns".equals(k) ? new Gson().toJson(conf.get("mqtt")) : conf.get(String.valueOf(k));
                if (v != null) d.put(String.valueOf(k), String.valueOf(v));
            }
            return ok(d);
        });

        // appConfig
        f.put("appConfig_version", r -> ok(new Gson().toJson(map("version", st.map("config").get("web_version"),
                "url", s.url("/app/android/release/app.json")))));
        f.put("appConfig_user", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            return ok(map("uid", u == null ? "" : u.get("uid"), "pushEnabled", Boolean.TRUE, "modules", st.list("modules").size()));
        });
        f.put("appConfig_module", r -> ok(st.list("modules")));

        // news
        f.put("news_category", r -> ok(st.list("newsCategories")));
        f.put("news_list", r -> {
            int cate = num(r, 0, "cateid", "cateId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : st.list("articles"))
                if (cate == 0 || num(a.get("cateid")) == cate) rows.add(articleRow(s, a));
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 20, "pagesize", "pageSize")));
        });
        f.put("news_detail", r -> {
            Map<String, Object> a = st.find(st.list("articles"), "articleId", str(r, "articleId", "articleid", "id"));
            if (a == null) return fail("资讯不存在");
            a.put("views", num(a.get("views")) + 1);
            Map<String, Object> u = MemberFns.user(st, r);
            Map<String, Object> au = st.find(st.list("authors"), "userId", a.get("authorId"));
            HashMap<String, Object> d = new HashMap<>();
            d.put("article", map("articleId", a.get("articleId"), "title", a.get("title"), "content", a.get("content"),
                    "publishTime", a.get("publishTime"), "views", a.get("views")));
            if (au != null) d.put("userInfo", map("userId", String.valueOf(au.get("userId")), "name", au.get("name"),
                    "thumb", s.url(au.get("thumb")), "isFans", u != null && st.follows((String) u.get("uid"), "author", au.get("userId"))));
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", a.get("competitionId"));
            if (m != null) {
                List<Object> plays = new ArrayList<>();
                for (Map<String, Object> o : (List<Map<String, Object>>) m.get("odds"))
                    if (!plays.contains(o.get("roundName"))) plays.add(o.get("roundName"));
                d.put("competition", map("competitionId", String.valueOf(m.get("competitionId")), "competitionTime", m.get("startDate"),
                        "leagueName", m.get("leagueName"), "homeTeam", m.get("homeTeam"), "awayTeam", m.get("awayTeam"),
                        "homeTeamIcon", GuessFns.icon(s, m.get("homeId")), "awayTeamIcon", GuessFns.icon(s, m.get("awayId")), "playList", plays));
            }
            List<Object> related = new ArrayList<>();
            for (Map<String, Object> o : st.list("articles"))
                if (o != a && num(o.get("cateid")) == num(a.get("cateid"))) related.add(articleRow(s, o));
            d.put("newsList", related);
            return ok(d);
        });
        f.put("news_search", r -> {
            String kw = str(r, "keywords", "keyword", "key");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : st.list("articles"))
                if (kw != null && !kw.isEmpty() && String.valueOf(a.get("title")).contains(kw)) rows.add(articleRow(s, a));
            return ok(rows);
        });
        f.put("news_Addvideoclick", r -> {
            Map<String, Object> a = st.find(st.list("articles"), "articleId", str(r, "articleId", "id"));
            if (a == null) return fail("视频不存在");
            a.put("views", num(a.get("views")) + 1);
            return ok(map("views", String.valueOf(a.get("views"))));
        });
        f.put("news_attentioncopyreader", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Object author = str(r, "userId", "authorId");
            if (st.find(st.list("authors"), "userId", author) == null) return fail("作者不存在");
            st.setFollow((String) u.get("uid"), "author", author, "1".equals(str(r, "status", "action")));
            return ok("", "操作成功");
        });

        // expert
        StandInServer.Fn experts = r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : st.list("experts")) rows.add(expertRow(s, st, e, u));
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pagesize", "pageSize")));
        };
        f.put("expert_list", experts);
        f.put("expert_wellknow", experts);
        f.put("expert_top", r -> sorted(experts.call(r), "fans"));
        f.put("expert_hitRate", r -> sorted(experts.call(r), "hitRate"));
        f.put("expert_earningsrate", r -> sorted(experts.call(r), "highestRed"));
        f.put("expert_attentionlist", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : st.list("experts"))
                if (st.follows((String) u.get("uid"), "expert", e.get("expertId"))) rows.add(expertRow(s, st, e, u));
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pagesize", "pageSize")));
        });
        StandInServer.Fn plans = r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : st.list("schemes")) rows.add(planRow(s, st, p));
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pagesize", "pageSize")));
        };
        f.put("expert_index", plans);
        f.put("expert_hotScheme", plans);
        f.put("expert_homepage", r -> {
            List<Object> hot = new ArrayList<>(), choice = new ArrayList<>();
            for (Map<String, Object> p : st.list("schemes")) {
                if (Boolean.TRUE.equals(p.get("hot"))) hot.add(planRow(s, st, p));
                if (Boolean.TRUE.equals(p.get("choiceness"))) choice.add(planRow(s, st, p));
            }
            return ok(map("hotList", hot, "choicenessList", choice));
        });
        f.put("expert_articlelist", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : st.list("schemes"))
                if (String.valueOf(p.get("expertId")).equals(str(r, "expertId", "id"))) rows.add(planRow(s, st, p));
            return ok(rows);
        });
        f.put("expert_homecenter", r -> {
            Map<String, Object> e = st.find(st.list("experts"), "expertId", str(r, "expertId", "id"));
            if (e == null) return fail("专家不存在");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : st.list("schemes"))
                if (p.get("expertId").equals(e.get("expertId"))) rows.add(planRow(s, st, p));
            return ok(map("expertInfo", expertRow(s, st, e, MemberFns.user(st, r)), "articleList", rows));
        });
        f.put("expert_isattention", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            return u == null ? needLogin() : ok(st.follows((String) u.get("uid"), "expert", str(r, "expertId", "id")));
        });
        f.put("expert_attention", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            String id = str(r, "expertId", "id");
            if (st.find(st.list("experts"), "expertId", id) == null) return fail("专家不存在");
            boolean on = num(r, 0, "action", "status", "type") == 1;
            st.setFollow((String) u.get("uid"), "expert", id, on);
            return ok(on, on ? "关注成功" : "已取消关注");
        });
        f.put("expert_scheme", r -> {
            Map<String, Object> p = st.find(st.list("schemes"), "articleId", str(r, "articleId", "id"));
            if (p == null) return fail("方案不存在");
            p.put("views", num(p.get("views")) + 1);
            return ok(schemeDetail(s, st, p, MemberFns.user(st, r)));
        });
        f.put("expert_relationscheme", r -> {
            Map<String, Object> p = st.find(st.list("schemes"), "articleId", str(r, "articleId", "id"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : st.list("schemes"))
                if (p != null && o != p && o.get("competitionId").equals(p.get("competitionId"))) rows.add(planRow(s, st, o));
            return ok(rows);
        });
        f.put("expert_personalscheme", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Object> rows = new ArrayList<>();
            List<Object> bought = (List<Object>) u.get("boughtSchemes");
            for (Map<String, Object> p : st.list("schemes"))
                if (bought != null && bought.contains(p.get("articleId"))) rows.add(planRow(s, st, p));
            return ok(rows);
        });

        // index / Category: the seeded category lists
        f.put("index_topcate", r -> ok(cates(st, "top")));
        f.put("index_footercate", r -> ok(cates(st, "footer")));
        f.put("Category_recommend", r -> ok(cates(st, "recommend")));
        f.put("Category_indexList", r -> ok(cates(st, "index")));

        // share links for a page
        StandInServer.Fn share = r -> {
            String type = str(r, "type", "shareType");
            if (type == null) return fail("分享类型为空");
            Object ids = r.get("ids") instanceof List ? r.get("ids") : str(r, "id", "shareId");
            String id = ids instanceof List ? joined((List<Object>) ids) : String.valueOf(ids);
            String url = s.url("/#/share/" + type.toLowerCase() + "?id=" + id);
            return ok(map("Url", url, "title", st.map("config").get("share_title"), "content", type + " " + id,
                    "img", s.url("/img/share.png")));
        };
        f.put("Share_List", share);
        f.put("share_list", share);

        // Layer: the new-user reward, granted once
        f.put("Layer_noob", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            int beans = num(u.get("newUserBeans"));
            if (beans <= 0) return fail("已领取");
            u.put("newUserBeans", 0);
            st.credit(u, "goldBeans", beans, "新手奖励", "");
            return ok(map("totalBeans", u.get("goldBeans"), "beans", beans));
        });

        // Invitation
        f.put("Invitation_mypage", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            return ok(map("inviteCode", u.get("uid"), "inviteUrl", s.url("/#/share/invite?code=" + u.get("uid")),
                    "apprenticeTotal", apprentices(st, u).size(), "diamonds", u.get("diamonds"), "gains", earnings(st, u, null)));
        });
        f.put("Invitation_apprentice", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> master = st.find(st.users, "uid", u.get("inviteCode"));
            List<Map<String, Object>> list = apprentices(st, u);
            int sleeping = 0;
            for (Map<String, Object> a : list) if (sleeping(a)) sleeping++;
            return ok(map("apprenticeTotal", list.size(), "sleepingTotal", sleeping,
                    "masterEarnings", master == null ? map("masterEarnings", -1)
                            : map("masterNickname", master.get("nickname"), "masterEarnings", earnings(st, master, null),
                            "headerPic", s.url(master.get("headPic"))),
                    "persionalEarnings", map("userId", num(u.get("uid")), "masterNickname", u.get("nickname"),
                            "headerPic", s.url(u.get("headPic")), "todayEarnings", earnings(st, u, Reply.today()),
                            "yestodayEarnings", earnings(st, u, daysAgo(1)), "allEarnings", earnings(st, u, null))));
        });
        f.put("Invitation_apprenticelist", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : apprentices(st, u))
                rows.add(map("userId", a.get("uid"), "nickname", a.get("nickname"), "headerPic", s.url(a.get("headPic")),
                        "sleeping", sleeping(a)));
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
        });
        f.put("Invitation_ranking", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : st.users)
                rows.add(map("uid", x.get("uid"), "nickname", x.get("nickname"), "headerPic", s.url(x.get("headPic")),
                        "gains", String.valueOf(earnings(st, x, null))));
            rows.sort(Comparator.comparingInt(x -> -num(x.get("gains"))));
            Map<String, Object> me = null;
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("ranking", String.valueOf(i + 1));
                if (rows.get(i).get("uid").equals(u.get("uid"))) me = rows.get(i);
            }
            return ok(map("personalInfo", me, "rankList", rows));
        });
        f.put("Invitation_broadcast", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> e : st.beanLog)
                if (State.INVITE.equals(e.get("title"))) {
                    Map<String, Object> x = st.find(st.users, "uid", e.get("uid"));
                    rows.add(x.get("nickname") + " +" + e.get("amount"));
                }
            return ok(rows);
        });
    }

    private static List<Object> ads(StandInServer s, State st, String position) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : st.list("ads"))
            if (position == null || position.equals(String.valueOf(a.get("position")))) {
                HashMap<String, Object> row = new HashMap<>(a);
                row.put("adCode", s.url(a.get("adCode")));
                if (String.valueOf(a.get("adLink")).startsWith("/")) row.put("adLink", s.url(a.get("adLink"))); // web pages
                rows.add(row);
            }
        return rows;
    }

    static HashMap<String, Object> articleRow(StandInServer s, Map<String, Object> a) {
        HashMap<String, Object> row = new HashMap<>(a);
        row.remove("content");
        row.put("id", a.get("articleId"));
        row.put("thumb", s.url(a.get("thumb")));
        row.put("playViews", a.get("views"));
        if (a.get("videoUrl") != null) row.put("videoUrl", s.url(a.get("videoUrl")));
        return row;
    }

    private static HashMap<String, Object> expertRow(StandInServer s, State st, Map<String, Object> e, Map<String, Object> u) {
        HashMap<String, Object> row = new HashMap<>(e);
        row.put("thumbnail", s.url(e.get("thumbnail")));
        row.put("fans", num(e.get("fans")) + st.countFollows("expert", e.get("expertId")));
        row.put("isFans", u != null && st.follows((String) u.get("uid"), "expert", e.get("expertId")));
        return row;
    }

    private static Object sorted(Object reply, String key) {
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) reply).get("data");
        if (rows != null) rows.sort(Comparator.comparingInt(x -> -num(x.get(key))));
        return reply;
    }

    /** A scheme row with its expert and match fields (the keys Expert.getExpertPlanInfo reads). */
    private static HashMap<String, Object> planRow(StandInServer s, State st, Map<String, Object> p) {
        Map<String, Object> e = st.find(st.list("experts"), "expertId", p.get("expertId"));
        Map<String, Object> m = st.find(st.list("matches"), "competitionId", p.get("competitionId"));
        HashMap<String, Object> row = Reply.pick(p, "articleId", "articleTitle", "articleUpdateTime", "price", "priceTag",
                "views", "expertId", "competitionId");
        row.putAll(Reply.pick(e, "profession", "levelDescrition", "hitTotalDec", "introduce", "hitDesc", "name", "hitRate"));
        row.put("thumbnail", s.url(e.get("thumbnail")));
        row.putAll(Reply.pick(m, "leagueType", "leagueName", "homeTeam", "awayTeam"));
        row.put("competitionTime", m.get("startDate"));
        return row;
    }

    private static HashMap<String, Object> schemeDetail(StandInServer s, State st, Map<String, Object> p, Map<String, Object> u) {
        Map<String, Object> e = st.find(st.list("experts"), "expertId", p.get("expertId"));
        Map<String, Object> m = st.find(st.list("matches"), "competitionId", p.get("competitionId"));
        boolean over = num(m.get("status")) == 2;
        List<Object> bought = u == null ? null : (List<Object>) u.get("boughtSchemes");
        boolean isBuy = bought != null && bought.contains(p.get("articleId"));
        boolean open = isBuy || over || num(p.get("price")) == 0;
        List<Object> picks = (List<Object>) p.get("picks");
        List<Object> schemeInfo = new ArrayList<>(), follow = new ArrayList<>();
        List<Object> won = (List<Object>) m.get("winItems");
        for (Map<String, Object> o : (List<Map<String, Object>>) m.get("odds")) {
            if (!o.get("roundCode").equals(p.get("roundCode"))) continue;
            boolean pick = picks.contains(o.get("itemId"));
            schemeInfo.add(map("label", o.get("label"), "odds", String.valueOf(o.get("odds")), "itemCode", o.get("itemCode"),
                    "expertOption", open && pick, "realResult", over && won != null && won.contains(o.get("itemId"))));
            if (open && pick) follow.add(map("odds", String.valueOf(o.get("odds")), "parentCode", o.get("roundCode"),
                    "itemCode", o.get("itemCode"), "itemId", String.valueOf(o.get("itemId"))));
        }
        HashMap<String, Object> comp = Reply.pick(m, "leagueName", "homeTeam", "awayTeam", "leagueType", "weekend");
        comp.put("competitionTime", m.get("startDate"));
        comp.put("homeTeamIcon", GuessFns.icon(s, m.get("homeId")));
        comp.put("awayTeamIcon", GuessFns.icon(s, m.get("awayId")));
        comp.put("state", m.get("statusInfo"));
        HashMap<String, Object> info = map("competitionInfo", comp, "competitionId", m.get("competitionId"),
                "condition", map("form", p.get("roundName"), "total", ""), // shown after the play name; no line for these plays
                "schemeInfo", schemeInfo, "followSchemeOdds", follow);
        HashMap<String, Object> ex = Reply.pick(e, "expertId", "name", "profession");
        ex.put("thumbnail", s.url(e.get("thumbnail")));
        ex.put("isFans", u != null && st.follows((String) u.get("uid"), "expert", e.get("expertId")));
        List<Object> infos = new ArrayList<>();
        infos.add(info);
        return map("expertInfo", ex, "articleId", p.get("articleId"), "articleTitle", p.get("articleTitle"),
                "lastUpdateTime", p.get("articleUpdateTime"), "isOver", over, "isBuy", isBuy, "privilege", Boolean.FALSE,
                "price", p.get("price"), "recommandReason", open ? p.get("recommandReason") : "", "info", infos);
    }

    private static List<Object> cates(State st, String group) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : st.list("categories")) if (group.equals(c.get("group"))) rows.add(new HashMap<>(c));
        return rows;
    }

    private static String joined(List<Object> ids) {
        StringBuilder b = new StringBuilder();
        for (Object id : ids) b.append(b.length() > 0 ? "," : "").append(num(id));
        return b.toString();
    }

    static List<Map<String, Object>> apprentices(State st, Map<String, Object> u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> x : st.users) if (String.valueOf(u.get("uid")).equals(x.get("inviteCode"))) rows.add(x);
        return rows;
    }

    /** Invite rewards credited to the user (on one day "yyyy-MM-dd", or all when day is null). */
    private static int earnings(State st, Map<String, Object> u, String day) {
        int n = 0;
        for (Map<String, Object> e : st.beanLog)
            if (e.get("uid").equals(u.get("uid")) && State.INVITE.equals(e.get("title"))
                    && (day == null || String.valueOf(e.get("createTime")).startsWith(day))) n += num(e.get("amount"));
        return n;
    }

    /** An apprentice who has not logged in for a week (or never) sleeps. */
    private static boolean sleeping(Map<String, Object> u) {
        Object last = u.get("lastLogin");
        return last == null || String.valueOf(last).compareTo(daysAgo(7)) < 0;
    }

    private static String daysAgo(int days) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }
}
