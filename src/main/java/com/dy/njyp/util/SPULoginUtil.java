/*
 * Keeps login state, the user profile, user config, app version and a few display settings in one
 * named SPUtils store, shared by every static getter and setter. Object values are written through
 * toJson and read back through fromJson, so each object is stored as a Gson string and each read
 * yields a new instance or null. isLogin looks only at the token that setLogin saves under
 * "Authorization". cleanAll wipes every key in this store, and the no-argument form also clears
 * WebView cookies.
 */
package com.dy.njyp.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.blankj.utilcode.util.SPUtils;
import com.dy.njyp.mvp.model.entity.AppVersionBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.model.entity.UserConfigModel;
import com.google.gson.Gson;
import com.jess.arms.utils.LogUtils;

public class SPULoginUtil {
    /**
     * Created once when the class loads and used by every accessor below.
     */
    public static SPUtils spUtils = SPUtils.getInstance("hqhardvoice");

    public static SPUtils getSputils() {
        return spUtils;
    }

    /**
     * 语音朗读字号
     */
    public static void setFont(String Font) {
        getSputils().put("font", Font);
    }


    public static Float getFont() {
        // Float.parseFloat accepts a trailing f, so the default "14f" parses to 14.0; a stored
        // string that is not a number throws NumberFormatException.
        return Float.parseFloat(getSputils().getString("font", "14f"));
    }

    /**
     * 阅读模式选择
     */
    public static void setFontView(String Fontview) {
        getSputils().put("fontview", Fontview);
    }


    public static int getFontView() {
        // The value is stored as a string and parsed on each read: unset gives 0, and a
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(getSputils().getString("fontview", "0"));
    }

    /**
     * 记录是否是第一次打开本app
     */
    public static void setisFirstStart(String isFirstStart) {
        getSputils().put("isFirstStarts", isFirstStart);
    }

    public static String getIsFirstStart() {
        return getSputils().getString("isFirstStarts", "");
    }

    public static String getAccesstoken() {
        return getSputils().getString("Authorization", "");
    }

    public static boolean isLogin() {
        LogUtils.debugInfo("SPULoginUtil.getAccesstoken()=" + getAccesstoken());
        // Login is judged only by a non-empty token; the expiry time saved next to it is not
        // checked here.
        return !TextUtils.isEmpty(getAccesstoken());
    }

    public static void cleanAll() {
        // Wipes every key in this store, font settings included, but not the separate store used
        // by SPURecordUtil.
        getSputils().clear();
        clearCookies();
    }

    private static void clearCookies() {
        // Passing null skips the completion callback; flush follows so that the removal is written
        // to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void cleanAll(boolean isCommit) {
        // Unlike cleanAll(), this leaves WebView cookies in place; isCommit is passed straight to
        // SPUtils.clear.
        getSputils().clear(isCommit);

    }

    /**
     * 登录
     */
    public static void setLogin(UserBean loginBean) {
        // A null bean returns early and keeps any earlier token.
        if (loginBean == null) return;
        getSputils().put("Authorization", loginBean.getAuthorization());
        getSputils().put("Authorization_expire_time", loginBean.getAuthorization_expire_time());
    }

    /**
     * 用户信息
     */
    public static void setUserInfo(UserBean userBean) {
        if (userBean == null) return;
        getSputils().put("userInfo", toJson(userBean));
    }

    public static UserBean getUserInfo() {
        return fromJson(getSputils().getString("userInfo"), UserBean.class);
    }

    /**
     * 用户配置
     */
    public static void setUserConfig(UserConfigModel userConfig) {
        if (userConfig == null) return;
        getSputils().put("userConfig", toJson(userConfig));
    }

    public static UserConfigModel getUserConfig() {
        return fromJson(getSputils().getString("userConfig"), UserConfigModel.class);
    }

    /**
     * 已经提交几次视频显示
     */
    public static void setPublishVideoNum(int publishVideoNum) {
        getSputils().put("publishVideoNum", publishVideoNum);
    }

    public static int getPublishVideoNum() {
        return getSputils().getInt("publishVideoNum", 0);
    }


    /**
     * appversion
     */
    public static void setAppVersion(AppVersionBean appVersionBean) {
        if (appVersionBean == null) return;
        getSputils().put("appVersion", toJson(appVersionBean));
    }

    public static AppVersionBean getAppVersion() {
        String string = getSputils().getString("appVersion");
        AppVersionBean appVersionBean = fromJson(string, AppVersionBean.class);
        // Falls back to a new empty AppVersionBean when nothing is stored or parsing fails, so
        // callers never get null.
        return (TextUtils.isEmpty(string) || string == null || appVersionBean == null) ? new AppVersionBean() : appVersionBean;
    }


    public static String toJson(Object object) {
        try {
            // A new Gson is built on each call; any exception turns into a null result.
            return new Gson().toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clas) {
        try {
            // Gson returns null for a null or empty string, so a missing key and a parse failure
            // both give null.
            return new Gson().fromJson(json, clas);
        } catch (Exception e) {
            return null;
        }
    }
}
