/*
 * Turns typed call arguments into string maps for UserService requests and returns each endpoint's
 * Observable. Every method builds a fresh HashMap under fixed keys, converting Int values with
 * toString, gets the UserService proxy from the repository manager, calls one endpoint and hands
 * back its Observable without subscribing. The methods share no state except the injected
 * repository manager, so they can be called in any order. Each reply type is the one declared by
 * the UserService method that is called.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.HomeContract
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
 * Dagger keeps one instance per fragment-scoped component, so every injection point in that graph
 * gets this same model.
 */
@FragmentScope
class HomeModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), HomeContract.Model {

    /**
     * Set by Dagger field injection after the constructor has run, which is why it is lateinit;
     * reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * Only forwards to BaseModel; this class adds no teardown of its own.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The flag picks both the key and the endpoint. getVideoDetail("42", true) sends
     * {advert_id=42} to getAdDetail, while getVideoDetail("42", false) sends {video_id=42} to
     * getVideoDetail. Both branches return the same response type.
     */
    override fun getVideoDetail(id: String, isAd: Boolean): Observable<BaseResponse<VideoBean>> {
        // Each branch assigns this exactly once, so it is always set by the return.
        var mService: Observable<BaseResponse<VideoBean>>
        var params: MutableMap<String, String> = HashMap()
        if (isAd) {
            params["advert_id"] = id
            mService = mRepositoryManager.obtainRetrofitService(UserService::class.java).getAdDetail(params)
        } else {
            params["video_id"] = id
            mService = mRepositoryManager.obtainRetrofitService(UserService::class.java).getVideoDetail(params)
        }
        return mService
    }

    /**
     * The id goes out in decimal, so liveId 7 is sent as live_id=7.
     */
    override fun reserveLive(liveId: Int): Observable<BaseResponse<Any>> {
        var params: MutableMap<String, String> = HashMap()
        params["live_id"] = liveId.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).reserveLive(params)
    }

    override fun videoRecord(video_id: String, video_user_id: String): Observable<BaseResponse<Any>> {
        var params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        params["video_user_id"] = video_user_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).videoRecord(params)
    }

    /**
     * Uses the same advert_id key as the ad branch of getVideoDetail, but calls a different
     * endpoint that returns a list wrapper.
     */
    override fun getAdList(id: String): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        var params: MutableMap<String, String> = HashMap()
        params["advert_id"] = id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getAdList(params)
    }

    /**
     * The page number is not range-checked here, so 0 or a negative page reaches the server
     * unchanged.
     */
    override fun getIndex(page: Int): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        val params: MutableMap<String, String> = HashMap()
        params["page"] = page.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getIndex(params)
    }
    /**
     * The type is sent exactly as the caller gives it, since it is already a String. thumbsup
     * takes an Int instead.
     */
    override fun follow(user_id: String, type: String): Observable<BaseResponse<FollowReturnBean>> {
        val params: MutableMap<String, String> = HashMap()
        params["user_id"] = user_id
        params["type"] = type
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).follow(params)
    }

    override fun thumbsup(video_id: String, type: Int): Observable<BaseResponse<ThumbsupBean>> {
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        params["type"] = type.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).thumbsup(params)
    }

    /**
     * The id, limit and reply_limit strings are forwarded untouched. Only comment_id and type are
     * converted from Int.
     */
    override fun getTopListOfVideo(video_id: String, id: String, limit: String, reply_limit: String, comment_id: Int, type: Int): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> {
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        params["id"] = id
        params["limit"] = limit
        params["reply_limit"] = reply_limit
        // A comment_id of 0 means the key is left out entirely. For example, 0 sends no comment_id
        // key, while 15 adds comment_id=15. type is always sent.
        if (comment_id != 0) {
            params["comment_id"] = comment_id.toString()
        }
        params["type"] = type.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getTopListOfVideo(params)
    }

    /**
     * All seven keys are always present, even when a value is an empty string. at_user_ids goes
     * out as the one string the caller built.
     */
    override fun postHomeComment(to_user_id: String, to_nick_name: String, target_id: String, content: String, at_user_ids: String, parent_id: String, type: Int): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["to_user_id"] = to_user_id
        params["to_nick_name"] = to_nick_name
        params["target_id"] = target_id
        params["content"] = content
        params["at_user_ids"] = at_user_ids
        params["parent_id"] = parent_id
        params["type"] = type.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postHomeComment(params)
    }

    /**
     * This sends the same single comment_id key as commentDelete, but to the postCommentId
     * endpoint.
     */
    override fun postCommentId(comment_id: String): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["comment_id"] = comment_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postCommentId(params)
    }

    /**
     * All three values are forwarded as given, so the caller chooses the id and limit for paging.
     */
    override fun getSubComment(comment_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> {
        val params: MutableMap<String, String> = HashMap()
        params["comment_id"] = comment_id
        params["id"] = id
        params["limit"] = limit
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getSubComment(params)
    }


    /**
     * This calls UserService.getFollowMyList. The name is sent even when it is empty.
     */
    override fun getFriendlist(id: String, limit: String, name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> {
        val params: MutableMap<String, String> = HashMap()
        params["id"] = id
        params["limit"] = limit
        params["name"] = name
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getFollowMyList(params)
    }

    override fun commentDelete(comment_id: String): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["comment_id"] = comment_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).commentDelete(params)
    }

    /**
     * type is sent in decimal next to video_id, for example type 2 gives type=2.
     */
    override fun videoIncShareCount(video_id: String, type: Int): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        params["type"] = type.toString()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).videoIncShareCount(params)
    }

    /**
     * times and play_speed are sent as the caller formatted them. No parsing or rounding is done
     * here.
     */
    override fun recordVideoLog(video_id: String, times: String, play_speed: String): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        params["times"] = times
        params["play_speed"] = play_speed
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).recordVideoLog(params)
    }

    /**
     * This calls UserService.playMediaurl with the single key v_id.
     */
    override fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>> {
        val params: MutableMap<String, String> = HashMap()
        params["v_id"] = v_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).playMediaurl(params)
    }

    override fun advertRecord(advert_id: String): Observable<BaseResponse<Any>> {
        val params: MutableMap<String, String> = HashMap()
        params["advert_id"] = advert_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).advertRecord(params)
    }

    /**
     * Sends only video_id. The reply is parsed into UserRelation.
     */
    override fun getVideoUserRelation(video_id: String): Observable<BaseResponse<UserRelation>> {
        val params: MutableMap<String, String> = HashMap()
        params["video_id"] = video_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getVideoUserRelation(params)
    }


}
