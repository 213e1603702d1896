package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the stand-in server holds: the seeded data file (plain maps and lists) plus what the
 * requests add. Whole numbers from the data file are Integers; fractions stay Doubles.
 */
public class State {
    /** The data file as read (users, news, experts, matches, goods, ... see data.json). */
    public final Map<String, Object> data;
    public final List<Map<String, Object>> users;
    public final Map<String, String> tokens = new HashMap<>();          // token -> uid
    public final Map<String, String> smsCodes = new HashMap<>();        // phone -> code
    public final List<Map<String, Object>> addresses = new ArrayList<>();
    public final List<Map<String, Object>> follows = new ArrayList<>(); // {uid, kind, id}
    public final List<Map<String, Object>> guessOrders = new ArrayList<>();   // status 0 open, 1 won, 2 lost
    public final List<Map<String, Object>> inplayOrders = new ArrayList<>();  // in-play singles and series, same codes
    public final List<Map<String, Object>> orders = new ArrayList<>();
    public final List<Map<String, Object>> payOrders = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<Map<String, Object>> beanLog = new ArrayList<>(); // {uid, kind, amount, title, orderSn, createTime, balance}
    public final List<Map<String, Object>> taskDone = new ArrayList<>(); // {uid, taskId, received}
    public final List<Map<String, Object>> signins = new ArrayList<>();  // {uid, date}
    public final List<Map<String, Object>> comments = new ArrayList<>();
    public final Map<String, List<Map<String, Object>>> chats = new HashMap<>(); // roomId -> lines
    public final Map<String, Map<String, Object>> messageState = new HashMap<>(); // uid:msgId -> {read, deleted}
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>(); // image path -> the uploaded bytes served there
    private int nextId = 100000; // above every seeded id and uid

    State(String dataFile) throws IOException {
        Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8);
        try {
            data = (Map<String, Object>) norm(new Gson().fromJson(in, Object.class));
        } finally {
            in.close();
        }
        users = list("users");
        for (Map<String, Object> a : list("addresses")) addresses.add(new HashMap<>(a));
        for (Map<String, Object> o : list("orders")) orders.add(new HashMap<>(o));
    }

    public synchronized int newId() {
        return ++nextId;
    }

    public List<Map<String, Object>> list(String key) {
        Object o = data.get(key);
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    public Map<String, Object> map(String key) {
        Object o = data.get(key);
        return o == null ? new HashMap<>() : (Map<String, Object>) o;
    }

    /** The first row of a data list whose field equals the value (compared as text, numbers by value). */
    public Map<String, Object> find(List<Map<String, Object>> rows, String field, Object value) {
        for (Map<String, Object> r : rows)
            if (value != null && Reply.text(r.get(field)).equals(Reply.text(value))) return r;
        return null;
    }

    public Map<String, Object> userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    /** The user a uid/token pair belongs to, or null. */
    public Map<String, Object> auth(String uid, String token) {
        if (uid == null || token == null || !uid.equals(tokens.get(token))) return null;
        return find(users, "uid", uid);
    }

    public boolean follows(String uid, String kind, Object id) {
        return findFollow(uid, kind, id) != null;
    }

    public Map<String, Object> findFollow(String uid, String kind, Object id) {
        for (Map<String, Object> f : follows)
            if (f.get("uid").equals(uid) && f.get("kind").equals(kind) && f.get("id").equals(Reply.text(id))) return f;
        return null;
    }

    /** Follows or unfollows; returns whether the user now follows. */
    public boolean setFollow(String uid, String kind, Object id, boolean on) {
        Map<String, Object> f = findFollow(uid, kind, id);
        if (on && f == null) follows.add(Reply.map("uid", uid, "kind", kind, "id", Reply.text(id)));
        if (!on && f != null) follows.remove(f);
        return on;
    }

    public int countFollows(String kind, Object id) {
        int n = 0;
        for (Map<String, Object> f : follows)
            if (f.get("kind").equals(kind) && f.get("id").equals(Reply.text(id))) n++;
        return n;
    }

    /** The title of the log entries of invite rewards. */
    public static final String INVITE = "邀请奖励";

    /** Adds (or with a negative amount takes) gold beans or diamonds and logs the change with what caused it. */
    public void credit(Map<String, Object> user, String kind, int amount, String title, Object orderSn) {
        user.put(kind, Reply.num(user.get(kind)) + amount);
        beanLog.add(Reply.map("uid", user.get("uid"), "kind", kind, "amount", amount, "title", title,
                "orderSn", orderSn == null ? "" : String.valueOf(orderSn), "createTime", Reply.now(), "balance", user.get(kind)));
    }

    private static Object norm(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(norm(x));
            return l;
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < Integer.MAX_VALUE)
            return ((Double) o).intValue();
        return o;
    }
}
