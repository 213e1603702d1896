package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Reply.fail;
import static server.Reply.map;
import static server.Reply.needLogin;
import static server.Reply.num;
import static server.Reply.ok;
import static server.Reply.str;

/** guessorder (orders and match lists), competition (scores, follows, comments) and task (tasks, sign-in). */
final class GuessFns {
    private GuessFns() {
    }

    static void register(StandInServer s, State st) {
        Map<String, StandInServer.Fn> f = s.rpc;

        // guessorder: bets paid from gold beans
        f.put("guessorder_addorder", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", str(r, "competitionId"));
            if (m == null) return fail("赛事不存在");
            if (num(m.get("status")) != 0) return fail("该赛事已停止竞猜");
            Map<String, Object> o = null;
            for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds"))
                if (String.valueOf(x.get("itemId")).equals(str(r, "itemId"))
                        || x.get("itemCode").equals(str(r, "itemCode")) && x.get("roundCode").equals(str(r, "guessRoundcolor", "guessRoundColor")))
                    o = x;
            if (o == null) return fail("竞猜选项不存在");
            int beans = num(r, 0, "guessGoldBeans");
            if (beans <= 0) return fail("请输入竞猜金豆");
            if (beans > num(st.map("config").get("single_betting_limit"))) return fail("超过单注上限");
            if (num(u.get("goldBeans")) < beans) return fail("金豆不足");
            int id = st.newId();
            String sn = "G" + System.currentTimeMillis() % 100000000 + id;
            st.credit(u, "goldBeans", -beans, "竞猜下注", sn);
            st.guessOrders.add(map("id", id, "uid", u.get("uid"), "orderSn", sn,
                    "competitionId", m.get("competitionId"), "itemId", o.get("itemId"), "itemCode", o.get("itemCode"),
                    "itemName", o.get("label"), "guessRoundName", o.get("roundName"), "guessOdds", Reply.dbl(o.get("odds")),
                    "guessGoldBeans", beans, "guessWinGoldBeans", 0, "orderStatus", 0, "guessTime", Reply.now()));
            done(st, u, "guess");
            return ok(id, "竞猜成功");
        });
        f.put("guessorder_orderlist", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            settle(st);
            int status = num(r, -1, "status", "orderStatus");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = st.guessOrders.size() - 1; i >= 0; i--) {
                Map<String, Object> o = st.guessOrders.get(i);
                if (o.get("uid").equals(u.get("uid")) && (status < 0 || num(o.get("orderStatus")) == status)) rows.add(orderRow(s, st, o));
            }
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
        });
        f.put("guessorder_orderdetails", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            settle(st);
            Map<String, Object> o = st.find(st.guessOrders, "id", str(r, "id", "orderId"));
            return o == null || !o.get("uid").equals(u.get("uid")) ? fail("订单不存在") : ok(orderRow(s, st, o));
        });
        f.put("guessorder_gamelist", r -> ok(matchRows(s, st, r, 0)));
        f.put("guessorder_matcheslist", r -> ok(matchRows(s, st, r, 0)));
        f.put("guessorder_allmatches", r -> ok(matchRows(s, st, r, -1)));
        f.put("guessorder_matchlist", r -> ok(matchRows(s, st, r, -1)));
        f.put("guessorder_hotmatches", r -> ok(hot(s, st, r)));
        f.put("guessorder_matchestype", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : st.list("matches")) if (!rows.contains(m.get("leagueName"))) rows.add(m.get("leagueName"));
            return ok(rows);
        });
        f.put("guessorder_timeline", r -> {
            List<String> days = new ArrayList<>();
            for (Map<String, Object> m : st.list("matches")) {
                String d = String.valueOf(m.get("startDate")).substring(0, 10);
                if (!days.contains(d)) days.add(d);
            }
            days.sort(null);
            return ok(days);
        });
        f.put("guessorder_rank", r -> {
            settle(st);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : st.users) {
                int win = 0;
                for (Map<String, Object> o : st.guessOrders) if (o.get("uid").equals(x.get("uid"))) win += num(o.get("guessWinGoldBeans"));
                rows.add(map("uid", x.get("uid"), "nickname", x.get("nickname"), "headPic", s.url(x.get("headPic")), "winBeans", win));
            }
            rows.sort((a, b) -> num(b.get("winBeans")) - num(a.get("winBeans")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i + 1);
            return ok(rows);
        });
        f.put("guessorder_matchBets", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : st.list("matches")) {
                int bets = 0;
                for (Map<String, Object> o : st.guessOrders) if (o.get("competitionId").equals(m.get("competitionId"))) bets++;
                rows.add(map("competitionId", m.get("competitionId"), "bets", bets));
            }
            return ok(rows);
        });
        f.put("guessorder_gamedetail", r -> {
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", str(r, "competitionId"));
            HashMap<String, Object> reply = m == null ? fail("赛事不存在") : ok(gameDetail(s, st, m, MemberFns.user(st, r)));
            reply.put("time", (int) (System.currentTimeMillis() / 1000));
            return reply;
        });

        // competition: score lists (1 live, 2 schedule, 3 result, 4 followed), follows, comments
        f.put("competition_instant", r -> ok(scoreRows(s, st, r, 1)));
        f.put("competition_schedule", r -> ok(scoreRows(s, st, r, 0)));
        f.put("competition_result", r -> ok(scoreRows(s, st, r, 2)));
        f.put("competition_attention", r -> MemberFns.user(st, r) == null ? needLogin() : ok(scoreRows(s, st, r, -2)));
        f.put("competition_operateAttention", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            String id = str(r, "competitionId");
            if (st.find(st.list("matches"), "competitionId", id) == null) return fail("赛事不存在");
            boolean on = num(r, 0, "action") == 1;
            st.setFollow((String) u.get("uid"), "match", id, on);
            return ok(on ? 1 : 0, on ? "关注成功" : "已取消关注");
        });
        StandInServer.Fn leagues = r -> {
            List<Object> rows = new ArrayList<>();
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> m : st.list("matches"))
                if (!names.contains(m.get("leagueName"))) {
                    names.add(m.get("leagueName"));
                    int n = 0;
                    for (Map<String, Object> x : st.list("matches")) if (x.get("leagueName").equals(m.get("leagueName"))) n++;
                    rows.add(map("name", m.get("leagueName"), "leagueName", m.get("leagueName"), "count", n, "isSelect", Boolean.TRUE));
                }
            return ok(rows);
        };
        f.put("competition_area", leagues);
        f.put("competition_leagueFilter", leagues);
        f.put("competition_CommentPropList", r -> ok(st.list("props")));
        f.put("competition_commentlist", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : st.comments) if (String.valueOf(c.get("competitionId")).equals(str(r, "competitionId"))) rows.add(c);
            return ok(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
        });
        f.put("competition_addcomment", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            String text = str(r, "content", "comment");
            if (text == null || text.trim().isEmpty()) return fail("评论内容为空");
            st.comments.add(map("id", st.newId(), "competitionId", str(r, "competitionId"), "uid", u.get("uid"),
                    "nickname", u.get("nickname"), "content", text, "time", Reply.now()));
            return ok("", "评论成功");
        });

        // task
        f.put("task_TaskCenter", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Object> cates = new ArrayList<>();
            for (Map<String, Object> c : st.list("taskCates")) {
                List<Object> tasks = new ArrayList<>();
                for (Map<String, Object> t : st.list("tasks"))
                    if (t.get("cateId").equals(c.get("cateId"))) {
                        HashMap<String, Object> row = new HashMap<>(t);
                        row.put("taskIco", s.url(t.get("taskIco")));
                        row.put("status", taskStatus(st, u, t));
                        tasks.add(row);
                    }
                cates.add(map("cateId", c.get("cateId"), "cateName", c.get("cateName"), "cateIcon", s.url(c.get("cateIcon")), "taskList", tasks));
            }
            return ok(cates);
        });
        f.put("task_list", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : st.list("tasks"))
                rows.add(map("Module", String.valueOf(t.get("cateId")), "State", taskStatus(st, u, t), "TaskBean", String.valueOf(t.get("taskBean")),
                        "TaskId", String.valueOf(t.get("taskId")), "TaskIco", s.url(t.get("taskIco")), "TaskRule", t.get("taskRule"),
                        "TaskTitle", t.get("taskTitle"), "TaskUrl", t.get("taskUrl")));
            return ok(rows);
        });
        f.put("task_fulfil", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> t = st.find(st.list("tasks"), "taskId", str(r, "taskId", "TaskId", "id"));
            if (t == null) return fail("任务不存在");
            if (taskStatus(st, u, t) != 0) return fail("任务已完成");
            st.taskDone.add(map("uid", u.get("uid"), "taskId", t.get("taskId"), "date", Reply.today(), "received", Boolean.FALSE));
            return ok(1, "任务完成");
        });
        f.put("task_receive", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            Map<String, Object> t = st.find(st.list("tasks"), "taskId", str(r, "taskId", "TaskId", "id"));
            if (t == null) return fail("任务不存在");
            Map<String, Object> d = doneEntry(st, u, t);
            if (d == null) return fail("任务未完成");
            if (Boolean.TRUE.equals(d.get("received"))) return fail("奖励已领取");
            d.put("received", Boolean.TRUE);
            st.credit(u, "goldBeans", num(t.get("taskBean")), "任务奖励：" + t.get("taskTitle"), "");
            return ok(t.get("taskBean"), "领取成功");
        });
        f.put("task_Share", r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            done(st, u, "share");
            return ok("", "分享成功");
        });
        f.put("task_HotMatches", r -> {
            List<Object> rows = hot(s, st, r);
            return rows.isEmpty() ? fail("暂无热门赛事") : ok(map("matches", rows, "total", rows.size()));
        });
        StandInServer.Fn bar = r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            return u == null ? needLogin() : ok(map("isSignin", signedToday(st, u), "signinBar", signinBar(st, u)));
        };
        f.put("task_SigninBar", bar);
        f.put("task_ManualSigninBar", bar);
        StandInServer.Fn signin = r -> {
            Map<String, Object> u = MemberFns.user(st, r);
            if (u == null) return needLogin();
            if (signedToday(st, u)) return fail("今日已签到");
            st.signins.add(map("uid", u.get("uid"), "date", Reply.today()));
            List<Map<String, Object>> days = st.list("signinBar");
            int beans = num(days.get((streak(st, u) - 1) % days.size()).get("taskBean"));
            st.credit(u, "goldBeans", beans, "签到奖励", "");
            done(st, u, "signin");
            return ok("签到成功，获得" + beans + "金豆", "签到成功");
        };
        f.put("task_Signin", signin);
        f.put("task_ManualSignin", signin);
    }

    static String icon(StandInServer s, Object teamId) {
        return s.url("/soccer/team/" + teamId + ".png");
    }

    /** Whether an option of a match won (the match's winItems). */
    static boolean won(Map<String, Object> m, Object itemId) {
        List<Object> won = (List<Object>) m.get("winItems");
        return won != null && won.contains(num(itemId));
    }

    /** Settles open bets on ended matches (0 open, 1 won, 2 lost, the app's codes): a win pays stake x odds. */
    static void settle(State st) {
        for (Map<String, Object> o : st.guessOrders) {
            if (num(o.get("orderStatus")) != 0) continue;
            Map<String, Object> m = st.find(st.list("matches"), "competitionId", o.get("competitionId"));
            if (m == null || num(m.get("status")) != 2) continue;
            boolean win = won(m, o.get("itemId"));
            o.put("orderStatus", win ? 1 : 2);
            if (win) {
                int pay = pay(o);
                o.put("guessWinGoldBeans", pay);
                st.credit(st.find(st.users, "uid", o.get("uid")), "goldBeans", pay, "竞猜中奖", o.get("orderSn"));
            }
        }
        // in-play: a series is lost by any lost option and won when every option has won
        for (Map<String, Object> o : st.inplayOrders) {
            if (num(o.get("status")) != 0) continue;
            boolean open = false, lost = false;
            for (Map<String, Object> leg : (List<Map<String, Object>>) o.get("legs")) {
                Map<String, Object> m = st.find(st.list("matches"), "competitionId", leg.get("competitionId"));
                if (num(m.get("status")) != 2) open = true;
                else if (!won(m, leg.get("itemId"))) lost = true;
            }
            if (lost) o.put("status", 2);
            if (lost || open) continue;
            int pay = (int) Math.round(num(o.get("amount")) * Reply.dbl(o.get("odds")));
            o.put("status", 1);
            o.put("win", pay);
            st.credit(st.find(st.users, "uid", o.get("uid")), "goldBeans", pay, "竞猜中奖", o.get("orderSn"));
        }
    }

    /** What a bet pays if it wins: stake x odds. */
    private static int pay(Map<String, Object> o) {
        return (int) Math.round(num(o.get("guessGoldBeans")) * Reply.dbl(o.get("guessOdds")));
    }

    private static HashMap<String, Object> orderRow(StandInServer s, State st, Map<String, Object> o) {
        Map<String, Object> m = st.find(st.list("matches"), "competitionId", o.get("competitionId"));
        HashMap<String, Object> row = new HashMap<>(o);
        row.remove("uid");
        if (num(o.get("orderStatus")) == 0) row.put("guessWinGoldBeans", pay(o)); // open: what it can win
        row.put("leagueName", m.get("leagueName"));
        row.put("homeTeamName", m.get("homeTeam"));
        row.put("awayTeamName", m.get("awayTeam"));
        row.put("homeTeamIcon", icon(s, m.get("homeId")));
        row.put("awayTeamIcon", icon(s, m.get("awayId")));
        row.put("homeTeamScore", num(m.get("homeScore")));
        row.put("awayTeamScore", num(m.get("awayScore")));
        row.put("gameBeginTime", m.get("startDate"));
        String winName = "";
        List<Object> won = (List<Object>) m.get("winItems");
        for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds"))
            if (won != null && won.contains(x.get("itemId")) && x.get("roundCode").equals(findOdds(m, o.get("itemId")).get("roundCode")))
                winName = String.valueOf(x.get("label"));
        row.put("winItemName", winName);
        return row;
    }

    private static Map<String, Object> findOdds(Map<String, Object> m, Object itemId) {
        for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds")) if (x.get("itemId").equals(itemId)) return x;
        return new HashMap<>();
    }

    /** Matches with the given status (-1 = all), optionally of one league, with their win/draw/lose odds. */
    private static List<Object> matchRows(StandInServer s, State st, Map<String, Object> r, int status) {
        String league = str(r, "leagueName", "league");
        Map<String, Object> u = MemberFns.user(st, r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.list("matches"))
            if ((status < 0 || num(m.get("status")) == status) && (league == null || league.equals(m.get("leagueName"))))
                rows.add(matchRow(s, st, m, u));
        return new ArrayList<>(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
    }

    private static HashMap<String, Object> matchRow(StandInServer s, State st, Map<String, Object> m, Map<String, Object> u) {
        HashMap<String, Object> row = Reply.pick(m, "competitionId", "leagueName", "leagueType", "homeTeam", "awayTeam",
                "startDate", "status", "statusInfo", "homeScore", "awayScore", "half_score", "weekend");
        row.put("homeTeamIcon", icon(s, m.get("homeId")));
        row.put("awayTeamIcon", icon(s, m.get("awayId")));
        row.put("isAttention", u != null && st.follows((String) u.get("uid"), "match", m.get("competitionId")) ? 1 : 0);
        List<Object> spf = new ArrayList<>();
        for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds"))
            if ("SPF".equals(x.get("roundCode")))
                spf.add(map("itemId", x.get("itemId"), "itemCode", x.get("itemCode"), "label", x.get("label"), "odds", Reply.dbl(x.get("odds"))));
        row.put("odds", spf);
        return row;
    }

    private static List<Object> hot(StandInServer s, State st, Map<String, Object> r) {
        List<Object> rows = new ArrayList<>();
        Map<String, Object> u = MemberFns.user(st, r);
        for (Map<String, Object> m : st.list("matches"))
            if (Boolean.TRUE.equals(m.get("hot")) && num(m.get("status")) == 0) rows.add(matchRow(s, st, m, u));
        return rows;
    }

    /** The rows InstantMatch.listScore reads; status -2 = the user's followed matches. */
    private static List<Object> scoreRows(StandInServer s, State st, Map<String, Object> r, int status) {
        Map<String, Object> u = MemberFns.user(st, r);
        String day = str(r, "competitionTime", "date");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.list("matches")) {
            boolean followed = u != null && st.follows((String) u.get("uid"), "match", m.get("competitionId"));
            if (status == -2 ? !followed : num(m.get("status")) != status) continue;
            String date = String.valueOf(m.get("startDate"));
            if (day != null && !day.isEmpty() && status != -2 && !date.startsWith(day)) continue;
            Map<String, Object> o = new HashMap<>();
            for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds"))
                if ("SPF".equals(x.get("roundCode"))) o.put(String.valueOf(x.get("itemCode")), Reply.dbl(x.get("odds")));
            rows.add(map("id", m.get("competitionId"), "competitionId", m.get("competitionId"), "time", date.substring(11),
                    "timeLine", date.substring(0, 10), "status", m.get("statusInfo"), "statusCode", num(m.get("status")),
                    "name", m.get("leagueName"), "team1", m.get("homeTeam"), "img1", icon(s, m.get("homeId")),
                    "team2", m.get("awayTeam"), "img2", icon(s, m.get("awayId")), "victory", o.getOrDefault("3", 0.0),
                    "draw", o.getOrDefault("1", 0.0), "failure", o.getOrDefault("0", 0.0),
                    "liveScores", m.get("homeScore") + ":" + m.get("awayScore"), "isAttention", followed ? 1 : 0,
                    "half_score", String.valueOf(m.get("half_score"))));
        }
        return new ArrayList<>(Reply.page(rows, num(r, 1, "page"), num(r, 0, "pageSize", "pagesize")));
    }

    /** gameinfo plus the option lists Match.getGuessGameDetail parses (correct score split by result). */
    private static HashMap<String, Object> gameDetail(StandInServer s, State st, Map<String, Object> m, Map<String, Object> u) {
        HashMap<String, Object> info = matchRow(s, st, m, u);
        info.remove("odds");
        info.put("isOn", num(m.get("status")) == 0 ? 1 : 0);
        info.put("endDate", m.get("startDate"));
        List<Object> correct = new ArrayList<>(), guess = new ArrayList<>();
        Map<String, List<Object>> byRound = new java.util.LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Map<String, Object> x : (List<Map<String, Object>>) m.get("odds")) {
            byRound.computeIfAbsent((String) x.get("roundCode"), k -> new ArrayList<>()).add(x);
            names.put((String) x.get("roundCode"), (String) x.get("roundName"));
        }
        for (Map.Entry<String, List<Object>> e : byRound.entrySet()) {
            String code = e.getKey();
            List<Object> items = new ArrayList<>();
            List<Object> hostWin = new ArrayList<>(), draw = new ArrayList<>(), guestWin = new ArrayList<>();
            for (Object o : e.getValue()) {
                Map<String, Object> x = (Map<String, Object>) o;
                HashMap<String, Object> item = map("label", x.get("label"), "labelVal", String.valueOf(x.get("odds")),
                        "labelType", String.valueOf(x.get("itemCode")), "oddsId", String.valueOf(x.get("itemId")),
                        "OddId", String.valueOf(x.get("itemId")));
                items.add(item);
                if ("BF".equals(code)) {
                    String[] sc = String.valueOf(x.get("itemCode")).split(":");
                    int d = sc.length == 2 ? Integer.parseInt(sc[0]) - Integer.parseInt(sc[1]) : 0;
                    (d > 0 ? hostWin : d < 0 ? guestWin : draw).add(item);
                }
            }
            HashMap<String, Object> list = map("isShowTwo", Boolean.FALSE, "listTitle", names.get(code), "listNotes", "",
                    "listType", code);
            if ("BF".equals(code)) {
                list.put("listType", "Correctscore");
                list.put("listData", map("hostWin", hostWin, "draw", draw, "guestWin", guestWin));
                correct.add(list);
            } else if ("ZJQ".equals(code)) {
                list.put("listType", "Totalgoals");
                list.put("listData", items);
                correct.add(list);
            } else {
                list.put("listData", items);
                guess.add(list);
            }
        }
        return map("gameinfo", info, "gamecorrect", correct, "gameguess", guess);
    }

    // ---- tasks ----

    private static Map<String, Object> doneEntry(State st, Map<String, Object> u, Map<String, Object> t) {
        for (Map<String, Object> d : st.taskDone)
            if (d.get("uid").equals(u.get("uid")) && d.get("taskId").equals(t.get("taskId"))
                    && (!Boolean.TRUE.equals(t.get("daily")) || Reply.today().equals(d.get("date")))) return d;
        return null;
    }

    /** 0 open, 1 done (reward to receive), 2 received. */
    private static int taskStatus(State st, Map<String, Object> u, Map<String, Object> t) {
        Map<String, Object> d = doneEntry(st, u, t);
        return d == null ? 0 : Boolean.TRUE.equals(d.get("received")) ? 2 : 1;
    }

    /** Marks the user's open tasks triggered by an action ("share", "guess", "signin", "login") as done. */
    static void done(State st, Map<String, Object> u, String trigger) {
        for (Map<String, Object> t : st.list("tasks"))
            if (trigger.equals(t.get("trigger")) && doneEntry(st, u, t) == null)
                st.taskDone.add(map("uid", u.get("uid"), "taskId", t.get("taskId"), "date", Reply.today(), "received", Boolean.FALSE));
    }

    private static boolean signedToday(State st, Map<String, Object> u) {
        for (Map<String, Object> x : st.signins) if (x.get("uid").equals(u.get("uid")) && Reply.today().equals(x.get("date"))) return true;
        return false;
    }

    /** Consecutive sign-in days up to today (or yesterday when not signed today). */
    private static int streak(State st, Map<String, Object> u) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        long day = System.currentTimeMillis();
        if (!signedToday(st, u)) day -= 86400000L;
        int n = 0;
        while (true) {
            String d = fmt.format(new Date(day - n * 86400000L));
            boolean found = false;
            for (Map<String, Object> x : st.signins) if (x.get("uid").equals(u.get("uid")) && d.equals(x.get("date"))) found = true;
            if (!found) return n;
            n++;
        }
    }

    private static List<Object> signinBar(State st, Map<String, Object> u) {
        List<Map<String, Object>> days = st.list("signinBar");
        int n = streak(st, u), inCycle = n == 0 ? 0 : (n - 1) % days.size() + 1;
        if (!signedToday(st, u) && inCycle == days.size()) inCycle = 0; // a full week done: the next starts a new one
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < days.size(); i++)
            rows.add(map("day", String.valueOf(days.get(i).get("day")), "taskName", days.get(i).get("taskName"),
                    "taskBean", num(days.get(i).get("taskBean")), "finish", i < inCycle));
        return rows;
    }
}
