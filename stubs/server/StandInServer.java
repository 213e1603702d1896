package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import hprose.common.HproseContext;
import hprose.io.ByteBufferStream;
import hprose.io.HproseClassManager;
import hprose.server.HproseService;

/**
 * Stands in for the app's backend, which can't be had: one small loopback server answering the
 * Hprose RPC functions at /api (named "namespace_method"), the JSON paths under /webapi, the release
 * list and the images it names. All replies are computed from the request and the state held in
 * memory (seeded from data.json). WeChat pay is not here: recharge orders stay unpaid unless test
 * code calls {@link #markPaid(String)}.
 */
public class StandInServer {
    /** An RPC function or JSON path: takes the request as a map, returns the reply object. */
    public interface Fn {
        Object call(Map<String, Object> req);
    }

    private static final Pattern CLASS_DEF = Pattern.compile("c\\d+\"([A-Za-z0-9_$]+)\"\\d+\\{");

    private final HttpServer http;
    private final State state;
    final Map<String, Fn> rpc = new HashMap<>();
    final Map<String, Fn> web = new HashMap<>();
    private final Service service = new Service();
    private final String base;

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
        http.createContext("/app/android/release/app.json",
                ex -> send(ex, 200, "application/json", new Gson().toJson(state.list("releases")).getBytes(StandardCharsets.UTF_8)));
        http.createContext("/img/", ex -> send(ex, 200, "image/png", png(ex.getRequestURI().getPath())));
        http.createContext("/soccer/team/", ex -> send(ex, 200, "image/png", png(ex.getRequestURI().getPath())));
        http.createContext("/", ex -> send(ex, 404, "text/plain", "not here".getBytes(StandardCharsets.UTF_8)));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the given data file (null = stubs/server/data.json). */
    public static StandInServer start(int port, String dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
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
                state.credit(u, "diamonds", Reply.num(o.get("diamond")), "recharge " + tradeno);
                state.credit(u, "goldBeans", Reply.num(o.get("goldbeans")), "recharge " + tradeno);
                Map<String, Object> order = state.find(state.orders, "orderSn", o.get("orderSn"));
                if (order != null && Reply.num(order.get("orderStatus")) == 1) order.put("orderStatus", 2);
            }
            return true;
        }
    }

    /** An absolute URL for a path of the data file ("/img/x.png"). */
    String url(Object path) {
        String p = String.valueOf(path);
        return p.startsWith("http") ? p : base + p;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println(s.baseUrl());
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
