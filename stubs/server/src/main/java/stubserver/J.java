/* Stand-in for the app's API server: small JSON helpers, the request wrapper and the error type. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;

final class J {
    static final Gson GSON = new Gson();

    /** o("a", 1, "b", "x") -> {"a":1,"b":"x"} */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(tree(x));
        return a;
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k, int def) {
        try { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def; } catch (Exception e) { return def; }
    }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    /** The list shape the app reads (ApiReturnResultBean): pages count from 1; "id" is the next page. */
    static JsonObject page(List<?> all, int page, int limit) {
        if (page < 1) page = 1;
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        int last = Math.max(1, (all.size() + limit - 1) / limit);
        return o("current_page", page, "last_page", last, "per_page", limit, "total", String.valueOf(all.size()),
                "count", all.size(), "page", page, "id", page + 1, "data", arr(all.subList(from, to)));
    }

    static JsonObject emptyPage() { return page(List.of(), 1, 20); }

    static String date(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000)); }

    static String ago(long sec) {
        long d = Store.now() - sec;
        if (d < 60) return "刚刚";
        if (d < 3600) return d / 60 + "分钟前";
        if (d < 86400) return d / 3600 + "小时前";
        if (d < 86400 * 30) return d / 86400 + "天前";
        return date(sec).substring(0, 10);
    }

    static boolean like(String text, String kw) { return kw.isEmpty() || (text != null && text.toLowerCase().contains(kw.toLowerCase())); }
}

/** A reply with a non-zero code (the app's envelope: code, message, data). */
final class ApiError extends RuntimeException {
    final int code;
    ApiError(int code, String msg) { super(msg); this.code = code; }
}

/** One request: the merged query/form parameters, uploaded parts, and the signed-in user if any. */
final class Req {
    static final class Part { String name, filename, type; byte[] bytes; }

    final String method, path;
    final Map<String, String> p;
    final List<Part> parts;
    Store.User user;
    String token = "";

    Req(String method, String path, Map<String, String> p, List<Part> parts) {
        this.method = method; this.path = path; this.p = p; this.parts = parts;
    }

    boolean has(String k) { return p.containsKey(k) && !p.get(k).trim().isEmpty(); }

    String s(String k) { return p.getOrDefault(k, "").trim(); }

    String s(String k, String def) { return has(k) ? s(k) : def; }

    int i(String k, int def) {
        try { return has(k) ? Integer.parseInt(s(k)) : def; } catch (NumberFormatException e) { return def; }
    }

    /** A required positive id. */
    int id(String k) {
        int v = i(k, 0);
        if (v <= 0) throw new ApiError(1, "参数错误：" + k);
        return v;
    }

    String need(String k, String msg) {
        if (!has(k)) throw new ApiError(1, msg);
        return s(k);
    }

    Store.User me() {
        if (user == null) throw new ApiError(2002, "请先登录");
        return user;
    }

    int uid() { return user == null ? 0 : user.id; }

    /** Page number: "page" when sent, else "id" (the app sends either). */
    int page() { return Math.max(1, has("page") ? i("page", 1) : i("id", 1)); }

    int limit(int def) { return Math.max(1, Math.min(100, i("limit", def))); }

    List<Integer> ids(String k) {
        List<Integer> l = new ArrayList<>();
        for (String x : s(k).split("[,，\\s]+"))
            try { if (!x.isEmpty()) l.add(Integer.parseInt(x)); } catch (NumberFormatException ignored) { }
        return l;
    }

    Part part() {
        for (Part x : parts) if (x.filename != null) return x;
        return null;
    }
}
