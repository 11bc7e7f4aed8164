/*
 * Sends analytics events through the Sensors Data SDK, and attaches an "entrance" (source channel)
 * and a "distinct_id" to each one. A screen can save a channel under one of the se_-prefixed keys
 * in the default MMKV store with setEntrance. When no entrance is passed, goUpload, postVideo and
 * playVideo fall back to that saved value, and they send nothing when the result is empty. The
 * distinct_id is the logged-in user's id, or "0" when nobody is logged in. init has to run first,
 * because every other SDK call goes through SensorsDataAPI.sharedInstance().
 */
package com.dy.njyp.util.sensordata

import android.app.Activity
import android.text.TextUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.Constants
import com.dy.njyp.util.SPULoginUtil
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.json.JSONException
import org.json.JSONObject

object SensorDataManager {

    /** 进入上传页面  */
    private const val GO_TO_UPLOAD = "Gotoupload"
    /**
     * These are the MMKV keys for saved channels. Only goUpload, postVideo and playVideo read
     * their key, and clearAllEntrance resets every ENTRANCE_ key.
     */
    const val ENTRANCE_GO_UPLOAD = "se_Gotoupload"

    /** 播放视频  */
    private const val PLAY_VIDEO = "playvideo"
    const val ENTRANCE_PLAY_VIDEO = "se_playvideo"

    /** 去做任务  */
    private const val GO_MISSION = "GoMission"
    const val ENTRANCE_GO_MISSION = "se_GoMission"

    /** 发布视频  */
    const val GO_POST_VIDEO = "Gopostvideo"
    const val ENTRANCE_GO_POST_VIDEO = "se_Gopostvideo"

    /** 上传视频点击  */
    private const val UPLOAD_CLICK = "upload_Click"
    const val ENTRANCE_UPLOAD_CLICK = "se_upload_Click"

    /** 学习点击  */
    private const val GO_STUDY_CLICK = "Gostudy_Click"
    const val ENTRANCE_GO_STUDY_CLICK = "se_Gostudy_Click"

    /** 支付点击  */
    private const val PAY_CLICK = "Pay_Click"
    const val ENTRANCE_PAY_CLICK = "se_Pay_Click"

    /** 首页-Tab切换  */
    private const val TAB_CLICK = "Tab_Click"
    const val ENTRANCE_TAB_CLICK = "se_Tab_Click"

    /** 底部导航点击  */
    private const val BOTTOM_CLICK = "Bottom_Click"

    /** APP-我的中心访问  */
    private const val APP_MYCENTER_CLICK = "APP_MyCenter_Click"


    /**
     * Channel descriptions used as entrance values, either passed straight to an event method or
     * saved first with setEntrance.
     */
    const val DESC_USER_HOME_WORKS = "用户主页-视频"
    const val DESC_USER_HOME_STUDY = "用户主页-学习"
    const val DESC_USER_HOME_LIKES = "用户主页-喜欢"
    const val DESC_USER_HOME_COLLECT = "用户主页-收藏"
    const val DESC_USER_HOME_COLLECT_ALL = "用户主页-收藏-查看全部-视频列表"
    const val DESC_TASK_CENTER_POST = "任务中心-去发布"
    const val DESC_FRIEND = "朋友"
    const val DESC_TOPIC_DETAIL = "创作页-话题详情"
    const val DESC_SEARCH_JOIN_TOPIC = "搜索-参与话题"
    const val DESC_SEARCH_RESULT = "搜索结果页"
    const val DESC_RECOMMEND = "首页-推荐"
    const val DESC_FOLLOW = "首页-关注"
    const val DESC_CITY = "首页-同城"
    const val DESC_MSG_LIST = "消息列表"
    const val DESC_MAIN_PAGE_ADD = "首页加号"


