package com.dy.njyp.mvp.http.otherhttp

import android.text.TextUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ActivityCenterBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseAdBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.FinishRateBean
import com.dy.njyp.mvp.model.entity.LandPageBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.LiveDataBean
import com.dy.njyp.mvp.model.entity.LiveSortListBean
import com.dy.njyp.mvp.model.entity.LiveTopUserBean
import com.dy.njyp.mvp.model.entity.LoginWebBean
import com.dy.njyp.mvp.model.entity.MyCollectBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.SearchAllResultBean
import com.dy.njyp.mvp.model.entity.SearchGuessBean
import com.dy.njyp.mvp.model.entity.SettingInfoBean
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoTaskBean
import com.dy.njyp.util.SPULoginUtil
import com.umeng.commonsdk.UMConfigure
import io.reactivex.Observable
import java.util.HashMap

// Request methods for live, search, course, collection, advert and setting endpoints;
// each builds the parameter map for a UserService call and filters the result.
object RetrofitRequest {

    /**
     * Must be assigned before any request method runs. Reading a lateinit property before that
     * throws UninitializedPropertyAccessException on the first call.
     */
    private lateinit var dailyService: UserService

    fun getUserReserveList(page: Int, limit: Int, play_status: String): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        // Every value is a string, so numeric arguments are converted with toString() before they
        // are added to the map.
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        map["play_status"] = play_status
        // The cast restores the concrete response type. Generic arguments are erased at runtime,
        // so a wrong type argument would not fail here but later, where the emitted items are
        // used.
        return ModelFilteredFactory.compose(dailyService.getUserReserveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    fun getLiveData(live_id: Int): Observable<BaseResponse<ApiReturnResultBean<LiveDataBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveData(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveDataBean>>>
    }

    fun getTopUserList(live_id: Int): Observable<BaseResponse<LiveTopUserBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.topUserList(map)) as Observable<BaseResponse<LiveTopUserBean>>
    }

    fun getTechAppTagsEnterprise(type: String): Observable<BaseResponse<TagMemberListBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.getCompanyselect(map)) as Observable<BaseResponse<TagMemberListBean>>
    }

    /**
     * The id argument is sent as the "page" field. sort is always included, even when empty, and
     * type defaults to 1.
     */
    fun searchAll(id: Int, limit: Int, keyword: String, sort: String = "", type: Int = 1): Observable<BaseResponse<SearchAllResultBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword
        map["sort"] = sort
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.searchAll(map)) as Observable<BaseResponse<SearchAllResultBean>>
    }

    /**
     * A limit of -1 is a sentinel meaning "leave the limit out" and let the server choose its page
     * size. video_id is always sent, even as an empty string.
     */
    fun searchGuess(page: Int, limit: Int = -1, videoId: String = ""): Observable<BaseResponse<ApiReturnResultBean<SearchGuessBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        // Only the -1 default is skipped. Zero or other negative values are sent as given.
        if (limit != -1) {
            map["limit"] = limit.toString()
        }
        map["video_id"] = videoId
        return ModelFilteredFactory.compose(dailyService.searchGuess(map)) as Observable<BaseResponse<ApiReturnResultBean<SearchGuessBean>>>
    }

    fun getUserLiveList(user_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["user_id"] = user_id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getUserLiveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    /**
     * As in searchAll, id travels as "page" and type defaults to 1.
     */
    fun getTalkSearch(id: Int, limit: Int, keyword: String, type: Int = 1): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        map["keyword"] = keyword
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getTalkSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }

    /**
     * Same parameter layout as getTalkSearch: id becomes "page".
     */
    fun getLiveSearch(id: Int, limit: Int, keyword: String, type: Int = 1): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        map["keyword"] = keyword
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    fun updateCoinNotice(): Observable<BaseResponse<Any>> {
        // Endpoints without parameters still pass an empty map, because the service methods take a
        // map argument.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.updateCoinNotice(map)) as Observable<BaseResponse<Any>>
    }

    fun getAd(location: String): Observable<BaseResponse<AdLocationBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["location"] = location
        // Logged-out users are reported with user_id "0" rather than omitting the field.
        // getUserInfo() is read twice, so both reads must agree for the non-null branch to be
        // sound.
        map["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
        return ModelFilteredFactory.compose(dailyService.getAd(map)) as Observable<BaseResponse<AdLocationBean>>
    }

    fun advertLog(advert_id: String, button: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map["advert_id"] = advert_id
        map["button"] = button
        // Uses the same "0" fallback as getAd, so advert requests and logs use the same id for
        // anonymous users.
        map["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
        // The Umeng device id may be null or empty, for example before the SDK has produced one.
        // TextUtils.isEmpty treats both the same way, so device_id is then left out instead of
        // sent blank.
        val umidString = UMConfigure.getUMIDString(BaseApplication.getMcontext())
        if (!TextUtils.isEmpty(umidString)) {
            map["device_id"] = umidString
        }
        return ModelFilteredFactory.compose(dailyService.advertLog(map)) as Observable<BaseResponse<Any>>
    }

    fun getLoginUrl(url: String): Observable<BaseResponse<LoginWebBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["url"] = url
        return ModelFilteredFactory.compose(dailyService.getLoginUrl(map)) as Observable<BaseResponse<LoginWebBean>>
    }

    fun liveTaskComplete(): Observable<BaseResponse<Any>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.liveTaskComplete(map)) as Observable<BaseResponse<Any>>
    }

    fun getViewVideoInfo(): Observable<BaseResponse<VideoTaskBean>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getViewVideoInfo(map)) as Observable<BaseResponse<VideoTaskBean>>
    }

    fun getCollectionHome(): Observable<BaseResponse<MyCollectBean>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getCollectionHome(map)) as Observable<BaseResponse<MyCollectBean>>
    }

    fun getTalkCollection(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getTalkCollection(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }

    fun getCollectionPublish(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCollectionPublish(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    fun videoTaskComplete(step: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map["step"] = step
        return ModelFilteredFactory.compose(dailyService.videoTaskComplete(map)) as Observable<BaseResponse<Any>>
    }

    fun finishRate(): Observable<BaseResponse<FinishRateBean>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.finishRate(map)) as Observable<BaseResponse<FinishRateBean>>
    }

    fun settingInfo(): Observable<BaseResponse<SettingInfoBean>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.settingInfo(map)) as Observable<BaseResponse<SettingInfoBean>>
    }

    /**
     * The caller supplies the field name as well as the value, so each call updates exactly one
     * setting. Any key must match what the server expects, because nothing here checks it.
     */
    fun settingUpdate(key: String, value: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // With a one-entry map, repeating a key in a later call just sends a new request. Nothing
        // is merged with earlier updates.
        map[key] = value
        return ModelFilteredFactory.compose(dailyService.settingUpdate(map)) as Observable<BaseResponse<Any>>
    }

    fun getLiveSort(): Observable<BaseResponse<ApiReturnResultBean<LiveSortListBean>>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLiveSort(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveSortListBean>>>
    }

    fun getActivityCenter(page: Int, limit: Int, status: String): Observable<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        map["status"] = status
        return ModelFilteredFactory.compose(dailyService.getActivityCenter(map)) as Observable<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>>
    }

    fun getLandPage(): Observable<BaseResponse<LandPageBean>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLandPage(map)) as Observable<BaseResponse<LandPageBean>>
    }

    /**
     * ids is passed through unchanged as a single string. Any list format is up to the caller.
     */
    fun coursePretreatment(ids: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map["ids"] = ids
        return ModelFilteredFactory.compose(dailyService.coursePretreatment(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseAd(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseAdBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCourseAd(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseAdBean>>>
    }

    fun getCourseHot(): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getCourseHot(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseRecommend(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCourseRecommend(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

}
