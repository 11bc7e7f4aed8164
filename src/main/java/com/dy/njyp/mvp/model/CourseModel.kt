/*
 * Fragment-scoped network model for course video playback and its comments. Each method builds a
 * fresh string-to-string HashMap from its arguments, obtains UserService from the repository
 * manager, and returns that endpoint's observable unchanged, so subscribing and threading are left
 * to the caller. Calls share no state beyond the injected repository manager. The map keys are the
 * request parameter names, so renaming a key changes what the server receives.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.CourseContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import io.reactivex.Observable
import java.util.HashMap
import javax.inject.Inject

/**
 * 视屏播放
 */
@FragmentScope
class CourseModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), CourseContract.Model {

    // Injected into the field after construction; reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    // Fetches one class's detail, sending the id as class_id.
    override fun getVideoDetail(id: String): Observable<BaseResponse<ClassBean>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("class_id", id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getClassDetail(hashMap)
    }

    // Sends an empty map, so this side adds no parameters to the request.
    override fun getIndex(): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        var hashMap: HashMap<String, String> = HashMap()
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getIndex(hashMap)
    }

    // Passes user_id and type through without checking them; the reply is a FollowReturnBean.
    override fun follow(user_id: String, type: String): Observable<BaseResponse<FollowReturnBean>> {
        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("user_id",user_id)
        hashMap.put("type",type)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).follow(hashMap)
    }

    // Sends course_id and class_id to the classPraise endpoint with no local validation.
    override fun classPraise(course_id: String, class_id: String): Observable<BaseResponse<Any>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("course_id", course_id)
        hashMap.put("class_id", class_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).classPraise(hashMap)
    }

    // Passes course_id, id, limit and reply_limit through as strings; comment_id is the only Int
    // parameter, and it is optional.
    override fun getTopListOfVideo(course_id: String, id: String, limit: String, reply_limit: String,comment_id:Int): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("course_id", course_id)
        hashMap.put("id", id)
        hashMap.put("limit", limit)
        hashMap.put("reply_limit", reply_limit)
        // Zero means no comment_id. With 0 the key is left out entirely, while 42 adds
        // comment_id="42"; a negative value is still sent.
        if (comment_id!=0){
            hashMap.put("comment_id",comment_id.toString())
        }
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getCourseTopListOfVideo(hashMap)
    }

    // Posts a course comment. All seven fields go into the map even when blank, so the server
    // always receives every key, including at_user_ids and parent_id.
    override fun postHomeComment(course_id: String, to_user_id: String, to_nick_name: String, target_id: String, content: String,
                                 at_user_ids: String, parent_id: String): Observable<BaseResponse<Any>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("course_id", course_id)
        hashMap.put("to_user_id", to_user_id)
        hashMap.put("to_nick_name", to_nick_name)
        hashMap.put("target_id", target_id)
        hashMap.put("content", content)
        hashMap.put("at_user_ids", at_user_ids)
        hashMap.put("parent_id", parent_id)

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postCourseComment(hashMap)
    }

    // Sends comment_id together with course_id and class_id to postCourseCommentId; the reply body
    // is untyped.
    override fun postCommentId(comment_id: String, course_id: String, class_id: String): Observable<BaseResponse<Any>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("comment_id", comment_id)
        hashMap.put("course_id", course_id)
        hashMap.put("class_id", class_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).postCourseCommentId(hashMap)
    }

    // Fetches the replies under one comment; id and limit are forwarded as given, so their paging
    // format is set by the caller.
    override fun getSubComment(course_id: String, comment_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> {
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("course_id", course_id)
        hashMap.put("comment_id", comment_id)
        hashMap.put("id", id)
        hashMap.put("limit", limit)

        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getCourseSubComment(hashMap)
    }

    // Queries getFollowMyList. name is always put in the map, so a blank filter still reaches the
    // server as a key.
    override fun getFriendlist(id: String, limit: String, name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> {

        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("id",id)
        hashMap.put("limit",limit)
        hashMap.put("name",name)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).getFollowMyList(hashMap)
    }

    // Deletes a course comment by comment_id alone.
    override fun commentDelete(comment_id: String): Observable<BaseResponse<Any>> {

        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("comment_id",comment_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).commentCourseDelete(hashMap)
    }

    // Reports a share for one class of a course; only the two ids are sent, with no count.
    override fun videoIncShareCount(course_id: String, class_id: String): Observable<BaseResponse<Any>> {

        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("course_id",course_id)
        hashMap.put("class_id",class_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).courseIncShareCount(hashMap)
    }

    // play_time, over_time and duration are forwarded as strings with no parsing or range check,
    // so their units and format are set by the caller.
    override fun recordVideoLog(course_id:String, class_id:String, play_time:String,
                                over_time:String, duration:String): Observable<BaseResponse<Any>> {
        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("course_id",course_id)
        hashMap.put("class_id",class_id)
        hashMap.put("play_time",play_time)
        hashMap.put("over_time",over_time)
        hashMap.put("duration",duration)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).recordCourseLog(hashMap)
    }

    // Requests the playable media URL for v_id, which comes back as a MediaurlBean.
    override fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>> {

        var hashMap:HashMap<String,String> = HashMap()
        hashMap.put("v_id",v_id)
        return mRepositoryManager.obtainRetrofitService(UserService::class.java).playMediaurl(hashMap)
    }

    // Only delegates to BaseModel; put any extra teardown after the super call.
    override fun onDestroy() {
        super.onDestroy()
    }
}
