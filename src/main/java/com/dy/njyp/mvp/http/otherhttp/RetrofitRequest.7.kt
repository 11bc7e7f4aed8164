package com.dy.njyp.mvp.http.otherhttp

import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.service.UserService
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.model.entity.CollectionVideoNext
import com.dy.njyp.mvp.model.entity.ForumListAboutBean
import com.dy.njyp.mvp.model.entity.JobData
import com.dy.njyp.mvp.model.entity.MediaUrlBeanByTc
import com.dy.njyp.mvp.model.entity.PlayAuthTokenBean
import com.dy.njyp.mvp.model.entity.PostAboutBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.model.entity.PostDetailBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.model.entity.ThumbsupBean
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx
import com.dy.njyp.mvp.model.entity.UserBean

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each method builds a fresh String-to-String parameter map and passes it to dailyService. Methods
 * returning Observable wrap the call in ModelFilteredFactory.compose and cast the result back to
 * the declared type; that cast is unchecked.
 */
class RetrofitRequest {

    fun fastBindOauth(
        type: String,
        uid: String,
        code: String,
        jpush_token:String
    ): Observable<BaseResponse<UserBean>> {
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
        val map = HashMap<String, String>()
        map["mobile"] = mobile
        // The code argument is sent as "sms_code", and the request goes to modifyPhone.
        map["sms_code"] = code
        map["area_num"] = area_num
        return ModelFilteredFactory.compose(dailyService.modifyPhone(map)) as Observable<BaseResponse<UserBean>>
    }
    companion object{
        /**
         * Must be assigned before any method here runs. Every call reads it, and an unassigned
         * lateinit throws UninitializedPropertyAccessException.
         */
        internal lateinit var dailyService: UserService
    }

    fun fastBindPhone( jpush_token:String): Observable<BaseResponse<UserBean>> {
        val map = HashMap<String, String>()
        map["jpush_token"] = jpush_token
        return ModelFilteredFactory.compose(dailyService.fastBind(map)) as Observable<BaseResponse<UserBean>>
    }

