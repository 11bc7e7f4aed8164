package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AuthVBean
import com.dy.njyp.mvp.model.entity.CollectDetailBean
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.model.entity.CollectionShareBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.InvitationBean
import com.dy.njyp.mvp.model.entity.InviteBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.MemberNewsNumBean
import com.dy.njyp.mvp.model.entity.MyCollectionListBean
import com.dy.njyp.mvp.model.entity.ReplayCommentBean
import com.dy.njyp.mvp.model.entity.RoomUserListBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean

import io.reactivex.Observable

/**
 * Each method builds a fresh parameter map, passes it to the matching dailyService call and wraps
 * the result with ModelFilteredFactory.compose. Instances hold no state of their own.
 */
class RetrofitRequest {

    companion object {

        /**
         * Shared by every instance and must be assigned before any request method runs; otherwise
         * the first call throws UninitializedPropertyAccessException.
         */
        lateinit var dailyService: UserService

    }

    /**
     * 私聊消息推送
     */
    fun privateChatPush(id: String, user_id: String, name: String, avatar: String, content: String): Observable<BaseResponse<Any>> {
        // Every field is always put into the map, including empty strings.
        val map = HashMap<String, String>()
        map["id"] = id
        map["user_id"] = user_id
        map["name"] = name
        map["avatar"] = avatar
        map["content"] = content
        // Generic type arguments are erased, so this cast only checks for Observable. A body of a
        // different type fails later, where the items are read, not here.
        return ModelFilteredFactory.compose(dailyService.privateChatPush(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 修改个人资料
     * 只提交键和值都不为空的项
     */
    fun modifyEditInfo(key1: String, value1: String, key2: String = "", value2: String = ""): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // A pair is dropped when either its key or its value is empty. If both pairs are dropped,
        // the request still goes out with an empty map. If key1 equals key2, the second value
        // replaces the first.
        if (key1.isNotEmpty() && value1.isNotEmpty()) {
            map[key1] = value1
        }
        if (key2.isNotEmpty() && value2.isNotEmpty()) {
            map[key2] = value2
        }
        return ModelFilteredFactory.compose(dailyService.editUserInfoApi(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 结束认证
     */
    fun finishAuthInfo(app_auth_info: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["app_auth_info"] = app_auth_info
        return ModelFilteredFactory.compose(dailyService.finishAuthInfo(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 获取认证状态
     */
    fun getAuthV(): Observable<BaseResponse<AuthVBean>> {
        // No parameters are added, so the request carries an empty map.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getAuthV(map)) as Observable<BaseResponse<AuthVBean>>
    }

    /**
     * 领取认证图标
     * v_icon
     */
    fun receiveAuthV(v_icon: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["v_icon"] = v_icon
        return ModelFilteredFactory.compose(dailyService.receiveAuthV(map)) as Observable<BaseResponse<Any>>
    }


    /**初始红点
     *
     */
    fun memberNewsNum(): Observable<BaseResponse<MemberNewsNumBean>> {
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.memberNewsNum(map)) as Observable<BaseResponse<MemberNewsNumBean>>
    }

    /**清除红点
     *
     */
    fun friendClickTime(): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.friendClickTime(map)) as Observable<BaseResponse<Any>>
    }


    fun saveChannelNumL(channel: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["channel"] = channel
        return ModelFilteredFactory.compose(dailyService.saveChannelNumL(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 确认扫描登录
     */
    fun confirmLogin(sn: String, source: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["sn"] = sn
        map["source"] = source
        return ModelFilteredFactory.compose(dailyService.confirmLogin(map)) as Observable<BaseResponse<Any>>
    }


    fun invitationIndex(): Observable<BaseResponse<InvitationBean>> {
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.invitationIndex(map)) as Observable<BaseResponse<InvitationBean>>
    }

    fun invitationFriends(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<InviteBean>>> {
        val map = HashMap<String, String>()
        // Page and limit go out as decimal strings with no range check, so zero or negative values
        // reach the service unchanged.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.invitationFriends(map)) as Observable<BaseResponse<ApiReturnResultBean<InviteBean>>>
    }

    fun saveChannelNum(channel: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["channel"] = channel
        return ModelFilteredFactory.compose(dailyService.saveChannelNum(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 版本检测
     */
    fun init(): Observable<BaseResponse<InitBean>> {
        val map = HashMap<String, String>()
        // The version sent is this fixed literal, not a value read at runtime, so it changes only
        // when this line changes.
        map["version"] = "2.8.0"
        return ModelFilteredFactory.compose(dailyService.initApi(map)) as Observable<BaseResponse<InitBean>>
    }


    fun getVideoCollections(
        collect_id: String,
        video_id: String,
        video_cid: String = "",
        operate: String = "",
        limit: String = "",
    ): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        val map = HashMap<String, String>()
        map["collect_id"] = collect_id
        // Only video_id is omitted when empty. id, operate and limit are always sent, as empty
        // strings when left at their defaults. For example, getVideoCollections("5", "") sends
        // collect_id=5, id="", operate="" and limit="".
        if (video_id.isNotEmpty()) {
            map["video_id"] = video_id
        }
        map["id"] = video_cid
        map["operate"] = operate
        map["limit"] = limit

        return ModelFilteredFactory.compose(dailyService.getVideoCollections(
            map
        )) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    /**
     * 加入收藏夹
     * collect_id
     * collect_obj
     */
    fun collect(
        collect_id: String,
        collect_obj: String,
        type: Int = 1
    ): Observable<BaseResponse<ApiReturnResultBean<Any>>> {
        val map = HashMap<String, String>()
        map["collect_id"] = collect_id
        map["collect_obj"] = collect_obj
        return ModelFilteredFactory.compose(dailyService.collect(
            map
        )) as Observable<BaseResponse<ApiReturnResultBean<Any>>>
    }

    fun collectionList(user_id: Int): Observable<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>> {
        val map = HashMap<String, String>()
        // The Int id is sent in its decimal string form.
        map["user_id"] = user_id.toString()
        return ModelFilteredFactory.compose(dailyService.collectionList(map)) as Observable<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>>
    }

    fun collectList(): Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> {
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.collectList(map)) as Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>>
    }

    fun collectCollectionList(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.collectCollectionList(map)) as Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>>
    }

    fun collectionDetail(id: Int, page: Int, limit: Int): Observable<BaseResponse<CollectDetailBean>> {
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.collectionDetail(map)) as Observable<BaseResponse<CollectDetailBean>>
    }

    /**
     * 收藏夹分享路径
     */
    fun collectionShareUrl(id: Int): Observable<BaseResponse<CollectionShareBean>> {
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        return ModelFilteredFactory.compose(dailyService.collectionShareUrl(map)) as Observable<BaseResponse<CollectionShareBean>>
    }

    fun getReplayCommentListData(live_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>> {
        // The strings are sent as given, and an empty string is still sent as an empty value.
        val map = HashMap<String, String>()
        map["live_id"] = live_id
        map["id"] = id
        map["limit"] = limit
        return ModelFilteredFactory.compose(dailyService.getReplayCommentListData(map)) as Observable<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>>
    }

    fun roomUserList(id: String, page: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<RoomUserListBean>>> {
        val map = HashMap<String, String>()
        map["id"] = id
        map["page"] = page
        map["limit"] = limit
        return ModelFilteredFactory.compose(dailyService.collectionList(map)) as Observable<BaseResponse<ApiReturnResultBean<RoomUserListBean>>>
    }

    fun getRoomUserList(live_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>> {
        val map = HashMap<String, String>()
        map["live_id"] = live_id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.liveUserList(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    fun getLiveMoreList(user_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map = HashMap<String, String>()
        map["user_id"] = user_id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveMoreList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    /**
     * 获取公开课详情
     * @param live_id 公开课id
     */
    fun getLiveDetail(live_id: Int): Observable<BaseResponse<LiveBean>> {
        val map = HashMap<String, String>()
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveDetail(map)) as Observable<BaseResponse<LiveBean>>
    }

    /**
     * 退出公开课
     * @param live_id 公开课id
     */
    fun getLiveLeave(live_id: Int): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveLeave(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 预约公开课
     * @param live_id 公开课id
     */
    fun reserveLive(live_id: Int): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.reserveLive(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 获取公开课推荐列表
     */
    fun getLiveRecommendList(): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLiveRecommendList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    /**
     * 获取公开课列表
     * @param live_id  公开课id，为0时不传
     * @param tech_cat_id 分类，为空时不传
     */
    fun getLiveList(page: Int, limit: Int, live_id: Int = 0, tech_cat_id: String = ""): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        // Zero means "not set", so a live_id of 0 can never be sent. For example, getLiveList(1,
        // 20) sends only page=1 and limit=20, and getLiveList(1, 20, 7, "a") adds live_id=7 and
        // tech_cat_id=a.
        if (live_id != 0) {
            map["live_id"] = live_id.toString()
        }
        if (tech_cat_id.isNotEmpty()) {
            map["tech_cat_id"] = tech_cat_id
        }
        return ModelFilteredFactory.compose(dailyService.getLiveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

}