    /**
     * Builds the config for the production server URL with logging turned off. It then starts the
     * SDK on the given activity, or on the application context when activity is null. runCatching
     * catches any failure during start and discards it.
     */
    fun init(activity: Activity?) {
        val saConfigOptions = SAConfigOptions(Constants.SA_SERVER_URL_PRODUCE)
        // 自动采集事件类型位掩码
        saConfigOptions.setAutoTrackEventType(11)
        saConfigOptions.enableLog(false)
        kotlin.runCatching {
            SensorsDataAPI.startWithConfigOptions(activity ?: BaseApplication.getMcontext(), saConfigOptions)
        }
    }

    /**
     * Forwards the id and the optional properties unchanged to the SDK's login.
     */
    fun login(
        loginId: String?,
        properties: JSONObject? = null
    ) {
        SensorsDataAPI.sharedInstance().login(loginId, properties)
    }

    fun registerDynamicSuperProperties() {
        // The SDK calls this callback when it builds an event, so markId is read fresh each time
        // and follows changes in login state. markId is the user id when logged in and the Umeng
        // UMID of the app context otherwise.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(object : SensorsDataDynamicSuperProperties {
            override fun getDynamicSuperProperties(): JSONObject {
                return JSONObject().apply {

                    put("markId", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else UMConfigure.getUMIDString(
                        BaseApplication.getMcontext()
                    ))

                }

            }

        })
    }

    /**
     * This is the only place where event methods reach the SDK. Only JSONException is caught and
     * printed; any other exception goes back to the caller.
     */
    private fun track(eventName: String, properties: JSONObject?) {
        try {
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Saves a channel so a later event method can use it without being given an entrance. A second
     * call with the same key overwrites the first value.
     */
    fun setEntrance(entranceType: String, entranceDesc: String) {
        MMKV.defaultMMKV().putString(entranceType, entranceDesc)
    }

    /**
     * Returns "" for a key that was never set, because that is the default passed to MMKV.
     */
    fun getEntrance(entrance: String): String? {
        return MMKV.defaultMMKV().getString(entrance, "")
    }

    /**
     * 进入上传页面
     *
     * @param entrance 来源渠道
     */
    fun goUpload(entrance: String? = null) {
        // Reads the saved channel and clears it at once, so it counts for one upload event only. A
        // later call without an entrance finds "" and sends nothing.
        val string = MMKV.defaultMMKV().getString(ENTRANCE_GO_UPLOAD, "")
        MMKV.defaultMMKV().putString(ENTRANCE_GO_UPLOAD, "")
        val jsonObject = JSONObject()
        // An explicit entrance always wins. For example, goUpload(DESC_FRIEND) sends "朋友" even
        // when the saved key holds another value, and that saved value is still cleared.
        jsonObject.put("entrance", if (entrance == null) string else entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        // Events whose channel is empty are dropped without being sent.
        if (!TextUtils.isEmpty(jsonObject.getString("entrance"))) {
            track(GO_TO_UPLOAD, jsonObject)
        }
    }

    /**
     * 去做任务
     *
     * @param entrance 来源渠道
     */
    fun goMission(entrance: String) {
        // Here the channel always comes from the argument, and the event is sent even when that
        // argument is empty.
        val jsonObject = JSONObject()
        jsonObject.put("entrance", entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(GO_MISSION, jsonObject)
    }


    /**
     * 发布视频
     *
     * @param entrance 来源渠道
     */
    fun postVideo(entrance: String? = null) {
        // Uses the same fallback as goUpload, but does not clear the saved value. Every later call
        // without an entrance reuses it until clearEntrance or clearAllEntrance resets it.
        val string = MMKV.defaultMMKV().getString(ENTRANCE_GO_POST_VIDEO, "")
        val jsonObject = JSONObject()
        jsonObject.put("entrance", if (entrance == null) string else entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        if (!TextUtils.isEmpty(jsonObject.getString("entrance"))) {
            track(GO_POST_VIDEO, jsonObject)
        }
    }

    /**
     * 上传视频点击
     *
     */
    fun uploadClick() {
        // Sends only distinct_id, with no entrance property.
        val jsonObject = JSONObject()
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(UPLOAD_CLICK, jsonObject)
    }

    /**
     * 播放视频
     *
     * @param entrance 来源渠道
     */
    fun playVideo(entrance: String? = null) {
        // Works like postVideo: the saved channel is read and left in place.
        val string = MMKV.defaultMMKV().getString(ENTRANCE_PLAY_VIDEO, "")
        val jsonObject = JSONObject()
        jsonObject.put("entrance", if (entrance == null) string else entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        if (!TextUtils.isEmpty(jsonObject.getString("entrance"))) {
            track(PLAY_VIDEO, jsonObject)
        }
    }

    /**
     * 学习点击
     *
     * @param entrance 来源渠道
     */
    fun goStudyClick(entrance: String) {
        val jsonObject = JSONObject()
        jsonObject.put("entrance", entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(GO_STUDY_CLICK, jsonObject)
    }

    /**
     * 支付点击
     *
     */
    fun payClick() {
        val jsonObject = JSONObject()
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(PAY_CLICK, jsonObject)
    }

    /**
     * 点击tab
     *
     * @param entrance 来源渠道
     */
    fun tabClick(entrance: String) {
        val jsonObject = JSONObject()
        jsonObject.put("entrance", entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(TAB_CLICK, jsonObject)
    }

    /**
     * 点击底部导航
     *
     * @param entrance 来源渠道
     */
    fun bottomClick(entrance: String) {
        // BOTTOM_CLICK has no ENTRANCE_ key, so the caller must always supply the channel.
        val jsonObject = JSONObject()
        jsonObject.put("entrance", entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(BOTTOM_CLICK, jsonObject)
    }

    /**
     * APP我的中心访问
     *
     */
    fun myCenterClick(entrance: String) {
        val jsonObject = JSONObject()
        jsonObject.put("entrance", entrance)
        jsonObject.put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0")
        track(APP_MYCENTER_CLICK, jsonObject)
    }

    /** 分享 / 下载视频，entrance 为来源页面 */
    fun postShare(entrance: String) = track("share_Click", JSONObject().put("entrance", entrance).put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0"))
    /**
     * Has the same shape as postShare, but uses the event name "download_Click" written inline.
     */
    fun postDownload(entrance: String) = track("download_Click", JSONObject().put("entrance", entrance).put("distinct_id", if (SPULoginUtil.isLogin()) SPULoginUtil.getUserInfo().user_id else "0"))

    /**
     * 清空某个渠道的入口
     *
     * @param entrance 渠道入口
     */
    fun clearEntrance(entrance: String) {
        // Stores "" rather than removing the key. getEntrance then returns "", and the fallback
        // events treat that as no channel.
        MMKV.defaultMMKV().putString(entrance, "")
    }

    /**
     * 清空所有渠道的入口
     */
    fun clearAllEntrance() {
        // Resets each of the eight ENTRANCE_ keys. A channel saved with setEntrance under any
        // other key stays as it is.
        MMKV.defaultMMKV().putString(ENTRANCE_GO_UPLOAD, "")
        MMKV.defaultMMKV().putString(ENTRANCE_PLAY_VIDEO, "")
        MMKV.defaultMMKV().putString(ENTRANCE_GO_MISSION, "")
        MMKV.defaultMMKV().putString(ENTRANCE_GO_POST_VIDEO, "")
        MMKV.defaultMMKV().putString(ENTRANCE_PAY_CLICK, "")
        MMKV.defaultMMKV().putString(ENTRANCE_TAB_CLICK, "")
        MMKV.defaultMMKV().putString(ENTRANCE_GO_STUDY_CLICK, "")
        MMKV.defaultMMKV().putString(ENTRANCE_UPLOAD_CLICK, "")
    }
}