    // app版本
    suspend fun getCoroutineAppVersion(type:String,version:String): BaseResponse<AppVersionBean> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["version"] = version
        // The service result is returned as is, without ModelFilteredFactory.compose, unlike the
        // Observable methods.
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
        // Waits on the IO dispatcher for the first emission and returns it. The error-mapping in
        // ModelFilteredFactory.compose is not applied here, so a failed request surfaces as an
        // exception thrown from this suspend function.
        dailyService.getPlayAuthToken(map).blockingFirst()
    }

    fun fastLogin( jpush_token:String): Observable<BaseResponse<UserBean>> {
        val map = HashMap<String, String>()
        map["jpush_token"] = jpush_token
        return ModelFilteredFactory.compose(dailyService.fastLogin(map)) as Observable<BaseResponse<UserBean>>
    }

    fun getLiveJobInfo(live_id:Int): Observable<BaseResponse<JobData>> {
        val map = HashMap<String, String>()
        // Converted to text because the map holds only strings, e.g. 12 becomes "12".
        map["live_id"] = live_id.toString()
        return ModelFilteredFactory.compose(dailyService.getLiveJobInfo(map)) as Observable<BaseResponse<JobData>>
    }

    fun codeTransfer(content:String): Observable<BaseResponse<Extras>>{
        val map = HashMap<String, String>()
        map["content"] = content
        return ModelFilteredFactory.compose(dailyService.codeTransfer(map)) as Observable<BaseResponse<Extras>>
    }

    fun collectionVideoNext(video_id:String) : Observable<BaseResponse<CollectionVideoNext>>{
        val map = HashMap<String, String>()
        map["video_id"] = video_id
        return ModelFilteredFactory.compose(dailyService.collectionVideoNext(map)) as Observable<BaseResponse<CollectionVideoNext>>
    }

    fun thumbsup(video_id:String,type:Int) : Observable<BaseResponse<ThumbsupBean>>{
        val map = HashMap<String, String>()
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
        // The id argument is sent as the page number.
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // An empty keyword is left out of the map entirely rather than sent as an empty value.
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
        // A cid of "0" means the recommend list, paged by "page". Any other cid goes to
        // getArticleList with the same number sent as "id". cid itself is sent either way.
        if (cid == "0") {
            map["page"] = id.toString()
        } else {
            map["id"] = id.toString()
        }
        map["limit"] = limit.toString()
        map["cid"] = cid
        return ModelFilteredFactory.compose(if (cid == "0") dailyService.getArticleRecommendList(map) else dailyService.getArticleList(
                map
        )) as Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>>
    }

    //获取文章分类
    fun getArticleCategory(): Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> {
        // The endpoint takes no parameters, but an empty map is still passed.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getArticleCategory(map)) as Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>
    }

    // 获取收藏文章列表
    fun getArticleCollectListList(
            id: Int,
            limit: Int
    ): Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> {
        val map = HashMap<String, String>()
        // This list pages by "id", while getPostCollectListList sends the same kind of number as
        // "page".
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
        // The id argument is sent as the page number.
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        // An empty keyword is left out of the map entirely rather than sent as an empty value.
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
        // cateId is sent under the key "special".
        map["special"] = cateId
        map["limit"] = limit.toString()
        map["page"] = page.toString()
        return ModelFilteredFactory.compose(dailyService.getPostList(map)) as Observable<BaseResponse<ApiReturnResultBean<PostBean>>>
    }

    // 圈子信息
    fun getForumList(ids: String): Observable<BaseResponse<ForumListAboutBean>> {
        val map = HashMap<String, String>()
        map["ids"] = ids
        return ModelFilteredFactory.compose(dailyService.getForumList(map)) as Observable<BaseResponse<ForumListAboutBean>>
    }

    // 帖子详情
    fun getForumDetail(fid: String, type: String): Observable<BaseResponse<PostDetailBean>> {
        val map = HashMap<String, String>()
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
        // The id argument is sent as "page".
        map["page"] = id.toString()
        map["limit"] = limit.toString()
        return ModelFilteredFactory.compose(dailyService.getPostCollectListList(map)) as Observable<BaseResponse<ApiReturnResultBean<PostBean>>>
    }

    // 腾讯上传凭证
    fun getUploadAuthTokenByTx(): Observable<BaseResponse<UploadAuthTokenByTx>> {
        // The endpoint takes no parameters, but an empty map is still passed.
        val map = HashMap<String, String>()
        return ModelFilteredFactory.compose(dailyService.getUploadAuthTokenByTx(map)) as Observable<BaseResponse<UploadAuthTokenByTx>>
    }

    // 腾讯播放签名
    fun getTxPlaySign(fileid: String): Observable<BaseResponse<UploadAuthTokenByTx>> {
        val map = HashMap<String, String>()
        map["fileid"] = fileid
        return ModelFilteredFactory.compose(dailyService.getTxPlaySign(map)) as Observable<BaseResponse<UploadAuthTokenByTx>>
    }

    // 腾讯播放凭证
    suspend fun getTxPlayAuthToken(fileid: String): BaseResponse<UploadAuthTokenByTx> = withContext(Dispatchers.IO) {
        val map = HashMap<String, String>()
        map["fileid"] = fileid
        // Reuses the getTxPlaySign endpoint but blocks for its first emission instead of returning
        // an Observable. As above, compose is skipped and failures are thrown to the caller.
        dailyService.getTxPlaySign(map).blockingFirst()
    }


    // 腾讯媒体信息
    fun getTencentMediaInfo(fileid: String): Observable<BaseResponse<MediaUrlBeanByTc>> {
        val map = HashMap<String, String>()
        // The single fileid is sent under the plural key "fileids".
        map["fileids"] = fileid
        return ModelFilteredFactory.compose(dailyService.getTencentMediaInfo(map)) as Observable<BaseResponse<MediaUrlBeanByTc>>
    }

}
