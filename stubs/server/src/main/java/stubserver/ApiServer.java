/* Stand-in for the app's API server (Api.APP_DOMAIN, Api.APP_VIDEO_DOMAIN, BuildConfig.SERVER_URL):
   a small HTTP server on this machine keeping real state in memory. It checks the headers that
   HttpHashUtil adds (Authorization token, timestamp, platform, sign), answers in the envelope that
   BaseResponse reads ({"code":0,"message":..,"data":..}), serves uploads back, plain web pages under
   /h5/, generated pictures under /static/img/ and sounds under /static/audio/, and, only when the tests start it, a test-only area under /__test/ (POST).
   Address: the setting app.server (Java property), default http://127.0.0.1:18080/ */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    interface H { Object run(Req r) throws Exception; }

    static final int PUBLIC = 0, MEMBER = 1, ACT = 2;   // ACT: member, and refused while the account is frozen
    private static final class Route { final int level; final H h; Route(int l, H h) { level = l; this.h = h; } }
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static Store S;
    private static HttpServer server;
    private static ExecutorService pool;
    private static boolean testArea;

    static void on(String path, int level, H h) { ROUTES.put(path, new Route(level, h)); }

    static String setting() {
        String s = System.getProperty("app.server");
        return s == null || s.isEmpty() ? "http://127.0.0.1:18080/" : s;
    }

    /** The key shared with the app's Api.APP_KEY (setting app.key / env APP_KEY). */
    static String appKey() {
        String s = System.getProperty("app.key");
        if (s == null || s.isEmpty()) s = System.getenv("APP_KEY");
        return s == null || s.isEmpty() ? "hqhardvoice_njyp_android_sign_key" : s;
    }

    public static void main(String[] args) throws Exception {
        int port = start(URI.create(setting()).getPort() > 0 ? URI.create(setting()).getPort() : 80, false);
        System.out.println("ApiServer up on port " + port + " (" + S.base + ")");
        Thread.currentThread().join();
    }

    private static final String RUNNING = "stubserver.running";

    /** Starts in this process with fresh state; port 0 picks a free port; testArea serves /__test/. Returns the port. */
    public static synchronized int start(int port, boolean testArea) throws IOException {
        stop();
        ApiServer.testArea = testArea;
        // A test host may load this class once per class loader: the server that another copy left running is stopped too.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        System.setProperty("java.awt.headless", "true");
        if (ROUTES.isEmpty()) { Accounts.routes(); Videos.routes(); Courses.routes(); Social.routes(); Content.routes(); }
        String host = URI.create(setting()).getHost();
        server = HttpServer.create(new InetSocketAddress(host == null ? "127.0.0.1" : host, port), 50);
        int real = server.getAddress().getPort();
        S = new Store("http://" + (host == null ? "127.0.0.1" : host) + ":" + real + "/");
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.getProperties().put(RUNNING, server);
        return real;
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); System.getProperties().remove(RUNNING, server); server = null; }
    }

    /** Test helper: the last SMS code sent to a number (the same code is printed to the log). */
    public static synchronized String lastSmsCode(String mobile) { return S == null ? null : S.lastSms(mobile); }

    // ---------------------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/static/img/")) { send(ex, 200, "image/png", picture(path)); return; }
            if (path.startsWith("/static/audio/")) { send(ex, 200, "audio/wav", sound(path)); return; }
            if (path.startsWith("/static/video/") && Clip.seconds(path) > 0) { send(ex, 200, "video/mp4", Clip.mp4(Clip.seconds(path))); return; }
            if (path.startsWith("/static/")) { log("no such file " + path); send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            if (path.startsWith("/files/")) { file(ex, path.substring(7)); return; }
            if (path.startsWith("/h5/")) { send(ex, 200, "text/html; charset=utf-8", Content.page(path.substring(4), query(ex)).getBytes(StandardCharsets.UTF_8)); return; }
            JsonObject reply;
            synchronized (ApiServer.class) { reply = api(ex, path, body); }
            log(ex.getRequestMethod() + " " + path + " -> " + reply.get("code") + ("0".equals(reply.get("code").toString()) ? "" : " " + reply.get("message").getAsString()));
            send(ex, 200, "application/json; charset=utf-8", J.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject api(HttpExchange ex, String path, byte[] body) {
        Headers h = ex.getRequestHeaders();
        String type = Objects.toString(h.getFirst("Content-Type"), "");
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> signed = new TreeMap<>();
        List<Req.Part> parts = new ArrayList<>();
        // GET: the client signs the decoded value of the first occurrence, URL-encoded again.
        for (String[] kv : pairs(ex.getRequestURI().getRawQuery())) {
            String k = dec(kv[0]), v = dec(kv[1]);
            if (!params.containsKey(k)) { params.put(k, v); if ("GET".equals(ex.getRequestMethod())) signed.put(k, enc(v)); }
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            // POST form: the client signs the encoded form, with '*' written as %2A.
            for (String[] kv : pairs(new String(body, StandardCharsets.UTF_8))) {
                params.put(dec(kv[0]), dec(kv[1]));
                if ("POST".equals(ex.getRequestMethod())) signed.put(kv[0], kv[1].replace("*", "%2A"));
            }
        } else if (type.startsWith("multipart/form-data")) {
            parts = Multipart.parse(type, body);
            for (Req.Part pt : parts) if (pt.filename == null) params.put(pt.name, new String(pt.bytes, StandardCharsets.UTF_8));
        }
        Req r = new Req(ex.getRequestMethod(), path, params, parts);
        try {
            if (testArea && "POST".equals(r.method) && path.startsWith("/__test/")) return ok(testOnly(r));
            Route route = ROUTES.get(path);
            // Uploads are built by the app's own OkHttp calls (RetrofitRequest.uploadImg...): they must carry a
            // valid token, and their sign is checked when they send one.
            boolean upload = type.startsWith("multipart/form-data") && route != null && (path.contains("upload") || path.contains("fileup"));
            String token = Objects.toString(h.getFirst("Authorization"), "");
            if (token.isEmpty() && upload) token = r.s("token");
            r.token = token;
            String sign = h.getFirst("sign");
            if (sign != null || !upload) {
                String ts = Objects.toString(h.getFirst("timestamp"), ""), platform = Objects.toString(h.getFirst("platform"), "");
                if (sign == null || ts.isEmpty() || !ts.matches("\\d+")) throw new ApiError(1001, "签名错误：缺少签名参数");
                String want = sign(signed, token, ts, platform);
                if (!want.equals(sign)) {
                    log("bad sign for " + path + ": got " + sign + ", want " + want);
                    throw new ApiError(1001, "签名错误");
                }
            }
            Integer uid = token.isEmpty() ? (upload ? S.uploadSigns.get(r.s("signature")) : null) : S.tokens.get(token);
            r.user = uid == null ? null : S.user(uid);
            if (route == null) return unknown(r);
            if (route.level != PUBLIC && r.user == null) throw new ApiError(2002, token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            if (route.level == ACT && r.user.status == 2) throw new ApiError(1400, "您的账号已被冻结");
            return ok(route.h.run(r));
        } catch (ApiError e) {
            return J.o("code", e.code, "message", e.getMessage(), "timestamp", String.valueOf(Store.now()), "data", new JsonObject());
        } catch (Exception e) {
            e.printStackTrace();
            return J.o("code", 500, "message", "服务器错误：" + e, "timestamp", String.valueOf(Store.now()), "data", new JsonObject());
        }
    }

    /** sign = sha1(APP_KEY + sha1(sorted "k=v&..." + APP_KEY) + token), lowercase hex (see HttpHashUtil). */
    static String sign(Map<String, String> params, String token, String ts, String platform) {
        TreeMap<String, String> m = new TreeMap<>(params);
        m.put("Authorization", token);
        m.put("timestamp", ts);
        m.put("platform", platform);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sha1(appKey() + sha1(sb + appKey()) + token);
    }

    static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static JsonObject ok(Object data) {
        JsonElement d = data == null ? new JsonObject() : J.tree(data);
        return J.o("code", 0, "message", "success", "timestamp", String.valueOf(Store.now()), "data", d);
    }

    /** Unknown path: refused (and a log line). */
    private static JsonObject unknown(Req r) {
        log("[unknown] " + r.method + " " + r.path + " " + r.p + " -> refused");
        throw new ApiError(404, "接口不存在：" + r.path);
    }

    // Test-only area: served only when the tests start the server (start(port, true)), and only for POST. Coins can only be given here.
    private static Object testOnly(Req r) {
        switch (r.path) {
            case "/__test/coins": {
                Store.User u = S.user(r.id("user_id"));
                if (u == null) throw new ApiError(1, "no such user");
                u.coins += r.i("amount", 0);
                log("[__test] coins of user " + u.id + " now " + u.coins);
                return J.o("user_id", u.id, "coins", u.coins);
            }
            case "/__test/sms": return J.o("mobile", r.s("mobile"), "code", S.lastSms(r.s("mobile")));
            case "/__test/freeze": {
                Store.User u = S.user(r.id("user_id"));
                if (u == null) throw new ApiError(1, "no such user");
                u.status = r.i("on", 1) == 1 ? 2 : 1;
                return J.o("user_id", u.id, "user_status", u.status);
            }
            case "/__test/release": {   // the platform publishes a new app version (GET /api/common/app and init's version)
                JsonObject v = S.seed.getAsJsonObject("app_version");
                for (String k : new String[]{"version", "status", "update_cycle", "url", "desc"})
                    if (r.has(k) && k.equals("status")) v.addProperty(k, r.i(k, 1));
                    else if (r.has(k)) v.addProperty(k, r.s(k));
                v.addProperty("name", "硬声 " + J.str(v, "version"));
                S.seed.getAsJsonObject("init").add("version", v.deepCopy());
                return v;
            }
            case "/__test/state": return J.o("users", S.users.size(), "videos", S.videos.size(), "comments", S.comments.size(), "messages", S.msgs.size(), "logs", J.arr(S.logs));
            default: throw new ApiError(404, "unknown test path");
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static List<String[]> pairs(String s) {
        List<String[]> l = new ArrayList<>();
        if (s == null || s.isEmpty()) return l;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            l.add(i < 0 ? new String[]{kv, ""} : new String[]{kv.substring(0, i), kv.substring(i + 1)});
        }
        return l;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        for (String[] kv : pairs(ex.getRequestURI().getRawQuery())) m.putIfAbsent(dec(kv[0]), dec(kv[1]));
        return m;
    }

    static String dec(String s) { try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (Exception e) { return s; } }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static void log(String s) { System.out.println("[api] " + s); }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
    }

    private static void file(HttpExchange ex, String name) throws IOException {
        Store.Upload u;
        synchronized (ApiServer.class) { u = S.uploads.get(name); }
        if (u == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        send(ex, 200, u.type, u.bytes);
    }

    /** A plain sound for seeded music: one second of a tone whose pitch comes from the name, as 8 kHz 8-bit mono WAV. */
    private static byte[] sound(String path) {
        int rate = 8000, n = rate, hz = 220 + Math.abs(path.hashCode() % 440);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A plain picture for seeded covers and avatars: one colour from the name, with a frame. */
    private static byte[] picture(String path) throws IOException {
        int hash = path.hashCode();
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 320);
        g.setColor(Color.WHITE);
        g.drawRect(8, 8, 223, 303);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
