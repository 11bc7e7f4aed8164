/* Stand-in for the app's API server: courses, categories, lessons with locks, coin purchase
   (answers 1401 unless the account holds the coins; coins come only from the test-only path),
   lesson praise, course comments and learning records. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.ApiServer.*;

final class Courses {
    static void routes() {
        // ---- categories ----
        on("/api/course/category/list", PUBLIC, r -> J.page(categories(r.user == null ? guestTags() : r.user.courseCats), 1, 100));
        on("/api/course/category/option", PUBLIC, r -> J.page(categories(r.user == null ? guestTags() : r.user.courseCats), 1, 100));
        on("/api/course/category/my", PUBLIC, r -> {
            List<Integer> mine = r.user == null ? guestTags() : r.user.courseCats;
            List<JsonObject> all = categories(mine), chosen = new ArrayList<>();
            for (JsonObject c : all) if (mine.contains(c.get("id").getAsInt())) chosen.add(c);
            return J.page(chosen.isEmpty() ? all : chosen, 1, 100);
        });
        on("/api/course/category/save", MEMBER, r -> { r.me().courseCats = checkCats(r, false); return null; });
        on("/api/course/category/add", MEMBER, r -> {
            if (!r.has("ids")) return null;   // 跳过: nothing chosen, nothing stored
            r.me().courseCats = checkCats(r, true);
            r.me().courseTagsChosen = true;
            return null;
        });
        on("/api/course/tourist/tags", PUBLIC, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : categories(guestTags())) if (guestTags().contains(c.get("id").getAsInt())) l.add(c);
            return J.page(l, 1, 100);
        });
        on("/api/course/tourist/saveTags", PUBLIC, r -> { if (r.has("ids")) S.touristTags.put(0, checkCats(r, true)); return null; });
        on("/api/course/member/syncTouristTag", MEMBER, r -> {
            if (r.i("sync", 0) == 1 && !guestTags().isEmpty()) { r.me().courseCats = new ArrayList<>(guestTags()); r.me().courseTagsChosen = true; }
            S.touristTags.remove(0);
            return null;
        });

        // ---- lists ----
        on("/api/course/hots", PUBLIC, r -> {
            List<Store.Course> l = new ArrayList<>(S.courses.values());
            l.sort((a, b) -> b.learners.size() - a.learners.size());
            return J.page(views(l, r), r.page(), r.limit(10));
        });
        on("/api/course/recommend", PUBLIC, r -> {
            List<Integer> mine = r.user == null ? guestTags() : r.user.courseCats;
            List<Store.Course> l = new ArrayList<>(S.courses.values());
            l.sort(Comparator.comparingInt(c -> mine.contains(c.categoryId) ? 0 : 1));
            return J.page(views(l, r), r.page(), r.limit(10));
        });
        on("/api/course/cateList", PUBLIC, r -> J.page(views(find(c -> c.categoryId == r.i("category_id", 0)), r), r.page(), r.limit(10)));
        on("/api/search/course", PUBLIC, r -> J.page(views(find(c -> J.like(c.name + " " + c.intro + " " + V.nick(c.lecturerId), r.s("keyword"))), r), r.page(), r.limit(20)));
        on("/api/course/member/lectureCourses", PUBLIC, r -> {
            int uid = r.has("user_id") ? r.i("user_id", 0) : r.me().id;
            return J.page(views(find(c -> c.lecturerId == uid), r), r.page(), r.limit(20));
        });
        on("/api/course/member/learnCourses", MEMBER, r -> {
            Set<Integer> ids = new LinkedHashSet<>();
            List<Integer> learned = new ArrayList<>(S.learning.getOrDefault(r.me().id, new LinkedHashMap<>()).keySet());
            Collections.reverse(learned);
            ids.addAll(learned);
            ids.addAll(S.purchases.getOrDefault(r.me().id, Set.of()));
            List<Store.Course> l = new ArrayList<>();
            for (int id : ids) if (S.courses.containsKey(id)) l.add(S.courses.get(id));
            return J.page(views(l, r), r.page(), r.limit(20));
        });
        on("/api/course/collect/list", MEMBER, r -> J.page(views(find(c -> c.collects.contains(r.me().id)), r), r.page(), r.limit(20)));
        on("/api/course/collect/save", ACT, r -> {
            Store.Course c = course(r.id("course_id"));
            boolean on = !c.collects.remove(r.me().id) && c.collects.add(r.me().id);
            return J.o("is_collect", on ? 1 : 2);
        });
        on("/api/course/advert/topBanner", PUBLIC, r -> J.page(list(S.seedArray("course_banners")), r.page(), r.limit(10)));
        on("/api/course/lectureInfo", PUBLIC, r -> {
            Store.User u = S.user(r.id("user_id"));
            if (u == null) throw new ApiError(1, "讲师不存在");
            return J.o("user_id", String.valueOf(u.id), "nick_name", u.nick, "avatar", u.avatar, "title", u.job,
                    "desc", u.signature, "follow_type", S.followType(r.user, u.id));
        });

        // ---- detail, lessons and purchase ----
        on("/api/course/detail", PUBLIC, r -> {
            Store.Course c = course(r.id("course_id"));
            c.views++;
            List<JsonObject> ls = new ArrayList<>();
            for (Store.Lesson l : c.lessons) ls.add(V.lesson(l, r.user));
            return J.o("info", V.course(c, r.user), "data", J.arr(ls));
        });
        on("/api/course/class/info", PUBLIC, r -> V.lesson(lesson(r.id("class_id")), r.user));
        on("/api/course/conformData", MEMBER, r -> {
            Store.Course c = course(r.id("course_id"));
            JsonObject user = V.user(r.me(), r.me());
            return J.o("info", J.o("course_id", c.id, "discount_type", c.discountType, "course_name", c.name, "course_pic", c.pic,
                    "price", c.price, "discount_price", c.discountPrice, "coins", String.valueOf(c.coins),
                    "discount_coins", String.valueOf(c.discountCoins), "user_id", String.valueOf(c.lecturerId)), "user_info", user);
        });
        on("/api/course/buy", ACT, r -> {
            Store.User me = r.me();
            Store.Course c = course(r.id("course_id"));
            if (S.owns(me, c)) throw new ApiError(1, c.saleType == 2 || c.price() == 0 ? "免费课程无需购买" : "您已购买该课程");
            int price = c.price();
            if (me.coins < price) throw new ApiError(1401, "硬币不足，还差" + (price - me.coins) + "硬币");
            me.coins -= price;
            S.purchases.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(c.id);
            c.learners.add(me.id);
            S.notice(me.id, 5, "课程购买成功", "你已成功购买课程《" + c.name + "》，消费" + price + "硬币。");
            log("user " + me.id + " bought course " + c.id + " for " + price + " coins, " + me.coins + " left");
            return J.o("course_id", c.id, "coins", String.valueOf(me.coins));
        });
        on("/api/course/record/playsLog", PUBLIC, r -> {
            Store.Lesson l = lesson(r.id("class_id"));
            Store.Course c = S.courses.get(l.courseId);
            if (!V.lessonOpen(l, c, r.user)) throw new ApiError(1, "请先购买课程");
            S.logs.add(J.o("study", l.id, "play_time", r.s("play_time"), "over_time", r.s("over_time"), "duration", r.s("duration")));
            l.views++;
            if (r.user != null) {
                LinkedHashMap<Integer, Integer> m = S.learning.computeIfAbsent(r.user.id, k -> new LinkedHashMap<>());
                m.remove(c.id);
                m.put(c.id, l.id);
                c.learners.add(r.user.id);
            }
            return null;
        });
        on("/api/course/class/praise", ACT, r -> {
            Store.Lesson l = lesson(r.id("class_id"));
            int uid = r.me().id;
            boolean on = !l.praises.remove(uid) && l.praises.add(uid);
            if (on) S.msg("favor", S.courses.get(l.courseId).lecturerId, uid, 0, l.courseId, l.id, 0, l.name, "赞了你的课程");
            return J.o("is_praise", on ? 1 : 2, "praise_count", l.praises.size());
        });
        on("/api/course/class/incShare", PUBLIC, r -> { lesson(r.id("class_id")).shares++; return null; });
        on("/api/course/class/myLikes", PUBLIC, r -> {
            int uid = r.has("user_id") ? r.i("user_id", 0) : r.me().id;
            List<JsonObject> l = new ArrayList<>();
            for (Store.Lesson x : S.lessons.values()) if (x.praises.contains(uid)) l.add(0, V.lesson(x, r.user));
            return J.page(l, r.page(), r.limit(20));
        });

        // ---- comments on courses (one thread per course; target_id is the lesson) ----
        on("/api/course/comment/tops", PUBLIC, r -> {
            Store.Course c = course(r.id("course_id"));
            List<JsonObject> out = new ArrayList<>();
            int all = 0, pinId = r.i("comment_id", 0);
            Store.Comment pin = S.comments.get(pinId);
            for (Store.Comment x : S.comments.values())
                if (!x.deleted && "course".equals(x.kind) && x.targetId == c.id) {
                    all++;
                    if (x.parentId == 0 && (pin == null || x.id != pin.topId)) out.add(0, V.comment(x, r.user, Math.max(0, r.i("reply_limit", 1))));
                }
            if (pin != null && !pin.deleted && S.comments.containsKey(pin.topId)) out.add(0, V.comment(S.comments.get(pin.topId), r.user, 1));
            JsonObject page = J.page(out, Math.max(1, r.i("id", 1)), r.limit(10));
            page.addProperty("count", all);
            return page;
        });
        on("/api/course/comment/replays", PUBLIC, r -> Videos.replies(r, "course"));
        on("/api/course/comment/publish", ACT, r -> {
            Store.Course c = course(r.id("course_id"));
            int classId = r.i("target_id", 0);
            if (classId != 0 && (!S.lessons.containsKey(classId) || S.lessons.get(classId).courseId != c.id)) throw new ApiError(1, "课时不存在");
            return V.comment(Videos.addComment(r, "course", c.id, classId, c.lecturerId, 0, c.id), r.user, 0);
        });
        on("/api/course/comment/praise", ACT, r -> Videos.likeComment(r, "course"));
        on("/api/course/comment/del", ACT, r -> Videos.deleteComment(r, "course"));
    }

    // ---------------------------------------------------------------------------------------------

    static Store.Course course(int id) {
        Store.Course c = S.courses.get(id);
        if (c == null) throw new ApiError(1, "课程不存在或已下架");
        return c;
    }

    private static Store.Lesson lesson(int id) {
        Store.Lesson l = S.lessons.get(id);
        if (l == null) throw new ApiError(1, "课时不存在");
        return l;
    }

    static List<Store.Course> find(Predicate<Store.Course> f) {
        List<Store.Course> l = new ArrayList<>();
        for (Store.Course c : S.courses.values()) if (f.test(c)) l.add(c);
        return l;
    }

    static List<JsonObject> views(List<Store.Course> l, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Course c : l) out.add(V.course(c, r.user));
        return out;
    }

    private static List<Integer> guestTags() { return S.touristTags.getOrDefault(0, List.of()); }

    /** StudyClassifyBean: id, name, isSelect. */
    private static List<JsonObject> categories(List<Integer> selected) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : S.seedArray("course_categories")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("isSelect", selected.contains(o.get("id").getAsInt()));
            l.add(o);
        }
        return l;
    }

    private static List<Integer> checkCats(Req r, boolean limited) {
        List<Integer> ids = new ArrayList<>();
        for (int id : r.ids("ids")) if (!V.categoryName(id).isEmpty() && !ids.contains(id)) ids.add(id);
        if (ids.isEmpty()) throw new ApiError(1, "请选择课程标签");
        if (limited && ids.size() > 5) throw new ApiError(1, "最多选5个");
        return ids;
    }

    static List<JsonObject> list(Iterable<JsonElement> a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }
}
