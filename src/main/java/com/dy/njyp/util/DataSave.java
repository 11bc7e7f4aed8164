/*
 * Caches four lists (recommended videos, recommended live rooms, friends and courses) as Gson JSON
 * strings under fixed keys in the default MMKV store. Each setter serialises its list and
 * overwrites its key. Each getter parses the stored array one element at a time and never returns
 * null. The video, live and course getters clear their key after a full successful parse, so a
 * second read returns an empty list until the matching setter runs again. The friend list stays
 * stored.
 */
package com.dy.njyp.util;

import android.text.TextUtils;
import android.util.Log;

import com.dy.njyp.mvp.model.entity.ClassBean;
import com.dy.njyp.mvp.model.entity.LiveBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class DataSave {
    //根据不同的key 来保存  首页推荐视频
    public static void setDataList(List<VideoBean> data) {
        // A null list is ignored and the previous cache stays. An empty list is stored as "[]",
        // which the getter turns into an empty list.
        if (data == null) {
            return;
        }
        String strData = new Gson().toJson(data);
        MMKV.defaultMMKV().putString("video_list_data", "");
        MMKV.defaultMMKV().putString("video_list_data", strData);
    }
    public static List<VideoBean> getDataList() {
        List<VideoBean> list = new ArrayList<>();
        // With no stored value the default "" skips parsing, and an empty list is returned.
        String sCache = MMKV.defaultMMKV().getString("video_list_data", "");
        if (!TextUtils.isEmpty(sCache)) {
            try {
                Gson gson = new Gson();
                // Stored text that is not a JSON array makes getAsJsonArray throw. The catch below
                // handles it.
                for (JsonElement elem : new JsonParser().parse(sCache).getAsJsonArray()) {
                    list.add(gson.fromJson(elem, VideoBean.class));
                }
                // Runs only after every element has parsed, so a failed parse leaves the stored
                // string in place.
                MMKV.defaultMMKV().putString("video_list_data", "");
            } catch (Exception e) {
                // After a failure the list still holds every element parsed before the bad one,
                // and that partial list is returned.
                Log.e("video_list_data", "Exception : " + e.getMessage());
            }
        }
        return list;
    }

    //首页推荐直播间
    public static void setLiveDataList(List<LiveBean> data) {
        if (data == null) {
            return;
        }
        String strData = new Gson().toJson(data);
        MMKV.defaultMMKV().putString("live_list_data", "");
        MMKV.defaultMMKV().putString("live_list_data", strData);
    }

    public static List<LiveBean> getLiveDataList() {
        List<LiveBean> list = new ArrayList<>();
        String sCache = MMKV.defaultMMKV().getString("live_list_data", "");
        if (!TextUtils.isEmpty(sCache)) {
            try {
                Gson gson = new Gson();
                for (JsonElement elem : new JsonParser().parse(sCache).getAsJsonArray()) {
                    list.add(gson.fromJson(elem, LiveBean.class));
                }
                MMKV.defaultMMKV().putString("live_list_data", "");
            } catch (Exception e) {
                Log.e("live_list_data", "Exception : " + e.getMessage());
            }
        }
        return list;
    }

    //好友列表
    public static void setFriendDataList(List<UserBean> data) {
        if (data == null) {
            return;
        }
        String strData = new Gson().toJson(data);
        MMKV.defaultMMKV().putString("friend_list_data", "");
        MMKV.defaultMMKV().putString("friend_list_data", strData);
    }

    public static List<UserBean> getFriendDataList() {
        List<UserBean> list = new ArrayList<>();
        String sCache = MMKV.defaultMMKV().getString("friend_list_data", "");
        if (!TextUtils.isEmpty(sCache)) {
            try {
                Gson gson = new Gson();
                for (JsonElement elem : new JsonParser().parse(sCache).getAsJsonArray()) {
                    // Unlike the other getters, this one does not clear its key, so repeated reads
                    // return the same friends.
                    list.add(gson.fromJson(elem, UserBean.class));
                }
            } catch (Exception e) {
                Log.e("friend_list_data", "Exception : " + e.getMessage());
            }
        }
        return list;
    }

    //课程列表
    public static void setCourseDataList(List<ClassBean> data) {
        if (data == null) {
            return;
        }
        String strData = new Gson().toJson(data);
        MMKV.defaultMMKV().putString("course_list_data", "");
        MMKV.defaultMMKV().putString("course_list_data", strData);
    }

    public static List<ClassBean> getCourseDataList() {
        List<ClassBean> list = new ArrayList<>();
        String sCache = MMKV.defaultMMKV().getString("course_list_data", "");
        if (!TextUtils.isEmpty(sCache)) {
            try {
                Gson gson = new Gson();
                for (JsonElement elem : new JsonParser().parse(sCache).getAsJsonArray()) {
                    list.add(gson.fromJson(elem, ClassBean.class));
                }
                // Clears the course cache once it has been read, just as the video and live
                // getters do.
                MMKV.defaultMMKV().putString("course_list_data", "");
            } catch (Exception e) {
                Log.e("video_list_data", "Exception : " + e.getMessage());
            }
        }
        return list;
    }
}
