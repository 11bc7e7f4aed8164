/* Stand-in for the app's API server: turns stored things into the JSON the app's Gson beans read
   (UserBean, VideoBean, VideoCommentBean, CourseBean, ClassBean, TopicDetailBean...), as seen by
   the signed-in viewer (like, follow, collect and lock states are per viewer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

final class V {
    private static Store S() { return ApiServer.S; }

    static String nick(int id) { Store.User u = S().user(id); return u == null ? "" : u.nick; }

    static String avatar(int id) { Store.User u = S().user(id); return u == null ? "" : u.avatar; }

    static JsonArray tags(List<Integer> ids, String seedKey) {
        JsonArray a = new JsonArray();
        for (JsonElement e : S().seedArray(seedKey))
            if (ids.contains(e.getAsJsonObject().get("id").getAsInt())) a.add(e);
        return a;
    }

    static String tagNames(List<Integer> ids, String seedKey) {
        StringJoiner j = new StringJoiner(",");
        for (JsonElement e : tags(ids, seedKey)) j.add(J.str(e.getAsJsonObject(), "name"));
        return j.toString();
    }

    /** UserBean. Private fields (token, phone, coins) only for the user themself. */
    static JsonObject user(Store.User u, Store.User viewer) {
        Store S = S();
        boolean self = viewer != null && viewer.id == u.id;
        int works = 0, favors = 0, liked = 0, collected = 0;
        for (Store.Video v : S.videos.values()) {
            if (v.userId == u.id && (v.status == 1 || (self && v.status == 2))) { works++; favors += v.likes.size(); }
            if (v.status != 4 && v.likes.contains(u.id)) liked++;
            if (v.status != 4 && v.collects.contains(u.id)) collected++;
        }
        Store.Cert lecture = u.certs.get("lecture");
        JsonObject o = J.o("id", u.id, "user_id", String.valueOf(u.id), "uid", String.valueOf(u.id), "nick_name", u.nick, "name", u.nick,
                "avatar", u.avatar, "background_pic", u.background, "signature", u.signature, "gender", u.gender,
                "gender_text", u.gender == 1 ? "男" : u.gender == 2 ? "女" : "", "birthday", u.birthday,
                "province", u.province, "city", u.city, "user_type", u.userType, "user_status", u.status,
                "identify", u.identify, "identity_text", u.identify == 2 ? "职场人士" : u.identify == 1 ? "学生" : "",
                "is_finish", u.techTags.isEmpty() ? 0 : 1, "fans", S.fansOf(u.id).size(), "followers", S.followingOf(u.id).size(),
                "favors", favors, "likes", liked, "videos", works, "video_num", String.valueOf(works),
                "collect_count", String.valueOf(collected), "live_count", 0, "follow_type", S.followType(viewer, u.id),
                "follow_type_text", followText(S.followType(viewer, u.id)), "is_tourist", 2,
                "job_id", u.jobId, "job", u.job, "company", u.company, "school", u.school, "major", u.major,
                "technical", tags(u.techTags, "tech_tags"), "application", tags(u.appTags, "app_tags"),
                "teachStr", tagNames(u.techTags, "tech_tags"), "applicationStr", tagNames(u.appTags, "app_tags"),
                "share_url", S.base + "h5/user?id=" + u.id, "home_page_name", u.homePage,
                "lecture_url", lecture != null && lecture.status == 2 ? S.base + "h5/lecture?id=" + u.id : "",
                "auth_info", u.certs.containsKey("member") && u.certs.get("member").status == 2 ? "已认证" : "",
                "review", u.certs.values().stream().anyMatch(c -> c.status == 1) ? 4 : 0,   // 4: a certification is in review
                "black", viewer != null && viewer.blocked.contains(u.id) ? "1" : "0");
        if (self) {
            o.addProperty("mobile", u.mobile);
            o.addProperty("phone", u.mobile);
            o.addProperty("area_num", u.areaNum);
            o.addProperty("bind_mobile", u.bindMobile);
            o.addProperty("coins", String.valueOf(u.coins));
            o.addProperty("register_coin_notice", u.coinNotice);
            o.addProperty("Authorization", S.tokenOf(u));
            o.addProperty("Authorization_expire_time", (int) (Store.now() + 30L * 86400));
            o.addProperty("im_sign", ApiServer.sha1("im|" + u.id + "|" + S.tokenOf(u)));
            o.addProperty("freeze_time", u.status == 2 ? (int) Store.now() : 0);
        } else if (!u.mobile.isEmpty() && u.mobile.length() > 7) {
            o.addProperty("mobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(u.mobile.length() - 4));
        }
        return o;
    }

    static String followText(int t) { return t == 1 ? "已关注" : t == 3 ? "互相关注" : t == 4 ? "回关" : t == 0 ? "" : "关注"; }

    /** A short user line for lists (fans, follows, search, likers). */
    static JsonObject userLine(Store.User u, Store.User viewer) {
        JsonObject o = user(u, viewer);
        for (String k : List.of("technical", "application", "teachStr", "applicationStr")) o.remove(k);
        return o;
    }

    static JsonObject userInfo(int id, Store.User viewer) {
        int ft = S().followType(viewer, id);
        return J.o("user_id", id, "nick_name", nick(id), "avatar", avatar(id), "follow_type", ft, "is_follow", ft == 1 || ft == 3 ? 1 : 0);
    }

    /** VideoBean as the feeds and the player read it. */
    static JsonObject video(Store.Video v, Store.User viewer) {
        Store S = S();
        int uid = viewer == null ? 0 : viewer.id;
        JsonArray talks = new JsonArray(), ats = new JsonArray();
        for (int t : v.talkIds) if (S.topics.containsKey(t)) talks.add(J.o("id", String.valueOf(t), "name", S.topics.get(t).name, "type", 1, "is_event", ""));
        for (int a : v.atUserIds) if (S.users.containsKey(a)) ats.add(J.o("id", String.valueOf(a), "name", nick(a), "type", 2, "is_event", ""));
        int comments = 0;
        for (Store.Comment c : S.comments.values()) if (!c.deleted && "video".equals(c.kind) && c.targetId == v.id) comments++;
        Store.VideoCollection col = S.collections.get(v.collectionId);
        JsonObject o = J.o("id", v.id, "video_id", String.valueOf(v.id), "type", 1, "user_id", v.userId, "nick_name", nick(v.userId),
                "avatar", avatar(v.userId), "user_info", userInfo(v.userId, viewer), "intro", v.intro, "name", v.intro,
                "pic_url", v.picUrl, "play_url", v.playUrl, "fileid", v.fileid, "tencent_play_url", v.playUrl,
                "tencent_play_sign", Videos.playSign(v.fileid), "width", v.width, "height", v.height, "times", v.times,
                "video_times", String.format("%02d:%02d", v.times / 60, v.times % 60), "sizes", v.size,
                "add_time", (int) v.addTime, "publish_time_format", J.ago(v.addTime), "views", v.views,
                "comments", comments, "favortimes", v.likes.size(), "sharetimes", v.shares, "downloads", v.downloads,
                "collect_num", v.collects.size(), "is_favort", v.likes.contains(uid) ? 1 : 2, "is_my_favor", v.likes.contains(uid) ? 1 : 0,
                "is_collect", v.collects.contains(uid) ? 1 : 2, "is_comment", 1, "review", 1,
                "release_status", String.valueOf(v.status), "audio_id", v.audioId, "audio_name", v.audioName,
                "muti_talk", talks, "muti_user", ats, "muti_talk_id", join(v.talkIds), "muti_user_id", join(v.atUserIds),
                "address", v.address, "lng", v.lng, "lat", v.lat, "is_city", !v.city.isEmpty(), "is_original", v.isOriginal,
                "collect_id", col == null ? "" : String.valueOf(col.id), "collect_name", col == null ? "" : col.name,
                "share_url", S.base + "h5/video?id=" + v.id, "v_token", "", "advert_logo", 2, "is_event", 0,
                "relation_info", v.relation.size() == 0 ? J.o("video_id", String.valueOf(v.id)) : v.relation,
                "follow_tag_other", S.isFollowing(v.userId, uid) ? 1 : 0, "collect_tag_other", 0);
        o.add("detail", o.deepCopy());   // feeds and searches read the video from "detail" (HomePresenter.copyData)
        return o;
    }

    static String join(List<Integer> l) { StringJoiner j = new StringJoiner(","); for (int i : l) j.add(String.valueOf(i)); return j.toString(); }

    static List<JsonObject> videos(Collection<Store.Video> vs, Store.User viewer) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.Video v : vs) if (S().canSee(viewer, v)) l.add(video(v, viewer));
        return l;
    }

    /** Newest first, only what the viewer may see. */
    static List<Store.Video> newest(java.util.function.Predicate<Store.Video> f, Store.User viewer) {
        List<Store.Video> l = new ArrayList<>();
        for (Store.Video v : S().videos.values()) if (S().canSee(viewer, v) && f.test(v)) l.add(v);
        l.sort((a, b) -> a.addTime != b.addTime ? Long.compare(b.addTime, a.addTime) : Integer.compare(b.id, a.id));
        return l;
    }

    /** VideoCommentBean / SubCommentBean / VideoCommentReplyBean share these names. */
    static JsonObject comment(Store.Comment c, Store.User viewer, int replyLimit) {
        Store S = S();
        int uid = viewer == null ? 0 : viewer.id;
        List<JsonObject> replies = new ArrayList<>();
        int count = 0;
        for (Store.Comment r : S.comments.values())
            if (!r.deleted && r.topId == c.id && r.id != c.id) { count++; if (replies.size() < replyLimit) replies.add(comment(r, viewer, 0)); }
        JsonObject o = J.o("id", c.id, "user_id", c.userId, "nick_name", nick(c.userId), "avatar", avatar(c.userId),
                "content", c.content, "add_time", (int) c.addTime, "add_time_format", J.ago(c.addTime),
                "to_user_id", c.toUserId, "to_nick_name", c.toNick, "likes", c.likes.size(),
                "is_favor", c.likes.contains(uid) ? 1 : 0, "favor_type", c.likes.contains(uid) ? 1 : 2,
                "reply_count", count, "first_user_id", c.userId, "firstid", String.valueOf(c.topId),
                "video_user_id", "video".equals(c.kind) && S.videos.containsKey(c.targetId) ? S.videos.get(c.targetId).userId : 0);
        if (replyLimit > 0) o.add("list", J.arr(replies));
        return o;
    }

    /** CourseBean, with is_buy 1 (owned or free) / 2 (not bought) for this viewer. */
    static JsonObject course(Store.Course c, Store.User viewer) {
        Store S = S();
        boolean owned = S.owns(viewer, c);
        Integer last = viewer == null ? null : S.learning.getOrDefault(viewer.id, new LinkedHashMap<>()).get(c.id);
        Store.Lesson lastL = last == null ? null : S.lessons.get(last);
        Store.Lesson first = c.lessons.isEmpty() ? null : c.lessons.get(0);
        JsonObject cat = J.o("sort", c.categoryId, "name", categoryName(c.categoryId));
        return J.o("course_id", c.id, "user_id", c.lecturerId, "course_name", c.name, "nick_name", nick(c.lecturerId),
                "lecture_name", nick(c.lecturerId), "course_pic", c.pic, "learn_count", String.valueOf(c.learners.size()),
                "is_buy", owned ? 1 : 2, "sale_type", c.saleType, "price", c.price, "discount_price", c.discountPrice,
                "coins", String.valueOf(c.coins), "discount_coins", String.valueOf(c.discountCoins), "discount_type", c.discountType,
                "choice_list", 1, "category_list", cat, "activity_time_show", 2, "activity_end_time_text", "", "activity_surplus_time", "0",
                "is_collect", viewer != null && c.collects.contains(viewer.id) ? "1" : "0", "intro", c.intro, "learn", c.learn,
                "first_class_id", first == null ? 0 : first.id, "first_class_url", first != null && lessonOpen(first, c, viewer) ? first.url : "",
                "last_class_id", lastL == null ? 0 : lastL.id, "last_class_name", lastL == null ? "" : lastL.name,
                "last_class_url", lastL != null && lessonOpen(lastL, c, viewer) ? lastL.url : "",
                "learn_progress", lastL == null ? "" : (c.lessons.indexOf(lastL) + 1) + "/" + c.lessons.size());
    }

    static String categoryName(int id) {
        for (JsonElement e : S().seedArray("course_categories"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return J.str(e.getAsJsonObject(), "name");
        return "";
    }

    static boolean lessonOpen(Store.Lesson l, Store.Course c, Store.User viewer) { return l.saleType == 2 || S().owns(viewer, c); }

    /** ClassBean: a locked lesson (is_lock 1) carries no play address. */
    static JsonObject lesson(Store.Lesson l, Store.User viewer) {
        Store S = S();
        Store.Course c = S.courses.get(l.courseId);
        boolean open = lessonOpen(l, c, viewer);
        int uid = viewer == null ? 0 : viewer.id, comments = 0;
        for (Store.Comment x : S.comments.values()) if (!x.deleted && "course".equals(x.kind) && x.classId == l.id) comments++;
        return J.o("class_id", l.id, "course_id", c.id, "course_name", c.name, "class_name", l.name, "class_pic", l.pic,
                "class_time", String.format("%02d:%02d", l.times / 60, l.times % 60), "class_url", open ? l.url : "",
                "is_lock", open ? 2 : 1, "sale_type", l.saleType == 2 ? 2 : 1, "is_praise", l.praises.contains(uid) ? 1 : 2,
                "praise_count", l.praises.size(), "is_collect", c.collects.contains(uid) ? 1 : 2, "collect_num", c.collects.size(),
                "comments", comments, "sharetimes", l.shares, "views", String.valueOf(l.views), "user_info", userInfo(c.lecturerId, viewer),
                "share_url", S.base + "h5/course?id=" + c.id + "&class_id=" + l.id);
    }

    /** TopicDetailBean / ReleaseBean for topics (#话题); is_collect 1 collected, 2 not. */
    static JsonObject topic(Store.Topic t, Store.User viewer) {
        int n = 0, plays = 0;
        for (Store.Video v : S().videos.values()) if (v.status == 1 && v.talkIds.contains(t.id)) { n++; plays += v.views; }
        return J.o("id", t.id, "name", t.name, "type", t.type, "desc", t.desc, "content", t.desc, "pic_url", t.picUrl,
                "talk_cover", t.picUrl, "example_cover", t.picUrl, "media_type", 0, "media_url", "", "status", 1,
                "plays", plays, "total_play", plays, "views", t.views, "video_num", n, "video_count", String.valueOf(n),
                "is_collect", viewer != null && t.collects.contains(viewer.id) ? 1 : 2, "start_time", t.addTime, "end_time", 0,
                "share_url", S().base + "h5/topic?id=" + t.id, "ranking", J.o("url", "", "list", new JsonArray()));
    }

    /** A video collection (合集) as CollectListBean / MyCollectionListBean read it. */
    static JsonObject collection(Store.VideoCollection c, Store.User viewer) {
        JsonObject o = J.o("collection_id", c.id, "id", c.id, "name", c.name, "collection_name", c.name, "intro", c.intro,
                "cover_url", c.cover, "count", String.valueOf(c.videoIds.size()), "plays", String.valueOf(c.plays),
                "create_user_id", String.valueOf(c.userId), "create_name", nick(c.userId),
                "is_collect", viewer != null && c.collects.contains(viewer.id) ? "1" : "0", "isCollect", viewer != null && c.collects.contains(viewer.id));
        return o;
    }

    static JsonObject notice(Store.Notice n) {
        return J.o("psh_id", n.id, "title", n.title, "content", n.content, "intro", n.intro, "name", n.title,
                "add_times", J.date(n.time), "date", J.date(n.time), "is_read", n.read ? 1 : 0, "extras", n.extras);
    }
}
