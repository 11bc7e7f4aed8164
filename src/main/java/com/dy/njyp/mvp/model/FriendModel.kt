/*
 * Packs each request's arguments into a string map under fixed parameter keys and returns the
 * matching call on the Retrofit UserService for the feed of followed users, follows, likes,
 * comments, shares, watch logs, live reservations, play URLs and user relations. Every method
 * follows the same path. It builds a new map, fills it, asks the repository manager for the
 * service and hands back the Observable. The caller decides threading and when to subscribe. No
 * call order is required, and the methods share no state beyond the injected repository manager.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.FriendContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
import com.dy.njyp.mvp.model.entity.ThumbsupBean
import com.dy.njyp.mvp.model.entity.UserRelation
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The Dagger scope keeps one instance per fragment-scoped component, so fragments in that
 * component reuse this model.
 */
@FragmentScope
class FriendModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), FriendContract.Model {
    /**
     * This field is filled by field injection after the constructor runs, so it cannot be read
     * during construction.
     */
    @Inject
    lateinit var mGson: Gson

    /**
     * Like mGson, this is injected after construction. Reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mApplication: Application

    /*************獲取首頁數據*************/
    override fun getIndex(
        id: String,
        limit: String
    ): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        // Each call builds a fresh map, so parameters never carry over from one request to the
        // next. The keys must match the server's parameter names exactly.
        val map: MutableMap<String, String> = HashMap()
        map.put("id", id)
        map.put("limit", limit)
        // The returned Observable comes from Retrofit's RxJava adapter, which sends the request
        // only when it is subscribed to.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).followVideo(map)
    }

    /*************獲我的關注列表*************/
    override fun getFriendlist(
        id: String,
        limit: String,
        name: String
    ): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("id", id)
        map.put("limit", limit)
        // The name is forwarded unchanged. An empty string is still stored and sent under the
        // "name" key.
        map.put("name", name)

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getFollowMyList(map)
    }

    /*************關注*************/
    override fun follow(
        user_id: String,
        type: String
    ): Observable<BaseResponse<FollowReturnBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The type value is passed through without checks, so whatever string the caller gives
        // goes to the server as is.
        map.put("user_id", user_id)
        map.put("type", type)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).follow(map)
    }

    /***************點贊與取消點贊***************/
    override fun thumbsup(video_id: String): Observable<BaseResponse<ThumbsupBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The request carries only the video id and no flag that says like or unlike.
        map.put("video_id", video_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).thumbsup(map)
    }
    /***************獲取視頻評論列表***************/
    override fun getTopListOfVideo(
        video_id: String,
        id: String,
        limit: String,
        reply_limit:String
    ): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("video_id", video_id)
        map.put("id", id)
        map.put("limit", limit)
        // reply_limit is sent as its own key next to limit, so the two counts can differ.
        map.put("reply_limit",reply_limit)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getTopListOfVideo(map)
    }

    /***************評論視頻***************/
    override fun postHomeComment(
        to_user_id: String,
        to_nick_name: String,
        target_id: String,
        content: String,
        at_user_ids: String,
        parent_id: String
    ): Observable<BaseResponse<Any>> {
        // All six values are stored even when empty, so the server always receives every key,
        // including parent_id and at_user_ids.
        val map: MutableMap<String, String> = HashMap()
        map.put("to_user_id", to_user_id)
        map.put("to_nick_name", to_nick_name)
        map.put("target_id", target_id)
        map.put("content", content)
        map.put("at_user_ids", at_user_ids)
        map.put("parent_id", parent_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postHomeComment(map)
    }
    //評論點贊
    override fun postCommentId(comment_id: String): Observable<BaseResponse<Any>> {
        // The comment id is the only parameter. The response body is typed as Any, so callers get
        // no structured result.
        val map: MutableMap<String, String> = HashMap()
        map.put("comment_id", comment_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postCommentId(map)
    }

    /***************獲取視頻的子評論列表***************/
    override fun getSubComment(
        comment_id: String,
        id: String,
        limit: String,
    ): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> {
        // This uses the same id-plus-limit paging pair as getTopListOfVideo, scoped by comment_id
        // instead of video_id.
        val map: MutableMap<String, String> = HashMap()
        map.put("comment_id", comment_id)
        map.put("id", id)
        map.put("limit", limit)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getSubComment(map)
    }
    /***************評論删除***************/
    override fun commentDelete(comment_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("comment_id", comment_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).commentDelete(map)
    }

    /************** 獲取分享+1*************/
    override fun videoIncShareCount(video_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("video_id", video_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).videoIncShareCount(map)
    }
    /*************视频观看记录*************/
    override fun recordVideoLog(video_id: String, times: String,play_speed: String): Observable<BaseResponse<Any>> {
        // times and play_speed arrive as strings and are sent without parsing or range checks.
        val map: MutableMap<String, String> = HashMap()
        map.put("video_id", video_id)
        map.put("times", times)
        map.put("play_speed", play_speed)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).recordVideoLog(map)
    }
    /*************预约直播*************/
    override fun reserveLive(liveId: Int): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // The map holds only strings, so the Int id is converted to decimal text; for example, 42
        // becomes "42".
        map.put("live_id", liveId.toString())
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).reserveLive(map)
    }
    /***************获取播放地址***************/
    override fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The key here is "v_id", not "video_id", and the service method is playMediaurl, not
        // mediaurl.
        map.put("v_id", v_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).playMediaurl(map)
    }
    /***************獲取当前登录用户与视频发布者的关系信息***************/
    override fun getVideoUserRelation(video_id: String): Observable<BaseResponse<UserRelation>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("video_id", video_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getVideoUserRelation(map)
    }

    /**
     * This only delegates to BaseModel.onDestroy. Keeping the super call keeps the base class's
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }


}
