package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.http.service.VideoService
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AtMeBean
import com.dy.njyp.mvp.model.entity.CommentBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.JobListBean
import com.dy.njyp.mvp.model.entity.MsgIndexBean
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.model.entity.PicBeanOnly
import com.dy.njyp.mvp.model.entity.TagMemberListBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.ZanBean
import com.dy.njyp.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Singleton holding the two services, fetched once from ApiManager when the object is first used.
 * Every request method below passes its call through ModelFilteredFactory.compose and casts the
 * result back to the declared Observable type.
 */
object  RetrofitRequest {

    private val dailyService: UserService
    private val videoService: VideoService
    init {
        dailyService = ApiManager.getInstence().getDailyService()
        videoService = ApiManager.getInstence().videoService
    }

    /**
     * Blocking call: execute() runs the request on the calling thread, so use it only through
     * uploadImg, which moves it onto Dispatchers.IO. A new OkHttpClient with 60 second timeouts is
     * built for every upload.
     */
    private fun uploadImgBlock(image: File):PicBeanOnly{
        val imageBody =  image.asRequestBody("image/png".toMediaTypeOrNull());
        val builder =  MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("androidckXB", image.name, imageBody)
            .build();

        // The headers come from Utils.getapp().getHeade() and are converted with toHeaders(), so
        // each upload carries that same header set.
        val get = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build().newCall(Request.Builder().url(com.dy.njyp.BuildConfig.SERVER_URL+  "api/upload/saveImage").headers(Utils.getapp().getHeade().toHeaders())
                .post(builder).build())
            .execute().body?.string()
        // The raw response body is parsed directly with Gson rather than going through
        // ModelFilteredFactory.compose.
        return Gson().fromJson<PicBeanOnly>(get,object :TypeToken<PicBeanOnly>(){
        }.type)

    }

