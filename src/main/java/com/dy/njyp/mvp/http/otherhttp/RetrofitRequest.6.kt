package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.common.Constants
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.api.HttpHashUtil
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AtMeBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CommentBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseCollectionDetail
import com.dy.njyp.mvp.model.entity.CourseOrder
import com.dy.njyp.mvp.model.entity.LectureInfoBean
import com.dy.njyp.mvp.model.entity.LikeCountBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.model.entity.ZanBean
import com.dy.njyp.util.AesCrypt
import io.reactivex.Observable
import java.util.HashMap

// Request builders: each one fills a parameter map, composes the matching service call
// and returns the resulting observable.
class RetrofitRequest {

    companion object {
        /**
         * Must be assigned before any request method runs, or the first call throws
         * UninitializedPropertyAccessException. It is shared by every RetrofitRequest instance.
         */
        lateinit var dailyService: UserService
    }

    /**
     * Paging values are sent as decimal strings, so the map stays String to String like every
     * other request here.
     */
    fun getCourseCate(page: Int, limit: Int, category_id:Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("category_id", category_id.toString())
        // Because of generic erasure, this cast is not checked at runtime. A wrong element type
        // only fails later, when an item is read as CourseBean.
        return ModelFilteredFactory.compose(dailyService.getCourseCate(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseBySearch(page: Int, limit: Int, keyword: String, type: Int =1): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("keyword", keyword)
        // The default type 1 is always sent, even when the caller does not pass one.
        map.put("type", type.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseBySearch(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getMyCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // No parameters are set, so the service receives an empty map.
        return ModelFilteredFactory.compose(dailyService.getMyCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun getTouristTag(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getTouristTag(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun getSelectCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getSelectCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun saveSelectCategory(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // ids is sent exactly as the caller formatted it. Nothing here splits or checks it.
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveSelectCategory(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseCustomList(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getCourseCustomList(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun saveCourseCustomList(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveCourseCustomList(map)) as Observable<BaseResponse<Any>>
    }

    fun saveTags(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveTags(map)) as Observable<BaseResponse<Any>>
    }


    fun getCourseCollectDetail(course_id:String): Observable<BaseResponse<CourseCollectionDetail>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("course_id", course_id.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseCollectDetail(map)) as Observable<BaseResponse<CourseCollectionDetail>>
    }

    fun getLectureInfo(user_id: String): Observable<BaseResponse<LectureInfoBean>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getLectureInfo(map)) as Observable<BaseResponse<LectureInfoBean>>
    }

    fun courseCollect(course_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.courseCollect(map)) as Observable<BaseResponse<Any>>
    }

    fun courseBuy(course_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.courseBuy(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseLikeList(page: Int, limit: Int, user_id:String): Observable<BaseResponse<ApiReturnResultBean<ClassBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getCourseLikeList(map)) as Observable<BaseResponse<ApiReturnResultBean<ClassBean>>>
    }

    fun getLearnCourses(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        return ModelFilteredFactory.compose(dailyService.getLearnCourses(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseCollectList(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseCollectList(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getLectureCourses(page: Int, limit: Int, user_id: String): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getLectureCourses(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getUserConfig(user_id: String): Observable<BaseResponse<UserConfigModel>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getUserConfig(map)) as Observable<BaseResponse<UserConfigModel>>
    }

    fun uploadCrashLog(data: String,type: String = "1"): Observable<BaseResponse<Any>> {
        // Server time in whole seconds. For example, 12345678 ms becomes "12345". A result of "0"
        // (any value under 1000 ms) switches to the device clock instead.
        var timestamp = (HttpHashUtil.getNetTime() / 1000).toString()
        // This check runs only on the seconds string, so a network time of 0 and one under a
        // second give the same fallback.
        if (timestamp.isEmpty() || timestamp == "0") {
            timestamp = (System.currentTimeMillis() / 1000).toString()
        }
        // This encrypts the final timestamp, after the fallback. The "timestamp" and "encrypt"
        // entries must come from the same value, so keep the fallback before this line.
        val encrypt = AesCrypt.encrypt(timestamp, Constants.pwdkey)
        val map: MutableMap<String, String> = HashMap()
        map.put("timestamp", timestamp)
        map.put("encrypt", encrypt)
        map.put("type", type)
        map.put("data", data)

        return ModelFilteredFactory.compose(dailyService.uploadCrashLog(map)) as Observable<BaseResponse<Any>>
    }

    fun getTabCount(user_id: String): Observable<BaseResponse<LikeCountBean>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("user_id", user_id)
        // The service method used here is getCount, not a method named after the tab count.
        return ModelFilteredFactory.compose(dailyService.getCount(map)) as Observable<BaseResponse<LikeCountBean>>
    }

    fun getCourseOrder(course_id: String): Observable<BaseResponse<CourseOrder>> {
        val map: MutableMap<String, String> = HashMap()
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.getCourseOrder(map)) as Observable<BaseResponse<CourseOrder>>
    }

    fun getCourseFavorList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<ZanBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // The first argument is sent under the key "page", not "id". getCourseAtMeList sends its
        // first argument as "id".
        map.put("page", id)
        map.put("limit", limit)
        return ModelFilteredFactory.compose(dailyService.getCourseFavorList(map)) as Observable<BaseResponse<ApiReturnResultBean<ZanBean>>>
    }


    fun getCourseAtMeList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Unlike the favor and comment lists, this one sends the first argument under the key
        // "id".
        map.put("id", id)
        map.put("limit", limit)
        return ModelFilteredFactory.compose(dailyService.getCourseAtMeList(map)) as Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>>
    }

    fun getCourseMsgCommentList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<CommentBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // As in getCourseFavorList, the first argument goes under "page".
        map.put("page", id)
        map.put("limit", limit)
        return ModelFilteredFactory.compose(dailyService.getCourseMsgCommentList(map)) as Observable<BaseResponse<ApiReturnResultBean<CommentBean>>>
    }
    /**
     * 问卷提交
     */
    fun finishDataAdapt(
        identify: String = "1",
        technical: String = "",
        application: String = "",
        job_id: String = "",
    ): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map["identify"] = identify
        // Empty tag strings are left out of the map entirely rather than sent blank.
        if (technical.isNotEmpty()) map["tech_tags"] = technical
        if (application.isNotEmpty()) map["application_tags"] = application
        // job_id is left out only when it is exactly "0". The default "" is not "0", so an omitted
        // job_id is still sent as an empty value.
        if (job_id != "0") map["job_id"] = job_id
        return ModelFilteredFactory.compose(dailyService.finishDataAdapt(map)) as Observable<BaseResponse<Any>>
    }

    fun syncTouristTag(sync: Int): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // The flag is sent as its decimal string, for example 1 becomes "1".
        map["sync"] = sync.toString()
        return ModelFilteredFactory.compose(dailyService.syncTouristTag(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 视频
     */
    fun recordVideoLog(
        video_id: String,
        times: String,
        play_speed: String,
    ): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // All three values are passed through unchanged. Units and formats are left to the caller.
        map["video_id"] = video_id
        map["times"] = times
        map["play_speed"] = play_speed
        return ModelFilteredFactory.compose(dailyService.recordVideoLog(map)) as Observable<BaseResponse<Any>>
    }

    //获取推荐用户
    fun getRecommendUser(uid: String): Observable<BaseResponse<UserBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The caller's uid is sent under the key "user_id".
        map.put("user_id", uid)
        return ModelFilteredFactory.compose(dailyService.getRecommendUser(map)) as Observable<BaseResponse<UserBean>>
    }


}
