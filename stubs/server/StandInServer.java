package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import hprose.common.HproseContext;
import hprose.io.ByteBufferStream;
import hprose.io.HproseClassManager;
import hprose.server.HproseService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Stands in for the app's backend, which can't be had: one small loopback server answering the
 * Hprose RPC functions at /api (named "namespace_method"), the JSON paths under /webapi, the release
 * list (also over HTTPS as the release host, see {@link #startReleaseHost(int)}) and the images it
 * names (an uploaded avatar as uploaded); live-room chat goes out to the MQTT broker of the config
 * when one runs. All replies are computed from the request and the state held in memory (seeded from
 * data.json). WeChat pay is not here: recharge orders stay unpaid unless test code calls
 * {@link #markPaid(String)}.
 */
public class StandInServer {
    /** An RPC function or JSON path: takes the request as a map, returns the reply object. */
    public interface Fn {
        Object call(Map<String, Object> req);
    }

    private static final Pattern CLASS_DEF = Pattern.compile("c\\d+\"([A-Za-z0-9_$]+)\"\\d+\\{");
    private static final String RELEASES = "/app/android/release/app.json";
    private static final char[] RELEASE_HOST_PASSWORD = "changeit".toCharArray();

    private final HttpServer http;
    private final State state;
    final Map<String, Fn> rpc = new HashMap<>();
    final Map<String, Fn> web = new HashMap<>();
    private final Service service = new Service();
    private final String base;
    private MqttClient mqtt;
    private HttpsServer releaseHost;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });

    private StandInServer(int port, String dataFile) throws IOException {
        if (dataFile == null) dataFile = "stubs/server/data.json"; // relative to the project folder
        state = new State(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        MemberFns.register(this, state);
        ContentFns.register(this, state);
        GuessFns.register(this, state);
        StoreFns.register(this, state);
        WebFns.register(this, state);
        http.createContext("/api", this::serveRpc);
        http.createContext("/webapi", this::serveJson);
        http.createContext(RELEASES, this::serveReleases);
        http.createContext("/img/", ex -> {
            byte[] uploaded = state.uploads.get(ex.getRequestURI().getPath());
            send(ex, 200, "image/png", uploaded != null ? uploaded : png(ex.getRequestURI().getPath()));
        });
        http.createContext("/soccer/team/", ex -> send(ex, 200, "image/png", png(ex.getRequestURI().getPath())));
        http.createContext("/", ex -> send(ex, 404, "text/plain", "not here".getBytes(StandardCharsets.UTF_8)));
        http.setExecutor(threads);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the given data file (null = stubs/server/data.json). */
    public static StandInServer start(int port, String dataFile) {
        try {
            return new StandInServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    /**
     * Also serves the release list over HTTPS on 127.0.0.1:port, standing in for the release host the
     * app fetches it from (certificate: stubs/server/release-host.p12, relative to the project folder).
     */
    public void startReleaseHost(int port) {
        stopReleaseHost();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/server/release-host.p12")) {
                keys.load(in, RELEASE_HOST_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, RELEASE_HOST_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer h = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            h.setHttpsConfigurator(new HttpsConfigurator(ssl));
            h.createContext(RELEASES, this::serveReleases);
            h.createContext("/", ex -> send(ex, 404, "text/plain", "not here".getBytes(StandardCharsets.UTF_8)));
            h.setExecutor(threads);
            h.start();
            releaseHost = h;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopReleaseHost() {
        if (releaseHost != null) releaseHost.stop(0);
        releaseHost = null;
    }

    public void stop() {
        http.stop(0);
        stopReleaseHost();
        synchronized (state) {
            if (mqtt != null) close(mqtt);
            mqtt = null;
        }
    }

    /**
     * Publishes a message (as JSON) to the MQTT broker named by the "mqtt" config (what the app gets
     * as mqtt_dns), connecting on first use; when no broker is reachable the message is dropped.
     * Called with the state locked.
     */
    void publish(String topic, Object message) {
        Map<String, Object> c = (Map<String, Object>) state.map("config").get("mqtt");
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                if (mqtt != null) close(mqtt);
                mqtt = new MqttClient(c.get("protocol") + "://" + c.get("host") + ":" + c.get("port"),
                        "stand-in-server-" + getPort() + "-" + System.nanoTime(), new MemoryPersistence());
                MqttConnectOptions o = new MqttConnectOptions();
                o.setConnectionTimeout(2);
                if (!String.valueOf(c.get("username")).isEmpty()) {
                    o.setUserName(String.valueOf(c.get("username")));
                    o.setPassword(String.valueOf(c.get("password")).toCharArray());
                }
                mqtt.connect(o);
            }
            mqtt.publish(topic, new Gson().toJson(message).getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            // no broker: live chat stays in the server's state only
        }
    }

    private static void close(MqttClient client) {
        try {
            if (client.isConnected()) client.disconnect();
            client.close();
        } catch (MqttException ignored) {
            // already gone
        }
    }

    /** What the server holds now (read it from tests). */
    public State state() {
        return state;
    }

    /** Marks a recharge order paid (test code only) and credits its diamonds and beans; false if unknown. */
    public boolean markPaid(String tradeno) {
        synchronized (state) {
            Map<String, Object> o = state.find(state.payOrders, "tradeno", tradeno);
            if (o == null) return false;
            if (!"paid".equals(o.get("state"))) {
                o.put("state", "paid");
                Map<String, Object> u = state.find(state.users, "uid", o.get("uid"));
                if (Reply.num(o.get("diamond")) > 0) state.credit(u, "diamonds", Reply.num(o.get("diamond")), "充值", tradeno);
                if (Reply.num(o.get("goldbeans")) > 0)
                    state.credit(u, "goldBeans", Reply.num(o.get("goldbeans")), o.get("orderSn") == null ? "充值赠送" : "购物赠送", tradeno);
                Map<String, Object> order = state.find(state.orders, "orderSn", o.get("orderSn"));
                if (order != null && Reply.num(order.get("orderStatus")) == 1) order.put("orderStatus", 2);
            }
            return true;
        }
    }

    /**
     * Changes the odds of an option of a match and sends the changed play to its viewers (topic
     * soccer/inplay/&lt;id&gt;/odds); false if the match or option is unknown.
     */
    public boolean changeOdds(int eventId, int oid, double odds) {
        synchronized (state) {
            Map<String, Object> m = state.find(state.list("matches"), "competitionId", eventId);
            Map<String, Object> o = m == null ? null : state.find((List<Map<String, Object>>) m.get("odds"), "itemId", oid);
            if (o == null) return false;
            o.put("odds", odds);
            for (Object sp : WebFns.spList(m))
                if (o.get("roundCode").equals(((Map<?, ?>) sp).get("sp"))) publish("soccer/inplay/" + eventId + "/odds", sp);
            return true;
        }
    }

    /**
     * Changes the score of a match and sends it (topic soccer/&lt;id&gt;/score) with the incident
     * (soccer/&lt;id&gt;/incident: who scored); false if the match is unknown.
     */
    public boolean changeScore(int competitionId, int home, int away) {
        synchronized (state) {
            Map<String, Object> m = state.find(state.list("matches"), "competitionId", competitionId);
            if (m == null) return false;
            int oldHome = Reply.num(m.get("homeScore")), oldAway = Reply.num(m.get("awayScore"));
            m.put("homeScore", home);
            m.put("awayScore", away);
            publish("soccer/" + competitionId + "/score", WebFns.score(m));
            String scorer = home > oldHome ? (String) m.get("homeTeam") : away > oldAway ? (String) m.get("awayTeam") : null;
            publish("soccer/" + competitionId + "/incident", Reply.map("content",
                    (scorer == null ? "比分更正 " : scorer + " 进球 ") + home + ":" + away));
            return true;
        }
    }

    /** An absolute URL for a path of the data file ("/img/x.png"). */
    String url(Object path) {
        String p = String.valueOf(path);
        return p.startsWith("http") ? p : base + p;
    }

    /**
     * Arguments: [port [data file [release]]]; "release" also serves the release host on port 443.
     * Then reads match changes from stdin: "odds eventId oid odds" or "score competitionId home away".
     */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
        if (args.length > 2 && "release".equals(args[2])) {
            try {
                s.startReleaseHost(443);
            } catch (RuntimeException e) {
                System.out.println("release host not started: " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            try {
                if (!w[0].matches("odds|score")) throw new IllegalArgumentException(w[0]);
                boolean done = "odds".equals(w[0]) ? s.changeOdds(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]))
                        : s.changeScore(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                System.out.println(done ? "sent" : "no such match or option");
            } catch (RuntimeException e) {
                System.out.println("odds <eventId> <oid> <odds> | score <competitionId> <home> <away>");
            }
        }
    }

    // ---- RPC ----

    /** Hprose 1.5.0 service; every call arrives at the missing-method hook and is routed by exact name. */
    public class Service extends HproseService {
        Service() {
            try {
                addMissingMethod("dispatch", this);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        public Object dispatch(String name, Object[] args) {
            Fn fn = rpc.get(name);
            if (fn == null) return Reply.fail("no such function: " + name);
            synchronized (state) {
                return fn.call(Reply.toMap(args != null && args.length > 0 ? args[0] : null));
            }
        }

        byte[] call(byte[] body) throws IOException {
            // Request beans carry the app's class alias; map every alias to void so the reader
            // builds plain maps and never binds to (or constructs) the app's classes.
            Matcher m = CLASS_DEF.matcher(new String(body, StandardCharsets.ISO_8859_1));
            while (m.find()) HproseClassManager.register(void.class, m.group(1));
            ByteBufferStream in = new ByteBufferStream();
            in.write(body);
            ByteBufferStream out = handle(in, new HproseContext());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out.writeTo(bytes);
            return bytes.toByteArray();
        }
    }

    private void serveReleases(HttpExchange ex) throws IOException {
        String body;
        synchronized (state) {
            body = new Gson().toJson(state.list("releases"));
        }
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void serveRpc(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/hprose", service.call(readAll(ex.getRequestBody())));
    }

    // ---- JSON ----

    private void serveJson(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/webapi".length());
        if (!path.startsWith("/")) path = "/" + path;
        Fn fn = web.get(path);
        if (fn == null) {
            send(ex, 404, "application/json", "{\"status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, Object> req = body.trim().startsWith("{") ? Reply.toMap(new Gson().fromJson(body, Map.class)) : new HashMap<>();
        Object reply;
        synchronized (state) {
            reply = fn.call(req);
        }
        send(ex, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small one-colour PNG whose colour follows the image path, so different images differ. */
    static byte[] png(String path) throws IOException {
        int w = 64, h = 64, rgb = path.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
