/*
 * Lazily created singleton for the logged-in user. The first getInstance call decides the context,
 * and later calls ignore their argument. All user data is fetched from UserInfoUtil on each call;
 * nothing is stored here.
 */
package com.dalrivio.vebase;

import android.content.Context;

import com.dalrivio.vebase.model.UserInfo;
import com.dalrivio.vebase.util.UserInfoUtil;

/**
 * 当前登录用户的数据入口（单例）。数据来自本地缓存 "hqhardvoice"/"userInfo"，每次读取都重新解析，
 * 所以登录信息变化后无需刷新。
 */
public class UserData {

    private static volatile UserData sInstance;

    private final Context context;

    private UserData(Context context) {
        // The application context is kept rather than the caller's, for example an Activity. A
        // null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static UserData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserData.class) {
                if (sInstance == null) {
                    sInstance = new UserData(context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    /** The cached user, or null when nobody is logged in or the cache cannot be parsed. */
    public UserInfo getUserInfo() {
        return UserInfoUtil.getUserInfo();
    }

    public boolean isLogin() {
        UserInfo info = getUserInfo();
        // A non-null, non-empty user_id counts as logged in.
        return info != null && info.getUser_id() != null && info.getUser_id().length() > 0;
    }

    public String getUserId() {
        UserInfo info = getUserInfo();
        // Returns "" with no user, but returns null if the cached user has a null id.
        return info == null ? "" : info.getUser_id();
    }

    public int getUserType() {
        return UserInfoUtil.getUserType();
    }
}
