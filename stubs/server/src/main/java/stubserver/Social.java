/* Stand-in for the app's API server: follows and fans, friend recommendations, the message centre
   (fans, likes, @-mentions, comments, system and activity notices, unread counts), invitations
   and the watch-video task (which records progress but pays no coins). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.ApiServer.*;

final class Social {
    static void routes() {
        on("/api/member/follow", MEMBER, r -> {
            Store.User me = r.me();
            int other = r.id("user_id");
            // A frozen account may still follow the platform's helper: the freeze dialog follows it before the chat.
            if (me.status == 2 && other != Integer.parseInt(J.str(S.seed.getAsJsonObject("init"), "helper_uid")))
                throw new ApiError(1400, "您的账号已被冻结");
            if (other == me.id) throw new ApiError(1, "不能关注自己");
            if (S.user(other) == null) throw new ApiError(1, "用户不存在");
            LinkedHashMap<Integer, Long> mine = S.follows.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
            if ("2".equals(r.s("type"))) {
                mine.remove(other);
                S.msgs.removeIf(m -> "fans".equals(m.kind) && m.fromUser == me.id && m.toUser == other);
            } else if (!mine.containsKey(other)) {
                mine.put(other, Store.now());
                S.msg("fans", other, me.id, 0, 0, 0, 0, "", "关注了你");
            }
            int ft = S.followType(me, other);
            return J.o("status", true, "follow_type", ft, "follow_type_text", V.followText(ft));
        });
        on("/api/member/follow/getListByUserId", PUBLIC, r -> users(S.followingOf(owner(r)), r, true));
        on("/api/member/follow/getFansByUserId", PUBLIC, r -> {
            int uid = owner(r);
            if (r.user != null && uid == r.user.id) read(r.user.id, m -> "fans".equals(m.kind));
            return users(S.fansOf(uid), r, false);
        });
        on("/api/member/follow/mylist", MEMBER, r -> atList(r, S.followingOf(r.me().id)));
        on("/api/member/publishAtList", MEMBER, r -> {
            LinkedHashSet<Integer> ids = new LinkedHashSet<>(S.followingOf(r.me().id));
            ids.addAll(S.fansOf(r.me().id));
            return atList(r, new ArrayList<>(ids));
        });
        on("/api/member/follow/recommendFollowList", PUBLIC, r -> J.page(lines(recommend(r.user), r.user), r.page(), r.limit(20)));
        on("/api/member/recommendFriend", PUBLIC, r -> {
            List<Integer> ids = recommend(r.user);
            List<JsonObject> l = new ArrayList<>();
            for (int id : ids.subList(0, Math.min(10, ids.size()))) l.add(friendLine(S.user(id), r.user));
            return J.arr(l);
        });
        on("/api/recommend/user/next", PUBLIC, r -> {
            List<Integer> l = recommend(r.user);
            if (l.isEmpty()) throw new ApiError(1, "暂无推荐");
            int at = l.indexOf(r.i("user_id", 0));
            return V.userLine(S.user(l.get((at + 1) % l.size())), r.user);
        });
        on("/api/member/favorListByTargetId", PUBLIC, r -> {
            int target = r.id("target_id");
            Collection<Integer> likers;
            if ("2".equals(r.s("type")) && S.comments.containsKey(target)) likers = S.comments.get(target).likes;
            else if (S.videos.containsKey(target)) likers = S.videos.get(target).likes;
            else throw new ApiError(1, "内容不存在");
            List<Integer> l = new ArrayList<>(likers);
            Collections.reverse(l);
            return users(l, r, false);
        });

        // ---- message centre ----
        on("/api/member/getMessage", MEMBER, r -> index(r.me()));
        on("/api/member/getNewMessage", MEMBER, r -> index(r.me()));
        on("/api/member/memberNewsNum", MEMBER, r -> {
            int uid = r.me().id;
            int fans = unread(uid, "fans", false), favor = unread(uid, "favor", false), at = unread(uid, "at", false),
                    comments = unread(uid, "comment", false) + unread(uid, "comment", true);
            int notices = (int) S.notices.stream().filter(n -> n.userId == uid && !n.read).count();
            long seen = S.friendSeen.getOrDefault(uid, 0L);
            Set<Integer> f = new HashSet<>(S.followingOf(uid));
            int friendVideos = (int) S.videos.values().stream().filter(v -> v.status == 1 && f.contains(v.userId) && v.addTime > seen).count();
            return J.o("fans_num", fans, "favor_num", favor + unread(uid, "favor", true), "at_num", at + unread(uid, "at", true),
                    "comments_num", comments, "message_num", fans + favor + at + comments + notices + unread(uid, "favor", true) + unread(uid, "at", true),
                    "friend_video_num", friendVideos);
        });
        on("/api/common/friendClickTime", MEMBER, r -> { S.friendSeen.put(r.me().id, Store.now()); return null; });
        on("/api/member/favorList", MEMBER, r -> msgPage(r, "favor", false));
        on("/api/member/atList", MEMBER, r -> msgPage(r, "at", false));
        on("/api/member/commentList", MEMBER, r -> msgPage(r, "comment", false));
        on("/api/course/message/praises", MEMBER, r -> msgPage(r, "favor", true));
        on("/api/course/message/ats", MEMBER, r -> msgPage(r, "at", true));
        on("/api/course/message/comments", MEMBER, r -> msgPage(r, "comment", true));
        on("/api/member/getClientMessageList", MEMBER, r -> {
            int uid = r.me().id, type = r.i("type", 1);
            List<JsonObject> l = new ArrayList<>();
            int unread = 0;
            for (Store.Notice n : S.notices) if (n.userId == uid && n.type == type) { l.add(0, V.notice(n)); if (!n.read) unread++; }
            JsonObject page = J.page(l, r.page(), r.limit(20));
            page.addProperty("no_read_count", unread);
            return page;
        });
        on("/api/member/readAllMessage", MEMBER, r -> {
            String t = r.s("type");
            for (Store.Notice n : S.notices) if (n.userId == r.me().id && (t.isEmpty() || t.equals(String.valueOf(n.type)))) n.read = true;
            read(r.me().id, m -> t.isEmpty() || t.equals(m.kind));
            return null;
        });
        on("/api/member/readMessage", MEMBER, r -> { notice(r).read = true; return null; });
        on("/api/member/message/detail", MEMBER, r -> { Store.Notice n = notice(r); n.read = true; return V.notice(n); });
        on("/api/member/privateChatPush", MEMBER, r -> {
            Store.User to = S.user(r.id("id"));   // id: the receiver, user_id: the sender
            if (to == null) throw new ApiError(1, "用户不存在");
            if (to.blocked.contains(r.me().id)) throw new ApiError(1, "对方已将你拉黑");
            S.logs.add(J.o("chat_push", to.id, "from", r.me().id, "content", r.s("content")));
            return null;
        });
        on("/api/common/helperInfo", PUBLIC, r -> {
            int id = Integer.parseInt(J.str(S.seed.getAsJsonObject("init"), "helper_uid"));
            return J.o("user_id", id, "nick_name", V.nick(id), "avatar", V.avatar(id), "follow_type", S.followType(r.user, id));
        });

        // ---- invitations and tasks ----
        on("/api/activity/invitation/index", MEMBER, r -> J.o("prizes", S.seedArray("prizes"),
                "achievement", J.o("total_coin", String.valueOf(r.me().coins), "coins", "0", "invite_total", "0"),
                "invitation_url", S.base + "h5/invite?code=" + r.me().id, "is_old", "1",
                "rule_info", J.o("id", "1", "title", "邀请规则", "content", "邀请好友注册并完成新手引导即算邀请成功。")));
        on("/api/activity/invitation/friends", MEMBER, r -> J.emptyPage());
        on("/api/activity/task/viewVideo/info", MEMBER, r -> {
            Set<Integer> done = S.taskSteps.getOrDefault(r.me().id, Set.of());
            return J.o("type", 1, "title", "看视频", "finish_step", done.size(), "step", J.o("one", step(done, 1, 60),
                    "two", step(done, 2, 180), "three", step(done, 3, 300)));
        });
        on("/api/activity/task/viewVideo/add", MEMBER, r -> {
            int step = r.i("step", 0);
            if (step < 1 || step > 3) throw new ApiError(1, "参数错误：step");
            S.taskSteps.computeIfAbsent(r.me().id, k -> new TreeSet<>()).add(step);
            return null;
        });
        on("/api/activity/task/live/finish", MEMBER, r -> { S.liveTasks.add(r.me().id); return null; });
        on("/api/activity/center/list", PUBLIC, r -> {
            List<JsonObject> l = new ArrayList<>();
            long now = Store.now();
            for (JsonObject a : Courses.list(S.seedArray("activities"))) {
                boolean ended = J.num(a, "end_time", 0) != 0 && J.num(a, "end_time", 0) < now;
                if (!r.has("status") || "0".equals(r.s("status")) || ("1".equals(r.s("status")) != ended)) l.add(a);
            }
            return J.page(l, r.page(), r.limit(20));
        });
    }

    // ---------------------------------------------------------------------------------------------

    private static int owner(Req r) { return r.has("user_id") && !"0".equals(r.s("user_id")) ? r.i("user_id", 0) : r.me().id; }

    private static JsonObject users(List<Integer> ids, Req r, boolean following) {
        List<JsonObject> l = new ArrayList<>();
        int owner = r.has("user_id") ? r.i("user_id", 0) : r.uid();
        for (int id : ids) {
            Store.User u = S.user(id);
            if (u == null) continue;
            JsonObject o = V.userLine(u, r.user);
            Long t = following ? S.follows.getOrDefault(owner, new LinkedHashMap<>()).get(id) : S.follows.getOrDefault(id, new LinkedHashMap<>()).get(owner);
            o.addProperty("follow_time", t == null ? "" : J.date(t));
            l.add(o);
        }
        return J.page(l, r.page(), r.limit(20));
    }

    private static List<JsonObject> lines(List<Integer> ids, Store.User viewer) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) l.add(V.userLine(S.user(id), viewer));
        return l;
    }

    /**
     * A recommended user with why: common_friends, the people the viewer follows who follow them, and
     * contacts_company, the companies those people are at; same_city / same_school as "1" or "0".
     */
    private static JsonObject friendLine(Store.User u, Store.User viewer) {
        JsonObject o = V.userLine(u, viewer);
        Set<String> companies = new HashSet<>();
        int common = 0;
        if (viewer != null)
            for (int f : S.followingOf(viewer.id))
                if (S.isFollowing(f, u.id)) {
                    common++;
                    if (!S.user(f).company.isEmpty()) companies.add(S.user(f).company);
                }
        o.addProperty("common_friends", String.valueOf(common));
        o.addProperty("contacts_company", String.valueOf(companies.size()));
        o.addProperty("same_city", viewer != null && !u.city.isEmpty() && u.city.equals(viewer.city) ? "1" : "0");
        o.addProperty("same_school", viewer != null && !u.school.isEmpty() && u.school.equals(viewer.school) ? "1" : "0");
        return o;
    }

    /** People the viewer does not follow yet, most followed first. */
    private static List<Integer> recommend(Store.User me) {
        List<Integer> l = new ArrayList<>();
        for (Store.User u : S.users.values())
            if ((me == null || (u.id != me.id && !S.isFollowing(me.id, u.id))) && u.status == 1) l.add(u.id);
        l.sort((a, b) -> S.fansOf(b).size() - S.fansOf(a).size());
        return l;
    }

    private static Object atList(Req r, List<Integer> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) {
            Store.User u = S.user(id);
            if (u != null && J.like(u.nick, r.s("name")))
                l.add(J.o("id", u.id, "to_user_id", String.valueOf(u.id), "to_nick_name", u.nick, "avatar", u.avatar));
        }
        return J.page(l, r.page(), r.limit(20));
    }

    private static int unread(int uid, String kind, boolean course) {
        int n = 0;
        for (Store.Msg m : S.msgs) if (m.toUser == uid && kind.equals(m.kind) && !m.read && (m.courseId > 0) == course) n++;
        return n;
    }

    private static void read(int uid, Predicate<Store.Msg> f) {
        for (Store.Msg m : S.msgs) if (m.toUser == uid && f.test(m)) m.read = true;
    }

    /** ZanBean / AtMeBean / CommentBean lines, newest first; reading the list marks them read. */
    private static Object msgPage(Req r, String kind, boolean course) {
        int uid = r.me().id;
        List<JsonObject> l = new ArrayList<>();
        for (Store.Msg m : S.msgs) {
            if (m.toUser != uid || !kind.equals(m.kind) || (m.courseId > 0) != course) continue;
            Store.Video v = S.videos.get(m.videoId);
            Store.Course c = S.courses.get(m.courseId);
            String pic = v != null ? v.picUrl : c != null ? c.pic : "";
            JsonObject o = J.o("id", m.id, "type", m.commentId > 0 ? 2 : 1, "user_id", m.fromUser, "from_user_id", m.fromUser,
                    "nick_name", V.nick(m.fromUser), "from_nick_name", V.nick(m.fromUser), "avatar", V.avatar(m.fromUser),
                    "content", m.content, "str", m.str, "pic_url", pic, "content_type", 1, "add_time", J.ago(m.time),
                    "video_id", m.videoId, "videoId", m.videoId, "course_id", m.courseId, "class_id", m.classId,
                    "target_id", m.commentId > 0 ? m.commentId : m.videoId, "top_id", topOf(m.commentId), "num", 1,
                    "avatars", J.arr(List.of(J.o("user_id", String.valueOf(m.fromUser), "nick_name", V.nick(m.fromUser), "avatar", V.avatar(m.fromUser)))));
            l.add(0, o);
            m.read = true;
        }
        return J.page(l, r.page(), r.limit(20));
    }

    private static int topOf(int commentId) {
        Store.Comment c = S.comments.get(commentId);
        return c == null ? 0 : c.topId;
    }

    private static JsonObject index(Store.User u) {
        JsonObject out = J.o("num", 0, "data", new JsonArray());
        int total = 0;
        for (int type : new int[]{1, 5}) {
            List<JsonObject> l = new ArrayList<>();
            int unread = 0;
            for (Store.Notice n : S.notices) if (n.userId == u.id && n.type == type) { l.add(0, V.notice(n)); if (!n.read) unread++; }
            total += unread;
            JsonObject page = J.page(l, 1, 1);
            page.addProperty("no_read_count", unread);
            out.add(type == 5 ? "sysData" : "activeData", page);
        }
        out.addProperty("num", total);
        return out;
    }

    private static Store.Notice notice(Req r) {
        int id = r.id("psh_id");
        for (Store.Notice n : S.notices) if (n.id == id && n.userId == r.me().id) return n;
        throw new ApiError(1, "消息不存在");
    }

    private static JsonObject step(Set<Integer> done, int n, int seconds) {
        return J.o("coins", 0, "condition", seconds, "base_time", 60, "com_status", done.contains(n) ? 1 : 0,
                "finish_progress", done.contains(n) ? seconds : 0);
    }
}
