/* Stand-in for the app's API server: what the app reads first (init, app version, adverts), the
   forum boards and posts, articles, lives with reservations, search over what is stored, QR code
   contents, and the plain web pages under /h5/. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import static stubserver.ApiServer.*;

final class Content {
    /** The web pages the app opens (Api.HTML_* and Constants.HTML_*), by name under /h5/. */
    static final Map<String, String> PAGES = new LinkedHashMap<>();
    static {
        PAGES.put("about", "关于我们");
        PAGES.put("apply_broad", "申请开播");
        PAGES.put("copyright", "音乐版权详情");
        PAGES.put("course_rank", "课程排行榜");
        PAGES.put("creator", "创作者中心");
        PAGES.put("exchange_center", "兑换中心");
        PAGES.put("land_page", "活动落地页");
        PAGES.put("privacy_control", "隐私设置说明");
        PAGES.put("recruitment_manage", "招聘管理");
        PAGES.put("task_center", "任务中心");
        PAGES.put("privacy", "隐私政策");
        PAGES.put("contract", "用户协议");
        PAGES.put("comp_agree", "企业认证协议");
        PAGES.put("third_share", "第三方信息共享清单");
        PAGES.put("person_agree", "个人认证协议");
        PAGES.put("comp_lecture", "讲师认证协议");
    }

    static void routes() {
        on("/api/common/init", PUBLIC, r -> S.seed.get("init"));
        on("/api/common/app", PUBLIC, r -> {   // the version published for the app's type, if newer than the one it runs
            JsonObject v = S.seed.getAsJsonObject("app_version");
            String mine = r.need("version", "缺少版本号");
            if (J.str(v, "type").equals(r.s("type")) && newer(J.str(v, "version"), mine)) return v;
            JsonObject same = v.deepCopy();
            for (String[] kv : new String[][]{{"version", mine}, {"name", "硬声 " + mine}, {"desc", "当前已是最新版本"}, {"url", ""}, {"update_cycle", "0"}})
                same.addProperty(kv[0], kv[1]);
            same.addProperty("status", 1);
            return same;
        });
        on("/api/common/advert/data", PUBLIC, r -> {
            JsonObject out = new JsonObject();
            for (String slot : List.of("A", "B", "C")) out.add("location_" + slot, J.o("id", "0"));
            for (JsonObject a : Courses.list(S.seedArray("adverts")))
                if (J.str(a, "page").equals(r.s("location"))) out.add("location_" + J.str(a, "slot"), a);
            return out;
        });
        on("/api/common/advert/log", PUBLIC, r -> {
            S.logs.add(J.o("advert", r.s("advert_id"), "button", r.s("button"), "user", r.uid()));
            return null;
        });
        on("/wapi/landPage/detail", PUBLIC, r -> find(S.seedArray("land_pages"), "id", r.s("id"), "页面不存在"));
        on("/api/common/qrcode/transfer", PUBLIC, r -> qr(r.need("content", "二维码内容为空")));

        // ---- forum (论坛) ----
        on("/api/post/forumList", PUBLIC, r -> {
            JsonArray all = S.seedArray("forums"), top = new JsonArray();
            List<String> ids = List.of(r.s("ids").split(","));
            for (JsonElement f : all)
                for (JsonElement c : f.getAsJsonObject().getAsJsonArray("children"))
                    if (r.has("ids") ? ids.contains(J.str(c.getAsJsonObject(), "id")) : top.size() < 4) top.add(c);
            return J.o("data", J.o("top_forum", top, "all_forum", all));
        });
        on("/api/post/forumDetail", PUBLIC, r -> {
            JsonObject board = board(r.s("fid"));
            List<JsonObject> ps = posts(p -> J.str(p, "fid").equals(J.str(board, "id")));
            long today = Store.now() - 86400;
            LinkedHashSet<Integer> writers = new LinkedHashSet<>();
            int fresh = 0;
            for (JsonObject p : ps) { if (J.num(p, "time", 0) > today) fresh++; writers.add(J.num(p, "user_id", 0)); }
            JsonArray users = new JsonArray();
            for (int id : writers) if (S.user(id) != null) users.add(V.userLine(S.user(id), r.user));
            return J.o("fid", J.str(board, "id"), "title", J.str(board, "title"), "pic_url", J.str(board, "pic_url"),
                    "desc", J.str(board, "desc"), "today_posts", String.valueOf(fresh), "total_posts", String.valueOf(ps.size()),
                    "forum_users", users, "tab_list", J.arr(List.of(J.o("tab", "最新", "special", "new"), J.o("tab", "精华", "special", "essence"))));
        });
        on("/api/post/list", PUBLIC, r -> {
            String fid = r.s("fid"), special = r.s("special");
            List<JsonObject> l = posts(p -> (fid.isEmpty() || J.str(p, "fid").equals(fid)) && (!"essence".equals(special) || "1".equals(J.str(p, "essence"))));
            return J.page(l, r.page(), r.limit(20));
        });
        on("/api/post/collectList", MEMBER, r -> J.page(posts(p -> S.collectSet("post", r.me().id).contains(J.num(p, "id", 0))), r.page(), r.limit(20)));
        on("/api/search/posts", PUBLIC, r -> J.o("data", postData(r.s("keyword"), r.page(), r.limit(20))));

        // ---- articles (资讯) ----
        on("/api/article/columns", PUBLIC, r -> J.page(Courses.list(S.seedArray("article_columns")), 1, 100));
        on("/api/article/recommendList", PUBLIC, r -> J.page(articles(a -> true), r.page(), r.limit(20)));
        on("/api/article/list", PUBLIC, r -> J.page(articles(a -> J.str(a, "cid").equals(r.s("cid"))), r.page(), r.limit(20)));
        on("/api/article/collectList", MEMBER, r -> J.page(articles(a -> S.collectSet("article", r.me().id).contains(J.num(a, "id", 0))), r.page(), r.limit(20)));
        on("/api/search/article", PUBLIC, r -> J.page(articles(a -> J.like(J.str(a, "title") + " " + J.str(a, "abstract"), r.s("keyword"))), r.page(), r.limit(20)));

        // ---- lives ----
        on("/api/live/tags", PUBLIC, r -> J.page(Courses.list(S.seedArray("live_tags")), 1, 100));
        on("/api/live/list", PUBLIC, r -> J.page(lives(l -> !r.has("tech_cat_id") || "0".equals(r.s("tech_cat_id")) || J.str(l, "tag_id").equals(r.s("tech_cat_id")), r), r.page(), r.limit(20)));
        on("/api/live/recommendList", PUBLIC, r -> J.page(lives(l -> !"3".equals(J.str(l, "live_status")), r), 1, 20));
        on("/api/live/moreList", PUBLIC, r -> J.page(lives(l -> true, r), r.page(), r.limit(20)));
        on("/api/search/lives", PUBLIC, r -> J.page(lives(l -> J.like(J.str(l, "live_title") + " " + J.str(l, "intro"), r.s("keyword")), r), r.page(), r.limit(20)));
        on("/api/member/live/list", PUBLIC, r -> J.page(lives(l -> J.str(l, "user_id").equals(r.s("user_id")), r), r.page(), r.limit(20)));
        on("/api/live/userReserveList", MEMBER, r -> J.page(lives(l -> reservers(l).contains(r.me().id)   // play_status: notstart / ing / playback
                && (!r.has("play_status") || J.str(l, "live_status").equals(List.of("notstart", "ing", "playback").indexOf(r.s("play_status")) + 1 + "")), r), r.page(), r.limit(20)));
        on("/api/live/detail", PUBLIC, r -> live(live(r.id("live_id")), r));
        on("/api/live/getData", PUBLIC, r -> { live(r.id("live_id")); return J.page(Courses.list(S.seedArray("live_form")), 1, 50); });
        on("/api/live/topUserList", PUBLIC, r -> {
            JsonObject l = live(r.id("live_id"));
            List<JsonObject> us = new ArrayList<>();
            for (int id : reservers(l)) us.add(V.userLine(S.user(id), r.user));
            return J.o("total", String.valueOf(us.size()), "data", J.arr(us.subList(0, Math.min(3, us.size()))), "job", l.has("job") ? l.get("job") : new JsonObject());
        });
        on("/api/live/userList", PUBLIC, r -> {
            List<JsonObject> us = new ArrayList<>();
            for (int id : reservers(live(r.id("live_id")))) us.add(V.userLine(S.user(id), r.user));
            return J.page(us, r.page(), r.limit(20));
        });
        on("/api/live/jobInfo", PUBLIC, r -> {
            JsonObject l = live(r.id("live_id"));
            return J.o("job", l.has("job") ? l.get("job") : new JsonObject());
        });
        on("/api/live/chats", PUBLIC, r -> {
            JsonObject l = live(r.id("live_id"));
            return J.page(Courses.list(l.has("chats") ? l.getAsJsonArray("chats") : new JsonArray()), Math.max(1, r.i("id", 1)), r.limit(20));
        });
        on("/api/live/leave", PUBLIC, r -> { live(r.id("live_id")); return null; });
        on("/api/live/reserve", ACT, r -> {
            JsonObject l = live(r.id("live_id"));
            if (!"1".equals(J.str(l, "live_status"))) throw new ApiError(1, "该直播不可预约");
            if (!reservers(l).add(r.me().id)) throw new ApiError(1, "您已预约过该直播");
            return null;
        });

        // ---- search ----
        on("/api/search/guess", PUBLIC, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement w : S.seedArray("search_words")) l.add(J.o("keyword", w.getAsString(), "id", String.valueOf(l.size() + 1), "jump_method", 0));
            for (Store.Topic t : S.topics.values()) if (t.official == 1) l.add(J.o("keyword", t.name, "id", String.valueOf(t.id), "jump_method", 0));
            return J.page(l, r.page(), r.limit(10));
        });
        on("/api/search/users", PUBLIC, r -> J.page(users(r.s("keyword"), r), r.page(), r.limit(20)));
        on("/api/search/videos", PUBLIC, r -> J.page(searchVideos(r), r.page(), r.limit(20)));
        on("/api/search/all", PUBLIC, r -> {
            String kw = r.s("keyword");
            if (kw.isEmpty()) throw new ApiError(1, "请输入内容再进行搜索");
            List<JsonObject> fn = new ArrayList<>(), talks = new ArrayList<>();
            for (JsonObject f : Courses.list(S.seedArray("functions")))
                if (J.like(J.str(f, "function_name") + " " + J.str(f, "function_desc"), kw) || J.like(kw, J.str(f, "function_name"))) fn.add(f);
            for (Store.Topic t : S.topics.values()) if (J.like(t.name + " " + t.desc, kw)) talks.add(V.topic(t, r.user));
            return J.o("users", J.arr(first(users(kw, r), 3)), "videos", J.arr(first(searchVideos(r), 6)), "talks", J.arr(first(talks, 3)),
                    "lives", J.arr(first(lives(l -> J.like(J.str(l, "live_title"), kw), r), 3)), "functions", J.arr(fn),
                    "course", J.arr(first(Courses.views(Courses.find(c -> J.like(c.name + " " + c.intro, kw)), r), 3)),
                    "article", J.arr(first(articles(a -> J.like(J.str(a, "title") + " " + J.str(a, "abstract"), kw)), 3)),
                    "post", postData(kw, 1, 3));
        });
    }

    // ---------------------------------------------------------------------------------------------

    static <T> List<T> first(List<T> l, int n) { return l.subList(0, Math.min(n, l.size())); }

    private static JsonObject find(JsonArray a, String key, String value, String missing) {
        for (JsonElement e : a) if (J.str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        throw new ApiError(1, missing);
    }

    private static JsonObject board(String fid) {
        for (JsonElement f : S.seedArray("forums")) {
            if (J.str(f.getAsJsonObject(), "id").equals(fid)) return f.getAsJsonObject();
            for (JsonElement c : f.getAsJsonObject().getAsJsonArray("children")) if (J.str(c.getAsJsonObject(), "id").equals(fid)) return c.getAsJsonObject();
        }
        throw new ApiError(1, "版块不存在");
    }

    private static List<JsonObject> posts(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : S.posts.values()) if (f.test(p)) l.add(0, post(p));
        return l;
    }

    private static JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy();
        String id = J.str(p, "id");
        o.addProperty("id", id);
        o.addProperty("m_url", S.base + "h5/post?id=" + id);
        o.addProperty("url", S.base + "h5/post?id=" + id);
        o.addProperty("add_time", J.date(J.num(p, "time", 0)));
        if (!o.has("nick_name")) o.addProperty("nick_name", V.nick(J.num(p, "user_id", 0)));
        return o;
    }

    private static JsonObject postData(String kw, int page, int limit) {
        List<JsonObject> forums = new ArrayList<>();
        for (JsonElement f : S.seedArray("forums"))
            for (JsonElement c : f.getAsJsonObject().getAsJsonArray("children")) {
                JsonObject b = c.getAsJsonObject();
                if (J.like(J.str(b, "title"), kw)) {
                    String fid = J.str(b, "id");
                    forums.add(J.o("id", fid, "title", J.str(b, "title"), "is_forum", "1",
                            "total1", String.valueOf(posts(p -> J.str(p, "fid").equals(fid)).size()), "total2", "0"));
                }
            }
        JsonObject ps = J.page(posts(p -> J.like(J.str(p, "title") + " " + J.str(p, "abstract"), kw)), page, limit);
        return J.o("posts", ps.get("data"), "forum", J.arr(forums));
    }

    private static List<JsonObject> articles(Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : S.articles.values())
            if (f.test(a)) {
                JsonObject o = a.deepCopy();
                String id = J.str(a, "id");
                o.addProperty("id", id);
                o.addProperty("url", S.base + "h5/article?id=" + id);
                o.addProperty("m_url", S.base + "h5/article?id=" + id);
                l.add(0, o);
            }
        return l;
    }

    private static JsonObject live(int id) {
        JsonObject l = S.lives.get(id);
        if (l == null) throw new ApiError(1, "直播已下线");
        return l;
    }

    private static Set<Integer> reservers(JsonObject l) { return S.liveReserves.computeIfAbsent(l.get("live_id").getAsInt(), k -> new LinkedHashSet<>()); }

    /** LiveBean with this viewer's follow and reservation state. */
    private static JsonObject live(JsonObject l, Req r) {
        JsonObject o = l.deepCopy();
        o.remove("chats");
        int owner = J.num(l, "user_id", 0);
        o.addProperty("nick_name", V.nick(owner));
        o.addProperty("avatar", V.avatar(owner));
        o.addProperty("follow_type", S.followType(r.user, owner));
        o.addProperty("is_reserve", r.user != null && reservers(l).contains(r.user.id) ? "1" : "2");   // the app reserves on "2"
        o.addProperty("reserve_count", String.valueOf(reservers(l).size()));
        o.addProperty("now_time", String.valueOf(Store.now()));
        if (!o.has("title")) o.addProperty("title", J.str(l, "live_title"));   // the reservation list shows "title"
        o.addProperty("h5_url", S.base + "h5/live?id=" + l.get("live_id"));
        o.addProperty("share_url", S.base + "h5/live?id=" + l.get("live_id"));
        return o;
    }

    private static List<JsonObject> lives(Predicate<JsonObject> f, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : S.lives.values()) if (f.test(l)) out.add(live(l, r));
        return out;
    }

    private static List<JsonObject> users(String kw, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.User u : S.users.values())
            if (u.status == 1 && !kw.isEmpty() && (J.like(u.nick, kw) || String.valueOf(u.id).equals(kw))) l.add(V.userLine(u, r.user));
        return l;
    }

    private static List<JsonObject> searchVideos(Req r) {
        String kw = r.s("keyword");
        int uid = r.i("user_id", 0);
        List<Store.Video> l = V.newest(v -> v.status == 1 || (uid != 0 && v.userId == uid && r.uid() == uid), r.user);
        l.removeIf(v -> (uid != 0 && v.userId != uid) || !(J.like(v.intro, kw) || J.like(v.audioName, kw)
                || v.talkIds.stream().anyMatch(t -> S.topics.containsKey(t) && J.like(S.topics.get(t).name, kw))));
        if ("1".equals(r.s("sort"))) l.sort((a, b) -> b.likes.size() - a.likes.size());
        List<JsonObject> out = V.videos(l, r.user);
        for (JsonObject o : out) { o.addProperty("searchKey", kw); o.getAsJsonObject("detail").addProperty("searchKey", kw); }
        return out;
    }

    /** QR contents: "...ysinfo=<base64 of Extras JSON>" gives that Extras; other text comes back as a web link. */
    private static Object qr(String content) {
        int i = content.indexOf("ysinfo=");
        if (i >= 0) {
            try {
                String b64 = content.substring(i + 7).split("&")[0];
                return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(dec(b64)), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) { throw new ApiError(1, "解析二维码失败"); }
        }
        return J.o("type", "", "open_type", "0", "open_url", content);
    }

    /** A plain page saying what it is; a few show what is stored (articles, posts, the user's coins). */
    static String page(String path, Map<String, String> q) {
        String name = path.replaceAll("[/.].*$", "");
        String title = PAGES.getOrDefault(name, "页面：" + name), body = "<p>这是「" + title + "」页面。</p>";
        synchronized (ApiServer.class) {
            Store S = ApiServer.S;
            try {
                int id = Integer.parseInt(q.getOrDefault("id", "0"));
                if ("article".equals(name) && S.articles.containsKey(id)) { title = J.str(S.articles.get(id), "title"); body = "<p>" + esc(J.str(S.articles.get(id), "abstract")) + "</p>"; }
                if ("post".equals(name) && S.posts.containsKey(id)) { title = J.str(S.posts.get(id), "title"); body = "<p>" + esc(J.str(S.posts.get(id), "abstract")) + "</p>"; }
                if ("video".equals(name) && S.videos.containsKey(id) && S.videos.get(id).status == 1) { title = "视频分享"; body = "<p>" + esc(S.videos.get(id).intro) + "</p>"; }
            } catch (NumberFormatException ignored) { }
            Integer uid = S.tokens.get(q.getOrDefault("token", ""));
            if (uid != null && (name.equals("task_center") || name.equals("exchange_center")))
                body += "<p>" + esc(S.user(uid).nick) + "，你当前有 " + S.user(uid).coins + " 硬币。</p>"
                        + (S.liveTasks.contains(uid) ? "<p>观看直播任务：已完成</p>" : "");
        }
        return "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** Whether version a ("2.10.0") is above b, part by part. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
