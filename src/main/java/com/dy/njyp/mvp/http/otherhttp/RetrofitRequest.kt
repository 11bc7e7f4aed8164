/*
 * Wraps the app's HTTP API for its callers. Most methods copy their arguments into a
 * String-to-String HashMap, pass it to the matching UserService method on dailyService, run the
 * result through ModelFilteredFactory.compose and cast it to the typed BaseResponse Observable the
 * caller subscribes to. Two private helpers instead post an image or video file as a multipart
 * form straight to the server with a one-off OkHttp client, then parse the JSON reply with Gson;
 * suspend wrappers run them on Dispatchers.IO. A few other suspend functions call dailyService
 * directly and return the BaseResponse itself, some by blocking on the first item of an
 * Observable. The only shared state is the pair of service references fetched once when the object
 * is first used.
 */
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
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.mvp.model.entity.ApiReturnObjectBean
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.model.entity.TopicDetailBean
import com.dy.njyp.mvp.model.entity.UploadAuthToken
import com.dy.njyp.mvp.model.entity.VideoTalkCreateBean
import com.dy.njyp.util.SPULoginUtil
import android.text.TextUtils
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.mvp.model.entity.AudioListBean
import com.dy.njyp.mvp.model.entity.AuthAllBean
import com.dy.njyp.mvp.model.entity.BindInfoBean
import com.dy.njyp.mvp.model.entity.CopyrightBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.umeng.commonsdk.UMConfigure
import java.util.HashMap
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
import com.dy.njyp.mvp.model.entity.ActivityCenterBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.CourseAdBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.FinishRateBean
import com.dy.njyp.mvp.model.entity.LandPageBean
import com.dy.njyp.mvp.model.entity.LiveDataBean
import com.dy.njyp.mvp.model.entity.LiveSortListBean
import com.dy.njyp.mvp.model.entity.LiveTopUserBean
import com.dy.njyp.mvp.model.entity.LoginWebBean
import com.dy.njyp.mvp.model.entity.MyCollectBean
import com.dy.njyp.mvp.model.entity.SearchAllResultBean
import com.dy.njyp.mvp.model.entity.SearchGuessBean
import com.dy.njyp.mvp.model.entity.SettingInfoBean
import com.dy.njyp.mvp.model.entity.VideoTaskBean
import com.dy.njyp.common.Constants
import com.dy.njyp.mvp.model.api.HttpHashUtil
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CourseCollectionDetail
import com.dy.njyp.mvp.model.entity.CourseOrder
import com.dy.njyp.mvp.model.entity.LectureInfoBean
import com.dy.njyp.mvp.model.entity.LikeCountBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.util.AesCrypt
import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.model.entity.CollectionVideoNext
import com.dy.njyp.mvp.model.entity.ForumListAboutBean
import com.dy.njyp.mvp.model.entity.JobData
import com.dy.njyp.mvp.model.entity.MediaUrlBeanByTc
import com.dy.njyp.mvp.model.entity.PlayAuthTokenBean
import com.dy.njyp.mvp.model.entity.PostAboutBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.model.entity.PostDetailBean
import com.dy.njyp.mvp.model.entity.ThumbsupBean
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx

/**
 * Declared as a Kotlin object, so there is one instance per process and its init block runs on
 * first access, before any method below can execute.
 */
object  RetrofitRequest {

    /**
     * Every request method in this object calls through this service; as a val assigned in init,
     * it never changes after the object is created.
     */
    internal val dailyService: UserService
    /**
     * Obtained in the same init step as dailyService, from the same ApiManager instance.
     */
    internal val videoService: VideoService
    init {
        // Both references are read from ApiManager.getInstence() while the object initializes; if
        // that throws, initialization fails and every later access to RetrofitRequest fails as
        // well, because a Kotlin object is not re-initialized.
        dailyService = ApiManager.getInstence().getDailyService()
        videoService = ApiManager.getInstence().videoService
    }

    /**
     * Uploads one image synchronously and returns the parsed reply. The calling thread is blocked
     * for the whole upload, which is why the public entry point uploadImg runs it inside
     * withContext(Dispatchers.IO) rather than calling it from the main thread.
     */
    private fun uploadImgBlock(image: File):PicBeanOnly{
        // asRequestBody does not read the file here; OkHttp streams it when the request body is
        // written, so a file removed or truncated before execute() fails at send time, not at this
        // line.
        val imageBody =  image.asRequestBody("image/png".toMediaTypeOrNull());
        // A single-part form: the file goes under the form field androidckXB and keeps its own
        // name as the filename, e.g. a file named photo.jpg is sent with filename photo.jpg.
        val multipartBody =  MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("androidckXB", image.name, imageBody)
            .build();

        // A fresh client is built for each call, with 60-second connect, read and write timeouts.
        // The URL is plain concatenation of BuildConfig.SERVER_URL and the path, so SERVER_URL
        // must end with a slash or the path fuses with its last segment. The header map from
        // Utils.getapp().getHeade() is converted to OkHttp Headers. execute() runs on the current
        // thread and throws IOException on network failure or timeout, which propagates up to the
        // suspending caller of uploadImg.
        val responseBody = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build().newCall(Request.Builder().url(com.dy.njyp.BuildConfig.SERVER_URL+  "api/upload/saveImage").headers(Utils.getapp().getHeade().toHeaders())
                .post(multipartBody).build())
            .execute().body?.string()
        // body?.string() reads the whole response and closes it before parsing. The anonymous
        // TypeToken subclass hands Gson the target type, and JSON that cannot be mapped to
        // PicBeanOnly makes Gson throw.
        return Gson().fromJson<PicBeanOnly>(responseBody,object :TypeToken<PicBeanOnly>(){
        }.type)

    }

