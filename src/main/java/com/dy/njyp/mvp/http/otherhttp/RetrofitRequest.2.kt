package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.ApiReturnObjectBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.TopicDetailBean
import com.dy.njyp.mvp.model.entity.UploadAuthToken
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoTalkCreateBean
import com.dy.njyp.util.SPULoginUtil
import io.reactivex.Observable

class RetrofitRequest {
    companion object {
        /**
         * Must be assigned before any method here runs, or the call throws
         * UninitializedPropertyAccessException. It is shared by every RetrofitRequest instance.
         */
        lateinit var dailyService: UserService
    }
    /**
     * 获取官方话题列表
     * @param id 页码
     * @param limit 获取条数
     * @param source 为0时不传
     * @return
     */
    fun getTalkOfficial(id: Int,limit : Int,source :Int): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // A source of 0 leaves the key out entirely rather than sending "0". For example, (2, 20,
        // 0) sends {page=2, limit=20}, and (2, 20, 3) also sends source=3.
        if (source!=0){
            map["source"] = source.toString()
        }
        // The cast checks only that the result is an Observable. The generic type argument is
        // erased and is not verified until an element is used.
        return ModelFilteredFactory.compose(dailyService.getTalkOfficial(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }
    /**
     * 获取话题列表
     * @param id 页码
     * @param limit 获取条数
     * @param is_top
     * @return
     */
    fun getTalkNormal(id: Int,limit : Int,is_top:Int): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // is_top is always sent, including 0.
        map["is_top"] = is_top.toString()
        return ModelFilteredFactory.compose(dailyService.getTalkNormal(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }
    /**
     * 搜索话题
     * @param id
     * @param limit 获取条数
     * @param name
     * @return
     */
    fun getSearchTalk(id: Int,limit : Int,name:String): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map = HashMap<String, String>()
        // This endpoint takes the first argument as "id", not "page", unlike getTalkOfficial and
        // getTalkNormal.
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        map["name"] = name
        return ModelFilteredFactory.compose(dailyService.getSearchTalk(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }
    /**
     * 我关注的人获取视频
     * @param page
     * @param limit 获取条数
     * @param name
     * @return
     */
    fun  getFollowMyList(page: Int,limit: Int,name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> {
        val map = HashMap<String, String>()
        // The name is sent even when empty.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("name", name)
        return ModelFilteredFactory.compose(dailyService.getFollowMyListPublish(map)) as Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>
    }

    /**
     * 获取上传授权令牌
     * @return UploadAuthToken
     */
    fun getUploadAuthToken(): Observable<BaseResponse<UploadAuthToken>> {
        // The request carries no parameters of its own.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getUploadAuthToken(map)) as Observable<BaseResponse<UploadAuthToken>>
    }

    fun getVideoPublishAdd(play_url:String,pic_url:String,intro:String,size:String,times:String,object_id:String,
                           release_status:String,is_event:String?,audio_id:String?,audio_name:String?,event_url:String,
                           event_name:String,lng:String,lat:String,provice:String,city:String,address:String,
                           muti_user_id:String,muti_talk_id:String,is_original:String,relate_id:String,relate_title:String,relate_url:String,
                           relate_type:String,relate_source:String,relate_m_url:String,md5:String)
            :Observable<BaseResponse<Any>>{
        val map = HashMap<String, String>()
        map.put("play_url",play_url)
        map.put("pic_url",pic_url)
        map.put("intro",intro)
        map.put("size",size)
        map.put("times",times)
        // The same upload identifier goes under "fileid" or "object_id" depending on
        // IS_BY_TC_ENGINE, never both, so the key must match the upload path that produced
        // object_id.
        if (IS_BY_TC_ENGINE){
            map.put("fileid",object_id)
        }else{
            map.put("object_id",object_id)
        }
        map.put("release_status",release_status)
        // Nullable fields are dropped when null or empty. The non-null optional fields below are
        // dropped only when empty. release_status, is_original and md5 are always sent, even as
        // empty strings.
        if (!is_event.isNullOrEmpty())
            map.put("is_event",is_event)
        if (!audio_id.isNullOrEmpty())
            map.put("audio_id",audio_id)
        if (!audio_name.isNullOrEmpty())
            map.put("audio_name",audio_name)
        // lng and lat are checked separately, so one can be sent without the other.
        if (lng.length>0)
            map.put("lng",lng)
        if (lat.length>0)
            map.put("lat",lat)
        if (provice.length>0)
            map.put("provice",provice)
        if (city.length>0)
            map.put("city",city)
        if (address.length>0)
            map.put("address",address)
        if (muti_user_id.length>0)
            map.put("muti_user_id",muti_user_id)
        if (muti_talk_id.length>0)
            map.put("muti_talk_id",muti_talk_id)
        map.put("is_original",is_original)
        map.put("md5",md5)
        if (relate_id.length>0)
            map.put("relate_id",relate_id)
        if (relate_title.length>0)
            map.put("relate_title",relate_title)
        if (relate_url.length>0)
            map.put("relate_url",relate_url)
        if (relate_type.length>0)
            map.put("relate_type",relate_type)
        if (relate_source.length>0)
            map.put("relate_source",relate_source)
        if (relate_m_url.length>0)
            map.put("relate_m_url",relate_m_url)

        return ModelFilteredFactory.compose(dailyService.getVideoPublishAdd(map)) as Observable<BaseResponse<Any>>
    }

    fun getVideoTalkCreate(name: String):Observable<BaseResponse<VideoTalkCreateBean>>{
        val map = HashMap<String, String>()
        // The topic name is sent as given, with no empty check.
        map.put("name",name)
        return ModelFilteredFactory.compose(dailyService.getVideoTalkCreate(map)) as Observable<BaseResponse<VideoTalkCreateBean>>
    }
    /**
     * 获取更新信息
     */
    fun getAppVersion(type:String,version:String):Observable<BaseResponse<AppVersionBean>> {
        val map = HashMap<String, String>()
        // Both type and version are always sent, even if empty.
        map.put("type",type)
        map.put("version",version)
        return ModelFilteredFactory.compose(dailyService.getAppVersion(map)) as Observable<BaseResponse<AppVersionBean>>
    }
    fun getTalkVideo(id: Int,limit: Int,talk_id:String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        map.put("id",id.toString())
        map.put("limit",limit.toString())
        map.put("talk_id",talk_id)
        return ModelFilteredFactory.compose(dailyService.getTalkVideo(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getTalkDetail(id: String):Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>{
        val map = HashMap<String, String>()
        map.put("id",id)
        return ModelFilteredFactory.compose(dailyService.getTalkDetail(map)) as Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>
    }
    /**获取视频列表
     * @param id
     * @param limit
     * @param user_id
     * @param action
     * @return VideoBean
     */
    fun getVideoList( id: Int, limit: Int,user_id:String,action:String = ""):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        map.put("id",id.toString())
        map.put("limit",limit.toString())
        map.put("user_id",user_id)
        // The default "" is still sent as an empty action value, not omitted.
        map.put("action",action)
        return ModelFilteredFactory.compose(dailyService.getVideoList(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getVideoPosition( video_id: String,user_id:String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        map.put("video_id",video_id)
        map.put("user_id",user_id)
        return ModelFilteredFactory.compose(dailyService.getVideoPosition(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    /**
     * 获取背景音乐信息
     */
    fun getMusicTalkDetail(id: String): Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>> {
        val map = HashMap<String, String>()
        map.put("id", id)
        return ModelFilteredFactory.compose(dailyService.getMusicTalkDetail(map)) as Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>
    }
    fun getMusicVideoList(id: Int, limit: Int, audio_id: String, order: Int): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        // Here the first argument is sent as "page", while getTalkVideo and getLikeVideos send
        // theirs as "id".
        map.put("page", id.toString())
        map.put("limit", limit.toString())
        map.put("audio_id", audio_id)
        map.put("order", order.toString())
        return ModelFilteredFactory.compose(dailyService.getMusicTalkDetailVideo(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getLikeVideos(id: Int, limit: Int,user_id: String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        map["user_id"] = user_id
        return ModelFilteredFactory.compose(dailyService.getLikeVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    /**
     * The page value goes under "page" and type defaults to 1 when not given.
     */
    fun searchUsers(id: Int,limit:Int,keyword:String,type:Int=1):Observable<BaseResponse<ApiReturnResultBean<UserBean>>>{
        val map = HashMap<String, String>()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword.toString()
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.searchUsers(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    fun searchVideos(id: Int, limit: Int, keyword: String,sort:String="",type:Int=1,uid:String=""):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String, String>()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword.toString()
        // An empty sort and an empty user_id are sent as empty values, not omitted. uid travels
        // under the key "user_id".
        map["sort"] = sort.toString()
        map["type"] = type.toString()
        map["user_id"] = uid.toString()
        return ModelFilteredFactory.compose(dailyService.searchVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    /**
     * 获取当前用户信息
     */
    fun getMyUserInfo(): Observable<BaseResponse<UserBean>>{
        val map = HashMap<String, String>()
        // With no stored user the map stays empty and the request carries no user_id at all.
        val mUserBean= SPULoginUtil.getUserInfo();
        if (mUserBean != null) {
            map.put("user_id", mUserBean.user_id)

        }
        return ModelFilteredFactory.compose(dailyService.getUserInfo(map)) as Observable<BaseResponse<UserBean>>
    }

    fun getUserInfo(uid:String): Observable<BaseResponse<UserBean>>{
        val map = HashMap<String, String>()
        map.put("user_id",uid)
        return ModelFilteredFactory.compose(dailyService.getUserInfo(map)) as Observable<BaseResponse<UserBean>>
    }

    /**
     * Builds the same map as getUserInfo but calls getUserInfoNew on the service.
     */
    fun getUserInfoNew(uid:String): Observable<BaseResponse<UserBean>>{
        val map = HashMap<String, String>()
        map.put("user_id",uid)
        return ModelFilteredFactory.compose(dailyService.getUserInfoNew(map)) as Observable<BaseResponse<UserBean>>
    }
}
