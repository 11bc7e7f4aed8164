/* Stand-in for the app's API server: the in-memory state. Everything here is built from requests,
   except the small seed read from data.json at start (init data, categories, boards, a few videos
   and courses). Nothing is kept on disk; a restart starts from the seed again. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    static final SecureRandom RND = new SecureRandom();

    static final class User {
        int id, gender, identify, userType = 1, status = 1, coins, coinNotice = 1, bindMobile = 1;
        String mobile = "", areaNum = "86", email = "", pwdHash = "", pwdSalt = "", nick = "", avatar = "",
                background = "", signature = "", birthday = "", province = "", city = "", jobId = "", job = "",
                company = "", school = "", major = "", registrationId = "", vIcon = "", homePage = "";
        long addTime = now();
        boolean courseTagsChosen, vIconReceived;
        List<Integer> techTags = new ArrayList<>(), appTags = new ArrayList<>(), courseCats = new ArrayList<>();
        Map<String, String> oauth = new HashMap<>();          // type (1 QQ, 2 Sina, 3 WeChat) -> uid
        JsonObject settings = new JsonObject();               // SettingInfoBean values set by the user
        Map<String, Cert> certs = new HashMap<>();            // member / lecture / enterprise
        Set<Integer> blocked = new HashSet<>();
    }

    static final class Cert { int status = 1; String reason = ""; JsonObject data = new JsonObject(); long time = now(); }

    static final class Video {
        int id, userId, width = 720, height = 1280, times, size, status = 1, audioId, views, shares, downloads, collectionId;
        String intro = "", picUrl = "", playUrl = "", fileid = "", audioName = "", province = "", city = "",
                address = "", lng = "", lat = "", isOriginal = "1";
        long addTime = now();
        List<Integer> talkIds = new ArrayList<>(), atUserIds = new ArrayList<>();
        JsonObject relation = new JsonObject();
        LinkedHashSet<Integer> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, userId, targetId, classId, parentId, topId, toUserId;
        String kind = "video", content = "", toNick = "";
        long addTime = now();
        boolean deleted;
        LinkedHashSet<Integer> likes = new LinkedHashSet<>();
    }

    static final class Course {
        int id, lecturerId, categoryId, saleType = 1, coins, discountCoins, discountType = 1, views;
        String name = "", pic = "", intro = "", learn = "", price = "", discountPrice = "";
        List<Lesson> lessons = new ArrayList<>();
        LinkedHashSet<Integer> collects = new LinkedHashSet<>();
        Set<Integer> learners = new LinkedHashSet<>();
        int price() { return discountType == 2 && discountCoins > 0 ? discountCoins : coins; }
    }

    static final class Lesson {
        int id, courseId, saleType = 2, times, shares, views;
        String name = "", pic = "", url = "";
        LinkedHashSet<Integer> praises = new LinkedHashSet<>();
    }

    static final class Topic {
        int id, type = 1, views, official;
        String name = "", desc = "", picUrl = "";
        long addTime = now();
        LinkedHashSet<Integer> collects = new LinkedHashSet<>();
    }

    static final class VideoCollection {
        int id, userId, plays;
        String name = "", intro = "", cover = "";
        List<Integer> videoIds = new ArrayList<>();
        LinkedHashSet<Integer> collects = new LinkedHashSet<>();
    }

    /** A line in the message centre: fans, favor (likes), at (@-mentions), comment. */
    static final class Msg {
        int id, toUser, fromUser, videoId, courseId, classId, commentId;
        String kind = "", content = "", str = "";
        long time = now();
        boolean read;
    }

    /** A notice: system (type 5), activity (type 1), as the app asks for them. */
    static final class Notice {
        int id, userId, type = 1;
        String title = "", content = "", intro = "";
        long time = now();
        boolean read;
        JsonObject extras = new JsonObject();
    }

    static final class Upload { String name, type; byte[] bytes; int userId; }

    static final class Sms { String code; long expires, sent; int tries; }

    final AtomicInteger seq = new AtomicInteger(1000);
    final String base;
    JsonObject seed;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> uploadSigns = new HashMap<>();          // upload signature (getUploadSign) -> user
    final Map<String, Sms> sms = new HashMap<>();                       // scene|area|mobile -> code
    final Map<String, Long> resetAllowed = new HashMap<>();            // mobile -> until
    final Map<String, Long> qrLogins = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, Long>> follows = new HashMap<>(); // user -> (followed -> time)
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Course> courses = new LinkedHashMap<>();
    final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> purchases = new HashMap<>();       // user -> course ids
    final Map<Integer, LinkedHashMap<Integer, Integer>> learning = new HashMap<>(); // user -> course -> last lesson
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, VideoCollection> collections = new LinkedHashMap<>();
    final Map<Integer, JsonObject> audios = new LinkedHashMap<>();
    final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> lives = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> liveReserves = new HashMap<>();   // live -> users
    final Map<String, LinkedHashSet<Integer>> userCollects = new HashMap<>(); // "post|user" / "article|user"
    final List<Msg> msgs = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> logs = new ArrayList<>();                   // advert clicks, play logs, shares
    final Map<Integer, List<Integer>> touristTags = new HashMap<>();   // 0: the guest's course tags
    final Map<Integer, Long> friendSeen = new HashMap<>();             // user -> last look at the follow feed
    final Map<Integer, Set<Integer>> taskSteps = new HashMap<>();      // watch-video task steps done
    final Set<Integer> liveTasks = new HashSet<>();                    // accounts that finished the watch-live task

    Store(String base) {
        this.base = base;
        try (InputStreamReader in = new InputStreamReader(
                Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            String text = readAll(in).replace("{base}", base);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/data.json", e);
        }
        loadSeed();
    }

    private static String readAll(InputStreamReader in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = in.read(buf)) > 0; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    int nextId() { return seq.incrementAndGet(); }

    JsonArray seedArray(String key) { return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray(); }

    private void loadSeed() {
        for (JsonElement e : seedArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.nick = J.str(o, "nick_name");
            u.avatar = J.str(o, "avatar");
            u.signature = J.str(o, "signature");
            u.userType = J.num(o, "user_type", 1);
            u.identify = 2;
            u.bindMobile = 1;
            u.company = J.str(o, "company");
            u.job = J.str(o, "job");
            users.put(u.id, u);
        }
        for (JsonElement e : seedArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("id").getAsInt();
            t.name = J.str(o, "name");
            t.desc = J.str(o, "desc");
            t.picUrl = J.str(o, "pic_url");
            t.official = J.num(o, "official", 0);
            t.views = J.num(o, "views", 0);
            topics.put(t.id, t);
        }
        for (JsonElement e : seedArray("audios")) audios.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seedArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("id").getAsInt();
            v.userId = J.num(o, "user_id", 2);
            v.intro = J.str(o, "intro");
            v.picUrl = J.str(o, "pic_url");
            v.playUrl = J.str(o, "play_url");
            v.fileid = "f" + v.id;
            v.times = J.num(o, "times", 15);
            v.views = J.num(o, "views", 0);
            v.audioId = J.num(o, "audio_id", 0);
            v.audioName = v.audioId > 0 && audios.containsKey(v.audioId) ? J.str(audios.get(v.audioId), "name") : "";
            v.city = J.str(o, "city");
            v.province = J.str(o, "province");
            v.lng = J.str(o, "lng");
            v.lat = J.str(o, "lat");
            v.addTime = now() - 3600L * (10 - videos.size());
            if (o.has("talk_ids")) for (JsonElement t : o.getAsJsonArray("talk_ids")) v.talkIds.add(t.getAsInt());
            videos.put(v.id, v);
        }
        for (JsonElement e : seedArray("collections")) {
            JsonObject o = e.getAsJsonObject();
            VideoCollection c = new VideoCollection();
            c.id = o.get("id").getAsInt();
            c.userId = J.num(o, "user_id", 2);
            c.name = J.str(o, "name");
            c.intro = J.str(o, "intro");
            c.cover = J.str(o, "cover_url");
            for (JsonElement v : o.getAsJsonArray("video_ids")) {
                c.videoIds.add(v.getAsInt());
                if (videos.containsKey(v.getAsInt())) videos.get(v.getAsInt()).collectionId = c.id;
            }
            collections.put(c.id, c);
        }
        for (JsonElement e : seedArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            Course c = new Course();
            c.id = o.get("id").getAsInt();
            c.lecturerId = J.num(o, "lecturer_id", 2);
            c.categoryId = J.num(o, "category_id", 1);
            c.name = J.str(o, "course_name");
            c.pic = J.str(o, "course_pic");
            c.intro = J.str(o, "intro");
            c.learn = J.str(o, "learn");
            c.saleType = J.num(o, "sale_type", 1);
            c.coins = J.num(o, "coins", 0);
            c.discountCoins = J.num(o, "discount_coins", 0);
            c.discountType = J.num(o, "discount_type", 1);
            c.price = J.str(o, "price");
            c.discountPrice = J.str(o, "discount_price");
            for (JsonElement le : o.getAsJsonArray("classes")) {
                JsonObject lo = le.getAsJsonObject();
                Lesson l = new Lesson();
                l.id = lo.get("id").getAsInt();
                l.courseId = c.id;
                l.name = J.str(lo, "class_name");
                l.pic = J.str(lo, "class_pic");
                l.url = J.str(lo, "class_url");
                l.times = J.num(lo, "times", 300);
                l.saleType = J.num(lo, "sale_type", c.saleType == 2 ? 2 : 1);
                c.lessons.add(l);
                lessons.put(l.id, l);
            }
            courses.put(c.id, c);
        }
        for (JsonElement e : seedArray("posts")) posts.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seedArray("articles")) articles.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seedArray("lives")) lives.put(e.getAsJsonObject().get("live_id").getAsInt(), e.getAsJsonObject());
    }

    // ---- accounts ----

    User user(int id) { return users.get(id); }

    User byMobile(String area, String mobile) {
        for (User u : users.values()) if (!u.mobile.isEmpty() && u.mobile.equals(mobile) && u.areaNum.equals(area)) return u;
        return null;
    }

    User byAccount(String account) {
        for (User u : users.values())
            if ((!u.mobile.isEmpty() && u.mobile.equals(account)) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(account)))
                return u;
        return null;
    }

    User byOauth(String type, String uid) {
        for (User u : users.values()) if (uid.equals(u.oauth.get(type))) return u;
        return null;
    }

    User newUser(String area, String mobile) {
        User u = new User();
        u.id = nextId();
        u.areaNum = area;
        u.mobile = mobile;
        u.nick = "用户" + (mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : String.valueOf(u.id));
        u.avatar = base + "static/img/avatar" + u.id + ".png";
        users.put(u.id, u);
        notice(u.id, 5, "欢迎加入", "欢迎来到本平台，完善资料可以让更多人认识你。");
        return u;
    }

    String issueToken(User u) {
        tokens.values().removeIf(id -> id == u.id);   // one device at a time: the old token stops working
        byte[] b = new byte[24];
        RND.nextBytes(b);
        String t = HexFormat.of().formatHex(b);
        tokens.put(t, u.id);
        return t;
    }

    String tokenOf(User u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == u.id) return e.getKey();
        return "";
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    void setPassword(User u, String plain) {
        byte[] b = new byte[8];
        RND.nextBytes(b);
        u.pwdSalt = HexFormat.of().formatHex(b);
        u.pwdHash = sha256(u.pwdSalt + plain);
    }

    boolean checkPassword(User u, String plain) { return !u.pwdHash.isEmpty() && u.pwdHash.equals(sha256(u.pwdSalt + plain)); }

    /** Makes a new random 6-digit code, prints it to the log in place of the carrier. */
    String sendSms(String scene, String area, String mobile) {
        String key = scene + "|" + area + "|" + mobile;
        Sms old = sms.get(key);
        if (old != null && now() - old.sent < 60) throw new ApiError(1, "验证码发送太频繁，请" + (60 - (now() - old.sent)) + "秒后再试");
        Sms s = new Sms();
        s.code = String.format("%06d", RND.nextInt(1_000_000));
        s.sent = now();
        s.expires = s.sent + 300;
        sms.put(key, s);
        System.out.println("[sms] to +" + area + " " + mobile + " scene=" + scene + " code=" + s.code);
        return s.code;
    }

    /** Checks and uses up a code; wrong codes count, 5 wrong tries end the code. */
    void useSms(String scene, String area, String mobile, String code) {
        String key = scene + "|" + area + "|" + mobile;
        Sms s = sms.get(key);
        if (s == null || now() > s.expires) throw new ApiError(1, "验证码已失效，请重新获取");
        if (!s.code.equals(code)) {
            if (++s.tries >= 5) sms.remove(key);
            throw new ApiError(1, "验证码错误");
        }
        sms.remove(key);
    }

    String lastSms(String mobile) {
        String best = null;
        long t = -1;
        for (Map.Entry<String, Sms> e : sms.entrySet())
            if (e.getKey().endsWith("|" + mobile) && e.getValue().sent > t) { t = e.getValue().sent; best = e.getValue().code; }
        return best;
    }

    // ---- follows ----

    boolean isFollowing(int a, int b) { return follows.getOrDefault(a, new LinkedHashMap<>()).containsKey(b); }

    /** follow_type as the app reads it: 1 followed, 2 none, 3 mutual, 4 the other follows me; 0 myself. */
    int followType(User me, int other) {
        if (me == null) return 2;
        if (me.id == other) return 0;
        boolean a = isFollowing(me.id, other), b = isFollowing(other, me.id);
        return a && b ? 3 : a ? 1 : b ? 4 : 2;
    }

    List<Integer> followingOf(int user) {
        List<Integer> l = new ArrayList<>(follows.getOrDefault(user, new LinkedHashMap<>()).keySet());
        Collections.reverse(l);
        return l;
    }

    List<Integer> fansOf(int user) {
        List<Map.Entry<Integer, Long>> l = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<Integer, Long>> e : follows.entrySet())
            if (e.getValue().containsKey(user)) l.add(Map.entry(e.getKey(), e.getValue().get(user)));
        l.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : l) ids.add(e.getKey());
        return ids;
    }

    // ---- messages ----

    void msg(String kind, int to, int from, int videoId, int courseId, int classId, int commentId, String content, String str) {
        if (to == from || to == 0 || !users.containsKey(to)) return;
        Msg m = new Msg();
        m.id = nextId();
        m.kind = kind;
        m.toUser = to;
        m.fromUser = from;
        m.videoId = videoId;
        m.courseId = courseId;
        m.classId = classId;
        m.commentId = commentId;
        m.content = content;
        m.str = str;
        msgs.add(m);
    }

    void notice(int user, int type, String title, String content) {
        Notice n = new Notice();
        n.id = nextId();
        n.userId = user;
        n.type = type;
        n.title = title;
        n.content = content;
        n.intro = content.length() > 30 ? content.substring(0, 30) : content;
        notices.add(n);
    }

    LinkedHashSet<Integer> collectSet(String kind, int user) {
        return userCollects.computeIfAbsent(kind + "|" + user, k -> new LinkedHashSet<>());
    }

    boolean canSee(User me, Video v) {
        return v.status == 1 || (v.status == 2 && me != null && me.id == v.userId);
    }

    boolean owns(User me, Course c) {
        return c.saleType == 2 || c.price() == 0 || (me != null && (me.id == c.lecturerId
                || purchases.getOrDefault(me.id, Set.of()).contains(c.id)));
    }
}