    /**
     * Video counterpart of uploadImgBlock: the same synchronous multipart post, sent to
     * api/upload/saveVideo with 180-second timeouts. Unlike the image helper, it yields null
     * instead of parsing when the response has no body, hence the nullable return type.
     */
    private fun uploadLocalVedioBlock(file: File, times: Int, token: String, userUid: String): PicBeanOnly? {

        // RequestBody.create(MediaType?, File) builds a body that streams the file's bytes when
        // the request is written, so large files are not loaded into memory first.
        val requestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file);
        // The times value is prefixed to the filename with an underscore. For example, times 3 and
        // a file named clip.mp4 give the part filename 3_clip.mp4, so two uploads of the same file
        // differ in name whenever times differs.
        val multipartBody =  MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("androidckXB", times.toString() + "_" + file.getName(), requestBody)
            .build();
        // Apart from the path, the only difference from the image upload is the timeouts: 180
        // seconds each for connect, read and write. execute() again blocks the current thread and
        // throws IOException on failure.
        return  OkHttpClient.Builder()
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .build().newCall(Request.Builder().url(com.dy.njyp.BuildConfig.SERVER_URL+  "api/upload/saveVideo").headers(Utils.getapp().getHeade().toHeaders())
                .post(multipartBody).build())
            .execute().body?.string()?.
        let{
            // Reached only when the body string is non-null, because of the safe call and let
            // above. Otherwise the whole chain, and so the method, evaluates to null.
            Gson().fromJson<PicBeanOnly>(it,object :TypeToken<PicBeanOnly>(){
            }.type)
        }
    }




    /**
     * 上传图片
     */
    suspend   fun  uploadImg(image:File):PicBeanOnly = withContext(Dispatchers.IO){
        // withContext suspends the caller and runs the blocking upload on the IO dispatcher's
        // thread pool. It returns the helper's PicBeanOnly, and any exception from the upload or
        // from Gson is rethrown to the suspending caller.
        return@withContext  uploadImgBlock(image)
    }
    /**
     * 上传视频
     */
    suspend   fun  uploadLocalVedio(file: File, token: String, times: Int, userUid: String):PicBeanOnly?  = withContext(Dispatchers.IO){
        // The helper's parameter order is file, times, token, userUid, while this function's order
        // is file, token, times, userUid; any change to either signature has to be mirrored in
        // this call.
        return@withContext  uploadLocalVedioBlock(file,times,token, userUid )
    }





    /**
     * UserService
     */
    /**
     * 发送短信
     */
    fun sendSms(mobile:String, scene:String, area_num: String? = ""):Observable<BaseResponse<Any>>{
        // mobile and scene are always sent. area_num is added only when it is neither null nor
        // empty, so the default "" and an explicit null both leave it out, while "86" is sent as
        // area_num=86.
        val map = HashMap<String,String>()
        map["mobile"] = mobile
        map["scene"] = scene
        if(!area_num.isNullOrEmpty()){
            map["area_num"] = area_num
        }
        // Every Observable method ends this way: the service Observable goes through
        // ModelFilteredFactory.compose and is cast to this endpoint's response type. Generic type
        // arguments are erased at runtime, so the cast checks only the Observable itself, and a
        // wrong type argument shows up only when an emitted value is used.
        return ModelFilteredFactory
            .compose(dailyService.sendSms(map)) as Observable<BaseResponse<Any>>
    }
    /**
     * 获取@成员列表
     */
    fun getTagMemberList(type:String):Observable<BaseResponse<TagMemberListBean>>{
        // The single type value is forwarded as given; no allowed values are checked on the client
        // side.
        val map = HashMap<String,String>()
        map["type"] = type
        return ModelFilteredFactory
            .compose(dailyService.getTagMemberList(map)) as Observable<BaseResponse<TagMemberListBean>>
    }
    /**
     * 意见反馈
     */
    fun feedbackAdvise(content:String):Observable<BaseResponse<Any>>{
        // content is submitted as given, including an empty string, since no emptiness check is
        // made before the call.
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
        // auth_type defaults to "1". major, technical and application are always sent, even as
        // empty strings, while job_id is dropped when empty. So finishData(job_id = "") sends four
        // keys and finishData(job_id = "7") sends five.
        val map = HashMap<String,String>()
        map["auth_type"] = auth_type
        map["major"] = major
        map["technical"] = technical
        map["application"] = application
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
        // The old and new passwords go under old_password and password. Nothing here compares them
        // or checks their strength before sending.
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
        // Only the mobile number and the new password are sent; unlike updatePassword, no old
        // password is part of this request.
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
        // area_num defaults to "86" and, unlike in sendSms, it is always sent, so an empty string
        // passed explicitly reaches the server as an empty value.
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
        // The service method takes no map at all here, whereas most parameterless endpoints in
        // this object still receive an empty HashMap.
        return ModelFilteredFactory
            .compose(dailyService.memberauthInfo()) as Observable<BaseResponse<Any>>
    }

    /**
     * 提交审核信息
     */
    fun memberauthReview(auth_type: String,
                         place_name:String, major:String, graduate: String, technical: String, application: String, pic_url:String):Observable<BaseResponse<Any>>{
        // All seven fields are sent unconditionally, each under a key of the same name. pic_url is
        // a string, not a file, so this call uploads no image data itself.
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
        // Ten values are sent and none is optional. Several keys differ from the parameter names,
        // for example tech goes under belong_to_technology and industry under belong_to_industry,
        // so the key strings, not the parameter names, decide what the server receives.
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
        // A parameterless service call, like memberauthInfo; the job list comes back wrapped in
        // one JobListBean.
        return ModelFilteredFactory
            .compose(dailyService.getJobList()) as Observable<BaseResponse<JobListBean>>
    }
    /**
     * 消息列表
     */
    fun getMessage():Observable<BaseResponse<MsgIndexBean>>{
        // A parameterless service call; the message index arrives as a single MsgIndexBean rather
        // than a paged list.
        return ModelFilteredFactory
            .compose(dailyService.getMessage()) as Observable<BaseResponse<MsgIndexBean>>
    }
    /**
     * 上传用户手机号后显示注册好友
     */
    fun comparisonPhone(addressList:String):Observable<BaseResponse<AddressBookFriendBean>>{
        // addressList is one string, so the caller has to serialize the whole contact list before
        // calling. getAddressBookList further down sends the same key and value shape to a
        // different service method.
        val map = HashMap<String,String>()
        map["addressList"] = addressList
        return ModelFilteredFactory
            .compose(dailyService.comparisonPhone(map)) as Observable<BaseResponse<AddressBookFriendBean>>
    }
    /**
     * 评论消息列表
     */
    fun getMsgCommentList(id:String,limit:String):Observable<BaseResponse<ApiReturnResultBean<CommentBean>>>{
        // id and limit arrive as strings and are passed through untouched; here id goes under the
        // key id, whereas getFavorList sends its id argument under page.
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
        // Same id and limit layout as getMsgCommentList, but routed to dailyService.getAtList.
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
        // The id argument is sent under page, so callers pass a page number here even though the
        // parameter is named id.
        val map = HashMap<String,String>()
        map["page"] = id
        map["limit"] = limit
        return ModelFilteredFactory
            .compose(dailyService.getFavorList(map)) as Observable<BaseResponse<ApiReturnResultBean<ZanBean>>>
    }
    /**
     * 系统/互动通知
     */
    fun getClientMessageList(id:String,limit:String,type: String):Observable<BaseResponse<ApiReturnResultBean<NoticeBean>>>{
        // The type value picks which kind of notice the server lists; it is forwarded unchecked
        // alongside the paging values.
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
        // id and limit page through the list, while user_id names the user whose fans are fetched;
        // all three are strings passed as given.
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
        // The single endpoint covers both actions, and the direction depends only on type, which
        // defaults to "1"; user_id is the same in both cases.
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
        // Each Int argument is turned into decimal text because the map holds only strings, e.g.
        // target_id 42 becomes "42" and a negative value keeps its minus sign.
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
        // An empty map is still passed because the service method expects one. The reply is a
        // plain ArrayList of users rather than the paged ApiReturnResultBean wrapper used by the
        // list endpoints.
        val map = HashMap<String,String>()
        return ModelFilteredFactory
            .compose(dailyService.recommendFriend(map)) as Observable<BaseResponse<ArrayList<UserBean>>>
    }
    /**
     * 我的关注
     */
    fun followVideo(id:Int,limit:Int):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        // Paged by id and limit, both converted from Int to text before sending.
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
        // Same single addressList key as comparisonPhone, sent to getAddressList instead; the
        // reply type is also the same AddressBookFriendBean.
        val map = HashMap<String,String>()
        map["addressList"] = addressList
        return ModelFilteredFactory
            .compose(dailyService.getAddressList(map)) as Observable<BaseResponse<AddressBookFriendBean>>
    }


    /**
     * 获取官方话题列表
     * @param id 页码
     * @param limit 获取条数
     * @param source 为0时不传
     * @return
     */
    fun getTalkOfficial(id: Int,limit : Int,source :Int = 0): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        // The id argument is sent under page. source is added only when it is non-zero: source 0
        // leaves it out, source 2 sends source=2.
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        if (source!=0){
            map["source"] = source.toString()
        }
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
        // Unlike source in getTalkOfficial, is_top is always sent, including when it is 0.
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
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
        // Unlike the two topic lists above, this search sends its id argument under the key id
        // rather than page; name is sent even when empty.
        val map = HashMap<String, String>()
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
        // map.put and the indexing syntax used elsewhere have the same effect. name is always
        // included, even as an empty string.
        val map = HashMap<String, String>()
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
        // An empty map is sent and the credentials come back in UploadAuthToken;
        // getUploadAuthTokenByTx near the end is the parallel call returning UploadAuthTokenByTx.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getUploadAuthToken(map)) as Observable<BaseResponse<UploadAuthToken>>
    }

    /**
     * Builds the publish request from 27 string arguments. play_url, pic_url, intro, size, times,
     * release_status, is_original, md5 and the object id under one of two keys are always sent.
     * The nullable is_event, audio_id and audio_name, and the location, muti_* and relate_* fields
     * checked below, are each added only when they have content.
     */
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
        // IS_BY_TC_ENGINE decides the key for the same value: fileid when true, object_id when
        // false, so exactly one of the two is present in any request.
        if (IS_BY_TC_ENGINE){
            map.put("fileid",object_id)
        }else{
            map.put("object_id",object_id)
        }
        map.put("release_status",release_status)
        // The nullable fields use isNullOrEmpty, so both null and "" leave the key out of the map.
        if (!is_event.isNullOrEmpty())
            map.put("is_event",is_event)
        if (!audio_id.isNullOrEmpty())
            map.put("audio_id",audio_id)
        if (!audio_name.isNullOrEmpty())
            map.put("audio_name",audio_name)
        // The non-null fields only test for length > 0. For example, lng "" is omitted but lng "0"
        // is sent, because the check is on emptiness, not on the numeric value.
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
        // is_original and md5 are added without any check, so the server receives both keys even
        // when their values are empty.
        map.put("is_original",is_original)
        map.put("md5",md5)
        // Each relate_* field is checked on its own, so a request can carry relate_id without
        // relate_title or relate_url; nothing here enforces that they come as a set.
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
        // The topic name is sent as given; no trimming or emptiness check happens before the call.
        val map = HashMap<String, String>()
        map.put("name",name)
        return ModelFilteredFactory.compose(dailyService.getVideoTalkCreate(map)) as Observable<BaseResponse<VideoTalkCreateBean>>
    }
    /**
     * 获取更新信息
     */
    fun getAppVersion(type:String,version:String):Observable<BaseResponse<AppVersionBean>> {
        // Both type and version are always sent. getCoroutineAppVersion further down sends the
        // same two keys as a suspend call that returns the BaseResponse directly.
        val map = HashMap<String, String>()
        map.put("type",type)
        map.put("version",version)
        return ModelFilteredFactory.compose(dailyService.getAppVersion(map)) as Observable<BaseResponse<AppVersionBean>>
    }
    fun getTalkVideo(id: Int,limit: Int,talk_id:String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        // id and limit are converted from Int, and talk_id selects whose videos are listed.
        val map = HashMap<String, String>()
        map.put("id",id.toString())
        map.put("limit",limit.toString())
        map.put("talk_id",talk_id)
        return ModelFilteredFactory.compose(dailyService.getTalkVideo(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getTalkDetail(id: String):Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>>{
        // A single id key; getMusicTalkDetail below sends the same key shape and expects the same
        // TopicDetailBean wrapper from a different service method.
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
        // action defaults to "" and is always put in the map, so the server receives an empty
        // action key rather than no key.
        val map = HashMap<String, String>()
        map.put("id",id.toString())
        map.put("limit",limit.toString())
        map.put("user_id",user_id)
        map.put("action",action)
        return ModelFilteredFactory.compose(dailyService.getVideoList(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getVideoPosition( video_id: String,user_id:String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        // Both ids are sent as given; the reply uses the same paged VideoBean wrapper as the list
        // endpoints.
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
        // The id argument is sent under page and order as decimal text; the service method called
        // is getMusicTalkDetailVideo.
        val map = HashMap<String, String>()
        map.put("page", id.toString())
        map.put("limit", limit.toString())
        map.put("audio_id", audio_id)
        map.put("order", order.toString())
        return ModelFilteredFactory.compose(dailyService.getMusicTalkDetailVideo(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }
    fun getLikeVideos(id: Int, limit: Int,user_id: String):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        // Same id, limit and user_id layout as getVideoList, but with no action key.
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        map["user_id"] = user_id
        return ModelFilteredFactory.compose(dailyService.getLikeVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    fun searchUsers(id: Int,limit:Int,keyword:String,type:Int=1):Observable<BaseResponse<ApiReturnResultBean<UserBean>>>{
        // The id argument goes under page; keyword.toString() on a String returns the same string,
        // and type defaults to 1.
        val map = HashMap<String, String>()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword.toString()
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.searchUsers(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    fun searchVideos(id: Int, limit: Int, keyword: String,sort:String="",type:Int=1,uid:String=""):Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>{
        // sort and uid both default to "" yet are always sent; uid travels under the key user_id,
        // and type defaults to 1.
        val map = HashMap<String, String>()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword.toString()
        map["sort"] = sort.toString()
        map["type"] = type.toString()
        map["user_id"] = uid.toString()
        return ModelFilteredFactory.compose(dailyService.searchVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    /**
     * 获取当前用户信息
     */
    fun getMyUserInfo(): Observable<BaseResponse<UserBean>>{
        // user_id comes from the stored login returned by SPULoginUtil.getUserInfo(); when that is
        // null, the map stays empty and the request goes out with no user_id.
        val map = HashMap<String, String>()
        val mUserBean= SPULoginUtil.getUserInfo();
        if (mUserBean != null) {
            map.put("user_id", mUserBean.user_id)

        }
        return ModelFilteredFactory.compose(dailyService.getUserInfo(map)) as Observable<BaseResponse<UserBean>>
    }

    /**
     * Same service method as getMyUserInfo, but with the caller's id instead of the stored one, so
     * the result does not depend on who is logged in.
     */
    fun getUserInfo(uid:String): Observable<BaseResponse<UserBean>>{
        val map = HashMap<String, String>()
        map.put("user_id",uid)
        return ModelFilteredFactory.compose(dailyService.getUserInfo(map)) as Observable<BaseResponse<UserBean>>
    }

    /**
     * Same single user_id key as getUserInfo; only the service method, getUserInfoNew, differs.
     */
    fun getUserInfoNew(uid:String): Observable<BaseResponse<UserBean>>{
        val map = HashMap<String, String>()
        map.put("user_id",uid)
        return ModelFilteredFactory.compose(dailyService.getUserInfoNew(map)) as Observable<BaseResponse<UserBean>>
    }


    //同城视频列表
    fun cityVideos(
        id: Int,
        limit: Int,
        position: String,
        latitude: String,
        longitude: String
    ): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        // position, latitude and longitude are strings sent without parsing, so their format is
        // whatever the caller supplies.
        val map = HashMap<String,String>()
        map["position"] = position
        map["latitude"] = latitude
        map["longitude"] = longitude
        return ModelFilteredFactory.compose(dailyService.cityVideos(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    fun preCityVideos(
        position: String,
        latitude: String,
        longitude: String
    ): Observable<BaseResponse<Any>> {
        // The same three location keys as cityVideos, sent to preSameCityList with an untyped Any
        // response.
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
    ): Observable<BaseResponse<UserBean>> {
        // All six arguments are sent unconditionally under keys matching their names.
        val map = HashMap<String,String>()
        map["code"] = code
        map["type"] = type
        map["uid"] = uid
        map["mobile"] = mobile
        map["sms_code"] = sms_code
        map["area_num"] = area_num
         // The analytics device id from UMConfigure.getUMIDString is added only when non-empty;
         // TextUtils.isEmpty also treats null as empty, so a missing id just leaves device_id out.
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
    ): Observable<BaseResponse<UserBean>> {
        // The same six keys as registerLogin, but there is no device_id step, so this request
        // never carries one.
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
    fun unbind(type: String): Observable<BaseResponse<Any>> {
        // type names which third-party binding to remove; it is the only value sent.
        val map = HashMap<String,String>()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.unbind(map)) as Observable<BaseResponse<Any>>
    }

    //账号绑定状态查询
    fun getBindInfo(): Observable<BaseResponse<BindInfoBean>> {
        // Parameterless service call returning the binding status as one BindInfoBean.
        return ModelFilteredFactory.compose(dailyService.getBindInfo()) as Observable<BaseResponse<BindInfoBean>>
    }

    //音频列表
    fun getAudioList(id: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> {
        val map = HashMap<String,String>()
        // String templates turn the Ints into decimal text, which gives the same result as
        // toString().
        map["id"] = "$id"
        map["limit"] = "$limit"
        return ModelFilteredFactory.compose(dailyService.getAudioList(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //用过的配乐列表
    fun getAudioUsed(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> {
        // Paged by page here, whereas getAudioList above pages by id.
        val map = HashMap<String,String>()
        map["page"] = "$page"
        map["limit"] = "$limit"
        return ModelFilteredFactory.compose(dailyService.getAudioUsed(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //添加视频音乐列表-搜索
    fun getAudioSearch(
        id: Int,
        limit: Int,
        name: String
    ): Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> {
        // Same id and limit keys as getAudioList, plus name, which is sent even when empty.
        val map = HashMap<String, String>()
        map["id"] = "$id"
        map["limit"] = "$limit"
        map["name"] = name
        return ModelFilteredFactory.compose(dailyService.getAudioSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>>
    }

    //获取首页数据
    fun getIndex(): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        // An empty map is passed because the service signature takes one; no paging values are
        // sent.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getIndex(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    //常用帮助和信息(总配置)
    fun commonHelperInfo(): Observable<BaseResponse<HelperInfoBean>> {
        // Parameterless lookup with an empty map; the whole configuration arrives as one
        // HelperInfoBean.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.commonHelperInfo(map)) as Observable<BaseResponse<HelperInfoBean>>
    }

    //修改个人中心背景图
    fun modifyBackgroundPic(bgpic: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // The bgpic argument is sent under background_pic; it is a string reference, not image
        // bytes, so any upload happens before this call.
        map["background_pic"] = bgpic
        return ModelFilteredFactory.compose(dailyService.modifyBackgroundPic(map)) as Observable<BaseResponse<Any>>
    }

    //修改个人头像
    fun modifyAvatar(avatar: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Sends avatar to modifyAvatar; modifyAvatarPic below sends the same avatar key through
        // editUserInfoApi instead.
        map["avatar"] = avatar
        return ModelFilteredFactory.compose(dailyService.modifyAvatar(map)) as Observable<BaseResponse<Any>>
    }

    //视频修改status
    fun videoUpdateStatus(
        video_id: String,
        status: String
    ): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // video_id and status are both forwarded as strings without checking which status values
        // are allowed.
        map["video_id"] = video_id
        map["status"] = status
        return ModelFilteredFactory.compose(dailyService.videoUpdateStatus(map)) as Observable<BaseResponse<Any>>
    }

    //视频获取播放地址
    fun playMediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>> {
        // The single v_id key selects the video whose playback address is returned in
        // MediaurlBean.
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
    ): Observable<BaseResponse<Any>> {
        // Fourteen fields, all sent unconditionally, each under a key named like its parameter;
        // empty strings are submitted as empty values.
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
    ): Observable<BaseResponse<TagMemberListBean>> {
        // job_id defaults to "" and is sent only when non-empty; page and limit become decimal
        // text through string templates.
        val map = HashMap<String, String>()
        map["type"] = type
        map["page"] = "$page"
        map["limit"] = "$limit"
        if (job_id.isNotEmpty())
            map["job_id"] = job_id
        return ModelFilteredFactory.compose(dailyService.getTechAppTags(map)) as Observable<BaseResponse<TagMemberListBean>>
    }

    //版权认证详情
    fun copyrightDetail(copyright_id: String): Observable<BaseResponse<CopyrightBean>> {
        val map = HashMap<String, String>()
        map["copyright_id"] = copyright_id
        return ModelFilteredFactory.compose(dailyService.copyrightDetail(map)) as Observable<BaseResponse<CopyrightBean>>
    }

    fun authAll(): Observable<BaseResponse<AuthAllBean>> {
        // Empty-map call returning every authentication state at once in AuthAllBean.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.authAll(map)) as Observable<BaseResponse<AuthAllBean>>
    }

    //修改头像
    fun modifyAvatarPic(avatar: String): Observable<BaseResponse<Any>> {
        // Same avatar key as modifyAvatar, but routed through editUserInfoApi, the service method
        // that modifyEditInfo also uses.
        val map = HashMap<String, String>()
        map["avatar"] = avatar
        return ModelFilteredFactory.compose(dailyService.editUserInfoApi(map)) as Observable<BaseResponse<Any>>
    }


    //通知
    //上传推送注册id registration_id
    fun saveRegistrationID(
        registration_id: String
    ): Observable<BaseResponse<Any>> {
        // Sends the push registration id as given; an empty id is still submitted.
        val map = HashMap<String, String>()
        map["registration_id"] = registration_id
        return ModelFilteredFactory.compose(dailyService.saveRegistrationID(map)) as Observable<BaseResponse<Any>>
    }

    //调用极光推送给指定用户
    fun testJpush(
        registration_id: String, open_type: String = "", open_url: String = "",
        type: String = "", id: String = ""
    ): Observable<BaseResponse<Any>> {
        // is_android is always the text android. The other five values are each added only when
        // non-empty, so testJpush("") sends a map with is_android alone.
        val map = HashMap<String, String>()
        map["is_android"] = "android"
        if (registration_id.isNotEmpty())
            map["registration_id"] = registration_id
        if (open_type.isNotEmpty())
            map["open_type"] = open_type
        if (open_url.isNotEmpty())
            // open_url is sent under the key url, not open_url.
            map["url"] = open_url
        if (type.isNotEmpty())
            map["type"] = type
        if (id.isNotEmpty())
            map["id"] = id
        return ModelFilteredFactory.compose(dailyService.testJpush(map)) as Observable<BaseResponse<Any>>
    }

    fun getNewMessage(type: String): Observable<BaseResponse<MsgIndexBean>> {
        // type is the only key; the reply reuses the MsgIndexBean shape returned by getMessage.
        val map = HashMap<String, String>()
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.getNewMessage(map)) as Observable<BaseResponse<MsgIndexBean>>
    }

    fun readMessage(psh_id: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Marks one message as read by psh_id; readAllMessage below clears a whole type at once.
        map["psh_id"] = psh_id
        return ModelFilteredFactory.compose(dailyService.readMessage(map)) as Observable<BaseResponse<Any>>
    }

    //全部已读
    fun readAllMessage(type: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        map["type"] = type
        // type selects which group of messages is marked read; no per-message id is sent.
        return ModelFilteredFactory.compose(dailyService.readAllMessage(map)) as Observable<BaseResponse<Any>>
    }

    /////消息明细页
    fun messageDetail(psh_id: String): Observable<BaseResponse<NoticeBean>> {
        val map = HashMap<String, String>()
        map["psh_id"] = psh_id
        // Fetches one message by the same psh_id key used by readMessage.
        return ModelFilteredFactory.compose(dailyService.messageDetail(map)) as Observable<BaseResponse<NoticeBean>>
    }



    /**
     * 私聊消息推送
     */
    fun privateChatPush(id: String, user_id: String, name: String, avatar: String, content: String): Observable<BaseResponse<Any>> {
        // All five fields are sent as given, with no emptiness checks.
        val map = HashMap<String, String>()
        map["id"] = id
        map["user_id"] = user_id
        map["name"] = name
        map["avatar"] = avatar
        map["content"] = content
        return ModelFilteredFactory.compose(dailyService.privateChatPush(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 修改个人资料
     * 只提交键和值都不为空的项
     */
    fun modifyEditInfo(key1: String, value1: String, key2: String = "", value2: String = ""): Observable<BaseResponse<Any>> {
        // A pair is added only when both its key and value are non-empty. If key2 equals key1, the
        // second value overwrites the first in the HashMap, and if neither pair qualifies, an
        // empty map is still sent. E.g. ("k", "v") with the defaults sends one entry.
        val map = HashMap<String, String>()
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
        // app_auth_info is the only key and is sent even when empty.
        map["app_auth_info"] = app_auth_info
        return ModelFilteredFactory.compose(dailyService.finishAuthInfo(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 获取认证状态
     */
    fun getAuthV(): Observable<BaseResponse<AuthVBean>> {
        val map = HashMap<String, String>()
        // Empty-map call; the current verification state comes back as AuthVBean.
        return ModelFilteredFactory.compose(dailyService.getAuthV(map)) as Observable<BaseResponse<AuthVBean>>
    }

    /**
     * 领取认证图标
     * v_icon
     */
    fun receiveAuthV(v_icon: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // v_icon is forwarded as given to receiveAuthV.
        map["v_icon"] = v_icon
        return ModelFilteredFactory.compose(dailyService.receiveAuthV(map)) as Observable<BaseResponse<Any>>
    }


    /**初始红点
     *
     */
    fun memberNewsNum(): Observable<BaseResponse<MemberNewsNumBean>> {
        val map = HashMap<String, String>()
        // Empty-map call returning the counts in MemberNewsNumBean.
        return ModelFilteredFactory.compose(dailyService.memberNewsNum(map)) as Observable<BaseResponse<MemberNewsNumBean>>
    }

    /**清除红点
     *
     */
    fun friendClickTime(): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Empty-map call with an untyped response; no timestamp is sent from the client side.
        return ModelFilteredFactory.compose(dailyService.friendClickTime(map)) as Observable<BaseResponse<Any>>
    }


    fun saveChannelNumL(channel: String): Observable<BaseResponse<Any>> {
        // Same channel key as saveChannelNum further down; only the service method,
        // saveChannelNumL, differs.
        val map = HashMap<String, String>()
        map["channel"] = channel
        return ModelFilteredFactory.compose(dailyService.saveChannelNumL(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 确认扫描登录
     */
    fun confirmLogin(sn: String, source: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // sn and source are passed through untouched; nothing here validates them.
        map["sn"] = sn
        map["source"] = source
        return ModelFilteredFactory.compose(dailyService.confirmLogin(map)) as Observable<BaseResponse<Any>>
    }


    fun invitationIndex(): Observable<BaseResponse<InvitationBean>> {
        // Empty-map call returning one InvitationBean.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.invitationIndex(map)) as Observable<BaseResponse<InvitationBean>>
    }

    fun invitationFriends(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<InviteBean>>> {
        // page and limit are converted from Int; the reply is paged InviteBean entries.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.invitationFriends(map)) as Observable<BaseResponse<ApiReturnResultBean<InviteBean>>>
    }

    fun saveChannelNum(channel: String): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Same channel key as saveChannelNumL, sent to saveChannelNum instead.
        map["channel"] = channel
        return ModelFilteredFactory.compose(dailyService.saveChannelNum(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 版本检测
     */
    fun init(): Observable<BaseResponse<InitBean>> {
        val map = HashMap<String, String>()
        // The version sent is the fixed literal "2.8.0", not a value read from the build, so it
        // stays the same until this line is edited.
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
        // collect_id is always sent and video_id only when non-empty. video_cid goes under the key
        // id, and id, operate and limit are sent even when left at their empty defaults.
        map["collect_id"] = collect_id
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
        // Only collect_id and collect_obj go into the map; both are sent as given.
        map["collect_id"] = collect_id
        map["collect_obj"] = collect_obj
        return ModelFilteredFactory.compose(dailyService.collect(
            map
        )) as Observable<BaseResponse<ApiReturnResultBean<Any>>>
    }

    fun collectionList(user_id: Int): Observable<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>> {
        val map = HashMap<String, String>()
        // user_id is an Int in this signature and is converted to text, unlike the String user ids
        // used elsewhere.
        map["user_id"] = user_id.toString()
        return ModelFilteredFactory.compose(dailyService.collectionList(map)) as Observable<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>>
    }

    fun collectList(): Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> {
        // Empty-map call returning paged CollectListBean entries.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.collectList(map)) as Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>>
    }

    fun collectCollectionList(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> {
        // Same CollectListBean reply as collectList, but paged by page and limit.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.collectCollectionList(map)) as Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>>
    }

    fun collectionDetail(id: Int, page: Int, limit: Int): Observable<BaseResponse<CollectDetailBean>> {
        // All three Int arguments are converted to decimal text before sending.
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
        // The Int id is converted to text; the share link comes back in CollectionShareBean.
        val map = HashMap<String, String>()
        map["id"] = id.toString()
        return ModelFilteredFactory.compose(dailyService.collectionShareUrl(map)) as Observable<BaseResponse<CollectionShareBean>>
    }

    fun getReplayCommentListData(live_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>> {
        // All three values are already strings and are sent unchanged.
        val map = HashMap<String, String>()
        map["live_id"] = live_id
        map["id"] = id
        map["limit"] = limit
        return ModelFilteredFactory.compose(dailyService.getReplayCommentListData(map)) as Observable<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>>
    }

    fun roomUserList(id: String, page: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<RoomUserListBean>>> {
        // Takes String arguments and calls roomUserList; getRoomUserList below takes Ints, sends
        // the id under live_id and calls liveUserList.
        val map = HashMap<String, String>()
        map["id"] = id
        map["page"] = page
        map["limit"] = limit
        return ModelFilteredFactory.compose(dailyService.roomUserList(map)) as Observable<BaseResponse<ApiReturnResultBean<RoomUserListBean>>>
    }

    fun getRoomUserList(live_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<UserBean>>> {
        val map = HashMap<String, String>()
        // Ints are converted to text; the reply lists plain UserBean entries rather than
        // RoomUserListBean.
        map["live_id"] = live_id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.liveUserList(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    fun getLiveMoreList(user_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map = HashMap<String, String>()
        // user_id, page and limit are converted from Int.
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
        // The Int live_id is converted to text; the same single-key layout is used by getLiveLeave
        // and reserveLive below.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveDetail(map)) as Observable<BaseResponse<LiveBean>>
    }

    /**
     * 退出公开课
     * @param live_id 公开课id
     */
    fun getLiveLeave(live_id: Int): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Same live_id-only map as getLiveDetail, with an untyped response.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveLeave(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 预约公开课
     * @param live_id 公开课id
     */
    fun reserveLive(live_id: Int): Observable<BaseResponse<Any>> {
        val map = HashMap<String, String>()
        // Same live_id-only map again, sent to reserveLive.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.reserveLive(map)) as Observable<BaseResponse<Any>>
    }

    /**
     * 获取公开课推荐列表
     */
    fun getLiveRecommendList(): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        // Empty-map call; no paging values are sent for the recommended list.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLiveRecommendList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    /**
     * 获取公开课列表
     * @param live_id  公开课id，为0时不传
     * @param tech_cat_id 分类，为空时不传
     */
    fun getLiveList(page: Int, limit: Int, live_id: Int = 0, tech_cat_id: String = ""): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        // live_id 0 and tech_cat_id "" are both omitted. getLiveList(1, 10) sends page=1 and
        // limit=10 only, while getLiveList(1, 10, 5, "3") sends four keys.
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        if (live_id != 0) {
            map["live_id"] = live_id.toString()
        }
        if (tech_cat_id.isNotEmpty()) {
            map["tech_cat_id"] = tech_cat_id
        }
        return ModelFilteredFactory.compose(dailyService.getLiveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    // Request methods for live, search, course, collection, advert and setting endpoints;
    // each builds the parameter map for a UserService call and filters the result.


    fun getUserReserveList(page: Int, limit: Int, play_status: String): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        // From here the maps are declared as MutableMap but created as HashMap, which behaves the
        // same as in the methods above.
        val map: MutableMap<String, String> = HashMap()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        // play_status is forwarded as a string and is always present.
        map["play_status"] = play_status
        return ModelFilteredFactory.compose(dailyService.getUserReserveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    fun getLiveData(live_id: Int): Observable<BaseResponse<ApiReturnResultBean<LiveDataBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // The Int live_id is converted to text; the reply is a paged LiveDataBean list.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveData(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveDataBean>>>
    }

    fun getTopUserList(live_id: Int): Observable<BaseResponse<LiveTopUserBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The service method called is topUserList, and the reply is one LiveTopUserBean.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.topUserList(map)) as Observable<BaseResponse<LiveTopUserBean>>
    }

    fun getTechAppTagsEnterprise(type: String): Observable<BaseResponse<TagMemberListBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The same type key as getTechAppTags, sent to getCompanyselect without paging.
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.getCompanyselect(map)) as Observable<BaseResponse<TagMemberListBean>>
    }

    fun searchAll(id: Int, limit: Int, keyword: String, sort: String = "", type: Int = 1): Observable<BaseResponse<SearchAllResultBean>> {
        // sort defaults to "" but is always sent; the id argument goes under page and type
        // defaults to 1.
        val map: MutableMap<String, String> = HashMap()
        map["limit"] = limit.toString()
        map["page"] = id.toString()
        map["keyword"] = keyword
        map["sort"] = sort
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.searchAll(map)) as Observable<BaseResponse<SearchAllResultBean>>
    }

    fun searchGuess(page: Int, limit: Int = -1, videoId: String = ""): Observable<BaseResponse<ApiReturnResultBean<SearchGuessBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // page is always sent. limit uses -1 as its "not given" value: searchGuess(1) sends page
        // and video_id only, and searchGuess(1, 20) adds limit=20. video_id is always sent, so its
        // default "" reaches the server as an empty value.
        map["page"] = page.toString()
        if (limit != -1) {
            map["limit"] = limit.toString()
        }
        map["video_id"] = videoId
        return ModelFilteredFactory.compose(dailyService.searchGuess(map)) as Observable<BaseResponse<ApiReturnResultBean<SearchGuessBean>>>
    }

    fun getUserLiveList(user_id: Int, page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // user_id, page and limit are converted from Int.
        map["user_id"] = user_id.toString()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getUserLiveList(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    fun getTalkSearch(id: Int, limit: Int, keyword: String, type: Int = 1): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // The id argument goes under page, and type defaults to 1.
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        map["keyword"] = keyword
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getTalkSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }

    fun getLiveSearch(id: Int, limit: Int, keyword: String, type: Int = 1): Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Same key layout as getTalkSearch, sent to getLiveSearch.
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        map["keyword"] = keyword
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveBean>>>
    }

    fun updateCoinNotice(): Observable<BaseResponse<Any>> {
        // Empty-map call with an untyped response.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.updateCoinNotice(map)) as Observable<BaseResponse<Any>>
    }

    fun getAd(location: String): Observable<BaseResponse<AdLocationBean>> {
        val map: MutableMap<String, String> = HashMap()
        map["location"] = location
        // user_id is "0" when no login is stored; otherwise it is the stored user's id, read again
        // after the null check.
        map["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
        return ModelFilteredFactory.compose(dailyService.getAd(map)) as Observable<BaseResponse<AdLocationBean>>
    }

    fun advertLog(advert_id: String, button: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        map["advert_id"] = advert_id
        map["button"] = button
        // Same user_id rule as getAd: "0" when nobody is logged in.
        map["user_id"] = if (SPULoginUtil.getUserInfo() == null) "0" else SPULoginUtil.getUserInfo().user_id
        // The analytics device id is added only when non-empty, as in registerLogin.
        val umidString = UMConfigure.getUMIDString(BaseApplication.getMcontext())
        if (!TextUtils.isEmpty(umidString)) {
            map["device_id"] = umidString
        }
        return ModelFilteredFactory.compose(dailyService.advertLog(map)) as Observable<BaseResponse<Any>>
    }

    fun getLoginUrl(url: String): Observable<BaseResponse<LoginWebBean>> {
        val map: MutableMap<String, String> = HashMap()
        // The url is forwarded unchanged; the reply is one LoginWebBean.
        map["url"] = url
        return ModelFilteredFactory.compose(dailyService.getLoginUrl(map)) as Observable<BaseResponse<LoginWebBean>>
    }

    fun liveTaskComplete(): Observable<BaseResponse<Any>> {
        // Empty-map call with an untyped response.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.liveTaskComplete(map)) as Observable<BaseResponse<Any>>
    }

    fun getViewVideoInfo(): Observable<BaseResponse<VideoTaskBean>> {
        // Empty-map call returning one VideoTaskBean.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getViewVideoInfo(map)) as Observable<BaseResponse<VideoTaskBean>>
    }

    fun getCollectionHome(): Observable<BaseResponse<MyCollectBean>> {
        // Empty-map call returning one MyCollectBean.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getCollectionHome(map)) as Observable<BaseResponse<MyCollectBean>>
    }

    fun getTalkCollection(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Paged by page and limit, both converted from Int.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getTalkCollection(map)) as Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>>
    }

    fun getCollectionPublish(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Same paging keys as getTalkCollection, returning VideoBean entries.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCollectionPublish(map)) as Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>
    }

    fun videoTaskComplete(step: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // step is forwarded as a string and is always present.
        map["step"] = step
        return ModelFilteredFactory.compose(dailyService.videoTaskComplete(map)) as Observable<BaseResponse<Any>>
    }

    fun finishRate(): Observable<BaseResponse<FinishRateBean>> {
        // Empty-map call returning one FinishRateBean.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.finishRate(map)) as Observable<BaseResponse<FinishRateBean>>
    }

    fun settingInfo(): Observable<BaseResponse<SettingInfoBean>> {
        // Empty-map call returning one SettingInfoBean.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.settingInfo(map)) as Observable<BaseResponse<SettingInfoBean>>
    }

    fun settingUpdate(key: String, value: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // The caller supplies both key and value, so this single method can change any setting the
        // server accepts; the map always holds exactly one entry, even when the key is empty.
        map[key] = value
        return ModelFilteredFactory.compose(dailyService.settingUpdate(map)) as Observable<BaseResponse<Any>>
    }

    fun getLiveSort(): Observable<BaseResponse<ApiReturnResultBean<LiveSortListBean>>> {
        // Empty-map call returning paged LiveSortListBean entries.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLiveSort(map)) as Observable<BaseResponse<ApiReturnResultBean<LiveSortListBean>>>
    }

    fun getActivityCenter(page: Int, limit: Int, status: String): Observable<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // page and limit are converted from Int; status is sent as given.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        map["status"] = status
        return ModelFilteredFactory.compose(dailyService.getActivityCenter(map)) as Observable<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>>
    }

    fun getLandPage(): Observable<BaseResponse<LandPageBean>> {
        // Empty-map call returning one LandPageBean.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getLandPage(map)) as Observable<BaseResponse<LandPageBean>>
    }

    fun coursePretreatment(ids: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // ids is one string, so joining several ids is left to the caller.
        map["ids"] = ids
        return ModelFilteredFactory.compose(dailyService.coursePretreatment(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseAd(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseAdBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Paged by page and limit, both converted from Int.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCourseAd(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseAdBean>>>
    }

    fun getCourseHot(): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        // Empty-map call; no paging values are sent.
        var map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getCourseHot(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseRecommend(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Same paging keys as getCourseAd, returning CourseBean entries.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getCourseRecommend(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    // Request builders: each one fills a parameter map, composes the matching service call
    // and returns the resulting observable.


    fun getCourseCate(page: Int, limit: Int, category_id:Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        // All three Int arguments are converted to decimal text, including category_id.
        val map: MutableMap<String, String> = HashMap()
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("category_id", category_id.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseCate(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseBySearch(page: Int, limit: Int, keyword: String, type: Int =1): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // type defaults to 1, and keyword is sent even when empty.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("keyword", keyword)
        map.put("type", type.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseBySearch(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getMyCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // Parameterless lookup with an empty map; the reply is a paged StudyClassifyBean list.
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getMyCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun getTouristTag(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // Same empty-map shape as getMyCategory, sent to getTouristTag.
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getTouristTag(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun getSelectCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // Same empty-map shape again, sent to getSelectCategory.
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getSelectCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun saveSelectCategory(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // ids.toString() on a String returns the same string, so ids is sent unchanged.
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveSelectCategory(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseCustomList(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // Empty-map call returning the StudyClassifyBean list that saveCourseCustomList writes
        // back.
        val map: MutableMap<String, String> = HashMap()
        return ModelFilteredFactory.compose(dailyService.getCourseCustomList(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    fun saveCourseCustomList(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // Same single ids key as saveSelectCategory, sent to saveCourseCustomList.
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveCourseCustomList(map)) as Observable<BaseResponse<Any>>
    }

    fun saveTags(ids:String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // Same single ids key again, sent to saveTags.
        map.put("ids", ids.toString())
        return ModelFilteredFactory.compose(dailyService.saveTags(map)) as Observable<BaseResponse<Any>>
    }


    fun getCourseCollectDetail(course_id:String): Observable<BaseResponse<CourseCollectionDetail>> {
        val map: MutableMap<String, String> = HashMap()
        // course_id is already a String; toString() leaves it unchanged.
        map.put("course_id", course_id.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseCollectDetail(map)) as Observable<BaseResponse<CourseCollectionDetail>>
    }

    fun getLectureInfo(user_id: String): Observable<BaseResponse<LectureInfoBean>> {
        val map: MutableMap<String, String> = HashMap()
        // user_id is sent as given; the reply is one LectureInfoBean.
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getLectureInfo(map)) as Observable<BaseResponse<LectureInfoBean>>
    }

    fun courseCollect(course_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // The single course_id key is sent to courseCollect; the same shape is used by courseBuy
        // below.
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.courseCollect(map)) as Observable<BaseResponse<Any>>
    }

    fun courseBuy(course_id: String): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // Same course_id-only map as courseCollect, sent to courseBuy.
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.courseBuy(map)) as Observable<BaseResponse<Any>>
    }

    fun getCourseLikeList(page: Int, limit: Int, user_id:String): Observable<BaseResponse<ApiReturnResultBean<ClassBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // page and limit are converted from Int; user_id is sent as given.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getCourseLikeList(map)) as Observable<BaseResponse<ApiReturnResultBean<ClassBean>>>
    }

    fun getLearnCourses(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Paged by page and limit; no user id is sent.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        return ModelFilteredFactory.compose(dailyService.getLearnCourses(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getCourseCollectList(page: Int, limit: Int): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Same paging keys as getLearnCourses, sent to getCourseCollectList.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        return ModelFilteredFactory.compose(dailyService.getCourseCollectList(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getLectureCourses(page: Int, limit: Int, user_id: String): Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Same layout as getCourseLikeList but returning CourseBean entries.
        map.put("page", page.toString())
        map.put("limit", limit.toString())
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getLectureCourses(map)) as Observable<BaseResponse<ApiReturnResultBean<CourseBean>>>
    }

    fun getUserConfig(user_id: String): Observable<BaseResponse<UserConfigModel>> {
        val map: MutableMap<String, String> = HashMap()
        // user_id is the only key; the reply is one UserConfigModel.
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getUserConfig(map)) as Observable<BaseResponse<UserConfigModel>>
    }

    fun uploadCrashLog(data: String,type: String = "1"): Observable<BaseResponse<Any>> {
        // The timestamp is in seconds: HttpHashUtil.getNetTime() is divided by 1000 with integer
        // division. The string form of a number is never empty, so in practice the fallback is
        // taken only on "0".
        var timestamp = (HttpHashUtil.getNetTime() / 1000).toString()
        // Any result between -999 and 999 truncates to 0. For example, getNetTime() returning 999
        // gives "0", so the device clock's System.currentTimeMillis() / 1000 is used instead.
        if (timestamp.isEmpty() || timestamp == "0") {
            timestamp = (System.currentTimeMillis() / 1000).toString()
        }
        // The chosen timestamp and Constants.pwdkey are passed to AesCrypt.encrypt, and the result
        // is sent as encrypt next to the plain timestamp, so both must come from the same
        // timestamp value.
        val encrypt = AesCrypt.encrypt(timestamp, Constants.pwdkey)
        val map: MutableMap<String, String> = HashMap()
        map.put("timestamp", timestamp)
        map.put("encrypt", encrypt)
        map.put("type", type)
        // data is the crash text itself and is sent as given; type defaults to "1".
        map.put("data", data)

        return ModelFilteredFactory.compose(dailyService.uploadCrashLog(map)) as Observable<BaseResponse<Any>>
    }

    fun getTabCount(user_id: String): Observable<BaseResponse<LikeCountBean>> {
        // The single user_id key is sent to the service method getCount, and the reply is one
        // LikeCountBean.
        val map: MutableMap<String, String> = HashMap()
        map.put("user_id", user_id)
        return ModelFilteredFactory.compose(dailyService.getCount(map)) as Observable<BaseResponse<LikeCountBean>>
    }

    fun getCourseOrder(course_id: String): Observable<BaseResponse<CourseOrder>> {
        val map: MutableMap<String, String> = HashMap()
        // course_id is the only key; the reply is one CourseOrder.
        map.put("course_id", course_id)
        return ModelFilteredFactory.compose(dailyService.getCourseOrder(map)) as Observable<BaseResponse<CourseOrder>>
    }

    fun getCourseFavorList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<ZanBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // The id argument is sent under page, as in getFavorList.
        map.put("page", id)
        map.put("limit", limit)
        return ModelFilteredFactory.compose(dailyService.getCourseFavorList(map)) as Observable<BaseResponse<ApiReturnResultBean<ZanBean>>>
    }


    fun getCourseAtMeList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // Here id stays under the key id, unlike the two course lists next to it.
        map.put("id", id)
        map.put("limit", limit)
        return ModelFilteredFactory.compose(dailyService.getCourseAtMeList(map)) as Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>>
    }

    fun getCourseMsgCommentList(id: String,limit: String): Observable<BaseResponse<ApiReturnResultBean<CommentBean>>> {
        val map: MutableMap<String, String> = HashMap()
        // The id argument is sent under page, as in getCourseFavorList.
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
        // identify defaults to "1" and is always sent. technical and application are renamed to
        // tech_tags and application_tags and sent only when non-empty.
        map["identify"] = identify
        if (technical.isNotEmpty()) map["tech_tags"] = technical
        if (application.isNotEmpty()) map["application_tags"] = application
        // Only the exact value "0" drops job_id, so the default "" is still sent as an empty
        // value, and "7" is sent as job_id=7.
        if (job_id != "0") map["job_id"] = job_id
        return ModelFilteredFactory.compose(dailyService.finishDataAdapt(map)) as Observable<BaseResponse<Any>>
    }

    fun syncTouristTag(sync: Int): Observable<BaseResponse<Any>> {
        val map: MutableMap<String, String> = HashMap()
        // The Int sync value is converted to decimal text.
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
        // All three values are strings sent unchanged; times and play_speed are not parsed here.
        map["video_id"] = video_id
        map["times"] = times
        map["play_speed"] = play_speed
        return ModelFilteredFactory.compose(dailyService.recordVideoLog(map)) as Observable<BaseResponse<Any>>
    }

    //获取推荐用户
    fun getRecommendUser(uid: String): Observable<BaseResponse<UserBean>> {
        val map: MutableMap<String, String> = HashMap()
        // user_id is the only key; the reply is a single UserBean.
        map.put("user_id", uid)
        return ModelFilteredFactory.compose(dailyService.getRecommendUser(map)) as Observable<BaseResponse<UserBean>>
    }


    fun fastBindOauth(
        type: String,
        uid: String,
        code: String,
        jpush_token:String
    ): Observable<BaseResponse<UserBean>> {
        // All four values are sent unconditionally, jpush_token included.
        val map = HashMap<String, String>()
        map["type"] = type
        map["code"] = code
        map["uid"] = uid
        map["jpush_token"] = jpush_token
        return ModelFilteredFactory.compose(dailyService.fastBindOauth(map)) as Observable<BaseResponse<UserBean>>
    }
    fun bindPhone(
            mobile: String,
            code: String,
            area_num: String
    ): Observable<BaseResponse<UserBean>> {
        // The code argument is sent under sms_code, and the service method called is modifyPhone.
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        map["sms_code"] = code
        map["area_num"] = area_num
        return ModelFilteredFactory.compose(dailyService.modifyPhone(map)) as Observable<BaseResponse<UserBean>>
    }

    fun fastBindPhone( jpush_token:String): Observable<BaseResponse<UserBean>> {
        val map = HashMap<String, String>()
        // jpush_token is the only value sent to fastBind.
        map["jpush_token"] = jpush_token
        return ModelFilteredFactory.compose(dailyService.fastBind(map)) as Observable<BaseResponse<UserBean>>
    }

    // app版本
    suspend fun getCoroutineAppVersion(type:String,version:String): BaseResponse<AppVersionBean> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["version"] = version
        // The block's last expression is its result, so the BaseResponse from the suspend service
        // call is returned as is, without ModelFilteredFactory.compose; any exception reaches the
        // suspending caller.
        dailyService.getCoroutineAppVersion(map)
    }
    // 广告位
    suspend fun getCoroutineAd(location:String): BaseResponse<AdLocationBean> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["location"] = location
        dailyService.getCoroutineAd(map)
    }
    // 播放凭证
    suspend fun getPlayAuthToken(vid :String): BaseResponse<PlayAuthTokenBean> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["vid"] = vid
        // This call skips ModelFilteredFactory.compose and blocks an IO thread on blockingFirst.
        // That waits for the first emission, rethrows an error the Observable signals, and throws
        // NoSuchElementException if it completes without items.
        dailyService.getPlayAuthToken(map).blockingFirst()
    }

    fun fastLogin( jpush_token:String): Observable<BaseResponse<UserBean>> {
        val map = HashMap<String, String>()
        map["jpush_token"] = jpush_token
        return ModelFilteredFactory.compose(dailyService.fastLogin(map)) as Observable<BaseResponse<UserBean>>
    }

    fun getLiveJobInfo(live_id:Int): Observable<BaseResponse<JobData>> {
        val map = HashMap<String, String>()
        // The Int live_id is converted to text; the reply is one JobData.
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveJobInfo(map)) as Observable<BaseResponse<JobData>>
    }

    fun codeTransfer(content:String): Observable<BaseResponse<Extras>>{
        val map = HashMap<String, String>()
        // content is forwarded unchanged, and the reply is parsed as Extras.
        map["content"] = content
        return ModelFilteredFactory.compose(dailyService.codeTransfer(map)) as Observable<BaseResponse<Extras>>
    }

    fun collectionVideoNext(video_id:String) : Observable<BaseResponse<CollectionVideoNext>>{
        val map = HashMap<String, String>()
        // video_id is the only key; the reply is one CollectionVideoNext.
        map["video_id"] = video_id
        return ModelFilteredFactory.compose(dailyService.collectionVideoNext(map)) as Observable<BaseResponse<CollectionVideoNext>>
    }

    fun thumbsup(video_id:String,type:Int) : Observable<BaseResponse<ThumbsupBean>>{
        val map = HashMap<String, String>()
        // The Int type is converted to text and sent with video_id.
        map["video_id"] = video_id
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.thumbsup(map)) as Observable<BaseResponse<ThumbsupBean>>
    }

    // 搜索文章
    fun getArticleSearch(
            id: Int,
            limit: Int,
            keyword: String = "",
            type: Int = 1
    ): Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> {
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // The id argument goes under page. keyword is sent only when non-empty, and type defaults
        // to 1 and is always sent.
        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getArticleSearch(map)) as Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>>
    }

    // 获取文章列表
    fun getArticleList(
            id: Int,
            limit: Int,
            cid: String
    ): Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> {
        val map = HashMap<String, String>()
        // The cid value "0" picks the recommended list, with paging under page; any other cid
        // pages under id. For example, id 2 and cid "0" send page=2, while id 2 and cid "5" send
        // id=2.
        if (cid == "0") {
            map["page"] = id.toString()
        } else {
            map["id"] = id.toString()
        }
        map["limit"] = limit.toString()
        map["cid"] = cid
        // The same test on cid chooses the service method: getArticleRecommendList for "0",
        // getArticleList otherwise. cid itself is sent in both cases.
        return ModelFilteredFactory.compose(if (cid == "0") dailyService.getArticleRecommendList(map) else dailyService.getArticleList(
                map
        )) as Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>>
    }

    //获取文章分类
    fun getArticleCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // Empty-map call returning the article categories as StudyClassifyBean entries.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getArticleCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    // 获取收藏文章列表
    fun getArticleCollectListList(
            id: Int,
            limit: Int
    ): Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> {
        val map = HashMap<String, String>()
        // This article list sends its id argument under the key id, whereas getPostCollectListList
        // below uses page.
        map["id"] = id.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getArticleCollectListList(map)) as Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>>
    }


    // 搜索帖子
    fun getPostSearch(
            id: Int,
            limit: Int,
            keyword: String = "",
            type: Int = 1
    ): Observable<BaseResponse<PostAboutBean>> {
        val map = HashMap<String, String>()
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // Same rules as getArticleSearch: page and type always, keyword only when non-empty; the
        // reply is one PostAboutBean.
        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        map["type"] = type.toString()
        return ModelFilteredFactory.compose(dailyService.getPostSearch(map)) as Observable<BaseResponse<PostAboutBean>>
    }

    // 推荐用户
    fun recommendFollowList(
            page: Int,
            limit: Int
    ): Observable<BaseResponse<ApiReturnResultBean<UserBean>>> {
        val map = HashMap<String, String>()
        // page and limit are converted from Int.
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.recommendFollowList(map)) as Observable<BaseResponse<ApiReturnResultBean<UserBean>>>
    }

    fun getPostList(
            fid: String,
            type: String,
            cateId: String,
            limit: Int,
            page: Int
    ): Observable<BaseResponse<ApiReturnResultBean<PostBean>>> {
        val map = HashMap<String, String>()
        map["fid"] = fid
        map["type"] = type
        // cateId is sent under the key special, not under a category key.
        map["special"] = cateId
        map["limit"] = limit.toString()
        map["page"] = page.toString()
        return ModelFilteredFactory.compose(dailyService.getPostList(map)) as Observable<BaseResponse<ApiReturnResultBean<PostBean>>>
    }

    // 圈子信息
    fun getForumList(ids: String): Observable<BaseResponse<ForumListAboutBean>> {
        val map = HashMap<String, String>()
        // ids is one string, so joining several forum ids is left to the caller.
        map["ids"] = ids
        return ModelFilteredFactory.compose(dailyService.getForumList(map)) as Observable<BaseResponse<ForumListAboutBean>>
    }

    // 帖子详情
    fun getForumDetail(fid: String, type: String): Observable<BaseResponse<PostDetailBean>> {
        val map = HashMap<String, String>()
        // fid and type are both sent as given.
        map["fid"] = fid
        map["type"] = type
        return ModelFilteredFactory.compose(dailyService.getForumDetail(map)) as Observable<BaseResponse<PostDetailBean>>
    }

    // 获取收藏帖子列表
    fun getPostCollectListList(
            id: Int,
            limit: Int
    ): Observable<BaseResponse<ApiReturnResultBean<PostBean>>> {
        val map = HashMap<String, String>()
        // The id argument is sent under page here.
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getPostCollectListList(map)) as Observable<BaseResponse<ApiReturnResultBean<PostBean>>>
    }

    // 腾讯上传凭证
    fun getUploadAuthTokenByTx(): Observable<BaseResponse<UploadAuthTokenByTx>> {
        val map = HashMap<String, String>()
        // Empty-map call returning UploadAuthTokenByTx.
        return ModelFilteredFactory.compose(dailyService.getUploadAuthTokenByTx(map)) as Observable<BaseResponse<UploadAuthTokenByTx>>
    }

    // 腾讯播放签名
    fun getTxPlaySign(fileid: String): Observable<BaseResponse<UploadAuthTokenByTx>> {
        val map = HashMap<String, String>()
        // The single fileid key is sent; the reply reuses the UploadAuthTokenByTx type.
        map["fileid"] = fileid
        return ModelFilteredFactory.compose(dailyService.getTxPlaySign(map)) as Observable<BaseResponse<UploadAuthTokenByTx>>
    }

    // 腾讯播放凭证
    suspend fun getTxPlayAuthToken(fileid: String): BaseResponse<UploadAuthTokenByTx> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["fileid"] = fileid
        // Uses the same service method as getTxPlaySign but skips compose and blocks an IO thread
        // on blockingFirst, so an error or an empty Observable is thrown to the suspending caller.
        dailyService.getTxPlaySign(map).blockingFirst()
    }


    // 腾讯媒体信息
    fun getTencentMediaInfo(fileid: String): Observable<BaseResponse<MediaUrlBeanByTc>> {
        val map = HashMap<String, String>()
        // A single fileid is sent under the plural key fileids.
        map["fileids"] = fileid
        return ModelFilteredFactory.compose(dailyService.getTencentMediaInfo(map)) as Observable<BaseResponse<MediaUrlBeanByTc>>
    }

    // app版本（MainActivity.coroutineDialog 用）
    suspend fun getAppVersionData(type: String, version: String): BaseResponse<AppVersionBean> = getCoroutineAppVersion(type, version)

    // 插屏广告位（location 2，结果读 location_B）
    suspend fun getAdLocationData(): BaseResponse<AdLocationBean> = getCoroutineAd("2")
}
