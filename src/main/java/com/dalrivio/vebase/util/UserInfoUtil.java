/*
 * Reads the cached user record as JSON from a named preferences store and parses it with Gson,
 * turning parse errors into null.
 */
package com.dalrivio.vebase.util;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.dalrivio.vebase.model.UserInfo;

/**
 * 从本地缓存读取用户信息
 */

public class UserInfoUtil {

    public static Integer getUserType() {
        // Returns 0 when no record parses; the store is then read and parsed again below.
        if (getUserInfo() == null) {
            return 0;
        }
        return getUserInfo().getUser_type();
    }

    public static UserInfo getUserInfo() {
        SPUtils sp = SPUtils.getInstance("hqhardvoice");
        return fromJson(sp.getString("userInfo"), UserInfo.class);
    }

    public static <T> T fromJson(String jsonStr, Class<T> tClass) {
        try {
            return new Gson().fromJson(jsonStr, tClass);
        } catch (Exception e) {
            return null;
        }
    }
}
