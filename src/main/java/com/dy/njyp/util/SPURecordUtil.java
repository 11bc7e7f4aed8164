/*
 * Keeps per-device records in its own named SPUtils store, apart from SPULoginUtil's, so
 * SPULoginUtil.cleanAll leaves them intact: reminder times, shown-once flags, ad display limits,
 * cached init data and local file paths. Each record is a static get/set pair that must build the
 * same key, and the getter's default covers keys never written. Many keys are scoped when called:
 * user flags append SPULoginUtil.getUserInfo().getUser_id(), ad records append a typeId plus the
 * user id, or "0" when no user is stored, and the channel flag appends ChannelHelper's current
 * channel. setInit also copies protocol strings into Constants static fields as it saves the init
 * bean.
 */
package com.dy.njyp.util;

import com.blankj.utilcode.util.SPUtils;
import com.dy.njyp.common.ChannelHelper;
import com.dy.njyp.common.Constants;
import com.dy.njyp.mvp.model.entity.AudioListBean;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SPURecordUtil {
    /**
     * A separate instance from SPULoginUtil.spUtils, created once when the class loads.
     */
    public static SPUtils spUtils = SPUtils.getInstance("hqhardvoicerecord");

    public static SPUtils getSputils() {
        return spUtils;
    }

    //版本更新
    public static void setUpdateRemindTime(String UpdateRemindTime) {
        getSputils().put("updateRemindTime", UpdateRemindTime);
    }


    public static String getUpdateRemindTime() {
        // Times are kept as strings; an unset value reads as "0", not as an empty string.
        return getSputils().getString("updateRemindTime", "0");
    }

    //是否提醒
    public static void setIsRemind(String isRemind) {
        getSputils().put("isRemind", isRemind);
    }


    public static String getIsRemind() {
        return getSputils().getString("isRemind", "0");
    }

    /**
     * 通知权限提醒时间
     */
    public static void setNotificationRemindTime(String notificationRemindTime) {
        getSputils().put("notificationRemindTime", notificationRemindTime);
    }

    public static String getNotificationRemindTime() {
        return getSputils().getString("notificationRemindTime", "0");
    }

    /**
     * 通知权限提醒时间 (日程页)
     */
    public static void setPageNotificationRemindTime(String notificationRemindTime) {
        getSputils().put("pageNotificationRemindTime", notificationRemindTime);
    }

    public static String getPageNotificationRemindTime() {
        return getSputils().getString("pageNotificationRemindTime", "0");
    }

    /**
     * 个人认证 登录的时候没有资料，给出个提示
     */
    public static void setPerRemind(boolean hasPerRemind) {
        // Call only once user info is stored, because the key suffix comes straight from
        // getUserInfo().getUser_id(); each user gets their own flag, e.g. user 42 gives
        // "hasPerRemind42".
        getSputils().put("hasPerRemind" + SPULoginUtil.getUserInfo().getUser_id(), hasPerRemind);
    }

    public static boolean getPerRemind() {
        // Defaults to true for a user whose flag was never written.
        return getSputils().getBoolean("hasPerRemind" + SPULoginUtil.getUserInfo().getUser_id(), true);
    }

    /**
     * 讲师认证 登录的时候没有资料，给出个提示
     */
    public static void setLectureRemind(boolean hasRemind) {
        // Uses the same per-user key scheme as setPerRemind under its own prefix; the enterprise
        // and auth-info flags below do the same.
        getSputils().put("hasLectureRemind" + SPULoginUtil.getUserInfo().getUser_id(), hasRemind);
    }

    public static boolean getLectureRemind() {
        return getSputils().getBoolean("hasLectureRemind" + SPULoginUtil.getUserInfo().getUser_id(), true);
    }

    /**
     * 企业认证 登录的时候没有资料，给出个提示
     */
    public static void setEnterpriseRemind(boolean hasRemind) {
        getSputils().put("hasEnterpriseRemind" + SPULoginUtil.getUserInfo().getUser_id(), hasRemind);
    }

    public static boolean getEnterpriseRemind() {
        return getSputils().getBoolean("hasEnterpriseRemind" + SPULoginUtil.getUserInfo().getUser_id(), true);
    }

    /**
     * 认证资料 登录的时候没有资料，给出个提示
     */
    public static void setAuthInfoRemind(boolean hasRemind) {
        getSputils().put("hasAuthInfoRemind" + SPULoginUtil.getUserInfo().getUser_id(), hasRemind);
    }

    public static boolean getAuthInfoRemind() {
        return getSputils().getBoolean("hasAuthInfoRemind" + SPULoginUtil.getUserInfo().getUser_id(), true);
    }

    /**
     * 当前渠道是否已记录
     */
    public static void setSaveChannel(boolean hasSaveChannel) {
        // Keyed by the current channel, so when the channel value changes getSaveChannel reads a
        // new key and returns false until this is called again.
        getSputils().put("hasSaveChannel" + ChannelHelper.Companion.getCURRENT_CHANNEL(), hasSaveChannel);
    }

    public static boolean getSaveChannel() {
        return getSputils().getBoolean("hasSaveChannel" + ChannelHelper.Companion.getCURRENT_CHANNEL(), false);
    }

    /**
     * 是否已经展示协议
     */
    public static void setShowProtocol(boolean hasShowProtocol) {
        getSputils().put("hasShowProtocol", hasShowProtocol);
    }

    public static boolean getShowProtocol() {
        return getSputils().getBoolean("hasShowProtocol", false);
    }

    /**
     * 是否已经展示指引页
     */
    public static void setShowGuide(boolean hasShowGuide) {
        getSputils().put("hasShowGuide", hasShowGuide);
    }

    public static boolean getShowGuide() {
        return getSputils().getBoolean("hasShowGuide", false);
    }

    /**
     * 直播挂件展示与关闭
     *
     * @param liveRecordTime
     */
    public static void setLiveRecordTime(String typeId, long liveRecordTime) {
        // The key is "liveRecordTime_" + typeId + "_" + user id, with "0" when no user info is
        // stored; e.g. typeId "3" and user 42 give "liveRecordTime_3_42".
        getSputils().put("liveRecordTime" + "_" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), liveRecordTime);
    }

    public static Long getLiveRecordTime(String typeId) {
        // Returns 0 for a key never written, boxed to Long.
        return getSputils().getLong("liveRecordTime" + "_" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /********************************开屏广告**************************/
    /**
     * 开屏广告展示时间
     */
    public static void setStartUpAdTime(String typeId, long time) {
        // Ad keys join prefix and typeId with no separator: "startUpAdTime" + "3" + "_" + "42"
        // gives "startUpAdTime3_42". With no stored user the suffix is "0", so records made before
        // login are not found under the user's id afterwards.
        getSputils().put("startUpAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), time);
    }

    public static Long getStartUpAdTime(String typeId) {
        return getSputils().getLong("startUpAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 开屏广告展示次数
     */
    public static void setStartUpAdCount(String typeId, int count) {
        getSputils().put("startUpAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), count);
    }

    public static Integer getStartUpAdCount(String typeId) {
        // A count never written reads as Integer.MAX_VALUE rather than 0, so an unset count can be
        // told from a stored zero; every ad count getter below uses this default.
        return getSputils().getInt("startUpAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 开屏广告广告类型
     */
    public static void setStartUpAdType(String typeId, int type) {
        getSputils().put("startUpAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), type);
    }

    public static Integer getStartUpAdType(String typeId) {
        // Type records default to 0 when unset.
        return getSputils().getInt("startUpAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

//app 关闭后的广告限制

    /**
     * 开屏广告展示时间
     */
    public static void setStartUpAdTimeKill(String typeId, long time) {
        // The Kill variants use their own prefixes, so they are stored apart from the plain time,
        // count and type records for the same typeId and user.
        getSputils().put("startUpAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), time);
    }

    public static Long getStartUpAdTimeKill(String typeId) {
        return getSputils().getLong("startUpAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 开屏广告展示次数
     */
    public static void setStartUpAdCountKill(String typeId, int count) {
        // This key begins with "setStartUpAdCountKill" and getStartUpAdCountKill builds the same
        // string; change both together or stored counts will no longer be found.
        getSputils().put("setStartUpAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), count);
    }

    public static Integer getStartUpAdCountKill(String typeId) {
        return getSputils().getInt("setStartUpAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 开屏广告是否已经关闭
     */
    public static void setStartUpAdIsKill(String typeId, boolean isKill) {
        getSputils().put("setStartUpAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), isKill);
    }

    public static Boolean getStartUpAdIsKill(String typeId) {
        // Defaults to false when never written.
        return getSputils().getBoolean("setStartUpAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), false);
    }

    /**
     * 插屏广告展示时间
     */
    public static void setScreenAdTime(String typeId, long startUpAddTime) {
        // Screen ad records follow the start-up ad key scheme under "screenAd" prefixes, with the
        // same typeId and user scoping and the same defaults.
        getSputils().put("screenAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddTime);
    }

    public static Long getScreenAdTime(String typeId) {
        return getSputils().getLong("screenAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 插屏广告展示次数
     */
    public static void setScreenAdCount(String typeId, int startUpAddCount) {
        getSputils().put("screenAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddCount);
    }

    public static Integer getScreenAdCount(String typeId) {
        return getSputils().getInt("screenAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 插屏广告广告类型
     */
    public static void setScreenAdType(String typeId, int startUpAddType) {
        getSputils().put("screenAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddType);
    }

    public static Integer getScreenAdType(String typeId) {
        return getSputils().getInt("screenAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    //关闭app后的插屏广告限制
    /**
     * 插屏广告展示时间
     */
    public static void setScreenAdTimeKill(String typeId, long startUpAddTime) {
        // As with start-up ads, the Kill records are kept apart from the plain screen ad records.
        getSputils().put("screenAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddTime);
    }

    public static Long getScreenAdTimeKill(String typeId) {
        return getSputils().getLong("screenAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 插屏广告展示次数
     */
    public static void setScreenAdCountKill(String typeId, int startUpAddCount) {
        getSputils().put("screenAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddCount);
    }

    public static Integer getScreenAdCountKill(String typeId) {
        return getSputils().getInt("screenAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 插屏广告是否已经关闭
     */
    public static void setScreenAdIsKill(String typeId, boolean startUpAddIsKill) {
        getSputils().put("screenAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddIsKill);
    }

    public static Boolean getScreenAdIsKill(String typeId) {
        return getSputils().getBoolean("screenAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), false);
    }

    /**
     * 悬浮广告展示时间
     */
    public static void setSuspensionAdTime(String typeId, long startUpAddTime) {
        // Suspension ad records repeat the scheme under "suspensionAd" prefixes; counts again
        // default to Integer.MAX_VALUE and times to 0.
        getSputils().put("suspensionAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddTime);
    }

    public static Long getSuspensionAdTime(String typeId) {
        return getSputils().getLong("suspensionAdTime" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 悬浮广告展示次数
     */
    public static void setSuspensionAdCount(String typeId, int startUpAddCount) {
        getSputils().put("suspensionAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddCount);
    }

    public static Integer getSuspensionAdCount(String typeId) {
        return getSputils().getInt("suspensionAdCount" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 悬浮广告广告类型
     */
    public static void setSuspensionAdType(String typeId, int startUpAddType) {
        getSputils().put("suspensionAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddType);
    }

    public static Integer getSuspensionAdType(String typeId) {
        return getSputils().getInt("suspensionAdType" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    //appclose后的限制
    /**
     * 悬浮广告展示时间
     */
    public static void setSuspensionAdTimeKill(String typeId, long startUpAddTime) {
        getSputils().put("suspensionAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddTime);
    }

    public static Long getSuspensionAdTimeKill(String typeId) {
        return getSputils().getLong("suspensionAdTimeKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), 0);
    }

    /**
     * 悬浮广告展示次数
     */
    public static void setSuspensionAdCountKill(String typeId, int startUpAddCount) {
        getSputils().put("suspensionAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddCount);
    }

    public static Integer getSuspensionAdCountKill(String typeId) {
        return getSputils().getInt("suspensionAdCountKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), Integer.MAX_VALUE);
    }

    /**
     * 悬浮广告是否已经关闭
     */
    public static void setSuspensionAdIsKill(String typeId, boolean startUpAddIsKill) {
        getSputils().put("suspensionAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), startUpAddIsKill);
    }

    public static Boolean getSuspensionAdIsKill(String typeId) {
        return getSputils().getBoolean("suspensionAdIsKill" + typeId + "_" + (SPULoginUtil.getUserInfo() == null ? "0" : SPULoginUtil.getUserInfo().getUser_id()), false);
    }

    public static void setLiveTaskTime(String time) {
        // Stored as given; getLiveTaskTime returns "" until it is set.
        getSputils().put("liveTaskTime", time);
    }


    public static String getLiveTaskTime() {
        return getSputils().getString("liveTaskTime", "");
    }


    public static void setVerificationPhoneNumber(String phone) {
        getSputils().put("verificationPhoneNumber", phone);
    }


    public static String getVerificationPhoneNumber() {
        // Returns "" when no number has been saved.
        return getSputils().getString("verificationPhoneNumber", "");
    }


    public static void setVerificationOperatorType(String operatorType) {
        getSputils().put("verificationOperatorType", operatorType);
    }


    public static String getVerificationOperatorType() {
        return getSputils().getString("verificationOperatorType", "");
    }

    public static void setInit(InitBean initBean) {
        if (initBean == null)
            return;
        // getProtocol() is read five times, so a non-null InitBean must carry a protocol object.
        // The Constants fields are set only here; getInit reads the saved JSON but does not
        // restore them.
        Constants.HTML_privacy = initBean.getProtocol().getPrivacy();
        Constants.HTML_contract = initBean.getProtocol().getService();
        Constants.HTML_person_agree = initBean.getProtocol().getPerson_auth();
        Constants.HTML_comp_agree = initBean.getProtocol().getCompany_auth();
        Constants.HTML_comp_lecture = initBean.getProtocol().getLecturer_auth();
        // Saved through SPULoginUtil.toJson, so a serialization failure stores null instead of
        // throwing.
        getSputils().put("initBean", SPULoginUtil.toJson(initBean));
    }

    public static InitBean getInit() {
        // Uses SPULoginUtil.fromJson, so the result is null when nothing is stored or the JSON
        // does not parse.
        return SPULoginUtil.fromJson(getSputils().getString("initBean"), InitBean.class);
    }

    /**
     * 打开app 是否第一次展示学习中心
     */
    public static void setFirstShowStudy(boolean isFirstShowStudy) {
        getSputils().put("isFirstShowStudy", isFirstShowStudy);
    }

    public static boolean getFirstShowStudy() {
        // Defaults to true until the flag is first written.
        return getSputils().getBoolean("isFirstShowStudy", true);
    }


    public static void setMyCourseRemindClose(boolean isClose) {
        getSputils().put("isMyCourseRemindClose", isClose);
    }

    public static boolean getMyCourseRemindClose() {
        return getSputils().getBoolean("isMyCourseRemindClose", false);
    }

    /**
     * 隐私保护图标是否显示
     */
    public static void setPrivacyToggle(String isShow) {
        getSputils().put("privacyToggle", isShow);
    }


    public static String getPrivacyToggle() {
        // Returns the string "1" when never set.
        return getSputils().getString("privacyToggle", "1");
    }


    /**
     * 记录已展示关注提示的id（MD5后保存）
     */
    public static void addShownFollowId(String followId) {
        // Read-modify-write: loads the whole list, appends the hashed id and rewrites the JSON.
        // Duplicates are not checked, so adding the same id twice stores two equal hashes, and
        // needShowFollowToast still returns false for it.
        List<String> idList = getShownFollowIdList();
        idList.add(Md5Util.MD5Encode(followId));
        getSputils().put("shownFollowIdList", new Gson().toJson(idList));
    }

    public static List<String> getShownFollowIdList() {
        String shownFollowIdListJson = getSputils().getString("shownFollowIdList");
        // Gson gives null for a missing or empty string, and the next line turns that into a new
        // empty ArrayList.
        List<String> idList = new Gson().fromJson(shownFollowIdListJson, new TypeToken<List<String>>() {
        }.getType());
        // The list is rebuilt on every call, so changes to it are kept only if written back, as
        // addShownFollowId does.
        return idList == null ? new ArrayList<String>() : idList;
    }

    public static boolean needShowFollowToast(String followId) {
        List<String> idList = getShownFollowIdList();
        // followId is hashed the same way as when it was stored; true means this id has not been
        // recorded yet.
        return !idList.contains(Md5Util.MD5Encode(followId));
    }

    /**
     * 清空 本地 展示关注引导 列表
     */
    public static void clearShownFollowIdList() {
        // After removal getShownFollowIdList returns an empty list, so every id reads as not yet
        // shown.
        getSputils().remove("shownFollowIdList");
    }

    /**
     * 工作友圈-友圈首页选择工作岗位指引页 是否展示
     */
    public static void setJobGuideShow(boolean isShow) {
        getSputils().put("isJobGuideShow", isShow);
    }


    public static boolean getJobGuideShow() {
        // Defaults to false when never written.
        return getSputils().getBoolean("isJobGuideShow", false);
    }


    public static void setDefaultDomain(String domain) {
        // The third argument makes SPUtils commit the write right away rather than apply it in the
        // background.
        getSputils().put("defaultDomain", domain, true);
    }

    public static String getDefaultDomain() {
        // Returns "uat" when no domain has been saved.
        return getSputils().getString("defaultDomain", "uat");
    }


    public static boolean appIsB() {
        // With no stored init bean the answer is false.
        if (getInit() == null) {
            return false;
        }
        // True only when ab_switch is exactly 1, so 0 or 2 give false; getInit parses the stored
        // JSON again for this call.
        return getInit().getAb_switch() == 1;

    }


    /**
     * 直播跳转详情是跳转列表id
     */
    public static void setJumpLiveListId(String listId) {
        getSputils().put("jumpLiveListId", listId);
    }


    public static String getJumpLiveListId() {
        // Returns "" when no list id has been saved.
        return getSputils().getString("jumpLiveListId", "");
    }

    /**
     * 登录提醒视图是否已展示
     */
    public static void setShowLoginRemindView(boolean isShow) {
        getSputils().put("isShowLoginRemindView", isShow);
    }


    public static boolean getShowLoginRemindView() {
        return getSputils().getBoolean("isShowLoginRemindView", false);
    }

    /**
     * 读取手机状态权限是否被拒绝
     */
    public static void setPhoneStatePermission(boolean isDenied) {
        getSputils().put("read_phone_state_denied", isDenied);
    }


    public static boolean getPhoneStatePermission() {
        // Defaults to false when never written.
        return getSputils().getBoolean("read_phone_state_denied", false);
    }

    /**
     * 视频标签提示是否已展示
     */
    public static void setShowVideoTagRemind(boolean isClose) {
        getSputils().put("isShowVideoTagRemind", isClose);
    }


    public static boolean getShowVideoTagRemind() {
        return getSputils().getBoolean("isShowVideoTagRemind", false);
    }

    /**
     * 搜索下拉 搜索提示功能
     */
    public static void setShowSearchRemindView(boolean isClose) {
        getSputils().put("isShowSearchRemindView", isClose);
    }


    public static boolean getShowSearchRemindView() {
        return getSputils().getBoolean("isShowSearchRemindView", false);
    }

    /**
     * 记录选择过得工作ids
     */
    public static void setSelectPostIds(String postIds) {
        // Written at once like setDefaultDomain; all the ids are kept in one string formatted by
        // the caller.
        getSputils().put("selectPostIds", postIds, true);
    }


    public static String getSelectPostIds() {
        return getSputils().getString("selectPostIds", "");
    }

    /**
     * 课程音频本地路径记录
     */
    public static void setMusicPath(AudioListBean audioListBean, String path) {
        // The key joins id and name, e.g. id 7 and name "a" give "music_path_7_a"; a renamed item
        // reads a different key, and getMusicPath returns "" for it. audioListBean must not be
        // null.
        getSputils().put("music_path_" + audioListBean.getId() + "_" + audioListBean.getName(), path);
    }


    public static String getMusicPath(AudioListBean audioListBean) {
        return getSputils().getString("music_path_" + audioListBean.getId() + "_" + audioListBean.getName(), "");
    }

    /**
     * 应用首次打开时间(按天)
     */
    public static void setFirstOpenByDay(String time) {
        getSputils().put("firstOpenByDay", time);
    }

    public static String getFirstOpenByDay() {
        // Returns "" until a time has been stored.
        return getSputils().getString("firstOpenByDay", "");
    }
}
