/* Stand-in for the app's API server: short videos (feeds, publish, likes, shares, status), their
   comments and replies, topics, sounds, video collections (合集), user works and play signatures. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.*;

import static stubserver.ApiServer.*;

final class Videos {
    static void routes() {
        // ---- feeds ----
        on("/api/recommend/video/index", PUBLIC, r -> J.page(V.videos(V.newest(v -> v.status == 1, r.user), r.user), r.page(), r.limit(10)));
        on("/api/video/followVideoList", MEMBER, Videos::followFeed);
        on("/api/video/followVideo", MEMBER, Videos::followFeed);
        on("/api/recommend/advert/detailList", PUBLIC, r -> J.emptyPage());
        on("/api/recommend/advert/info", PUBLIC, r -> { throw new ApiError(1, "广告已下线"); });
        on("/api/recommend/advert/record", PUBLIC, r -> { S.logs.add(J.o("advert_record", r.s("advert_id"), "user", r.uid())); return null; });
        on("/api/video/detail", PUBLIC, r -> V.video(visible(r, r.id("video_id")), r.user));
        on("/api/video/videoUserRelation", PUBLIC, r -> {
            Store.Video v = visible(r, r.id("video_id"));
            int uid = r.uid(), ft = S.followType(r.user, v.userId);
            boolean commented = S.comments.values().stream().anyMatch(c -> !c.deleted && "video".equals(c.kind) && c.targetId == v.id && c.userId == uid);
            return J.o("is_favort", v.likes.contains(uid) ? 1 : 2, "is_follow", ft == 1 || ft == 3 ? 1 : 0, "is_collect", v.collects.contains(uid) ? 1 : 2,
                    "is_comment", commented ? 1 : 2, "follow_type", ft, "live_id", 0, "live_status", 0, "course_home_show", 1,
                    "follow_tag_other", S.isFollowing(v.userId, uid) ? 1 : 0, "collect_tag_other", 0);
        });
        on("/api/video/publish/thumbsup", ACT, r -> {
            Store.Video v = visible(r, r.id("video_id"));
            int uid = r.me().id;
            boolean liked = !v.likes.remove(uid) && v.likes.add(uid);
            if (liked) S.msg("favor", v.userId, uid, v.id, 0, 0, 0, "", "赞了你的作品");
            else S.msgs.removeIf(m -> "favor".equals(m.kind) && m.fromUser == uid && m.videoId == v.id && m.commentId == 0);
            return J.o("is_favort", liked ? 1 : 2, "favortimes", v.likes.size(), "status", liked);
        });
        on("/api/video/incShareCount", PUBLIC, r -> { visible(r, r.id("video_id")).shares++; return null; });
        on("/api/video/recordlog/userView", PUBLIC, r -> { visible(r, r.id("video_id")).views++; return null; });
        on("/api/video/recordlog/videolog", PUBLIC, r -> {
            S.logs.add(J.o("play", r.s("video_id"), "times", r.s("times"), "speed", r.s("play_speed"), "user", r.uid()));
            return null;
        });
        on("/api/video/pretreatment", PUBLIC, r -> null);
        on("/api/video/publish/add", ACT, Videos::publish);
        on("/api/video/updateStatus", ACT, r -> {
            Store.Video v = S.videos.get(r.id("video_id"));
            if (v == null || v.status == 4) throw new ApiError(1, "视频不存在");
            if (v.userId != r.me().id) throw new ApiError(1, "只能修改自己的作品");
            int st = r.i("status", 0);
            if (st != 1 && st != 2 && st != 4) throw new ApiError(1, "参数错误：status");
            v.status = st;
            return null;
        });

        // ---- playing and uploading (signatures made here, checked by nobody but the players' stand-ins) ----
        on("/tencent/common/getPlaySign", PUBLIC, r -> J.o("times", (int) Store.now() + 3600, "sign", playSign(r.s("fileid"))));
        on("/tencent/common/getUploadSign", MEMBER, r -> {   // the VOD upload (TXUGCPublish) authenticates with this signature
            String sign = sha1("upload|" + r.me().id + "|" + Store.now() / 3600);
            S.uploadSigns.put(sign, r.me().id);
            return J.o("times", (int) Store.now() + 3600, "sign", sign);
        });
        on("/api/video/getUploadAuthToken", MEMBER, r -> J.o("AccessKeyID", "local-" + r.me().id, "SecretAccessKey", sha1("secret|" + r.token),
                "SessionToken", sha1("session|" + r.token), "CurrentTime", String.valueOf(Store.now()), "ExpiredTime", String.valueOf(Store.now() + 3600)));
        on("/pc/video/getPlayAuthToken", PUBLIC, r -> J.o("token", playSign(r.s("vid"))));
        on("/tencent/common/getTencentMediaInfo", PUBLIC, r -> {
            JsonObject list = new JsonObject();
            for (String f : r.s("fileids").split(","))
                for (Store.Video v : S.videos.values())
                    if (!f.isEmpty() && f.equals(v.fileid) && S.canSee(r.user, v)) list.add(f, J.o("file_id", f, "play_url", v.playUrl));
            return J.o("list", list);
        });
        on("/api/video/play/mediaurl", PUBLIC, r -> {
            Store.Video v = visible(r, r.id("v_id"));
            return J.o("play_url", v.playUrl, "pic_url", v.picUrl, "times", String.valueOf(v.times));
        });

        // ---- comments ----
        on("/api/comment/topListOfVideo", PUBLIC, r -> {
            Store.Video v = visible(r, r.id("video_id"));
            List<Store.Comment> tops = new ArrayList<>();
            int all = 0;
            for (Store.Comment c : S.comments.values())
                if (!c.deleted && "video".equals(c.kind) && c.targetId == v.id) { all++; if (c.parentId == 0) tops.add(c); }
            tops.sort((a, b) -> b.likes.size() != a.likes.size() ? b.likes.size() - a.likes.size() : b.id - a.id);
            Store.Comment pin = S.comments.get(r.i("comment_id", 0));
            if (pin != null && !pin.deleted) {
                Store.Comment top = S.comments.get(pin.topId);
                if (top != null && tops.remove(top)) tops.add(0, top);
            }
            int reply = Math.max(0, r.i("reply_limit", 1));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Comment c : tops) out.add(V.comment(c, r.user, reply));
            JsonObject page = J.page(out, Math.max(1, r.i("id", 1)), r.limit(10));
            page.addProperty("count", all);
            page.addProperty("comts_id", pin == null ? 0 : pin.id);
            return page;
        });
        on("/api/comment/replyList", PUBLIC, r -> replies(r, "video"));
        on("/api/comment/add", ACT, r -> {
            Store.Video v = visible(r, r.id("target_id"));
            return V.comment(addComment(r, "video", v.id, 0, v.userId, v.id, 0), r.user, 0);
        });
        on("/api/favor/comment", ACT, r -> likeComment(r, "video"));
        on("/api/comment/delete", ACT, r -> deleteComment(r, "video"));

        // ---- topics (#话题) ----
        on("/api/video/talk/detail", PUBLIC, r -> J.o("data", V.topic(topic(r.id("id")), r.user)));
        on("/api/video/talk/video", PUBLIC, r -> {
            Store.Topic t = topic(r.has("talk_id") ? r.id("talk_id") : r.id("id"));
            t.views++;
            return J.page(V.videos(V.newest(v -> v.talkIds.contains(t.id), r.user), r.user), r.has("talk_id") ? r.page() : 1, r.limit(18));
        });
        on("/api/video/talk/official", PUBLIC, r -> J.page(topics(t -> t.official == 1, r), r.page(), r.limit(20)));
        on("/api/video/talk/normal", PUBLIC, r -> {
            List<JsonObject> l = topics(t -> true, r);
            if ("1".equals(r.s("is_top"))) l.sort((a, b) -> b.get("video_num").getAsInt() - a.get("video_num").getAsInt());
            return J.page(l, r.page(), r.limit(20));
        });
        on("/api/video/talk/search", PUBLIC, r -> J.page(topics(t -> J.like(t.name, r.s("name")), r), r.page(), r.limit(20)));
        on("/api/search/talks", PUBLIC, r -> J.page(topics(t -> J.like(t.name + " " + t.desc, r.s("keyword")), r), r.page(), r.limit(20)));
        on("/api/video/talk/create", ACT, r -> {
            String name = Accounts.clean(r.need("name", "请输入话题名称").replace("#", "").trim());
            if (name.isEmpty() || name.length() > 20) throw new ApiError(1, "话题名称需为1-20个字");
            Store.Topic t = S.topics.values().stream().filter(x -> x.name.equals(name)).findFirst().orElse(null);
            if (t == null) {
                t = new Store.Topic();
                t.id = S.nextId();
                t.name = name;
                S.topics.put(t.id, t);
            }
            return J.o("data", J.o("id", String.valueOf(t.id), "name", t.name));
        });

        // ---- sounds ----
        on("/api/video/audio/list", PUBLIC, r -> J.page(audios(a -> true), r.page(), r.limit(20)));
        on("/api/video/audio/search", PUBLIC, r -> J.page(audios(a -> J.like(J.str(a, "name") + " " + J.str(a, "author"), r.s("name"))), r.page(), r.limit(20)));
        on("/api/video/audio/used", MEMBER, r -> {
            Set<Integer> used = new LinkedHashSet<>();
            for (Store.Video v : V.newest(v -> v.userId == r.me().id, r.user)) if (v.audioId > 0) used.add(v.audioId);
            return J.page(audios(a -> used.contains(a.get("id").getAsInt())), r.page(), r.limit(20));
        });
        on("/api/audio/detailinfo/audioInfo", PUBLIC, r -> {
            JsonObject a = audio(r.id("id"));
            int n = V.newest(v -> v.audioId == a.get("id").getAsInt(), r.user).size();
            return J.o("data", J.o("id", a.get("id"), "name", J.str(a, "name"), "author", J.str(a, "author"), "pic_url", J.str(a, "pic_url"),
                    "play_url", J.str(a, "play_url"), "times", J.str(a, "times"), "video_count", String.valueOf(n), "video_num", n,
                    "type", 2, "is_collect", 2, "share_url", S.base + "h5/audio?id=" + a.get("id")));
        });
        on("/api/audio/detailinfo/list", PUBLIC, r -> {
            int id = r.id("audio_id");
            List<Store.Video> l = V.newest(v -> v.audioId == id, r.user);
            if ("hot".equals(r.s("order")) || "1".equals(r.s("order"))) l.sort((a, b) -> b.likes.size() - a.likes.size());
            return J.page(V.videos(l, r.user), r.page(), r.limit(18));
        });
        on("/api/audio/detailinfo/copyrightDetail", PUBLIC, r -> J.o("content", S.base + "h5/copyright?id=" + r.s("copyright_id"),   // the app opens content as a page
                "url", S.base + "h5/copyright?id=" + r.s("copyright_id")));

        // ---- collections (合集) and favourites ----
        on("/api/collection/getVideos", PUBLIC, Videos::collectionVideos);
        on("/api/video/collectionVideoNext", PUBLIC, r -> {
            Store.Video v = visible(r, r.id("video_id"));
            Store.VideoCollection c = S.collections.get(v.collectionId);
            return J.o("is_next", c != null && c.videoIds.indexOf(v.id) < c.videoIds.size() - 1 ? 1 : 0);
        });
        on("/api/member/collection/detail", PUBLIC, r -> {
            Store.VideoCollection c = collection(r.id("id"));
            c.plays++;
            JsonObject o = V.collection(c, r.user);
            List<JsonObject> items = new ArrayList<>();
            for (int id : c.videoIds) {
                Store.Video v = S.videos.get(id);
                if (v != null && S.canSee(r.user, v))
                    items.add(J.o("id", v.id, "intro", v.intro, "pic_url", v.picUrl, "views", String.valueOf(v.views),
                            "video_times", String.format("%02d:%02d", v.times / 60, v.times % 60)));
            }
            JsonObject page = J.page(items, r.page(), r.limit(20));
            page.addProperty("total", items.size());
            o.add("video_list", page);
            o.addProperty("share_url", S.base + "h5/collection?id=" + c.id);
            return o;
        });
        on("/api/common/collection/shareUrl", PUBLIC, r -> J.o("url", S.base + "h5/collection?id=" + collection(r.id("id")).id));
        on("/api/member/collectionList", PUBLIC, r -> {
            int uid = r.has("user_id") ? r.i("user_id", 0) : r.me().id;
            List<JsonObject> l = new ArrayList<>();
            for (Store.VideoCollection c : S.collections.values()) if (c.userId == uid) l.add(V.collection(c, r.user));
            return J.page(l, r.page(), r.limit(20));
        });
        on("/api/member/collect/collectionList", MEMBER, Videos::myCollections);
        on("/api/member/collect/list", MEMBER, Videos::myCollections);
        on("/api/member/collect/collect", ACT, r -> {
            int id = r.id("collect_id"), uid = r.me().id;
            Set<Integer> set;
            switch (r.s("collect_obj")) {
                case "1": set = collection(id).collects; break;
                case "2": set = visible(r, id).collects; break;
                case "3": set = topic(id).collects; break;
                default: set = S.collectSet("advert" + r.s("collect_obj"), uid); break;   // in-feed ads and other kinds
            }
            boolean on = !set.remove(uid) && set.add(uid);
            return J.o("status", on ? "1" : "2", "is_collect", on ? "1" : "0");
        });
        on("/api/collection/publish", MEMBER, r -> {
            List<Store.Video> l = new ArrayList<>();
            for (Store.Video v : S.videos.values()) if (v.collects.contains(r.me().id) && S.canSee(r.user, v)) l.add(0, v);
            return J.page(V.videos(l, r.user), r.page(), r.limit(20));
        });
        on("/api/collection/talk", MEMBER, r -> J.page(topics(t -> t.collects.contains(r.me().id), r), r.page(), r.limit(20)));
        on("/api/collection/home", MEMBER, r -> {
            int uid = r.me().id;
            List<Store.Video> vs = new ArrayList<>();
            for (Store.Video v : S.videos.values()) if (v.collects.contains(uid) && S.canSee(r.user, v)) vs.add(0, v);
            List<JsonObject> cols = new ArrayList<>(), courses = new ArrayList<>();
            for (Store.VideoCollection c : S.collections.values()) if (c.collects.contains(uid)) cols.add(V.collection(c, r.user));
            for (Store.Course c : S.courses.values()) if (c.collects.contains(uid)) courses.add(V.course(c, r.user));
            return J.o("video", J.arr(V.videos(vs, r.user)), "talk", J.arr(topics(t -> t.collects.contains(uid), r)),
                    "collect", J.arr(cols), "course", J.arr(courses));
        });

        // ---- a user's works and likes ----
        on("/api/member/getVideoList", PUBLIC, r -> J.page(V.videos(works(r), r.user), r.page(), r.limit(20)));
        on("/api/member/getLikeVideos", PUBLIC, r -> {
            int uid = r.has("user_id") ? r.i("user_id", 0) : r.me().id;
            List<Store.Video> l = V.newest(v -> v.likes.contains(uid), r.user);
            return J.page(V.videos(l, r.user), r.page(), r.limit(20));
        });
        on("/api/member/view/worksLocation", PUBLIC, r -> {
            List<Store.Video> l = works(r);
            int at = 0, id = r.i("video_id", 0), limit = r.limit(20);
            for (int i = 0; i < l.size(); i++) if (l.get(i).id == id) at = i;
            JsonObject page = J.page(V.videos(l, r.user), at / limit + 1, limit);
            page.addProperty("position", at % limit);
            return page;
        });
        on("/api/member/data/getCount", PUBLIC, r -> {
            int uid = r.has("user_id") ? r.i("user_id", 0) : r.me().id;
            int likes = 0, collects = 0;
            for (Store.Video v : S.videos.values()) {
                if (v.status == 4) continue;
                if (v.likes.contains(uid)) likes++;
                if (v.collects.contains(uid)) collects++;
            }
            return J.o("like_count", String.valueOf(likes), "collect_count", String.valueOf(collects));
        });

        // ---- same city ----
        on("/api/video/preSameCityList", PUBLIC, r -> J.o("city", r.s("position"), "count", sameCity(r).size()));
        on("/api/video/sameCityList", PUBLIC, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.Video v : sameCity(r)) {
                JsonObject o = V.video(v, r.user);
                o.addProperty("distance", distance(r.s("latitude"), r.s("longitude"), v.lat, v.lng));
                out.add(o);
            }
            return J.page(out, r.page(), r.limit(50));
        });
    }

    // ---------------------------------------------------------------------------------------------

    static String playSign(String fileid) { return fileid.isEmpty() ? "" : sha1("play|" + fileid + "|" + Store.now() / 3600); }

    static Store.Video visible(Req r, int id) {
        Store.Video v = S.videos.get(id);
        if (v == null || v.status == 4) throw new ApiError(1, "视频不存在或已删除");
        if (!S.canSee(r.user, v)) throw new ApiError(1, "作者已将视频设为私密");
        return v;
    }

    private static Object followFeed(Req r) {
        Set<Integer> f = new HashSet<>(S.followingOf(r.me().id));
        return J.page(V.videos(V.newest(v -> f.contains(v.userId) && v.status == 1, r.user), r.user), r.page(), r.limit(10));
    }

    private static List<Store.Video> works(Req r) {
        int uid = r.has("user_id") && !"0".equals(r.s("user_id")) ? r.i("user_id", 0) : r.me().id;
        return V.newest(v -> v.userId == uid, r.user);
    }

    private static Object publish(Req r) {
        Store.User me = r.me();
        String intro = Accounts.clean(r.need("intro", "请输入标题"));
        if (intro.length() > 300) throw new ApiError(1, "标题最多300个字");
        String play = r.s("play_url"), fileid = r.s("fileid", r.s("object_id"));
        if (play.isEmpty() && fileid.isEmpty()) throw new ApiError(1, "请先上传视频");
        Store.Video v = new Store.Video();
        v.id = S.nextId();
        v.userId = me.id;
        v.intro = intro;
        v.playUrl = play;
        v.picUrl = r.s("pic_url");
        v.fileid = fileid.isEmpty() ? "f" + v.id : fileid;
        v.times = r.i("times", 0);
        v.size = r.i("size", 0);
        v.status = "2".equals(r.s("release_status")) ? 2 : 1;
        v.audioId = r.i("audio_id", 0);
        v.audioName = r.s("audio_name");
        v.province = r.s("provice");
        v.city = r.s("city");
        v.address = r.s("address");
        v.lng = r.s("lng");
        v.lat = r.s("lat");
        v.isOriginal = r.s("is_original", "1");
        for (int t : r.ids("muti_talk_id")) if (S.topics.containsKey(t)) v.talkIds.add(t);
        for (Store.Topic t : S.topics.values()) if ((intro + " ").contains("#" + t.name + " ") && !v.talkIds.contains(t.id)) v.talkIds.add(t.id);
        for (int u : r.ids("muti_user_id")) if (S.users.containsKey(u) && u != me.id) v.atUserIds.add(u);
        if (r.has("relate_id") || r.has("relate_url")) {
            v.relation = J.o("video_id", String.valueOf(v.id), "relate_id", r.s("relate_id"), "relate_url", r.s("relate_url"),
                    "relate_m_url", r.s("relate_m_url"), "relate_title", r.s("relate_title"), "relate_type", r.s("relate_type"));
        }
        S.videos.put(v.id, v);
        if (v.status == 1) for (int u : v.atUserIds) S.msg("at", u, me.id, v.id, 0, 0, 0, intro, "在作品中@了你");
        return J.o("video_id", v.id, "id", v.id);
    }

    // ---- comments, shared with course comments (kind "course") ----

    static Store.Comment addComment(Req r, String kind, int target, int classId, int ownerId, int videoId, int courseId) {
        Store.User me = r.me();
        String content = Accounts.clean(r.need("content", "请输入评论内容"));
        if (content.length() > 300) throw new ApiError(1, "最多支持输入300个字符");
        Store.Comment c = new Store.Comment();
        c.id = S.nextId();
        c.kind = kind;
        c.userId = me.id;
        c.targetId = target;
        c.classId = classId;
        c.content = content;
        int parentId = r.i("parent_id", 0);
        Store.Comment parent = parentId == 0 ? null : S.comments.get(parentId);
        if (parentId != 0 && (parent == null || parent.deleted || !kind.equals(parent.kind))) throw new ApiError(1, "评论已删除");
        c.parentId = parentId;
        c.topId = parent == null ? c.id : parent.topId;
        if (parent != null) { c.toUserId = parent.userId; c.toNick = V.nick(parent.userId); }
        S.comments.put(c.id, c);
        if (parent == null) S.msg("comment", ownerId, me.id, videoId, courseId, classId, c.id, content, "评论了你的作品");
        else S.msg("comment", parent.userId, me.id, videoId, courseId, classId, c.id, content, "回复了你的评论");
        for (int u : r.ids("at_user_ids")) if (S.users.containsKey(u)) S.msg("at", u, me.id, videoId, courseId, classId, c.id, content, "在评论中@了你");
        return c;
    }

    static Object replies(Req r, String kind) {
        Store.Comment top = S.comments.get(r.id("comment_id"));
        if (top == null || top.deleted || !kind.equals(top.kind)) throw new ApiError(1, "评论已删除");
        int after = r.i("id", 0);
        List<JsonObject> l = new ArrayList<>();
        for (Store.Comment c : S.comments.values())
            if (!c.deleted && c.topId == top.id && c.id != top.id && c.id > after) l.add(V.comment(c, r.user, 0));
        return J.page(l, 1, r.limit(10));
    }

    static Object likeComment(Req r, String kind) {
        Store.Comment c = S.comments.get(r.id("comment_id"));
        if (c == null || c.deleted || !kind.equals(c.kind)) throw new ApiError(1, "评论已删除");
        int uid = r.me().id;
        boolean on = !c.likes.remove(uid) && c.likes.add(uid);
        if (on) {
            Store.Video v = "video".equals(kind) ? S.videos.get(c.targetId) : null;
            S.msg("favor", c.userId, uid, v == null ? 0 : v.id, "course".equals(kind) ? c.targetId : 0, c.classId, c.id, c.content, "赞了你的评论");
        }
        return J.o("likes", c.likes.size(), "is_favor", on ? 1 : 0);
    }

    static Object deleteComment(Req r, String kind) {
        Store.Comment c = S.comments.get(r.id("comment_id"));
        if (c == null || c.deleted || !kind.equals(c.kind)) throw new ApiError(1, "评论已删除");
        int owner = "video".equals(kind) && S.videos.containsKey(c.targetId) ? S.videos.get(c.targetId).userId
                : S.courses.containsKey(c.targetId) ? S.courses.get(c.targetId).lecturerId : 0;
        if (c.userId != r.me().id && owner != r.me().id) throw new ApiError(1, "只能删除自己的评论");
        for (Store.Comment x : S.comments.values()) if (x.id == c.id || (c.parentId == 0 && x.topId == c.id)) x.deleted = true;
        S.msgs.removeIf(m -> m.commentId == c.id);
        return null;
    }

    // ---- helpers ----

    private static Store.Topic topic(int id) {
        Store.Topic t = S.topics.get(id);
        if (t == null) throw new ApiError(1, "话题不存在");
        return t;
    }

    private static List<JsonObject> topics(java.util.function.Predicate<Store.Topic> f, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.Topic t : S.topics.values()) if (f.test(t)) l.add(V.topic(t, r.user));
        return l;
    }

    private static JsonObject audio(int id) {
        JsonObject a = S.audios.get(id);
        if (a == null) throw new ApiError(1, "音乐不存在");
        return a;
    }

    private static List<JsonObject> audios(java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : S.audios.values()) if (f.test(a)) l.add(a);
        return l;
    }

    private static Store.VideoCollection collection(int id) {
        Store.VideoCollection c = S.collections.get(id);
        if (c == null) throw new ApiError(1, "合集不存在");
        return c;
    }

    private static Object myCollections(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (Store.VideoCollection c : S.collections.values()) if (c.collects.contains(r.me().id)) l.add(V.collection(c, r.user));
        return J.page(l, r.page(), r.limit(20));
    }

    /** The videos of a collection around a video: from video_id on, or before/after an id (operate up/down). */
    private static Object collectionVideos(Req r) {
        Store.VideoCollection c = collection(r.id("collect_id"));
        List<Store.Video> all = new ArrayList<>();
        for (int id : c.videoIds) if (S.videos.containsKey(id) && S.canSee(r.user, S.videos.get(id))) all.add(S.videos.get(id));
        int limit = r.limit(11), from = 0, to;
        int anchor = r.has("video_id") ? r.i("video_id", 0) : r.i("id", 0);
        int at = 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).id == anchor) at = i;
        if (r.has("video_id") || !r.has("operate")) { from = r.has("video_id") ? at : 0; to = Math.min(all.size(), from + limit); }
        else if ("up".equals(r.s("operate"))) { to = at; from = Math.max(0, to - limit); }
        else { from = Math.min(all.size(), at + 1); to = Math.min(all.size(), from + limit); }
        List<Store.Video> part = all.subList(from, Math.max(from, to));
        JsonObject page = J.page(V.videos(part, r.user), 1, Math.max(1, part.size()));
        page.addProperty("total", String.valueOf(all.size()));
        page.addProperty("first_id", part.isEmpty() ? "" : String.valueOf(part.get(0).id));
        page.addProperty("last_id", part.isEmpty() ? "" : String.valueOf(part.get(part.size() - 1).id));
        page.addProperty("is_collect", r.user != null && c.collects.contains(r.user.id) ? "1" : "0");
        page.addProperty("position", r.has("video_id") ? 0 : from);
        return page;
    }

    private static List<Store.Video> sameCity(Req r) {
        String city = r.s("position").replaceFirst("^.*_", "").replace("市", "");   // the app sends "province_city"
        return V.newest(v -> v.status == 1 && !v.city.isEmpty() && (city.isEmpty() || v.city.replace("市", "").equals(city)
                || v.province.replace("省", "").equals(city)), r.user);
    }

    private static String distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1)), a2 = Math.toRadians(Double.parseDouble(lat2));
            double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double km = 6371 * Math.acos(Math.min(1, Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(dl)));
            return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
        } catch (Exception e) { return ""; }
    }
}