    /**
     * Blocking like uploadImgBlock, but with 180 second timeouts to leave room for larger files.
     * It returns null when the response has no body.
     */
    private fun uploadLocalVedioBlock(file: File, times: Int, token: String, userUid: String): PicBeanOnly? {

        // The form part name is times, an underscore, then the file name. For example, times = 3
        // and "clip.mp4" give "3_clip.mp4".
        val requestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file);
        val builder =  MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("androidckXB", times.toString() + "_" + file.getName(), requestBody)
            .build();
        return  OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build().newCall(Request.Builder().url(com.dy.njyp.BuildConfig.SERVER_URL+  "api/upload/saveVideo").headers(Utils.getapp().getHeade().toHeaders())
                .post(builder).build())
            .execute().body?.string()?.
        let{
            Gson().fromJson<PicBeanOnly>(it,object :TypeToken<PicBeanOnly>(){
            }.type)
        }
    }




    /**
     * 上传图片
     */
    suspend   fun  uploadImg(image:File):PicBeanOnly = withContext(Dispatchers.IO){
        // IOExceptions from execute() are not caught here, so they surface in the calling
        // coroutine.
        return@withContext  uploadImgBlock(image)
    }
    /**
     * 上传视频
     */
    suspend   fun  uploadLocalVedio(file: File, token: String, times: Int, userUid: String):PicBeanOnly?  = withContext(Dispatchers.IO){
        // The public signature puts token before times, while the block takes times first. The
        // arguments are reordered here to match.
        return@withContext  uploadLocalVedioBlock(file,times,token, userUid )
    }





    /**
     * UserService
     */
    /**
     * 发送短信
     */
    fun sendSms(mobile:String, scene:String, area_num: String? = ""):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["mobile"] = mobile
        map["scene"] = scene
        // area_num is sent only when it is neither null nor empty, so the default "" leaves the
        // key out entirely.
        if(!area_num.isNullOrEmpty()){
            map["area_num"] = area_num
        }
        return ModelFilteredFactory
            .compose(dailyService.sendSms(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 获取@成员列表
     */
    fun getTagMemberList(type:String):Observable<BaseResponse<TagMemberListBean>>{
        val map = HashMap<String,String>()
        map["type"] = type
        return ModelFilteredFactory
            .compose(dailyService.getTagMemberList(map)) as Observable<BaseResponse<TagMemberListBean>>
    }
    /**
     * 意见反馈
     */
    fun feedbackAdvise(content:String):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["content"] = content
        return ModelFilteredFactory
            .compose(dailyService.feedbackAdvise(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 完善信息
     * job_id 为职务ID，为空时不提交
     */
    fun finishData(auth_type:String ="1", major: String = "", technical:String = "", application:String = "",  job_id:String = ""):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["auth_type"] = auth_type
        map["major"] = major
        map["technical"] = technical
        map["application"] = application
        // job_id is left out when empty, as the doc comment says.
        if(!job_id.isNullOrEmpty()){
            map["job_id"] = job_id
        }
        return ModelFilteredFactory
            .compose(dailyService.finishData(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 修改密码
     */
    fun updatePassword(oldPwd:String,newPwd:String):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["old_password"] = oldPwd
        map["password"] = newPwd
        return ModelFilteredFactory
            .compose(dailyService.updatePassword(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 重置密码
     * @param mobile 手机号
     * @param password 新密码
     */
    fun resetPassword(mobile:String, password: String):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["mobile"] = mobile
        map["password"] = password
        return ModelFilteredFactory
            .compose(dailyService.resetPassword(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 验证手机号
     */
    fun checkPhone(mobile: String, area_num: String = "86"):Observable<BaseResponse<Any>>{
        // Unlike sendSms, area_num is always sent here, defaulting to "86".
        val map = HashMap<String,String>()
        map["mobile"] = mobile
        map["area_num"] = area_num
        return ModelFilteredFactory
            .compose(dailyService.checkPhone(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 获取认证信息获取
     */
    fun memberauthInfo():Observable<BaseResponse<Any>>{
        return ModelFilteredFactory
            .compose(dailyService.memberauthInfo()) as Observable<BaseResponse<Any>>
    }

    /**
     * 提交审核信息
     */
    fun memberauthReview(auth_type: String,
                         place_name:String, major:String, graduate: String, technical: String, application: String, pic_url:String):Observable<BaseResponse<Any>>{
        val map = HashMap<String,String>()
        map["auth_type"] = auth_type
        map["place_name"] = place_name
        map["major"] = major
        map["graduate"] = graduate
        map["technical"] = technical
        map["application"] = application
        map["pic_url"] = pic_url

        return ModelFilteredFactory
            .compose(dailyService.memberauthReview(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 提交审核信息
     */
    fun companyauthReview(enterprise_name: String,
                          enterprise_introduce:String, company_name:String, company_graduation: String, tech: String, industry: String,  code: String,   manage_mobile: String,  business_license_url: String,   enterprise_head_url: String):Observable<BaseResponse<Any>>{
        // The keys below are the server's field names, and several differ from the parameter
        // names. When changing this mapping, match by key rather than by parameter name.
        val map = HashMap<String,String>()
        map["enterprise_name"] = enterprise_name
        map["app_auth_info"] = enterprise_introduce
        map["company_name"] = company_name
        map["enterprise_introduce"] = company_graduation
        map["belong_to_technology"] = tech
        map["belong_to_industry"] = industry
        map["code"] = code
        map["manage_mobile"] = manage_mobile
        map["business_license_url"] = business_license_url
        map["enterprise_head_url"] = enterprise_head_url

        return ModelFilteredFactory
            .compose(dailyService.companyauthReview(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 获取职务列表
     */
    fun getJobList():Observable<BaseResponse<JobListBean>>{
        return ModelFilteredFactory
            .compose(dailyService.getJobList()) as Observable<BaseResponse<JobListBean>>
    }
    /**
     * 消息列表
     */
    fun getMessage():Observable<BaseResponse<MsgIndexBean>>{
        return ModelFilteredFactory
            .compose(dailyService.getMessage()) as Observable<BaseResponse<MsgIndexBean>>
    }
    /**
     * 上传用户手机号后显示注册好友
     */
    fun comparisonPhone(addressList:String):Observable<BaseResponse<AddressBookFriendBean>>{
        val map = HashMap<String,String>()
        map["addressList"] = addressList
        return ModelFilteredFactory
            .compose(dailyService.comparisonPhone(map)) as Observable<BaseResponse<AddressBookFriendBean>>
    }
    /**
     * 评论消息列表
     */
    fun getMsgCommentList(id:String,limit:String):Observable<BaseResponse<ApiReturnResultBean<CommentBean>>>{
        val map = HashMap<String,String>()
        map["id"] = id
        map["limit"] = limit
        return ModelFilteredFactory
            .compose(dailyService.getMsgCommentList(map)) as Observable<BaseResponse<ApiReturnResultBean<CommentBean>>>
    }
    /**
     * @我的消息
     */
    fun getAtMeList(id:String,limit:String):Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>>{
        val map = HashMap<String,String>()
        map["id"] = id
        map["limit"] = limit
        return ModelFilteredFactory
            .compose(dailyService.getAtList(map)) as Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>>
    }
    /**
     * 赞
     */
    fun getFavorList(id:String,limit:String):Observable<BaseResponse<ApiReturnResultBean<ZanBean>>>{
        val map = HashMap<String,String>()
        // Unlike the other list calls, this one sends its first argument under the key "page"
        // instead of "id".
        map["page"] = id
        map["limit"] = limit
        return ModelFilteredFactory
            .compose(dailyService.getFavorList(map)) as Observable<BaseResponse<ApiReturnResultBean<ZanBean>>>
    }
    /**
     * 系统/互动通知
     */
    fun getClientMessageList(id:String,limit:String,type: String):Observable<BaseResponse<ApiReturnResultBean<NoticeBean>>>{
        val map = HashMap<String,String>()
        map["id"] = id
        map["limit"] = limit
        map["type"] = type
        return ModelFilteredFactory
            .compose(dailyService.getClientMessageList(map)) as Observable<BaseResponse<ApiReturnResultBean<NoticeBean>>>
    }
    /**
     * 获取用户的粉丝
     */
    fun getFansByUserId(id:String,limit:String,user_id: String):Observable<BaseResponse<ApiReturnResultBean<UserBean>>>{
        val map = HashMap<String,String>()
        map["id"] = id
        map["limit"] = limit
        map["user_id"] = user_id
        return ModelFilteredFactory
            .compose(dailyService.getFansByUserId(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }
    /**
     * 关注与取消关注
     */
    fun follow(user_id:String,type: String = "1"):Observable<BaseResponse<FollowReturnBean>>{
        // The default type "1" is sent when the caller does not pass one.
        val map = HashMap<String,String>()
        map["user_id"] = user_id
        map["type"] = type
        return ModelFilteredFactory
            .compose(dailyService.follow(map)) as Observable<BaseResponse<FollowReturnBean>>
    }
    /**
     * 赞详情
     */
    fun favorListByTargetId(id:Int,limit:Int,type:Int,target_id:Int):Observable<BaseResponse<ApiReturnResultBean<UserBean>>>{
        // The service takes a String map, so the Int arguments are sent as decimal strings. For
        // example, limit = 20 becomes "20".
        val map = HashMap<String,String>()
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        map["type"] = type.toString()
        map["target_id"] = target_id.toString()
        return ModelFilteredFactory
            .compose(dailyService.favorListByTargetId(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }
    /**
     * 查看推荐好友
     */
    fun recommendFriends():Observable<BaseResponse<ArrayList<UserBean>>>{
        // No parameters are needed, but recommendFriend still takes a map, so an empty one is
        // passed.
        val map = HashMap<String,String>()
        return ModelFilteredFactory
            .compose(dailyService.recommendFriend(map)) as Observable<BaseResponse<ArrayList<UserBean>>>
    }
    /**
     * 我的关注
     */
    fun followVideo(id:Int,limit:Int):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        val map = HashMap<String,String>()
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory
            .compose(dailyService.followVideo(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    /**
     * 通讯录
     */
    fun getAddressBookList(addressList: String):Observable<BaseResponse<AddressBookFriendBean>>{
        val map = HashMap<String,String>()
        map["addressList"] = addressList
        return ModelFilteredFactory
            .compose(dailyService.getAddressList(map)) as Observable<BaseResponse<AddressBookFriendBean>>
    }

}
