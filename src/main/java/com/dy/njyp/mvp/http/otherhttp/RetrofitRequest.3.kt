package com.dy.njyp.mvp.http.otherhttp

import android.text.TextUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.mvp.model.entity.AuthAllBean
import com.dy.njyp.mvp.model.entity.BindInfoBean
import com.dy.njyp.mvp.model.entity.CopyrightBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.MsgIndexBean
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.umeng.commonsdk.UMConfigure
import io.reactivex.Observable
import java.util.HashMap

object RetrofitRequest {
    /**
     * Created once, on first access to this object, and shared by every request below; a failure
     * in createApi surfaces on that first access.
     */
    internal val dailyService = RetrofitUtils.getInstance().createApi(UserService::class.java)

    //同城视频列表
    fun cityVideos(
        id: Int,
        limit: Int,
        position: String,
        latitude: String,
        longitude: String
    ): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>? {
        val map = HashMap<String,String>()
        map["position"] = position
        map["latitude"] = latitude
        map["longitude"] = longitude
        // The non-null cast throws if compose returns null, so these methods never actually return
        // null despite the nullable type. Only Observable is checked at run time; the generic
        // arguments are erased, so a body of another shape fails where it is read, not here.
        return ModelFilteredFactory.compose(dailyService.cityVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    fun preCityVideos(
        position: String,
        latitude: String,
        longitude: String
    ): Observable<BaseResponse<Any>>? {
        val map = HashMap<String,String>()
        map["position"] = position
        map["latitude"] = latitude
        map["longitude"] = longitude
        return ModelFilteredFactory.compose(dailyService.preSameCityList(map)) as Observable<BaseResponse<Any>>
    }


    fun registerLogin(
        code: String,
        type: String,
        uid: String,
        mobile: String,
        sms_code: String,
        area_num: String
    ): Observable<BaseResponse<UserBean>>? {
        val map = HashMap<String,String>()
        // Every field is put even when empty, so blank values still reach the server as keys with
        // "" values.
        map["code"] = code
        map["type"] = type
        map["uid"] = uid
        map["mobile"] = mobile
        map["sms_code"] = sms_code
        map["area_num"] = area_num
         // TextUtils.isEmpty treats null and "" alike, so device_id is sent only when the
         // analytics SDK has produced an ID. Otherwise the key is left out rather than sent blank.
         // thirdBind never sends device_id.
         val deviceId = UMConfigure.getUMIDString(BaseApplication.getMcontext())
            if (!TextUtils.isEmpty(deviceId)) {
                map["device_id"] = deviceId
            }
        return ModelFilteredFactory.compose(dailyService.registerLogin(map)) as Observable<BaseResponse<UserBean>>
    }

    //绑定第三方
    fun thirdBind(
        code: String,
        type: String,
        uid: String,
        mobile: String,
        sms_code: String,
        area_num: String
    ): Observable<BaseResponse<UserBean>>? {
        val map = HashMap<String,String>()
        map["code"] = code
        map["type"] = type
        map["uid"] = uid
        map["mobile"] = mobile
        map["sms_code"] = sms_code
        map["area_num"] = area_num
        return ModelFilteredFactory.compose(dailyService.thirdBind(map)) as Observable<BaseResponse<UserBean>>
    }

    //解绑第三方
    fun unbind(type: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String,String>()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.unbind(map)) as Observable<BaseResponse<Any>>
    }

    //账号绑定状态查询
    fun getBindInfo(): Observable<BaseResponse<BindInfoBean>>? {
        return ModelFilteredFactory.compose(dailyService.getBindInfo()) as Observable<BaseResponse<BindInfoBean>>
    }

    //音频列表
    fun getAudioList(id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>? {
        val map = HashMap<String,String>()
        // Ints are sent as decimal strings, e.g. id = 0 and limit = 20 become "0" and "20".
        map["id"] = "$id"
        map["limit"] = "$limit"
        return ModelFilteredFactory.compose(dailyService.getAudioList(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //用过的配乐列表
    fun getAudioUsed(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>? {
        val map = HashMap<String,String>()
        // page and limit go as text, e.g. page 1 with limit 15 gives "1" and "15".
        map["page"] = "$page"
        map["limit"] = "$limit"
        return ModelFilteredFactory.compose(dailyService.getAudioUsed(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //添加视频音乐列表-搜索
    fun getAudioSearch(
        id: Int,
        limit: Int,
        name: String
    ): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>? {
        val map = HashMap<String, String>()
        map["id"] = "$id"
        map["limit"] = "$limit"
        map["name"] = name
        return ModelFilteredFactory.compose(dailyService.getAudioSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //获取首页数据
    fun getIndex(): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>? {
        val map = HashMap<String, String>()
        // No parameters are needed, but the service call still takes a map, so an empty one is
        // passed.
        return ModelFilteredFactory.compose(dailyService.getIndex(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    //常用帮助和信息(总配置)
    fun commonHelperInfo(): Observable<BaseResponse<HelperInfoBean>>? {
        // Empty map, for the same reason as getIndex.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.commonHelperInfo(map)) as Observable<BaseResponse<HelperInfoBean>>
    }

    //修改个人中心背景图
    fun modifyBackgroundPic(bgpic: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["background_pic"] = bgpic
        return ModelFilteredFactory.compose(dailyService.modifyBackgroundPic(map)) as Observable<BaseResponse<Any>>
    }

    //修改个人头像
    fun modifyAvatar(avatar: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["avatar"] = avatar
        return ModelFilteredFactory.compose(dailyService.modifyAvatar(map)) as Observable<BaseResponse<Any>>
    }

    //视频修改status
    fun videoUpdateStatus(
        video_id: String,
        status: String
    ): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["video_id"] = video_id
        map["status"] = status
        return ModelFilteredFactory.compose(dailyService.videoUpdateStatus(map)) as Observable<BaseResponse<Any>>
    }

    //视频获取播放地址
    fun playMediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>>? {
        val map = HashMap<String, String>()
        map["v_id"] = v_id
        return ModelFilteredFactory.compose(dailyService.playMediaurl(map)) as Observable<BaseResponse<MediaurlBean>>
    }

    //1导师申请
    fun lectureauthReview(
        auth_type: String,
        nick_name: String,
        auth_info: String,
        home_page_name: String,
        home_page_url: String,
        enterprise_name: String,
        course_direction: String,
        app_tags: String,
        tec_tags: String,
        id_card: String,
        course_home_page: String,
        mobile: String,
        code: String,
        area_num: String
    ): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["auth_type"] = auth_type
        map["nick_name"] = nick_name
        map["auth_info"] = auth_info
        map["home_page_name"] = home_page_name
        map["home_page_url"] = home_page_url
        map["enterprise_name"] = enterprise_name
        map["course_direction"] = course_direction
        map["app_tags"] = app_tags
        map["tec_tags"] = tec_tags
        map["id_card"] = id_card
        // All fourteen fields are always sent, including empty strings. Assigning an existing key
        // again would overwrite it, so each name must appear once.
        map["course_home_page"] = course_home_page
        map["mobile"] = mobile
        map["code"] = code
        map["area_num"] = area_num
        return ModelFilteredFactory.compose(dailyService.lectureauthReview(map)) as Observable<BaseResponse<Any>>
    }

    //获取技术和应用标签
    fun getTechAppTags(
        type: String,
        page: Int,
        limit: Int,
        job_id: String = ""
    ): Observable<BaseResponse<TagMemberListBean>>? {
        val map = HashMap<String, String>()
        map["type"] = type
        map["page"] = "$page"
        map["limit"] = "$limit"
        // The default "" omits job_id altogether instead of sending an empty filter.
        if (job_id.isNotEmpty())
            map["job_id"] = job_id
        return ModelFilteredFactory.compose(dailyService.getTechAppTags(map)) as Observable<BaseResponse<TagMemberListBean>>
    }

    //版权认证详情
    fun copyrightDetail(copyright_id: String): Observable<BaseResponse<CopyrightBean>>? {
        val map = HashMap<String, String>()
        map["copyright_id"] = copyright_id
        return ModelFilteredFactory.compose(dailyService.copyrightDetail(map)) as Observable<BaseResponse<CopyrightBean>>
    }

    fun authAll(): Observable<BaseResponse<AuthAllBean>>? {
        // Empty map, for the same reason as getIndex.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.authAll(map)) as Observable<BaseResponse<AuthAllBean>>
    }

    //修改头像
    fun modifyAvatarPic(avatar: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["avatar"] = avatar
        // Same avatar field as modifyAvatar, but sent through editUserInfoApi rather than the
        // modifyAvatar endpoint.
        return ModelFilteredFactory.compose(dailyService.editUserInfoApi(map)) as Observable<BaseResponse<Any>>
    }


    //通知
    //上传推送注册id registration_id
    fun saveRegistrationID(
        registration_id: String
    ): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["registration_id"] = registration_id
        return ModelFilteredFactory.compose(dailyService.saveRegistrationID(map)) as Observable<BaseResponse<Any>>
    }

    //调用极光推送给指定用户
    fun testJpush(
        registration_id: String, open_type: String = "", open_url: String = "",
        type: String = "", id: String = ""
    ): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        // is_android is always present. The other keys are added only when non-empty, so with all
        // defaults the request carries just is_android.
        map["is_android"] = "android"
        // An empty registration_id leaves the key out entirely, so no target ID is sent.
        if (registration_id.isNotEmpty())
            map["registration_id"] = registration_id
        if (open_type.isNotEmpty())
            map["open_type"] = open_type
        // open_url goes out under the key "url", not "open_url".
        if (open_url.isNotEmpty())
            map["url"] = open_url
        if (type.isNotEmpty())
            map["type"] = type
        if (id.isNotEmpty())
            map["id"] = id
        return ModelFilteredFactory.compose(dailyService.testJpush(map)) as Observable<BaseResponse<Any>>
    }

    fun getNewMessage(type: String): Observable<BaseResponse<MsgIndexBean>>? {
        val map = HashMap<String, String>()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.getNewMessage(map)) as Observable<BaseResponse<MsgIndexBean>>
    }

    fun readMessage(psh_id: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["psh_id"] = psh_id
        return ModelFilteredFactory.compose(dailyService.readMessage(map)) as Observable<BaseResponse<Any>>
    }

    //全部已读
    fun readAllMessage(type: String): Observable<BaseResponse<Any>>? {
        val map = HashMap<String, String>()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.readAllMessage(map)) as Observable<BaseResponse<Any>>
    }

    /////消息明细页
    fun messageDetail(psh_id: String): Observable<BaseResponse<NoticeBean>>? {
        val map = HashMap<String, String>()
        map["psh_id"] = psh_id
        return ModelFilteredFactory.compose(dailyService.messageDetail(map)) as Observable<BaseResponse<NoticeBean>>
    }
}
