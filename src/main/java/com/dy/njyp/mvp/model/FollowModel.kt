/*
 * Acts as the data layer for a video feed screen: it loads followed videos, comments and
 * sub-comments, and sends follow, like, share, watch-log and live-reservation requests. Each
 * method copies its arguments into a new HashMap under fixed keys. It then asks mRepositoryManager
 * for the UserService Retrofit service and returns that call's Observable unchanged. The class
 * never subscribes, so the caller decides when and on which threads each request runs. These calls
 * skip ModelFilteredFactory.compose, which the sibling models use, so any filtering happens
 * downstream. No state is shared between calls apart from the injected fields.
 */
package com.dy.njyp.mvp.model

import android.app.Application

import com.dy.njyp.mvp.contract.FollowContract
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

@FragmentScope
class FollowModel @Inject constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), FollowContract.Model {
    /**
     * Gson and Application are field-injected after the constructor runs, so neither may be read
     * during construction.
     */
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    /**
     * id and limit are forwarded as the caller's strings with no parsing or range check.
     */
    override fun getIndex(id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        val params = java.util.HashMap<String, String>()
        params["id"] = id
        params["limit"] = limit
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).followVideoList(params)
    }

    override fun follow(user_id: String, type: String): Observable<BaseResponse<FollowReturnBean>> {
        val map = java.util.HashMap<String, String>()
        map["user_id"] = user_id
        map["type"] = type
        // type is sent as given. This method does not check its value.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).follow(map)
    }

    override fun thumbsup(video_id: String): Observable<BaseResponse<ThumbsupBean>> {
        val params = java.util.HashMap<String, String>()
        params["video_id"] = video_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).thumbsup(params)
    }

    /**
     * limit and reply_limit are sent as separate keys, so the two counts can be set independently
     * in one request.
     */
    override fun getTopListOfVideo(video_id: String, id: String, limit: String, reply_limit: String): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> {
        val params = java.util.HashMap<String, String>()
        params["video_id"] = video_id
        params["id"] = id
        params["limit"] = limit
        params["reply_limit"] = reply_limit
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getTopListOfVideo(params)
    }

    /**
     * All six keys are always sent, even when a value is empty. at_user_ids is a single string
     * value, so any list of ids must already be encoded by the caller.
     */
    override fun postHomeComment(to_user_id: String, to_nick_name: String, target_id: String, content: String, at_user_ids: String, parent_id: String): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        params["to_user_id"] = to_user_id
        params["to_nick_name"] = to_nick_name
        params["target_id"] = target_id
        params["content"] = content
        params["at_user_ids"] = at_user_ids
        params["parent_id"] = parent_id
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postHomeComment(params)
    }

    override fun postCommentId(comment_id: String): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        params["comment_id"] = comment_id

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postCommentId(params)
    }

    override fun getSubComment(comment_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> {
        val params = java.util.HashMap<String, String>()
        params["comment_id"] = comment_id
        params["id"] = id
        params["limit"] = limit


        // comment_id picks the parent comment, and id and limit page within its replies.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getSubComment(params)
    }

    override fun getFriendlist(id: String, limit: String, name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> {
        val params = java.util.HashMap<String, String>()
        params["id"] = id
        params["limit"] = limit
        params["name"] = name

        // The service method is getFollowMyList, not a same-named method, and name is sent
        // alongside the paging keys.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getFollowMyList(params)
    }

    override fun commentDelete(comment_id: String): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        params["comment_id"] = comment_id

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).commentDelete(params)
    }

    override fun videoIncShareCount(video_id: String): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        params["video_id"] = video_id

        // Only the video id is sent. The request holds no count, so any increment is not computed
        // on the client.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).videoIncShareCount(params)
    }

    override fun recordVideoLog(video_id: String, times: String, play_speed: String): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        params["video_id"] = video_id
        params["times"] = times
        params["play_speed"] = play_speed

        // times and play_speed are caller-formatted strings and reach the request unchanged.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).recordVideoLog(params)
    }

    override fun reserveLive(liveId: Int): Observable<BaseResponse<Any>> {
        val params = java.util.HashMap<String, String>()
        // This is the only method here that takes a non-String argument. It converts the Int to
        // decimal text, so liveId 42 is sent as "42" under the key live_id.
        params["live_id"] = "$liveId"

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).reserveLive(params)
    }

    override fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>> {
        val params = java.util.HashMap<String, String>()
        params["v_id"] = v_id

        // The key is v_id and the service method is playMediaurl, so the names differ from this
        // method's own name.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).playMediaurl(params)
    }

    override fun getVideoUserRelation(video_id: String): Observable<BaseResponse<UserRelation>> {
        val params = java.util.HashMap<String, String>()
        params["video_id"] = video_id

        // Returns a single UserRelation for the video rather than a paged result.
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getVideoUserRelation(params)

    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
