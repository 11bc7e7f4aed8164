/*
 * Declares the app's backend HTTP calls as a Retrofit service interface, with one abstract method
 * per endpoint and the path and verb carried by annotations. Most methods take a Map<String,
 * String>. On @GET methods its entries become URL query parameters; on @FormUrlEncoded @POST
 * methods they are sent as form fields in the request body. Replies are parsed into BaseResponse
 * around an entity type, often wrapped again in ApiReturnResultBean or ApiReturnObjectBean;
 * uploadFile is the one method whose reply is parsed straight into its bean. Every method declared
 * here returns an RxJava Observable, so a request goes out for each subscription rather than when
 * the method is called. The interface holds no state and fixes no call order, so any sequencing
 * must be done by callers.
 */
package com.dy.njyp.mvp.http.service;

import com.dy.njyp.jpush.Extras;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.model.entity.ActivityCenterBean;
import com.dy.njyp.mvp.model.entity.AdLocationBean;
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean;
import com.dy.njyp.mvp.model.entity.ApiReturnObjectBean;
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean;
import com.dy.njyp.mvp.model.entity.AppVersionBean;
import com.dy.njyp.mvp.model.entity.ArticleBean;
import com.dy.njyp.mvp.model.entity.AtMeBean;
import com.dy.njyp.mvp.model.entity.AudioListBean;
import com.dy.njyp.mvp.model.entity.AuthAllBean;
import com.dy.njyp.mvp.model.entity.AuthVBean;
import com.dy.njyp.mvp.model.entity.BindInfoBean;
import com.dy.njyp.mvp.model.entity.ClassBean;
import com.dy.njyp.mvp.model.entity.CollectDetailBean;
import com.dy.njyp.mvp.model.entity.CollectListBean;
import com.dy.njyp.mvp.model.entity.CollectionShareBean;
import com.dy.njyp.mvp.model.entity.CollectionVideoNext;
import com.dy.njyp.mvp.model.entity.CommentBean;
import com.dy.njyp.mvp.model.entity.CopyrightBean;
import com.dy.njyp.mvp.model.entity.CourseAdBean;
import com.dy.njyp.mvp.model.entity.CourseBean;
import com.dy.njyp.mvp.model.entity.CourseCollectionDetail;
import com.dy.njyp.mvp.model.entity.CourseOrder;
import com.dy.njyp.mvp.model.entity.FinishRateBean;
import com.dy.njyp.mvp.model.entity.FollowMyListBean;
import com.dy.njyp.mvp.model.entity.FollowReturnBean;
import com.dy.njyp.mvp.model.entity.ForgetBean;
import com.dy.njyp.mvp.model.entity.ForumListAboutBean;
import com.dy.njyp.mvp.model.entity.HelperInfoBean;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.dy.njyp.mvp.model.entity.InvitationBean;
import com.dy.njyp.mvp.model.entity.InviteBean;
import com.dy.njyp.mvp.model.entity.JobData;
import com.dy.njyp.mvp.model.entity.JobListBean;
import com.dy.njyp.mvp.model.entity.LandPageBean;
import com.dy.njyp.mvp.model.entity.LectureInfoBean;
import com.dy.njyp.mvp.model.entity.LikeCountBean;
import com.dy.njyp.mvp.model.entity.LiveBean;
import com.dy.njyp.mvp.model.entity.LiveDataBean;
import com.dy.njyp.mvp.model.entity.LiveSortListBean;
import com.dy.njyp.mvp.model.entity.LiveTopUserBean;
import com.dy.njyp.mvp.model.entity.LoginWebBean;
import com.dy.njyp.mvp.model.entity.MediaUrlBeanByTc;
import com.dy.njyp.mvp.model.entity.MediaurlBean;
import com.dy.njyp.mvp.model.entity.MemberNewsNumBean;
import com.dy.njyp.mvp.model.entity.MsgIndexBean;
import com.dy.njyp.mvp.model.entity.MyCollectBean;
import com.dy.njyp.mvp.model.entity.MyCollectionListBean;
import com.dy.njyp.mvp.model.entity.NoticeBean;
import com.dy.njyp.mvp.model.entity.PicBeanOnly;
import com.dy.njyp.mvp.model.entity.PlayAuthTokenBean;
import com.dy.njyp.mvp.model.entity.PostAboutBean;
import com.dy.njyp.mvp.model.entity.PostBean;
import com.dy.njyp.mvp.model.entity.PostDetailBean;
import com.dy.njyp.mvp.model.entity.ReleaseBean;
import com.dy.njyp.mvp.model.entity.ReplayCommentBean;
import com.dy.njyp.mvp.model.entity.RoomUserListBean;
import com.dy.njyp.mvp.model.entity.SearchAllResultBean;
import com.dy.njyp.mvp.model.entity.SearchGuessBean;
import com.dy.njyp.mvp.model.entity.SettingInfoBean;
import com.dy.njyp.mvp.model.entity.StudyClassifyBean;
import com.dy.njyp.mvp.model.entity.SubCommentBean;
import com.dy.njyp.mvp.model.entity.TagMemberListBean;
import com.dy.njyp.mvp.model.entity.ThumbsupBean;
import com.dy.njyp.mvp.model.entity.TopicDetailBean;
import com.dy.njyp.mvp.model.entity.UploadAuthToken;
import com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.model.entity.UserConfigModel;
import com.dy.njyp.mvp.model.entity.UserRelation;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.model.entity.VideoCommentBean;
import com.dy.njyp.mvp.model.entity.VideoTalkCreateBean;
import com.dy.njyp.mvp.model.entity.VideoTaskBean;
import com.dy.njyp.mvp.model.entity.ZanBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Inherits every declaration of UserCoroutineService, so code holding a UserService reaches both
 * sets of endpoints through one object. Each path below starts with "/", so Retrofit resolves it
 * against the host of the configured base URL and drops any path that base URL has. With a base
 * URL whose path is /v2/, "/api/member/auth/all" is still requested at /api/member/auth/all on
 * that host. Map arguments must not contain null keys or null values; Retrofit throws
 * IllegalArgumentException while building the request if they do.
 */
public interface UserService extends UserCoroutineService {
    /**
     * 查全部认证信息
     * @param params
     * @return
     */
    @GET("/api/member/auth/all")
    Observable<BaseResponse<AuthAllBean>> authAll(@QueryMap Map<String, String> params);

    /**
     * 官方话题列表
     * @param params
     * @return
     */
    @GET("/api/video/talk/official")
    Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> getTalkOfficial(@QueryMap Map<String, String> params);

    /**
     * 二维码内容转换
     * @param params
     * @return
     */
    @GET("/api/common/qrcode/transfer")
    Observable<BaseResponse<Extras>> codeTransfer(@QueryMap Map<String, String> params) ;

    /**
     * 查直播职位信息
     * @param params
     * @return
     */
    @GET("/api/live/jobInfo")
    Observable<BaseResponse<JobData>> getLiveJobInfo(@QueryMap Map<String, String> params);

    /**
     * 查播单信息
     * @param params
     * @return
     */
    @GET("/api/collection/publish")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getCollectionPublish(@QueryMap Map<String, String> params);

    /**
     * 播单首页
     * @param params
     * @return
     */
    @GET("/api/collection/home")
    Observable<BaseResponse<MyCollectBean>> getCollectionHome(@QueryMap Map<String, String> params);

    /**
     * 播单详情
     * @param params
     * @return
     */
    @GET("/api/collection/talk")
    Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> getTalkCollection(@QueryMap Map<String, String> params);

    /**
     * 查播单视频列表
     * @param params
     * @return
     */
    @GET("/api/collection/getVideos")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getVideoCollections(@QueryMap Map<String, String> params);

    /**
     * 搜索音乐列表
     * @param params
     * @return
     */
    @GET("/api/video/audio/search")
    Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> getAudioSearch(@QueryMap Map<String, String> params);


    /**
     * 热门音乐列表
     * @param params
     * @return
     */
    @GET("/api/video/audio/list")
    Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> getAudioList(@QueryMap Map<String, String> params);

    // 获取使用过的音乐列表
    @GET("/api/video/audio/used")
    Observable<BaseResponse<ApiReturnResultBean<AudioListBean>>> getAudioUsed(@QueryMap Map<String, String> params);

    /**
     * 搜索话题列表
     * @param params
     * @return
     */
    @GET("/api/video/talk/search")
    Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> getSearchTalk(@QueryMap Map<String, String> params);

    //热门话题、最新话题列表
    @GET("/api/video/talk/normal")
    Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> getTalkNormal(@QueryMap Map<String, String> params);

    /**
     * 查音乐详情
     * @param params
     * @return
     */
    @GET("/api/audio/detailinfo/audioInfo")
    Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>> getMusicTalkDetail(@QueryMap Map<String, String> params);

    //版权详情
    @GET("/api/audio/detailinfo/copyrightDetail")
    Observable<BaseResponse<CopyrightBean>> copyrightDetail(@QueryMap Map<String, String> params);

    // 查话题详情
    @GET("/api/video/talk/detail")
    Observable<BaseResponse<ApiReturnObjectBean<TopicDetailBean>>> getTalkDetail(@QueryMap Map<String, String> params);

    /**
     * 查话题视频列表
     * @param params
     * @return
     */
    @GET("/api/video/talk/video")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getTalkVideo(@QueryMap Map<String, String> params);

    // 查音乐视频列表
    @GET("/api/audio/detailinfo/list")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getMusicTalkDetailVideo(@QueryMap Map<String, String> params);

    //按目标查点赞用户列表
    @GET("/api/member/favorListByTargetId")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> favorListByTargetId(@QueryMap Map<String, String> params);

    //搜索话题
    @GET("/api/search/talks")
    Observable<BaseResponse<ApiReturnResultBean<ReleaseBean>>> getTalkSearch(@QueryMap Map<String, String> params);

    //获取用户收藏列表
    @GET("/api/member/collect/list")
    Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> collectList(@QueryMap Map<String, String> params);

    /**
     * Shares both its reply type and the /api/member/collect/ prefix with collectList just above;
     * only the last path segment differs, so one list adapter can render either reply. The
     * declaration adds no query keys of its own. Whatever the server needs, such as paging or an
     * id, must be put into the map by the caller on every call.
     */
    @GET("/api/member/collect/collectionList")
    Observable<BaseResponse<ApiReturnResultBean<CollectListBean>>> collectCollectionList(@QueryMap Map<String, String> params);

    //获取活动中心列表
    @GET("/api/activity/center/list")
    Observable<BaseResponse<ApiReturnResultBean<ActivityCenterBean>>> getActivityCenter(@QueryMap Map<String, String> params) ;

    //广告位
    @GET("/api/common/advert/data")
    Observable<BaseResponse<AdLocationBean>> getAd(@QueryMap Map<String, String> params);

    /**
     *  补充用户信息
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/data/newFinishData")
    Observable<BaseResponse<Object>> finishDataAdapt(@FieldMap Map<String, String> params);


    /**
     * 获取资料完成率
     *
     * @return
     */
    @GET("/api/member/data/finishRate")
    Observable<BaseResponse<FinishRateBean>> finishRate(@QueryMap Map<String, String> params);

    /**
     * 增加评论点赞
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/favor/comment")
    Observable<BaseResponse<Object>> postCommentId(@FieldMap Map<String, String> params);

    /**
     * 评论回复列表
     *
     * @param params
     * @return
     */
    @GET("/api/comment/replyList")
    Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> getSubComment(@QueryMap Map<String, String> params);

    /**
     * 获取所有评论列表
     *
     * @param params
     * @return
     */
    @GET("/api/comment/topListOfVideo")
    Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> getTopListOfVideo(@QueryMap Map<String, String> params);


    /**
     * 获取评论列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/commentList")
    Observable<BaseResponse<ApiReturnResultBean<CommentBean>>> getMsgCommentList(@QueryMap Map<String, String> params);

    /**
     * 获取点赞列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/favorList")
    Observable<BaseResponse<ApiReturnResultBean<ZanBean>>> getFavorList(@QueryMap Map<String, String> params);

    /**
     * 搜索投稿列表
     *
     * @param params
     * @return
     */
    @GET("/api/search/posts")
    Observable<BaseResponse<PostAboutBean>> getPostSearch(@QueryMap Map<String, String> params);


    /**
     * 删除评论与回复
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/comment/delete")
    Observable<BaseResponse<Object>> commentDelete(@FieldMap Map<String, String> params);

    /**
     * 投稿列表
     *
     * @param params
     * @return
     */
    @GET("/api/post/list")
    Observable<BaseResponse<ApiReturnResultBean<PostBean>>> getPostList(@QueryMap Map<String, String> params);

    /**
     * 投稿收藏列表
     *
     * @param params
     * @return
     */
    @GET("/api/post/collectList")
    Observable<BaseResponse<ApiReturnResultBean<PostBean>>> getPostCollectListList(@QueryMap Map<String, String> params);

    /**
     * 图文收藏列表
     *
     * @param params
     * @return
     */
    @GET("/api/article/collectList")
    Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> getArticleCollectListList(@QueryMap Map<String, String> params);

    /**
     * 文章推荐列表
     *
     * @param params
     * @return
     */
    @GET("/api/article/recommendList")
    Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> getArticleRecommendList(@QueryMap Map<String, String> params);

    /**
     * 文章搜索列表
     *
     * @param params
     * @return
     */
    @GET("/api/search/article")
    Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> getArticleSearch(@QueryMap Map<String, String> params);

    /**
     * 余额更新通知开关
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/updateCoinNotice")
    Observable<BaseResponse<Object>> updateCoinNotice(@FieldMap Map<String, String> params);

    /**
     * 消息已读(单篇优先)
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/readMessage")
    Observable<BaseResponse<Object>> readMessage(@FieldMap Map<String, String> params);

    /**
     * 私信处理
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/privateChatPush")
    Observable<BaseResponse<Object>> privateChatPush(@FieldMap Map<String, String> params);

    /**
     * 消息详情
     *
     * @return
     */
    @GET("/api/member/message/detail")
    Observable<BaseResponse<NoticeBean>> messageDetail(@QueryMap Map<String, String> params);

    /**
     * 我学习的课程
     *
     * @return
     */
    @GET("/api/course/member/learnCourses")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getLearnCourses(@QueryMap Map<String, String> params);

    /**
     * 课程评论点赞
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/comment/praise")
    Observable<BaseResponse<Object>> postCourseCommentId(@FieldMap Map<String, String> params);

    /**
     * 发布课程评论
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/comment/publish")
    Observable<BaseResponse<Object>> postCourseComment(@FieldMap Map<String, String> params);

    /**
     * 关注我的列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/follow/mylist")
    Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> getFollowMyList(@QueryMap Map<String, String> params);

    /**
     * at我的列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/atList")
    Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>> getAtList(@QueryMap Map<String, String> params);


    /**
     * 发布时可@的用户列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/publishAtList")
    Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>> getFollowMyListPublish(@QueryMap Map<String, String> params);


    /**
     * 关注列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/follow/getListByUserId")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> getListByUserId(@QueryMap Map<String, String> params);

    /**
     * 推荐关注列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/follow/recommendFollowList")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> recommendFollowList(@QueryMap Map<String, String> params);

    /**
     * 关注行为
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/follow")
    Observable<BaseResponse<FollowReturnBean>> follow(@FieldMap Map<String, String> params);

    /**
     * 粉丝列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/follow/getFansByUserId")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> getFansByUserId(@QueryMap Map<String, String> params);

    /**
     * 课堂分享数增加
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/class/incShare")
    Observable<BaseResponse<Object>> courseIncShareCount(@FieldMap Map<String, String> params);

    /**
     * 课程评论置顶列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/comment/tops")
    Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>> getCourseTopListOfVideo(@QueryMap Map<String, String> params);

    /**
     * 获得评论回复列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/comment/replays")
    Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>> getCourseSubComment(@QueryMap Map<String, String> params);

    /**
     * 课程设置自定义筛选
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/category/save")
    Observable<BaseResponse<Object>> saveSelectCategory(@FieldMap Map<String, String> params);

    /**
     * 课程设置自定义筛选字段
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/category/add")
    Observable<BaseResponse<Object>> saveCourseCustomList(@FieldMap Map<String, String> params);

    /**
     * 获取课程系统可选类目
     *
     * @param params
     * @return
     */
    @GET("/api/course/category/option")
    Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> getSelectCategory(@QueryMap Map<String, String> params);

    /**
     * 获取课程个人自定义
     *
     * @param params
     * @return
     */
    @GET("/api/course/category/list")
    Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> getCourseCustomList(@QueryMap Map<String, String> params);


    /**
     * 获取课程我的自定义
     *
     * @param params
     * @return
     */
    @GET("/api/course/category/my")
    Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> getMyCategory(@QueryMap Map<String, String> params);

    /**
     * 获取游客标签
     *
     * @param params
     * @return
     */
    @GET("/api/course/tourist/tags")
    Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> getTouristTag(@QueryMap Map<String, String> params);

    /**
     * 保存游客标签
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/tourist/saveTags")
    Observable<BaseResponse<Object>> saveTags(@FieldMap Map<String, String> params);

    /**
     * 课堂点赞
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/class/praise")
    Observable<BaseResponse<Object>> classPraise(@FieldMap Map<String, String> params);

    /**
     * 同步游客标签
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/member/syncTouristTag")
    Observable<BaseResponse<Object>> syncTouristTag(@FieldMap Map<String, String> params);

    /**
     * 课堂点赞列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/class/myLikes")
    Observable<BaseResponse<ApiReturnResultBean<ClassBean>>> getCourseLikeList(@QueryMap Map<String, String> params);

    /**
     * 课程消息评论列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/message/comments")
    Observable<BaseResponse<ApiReturnResultBean<CommentBean>>> getCourseMsgCommentList(@QueryMap Map<String, String> params);


    /**
     * 课程消息at我的列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/message/ats")
    Observable<BaseResponse<ApiReturnResultBean<AtMeBean>>> getCourseAtMeList(@QueryMap Map<String, String> params);


    /**
     * 课程收藏列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/collect/list")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getCourseCollectList(@QueryMap Map<String, String> params);

    /**
     * 获取课程收藏行为交互
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/collect/save")
    Observable<BaseResponse<Object>> courseCollect(@FieldMap Map<String, String> params);

    /**
     * 删除课程评论内容
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/comment/del")
    Observable<BaseResponse<Object>> commentCourseDelete(@FieldMap Map<String, String> params);

    /**
     * 课程点赞列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/message/praises")
    Observable<BaseResponse<ApiReturnResultBean<ZanBean>>> getCourseFavorList(@QueryMap Map<String, String> params);

    /**
     * 推荐下一个用户
     *
     * @param params
     * @return
     */
    @GET("/api/recommend/user/next")
    Observable<BaseResponse<UserBean>> getRecommendUser(@QueryMap Map<String, String> params);

    /**
     * 首页推荐视频列表
     *
     * @param params
     * @return
     */
    @GET("/api/recommend/video/index")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getIndex(@QueryMap Map<String, String> params);

    /**
     * 搜索课程分类的课程列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/cateList")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getCourseCate(@QueryMap Map<String, String> params);

    /**
     * 搜索课程
     *
     * @param params
     * @return
     */
    @GET("/api/search/course")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getCourseBySearch(@QueryMap Map<String, String> params);

    /**
     * 课程广告展示
     *
     * @param params
     * @return
     */
    @GET("/api/course/advert/topBanner")
    Observable<BaseResponse<ApiReturnResultBean<CourseAdBean>>> getCourseAd(@QueryMap Map<String, String> params);

    /**
     * 推荐课程列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/recommend")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getCourseRecommend(@QueryMap Map<String, String> params);

    /**
     * 热门课程列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/hots")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getCourseHot(@QueryMap Map<String, String> params);

    /**
     * 讲师课程列表
     *
     * @param params
     * @return
     */
    @GET("/api/course/member/lectureCourses")
    Observable<BaseResponse<ApiReturnResultBean<CourseBean>>> getLectureCourses(@QueryMap Map<String, String> params);

    /**
     * 课程直播购买信息
     *
     * @param params
     * @return
     */
    @GET("/api/course/conformData")
    Observable<BaseResponse<CourseOrder>> getCourseOrder(@QueryMap Map<String, String> params);

    /**
     * 课程直播购买
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/buy")
    Observable<BaseResponse<Object>> courseBuy(@FieldMap Map<String, String> params);

    /**
     * 课程直播记录学习时间
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/course/record/playsLog")
    Observable<BaseResponse<Object>> recordCourseLog(@FieldMap Map<String, String> params);

    /**
     * 讲师信息
     *
     * @param params
     * @return
     */
    @GET("/api/course/lectureInfo")
    Observable<BaseResponse<LectureInfoBean>> getLectureInfo(@QueryMap Map<String, String> params);

    /**
     * 课程直播详情
     *
     * @param params
     * @return
     */
    @GET("/api/course/detail")
    Observable<BaseResponse<CourseCollectionDetail>> getCourseCollectDetail(@QueryMap Map<String, String> params);

    /**
     * 课堂详情
     *
     * @param params
     * @return
     */
    @GET("/api/course/class/info")
    Observable<BaseResponse<ClassBean>> getClassDetail(@QueryMap Map<String, String> params);

    /**
     * 用户预约的直播列表
     *
     * @param params
     * @return
     */
    @GET("/api/live/userReserveList")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getUserReserveList(@QueryMap Map<String, String> params);

    /**
     * 获取用户直播列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/live/list")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getUserLiveList(@QueryMap Map<String, String> params);

    /**
     * 直播数据
     *
     * @param params
     * @return
     */
    @GET("/api/live/getData")
    Observable<BaseResponse<ApiReturnResultBean<LiveDataBean>>> getLiveData(@QueryMap Map<String, String> params);

    //直播预告推荐页面
    @GET("/api/live/recommendList")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getLiveRecommendList(@QueryMap Map<String, String> params);

    //直播搜索列表
    @GET("/api/search/lives")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getLiveSearch(@QueryMap Map<String, String> params);

    //更多直播列表
    @GET("/api/live/moreList")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getLiveMoreList(@QueryMap Map<String, String> params);

    //直播分类
    @GET("/api/live/tags")
    Observable<BaseResponse<ApiReturnResultBean<LiveSortListBean>>> getLiveSort(@QueryMap Map<String, String> params);

    /**
     * 直播列表
     *
     * @param params
     * @return
     */
    @GET("/api/live/list")
    Observable<BaseResponse<ApiReturnResultBean<LiveBean>>> getLiveList(@QueryMap Map<String, String> params);

    /**
     * 获取助手信息
     *
     * @param params
     * @return
     */
    @GET("/api/common/helperInfo")
    Observable<BaseResponse<HelperInfoBean>> commonHelperInfo(@QueryMap Map<String, String> params);


    /**
     * 上传崩溃日志
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/api/log/receive")
    Observable<BaseResponse<Object>> uploadCrashLog(@FieldMap Map<String, String> params);

    /**
     * 直播详情
     *
     * @param params
     * @return
     */
    @GET("/api/live/detail")
    Observable<BaseResponse<LiveBean>> getLiveDetail(@QueryMap Map<String, String> params);


    /**
     * 第三方一键注册登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/oauth/oneClickRegisterLogin")
    Observable<BaseResponse<UserBean>> fastBindOauth(@FieldMap Map<String, String> params);

    /**
     * 获取网址并登陆
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/sso/site/getLoginUrl")
    Observable<BaseResponse<LoginWebBean>> getLoginUrl(@FieldMap Map<String, String> params);


    /**
     * 一键绑定
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/sso/oneClickBind")
    Observable<BaseResponse<UserBean>> fastBind(@FieldMap Map<String, String> params);

    /**
     * 一键登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/sso/oneClickLogin")
    Observable<BaseResponse<UserBean>> fastLogin(@FieldMap Map<String, String> params);

    /**
     * 论坛列表
     *
     * @param params
     * @return
     */
    @GET("/api/post/forumList")
    Observable<BaseResponse<ForumListAboutBean>> getForumList(@QueryMap Map<String, String> params);

    /**
     * 论坛详情
     *
     * @param params
     * @return
     */
    @GET("/api/post/forumDetail")
    Observable<BaseResponse<PostDetailBean>> getForumDetail(@QueryMap Map<String, String> params);

    /**
     * 提交视频评论
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/comment/add")
    Observable<BaseResponse<Object>> postHomeComment(@FieldMap Map<String, String> params);


    /**
     * 文章列表
     *
     * @param params
     * @return
     */
    @GET("/api/article/list")
    Observable<BaseResponse<ApiReturnResultBean<ArticleBean>>> getArticleList(@QueryMap Map<String, String> params);

    /**
     * 获取文章分类
     *
     * @param params
     * @return
     */
    @GET("/api/article/columns")
    Observable<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>> getArticleCategory(@QueryMap Map<String, String> params);

    /**
     * 获取计数信息
     *
     * @param params
     * @return
     */
    @GET("/api/member/data/getCount")
    Observable<BaseResponse<LikeCountBean>> getCount(@QueryMap Map<String, String> params);

    /**
     * 增加收藏行为
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/collect/collect")
    Observable<BaseResponse<Object>> collect(@FieldMap Map<String, String> params);

    /**
     * 播单收藏列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/collectionList")
    Observable<BaseResponse<ApiReturnResultBean<MyCollectionListBean>>> collectionList(@QueryMap Map<String, String> params);

    /**
     * 播单详情
     *
     * @param params
     * @return
     */
    @GET("/api/member/collection/detail")
    Observable<BaseResponse<CollectDetailBean>> collectionDetail(@QueryMap Map<String, String> params);

    /**
     * 查直播房间内用户列表
     *
     * @param params
     * @return
     */
    @GET("/api/live/userList")
    Observable<BaseResponse<ApiReturnResultBean<RoomUserListBean>>> roomUserList(@QueryMap Map<String, String> params);

    /**
     * 播单分享链接
     *
     * @param params
     * @return
     */
    @GET("/api/common/collection/shareUrl")
    Observable<BaseResponse<CollectionShareBean>> collectionShareUrl(@QueryMap Map<String, String> params);

    /**
     * 播单推荐下一个
     *
     * @param params
     * @return
     */
    @GET("/api/video/collectionVideoNext")
    Observable<BaseResponse<com.dy.njyp.mvp.model.entity.CollectionVideoNext>> collectionVideoNext(@QueryMap Map<String, String> params);

    /**
     * 推荐好友列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/recommendFriend")
    Observable<BaseResponse<ArrayList<UserBean>>> recommendFriend(@QueryMap Map<String, String> params);

    /**
     * 直播回放聊天记录
     *
     * @param params
     * @return
     */
    @GET("/api/live/chats")
    Observable<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>> getReplayCommentListData(@QueryMap Map<String, String> params);


    /**
     * Takes no parameters, so every subscription sends an identical GET with no query string built
     * from caller input. The reply parses into a single JobListBean with no ApiReturnResultBean
     * layer, unlike most list endpoints here. It also differs from getLiveJobInfo, which returns
     * JobData from a path under /api/live/.
     */
    @GET("/api/common/getJobList")
    Observable<BaseResponse<JobListBean>> getJobList();

    /**
     * 落地页详情
     *
     * @param params
     * @return
     */
    @GET("/wapi/landPage/detail")
    Observable<BaseResponse<LandPageBean>> getLandPage(@QueryMap Map<String, String> params);


    /**
     * Has no map parameter, so nothing from the caller reaches the query string. getNewMessage
     * just below calls a different path but parses into the same MsgIndexBean. A change to that
     * bean's fields therefore alters how both replies are read.
     */
    @GET("/api/member/getMessage")
    Observable<BaseResponse<MsgIndexBean>> getMessage();

    /**
     * Unlike getMessage, this one takes a query map. If the map is empty, Retrofit appends no
     * query string at all and the request URL is just the path.
     */
    @GET("/api/member/getNewMessage")
    Observable<BaseResponse<MsgIndexBean>> getNewMessage(@QueryMap Map<String, String> params);

    /**
     * Returns MemberNewsNumBean, a separate type from the MsgIndexBean of the two message calls
     * above, though all three live under /api/member/. A caller that wants both kinds of data must
     * subscribe to each Observable. Nothing in this interface orders or merges the two requests.
     */
    @GET("/api/member/memberNewsNum")
    Observable<BaseResponse<MemberNewsNumBean>> memberNewsNum(@QueryMap Map<String, String> params);


    /**
     * A form-encoded POST: each map entry becomes a name=value pair in an
     * application/x-www-form-urlencoded body. For example, the map {"k1": "x", "k2": "y"} is sent
     * as k1=x&k2=y, in the map's iteration order. The payload type is Object, so callers can rely
     * only on the BaseResponse envelope, not on any typed field of the reply.
     */
    @FormUrlEncoded
    @POST("/api/member/feedback/advise")
    Observable<BaseResponse<Object>> feedbackAdvise(@FieldMap Map<String, String> params);


    //企业认证资料提交
    @FormUrlEncoded
    @POST("/api/member/enterprise/finishAuthInfo")
    Observable<BaseResponse<Object>> finishAuthInfo(@FieldMap Map<String, String> params);

    //公司选项
    @GET("/api/common/companyselect")
    Observable<BaseResponse<TagMemberListBean>> getCompanyselect(@QueryMap Map<String, String> params);

    /**
     * Each subscription sends a fresh GET, and this interface keeps no copy of the previous
     * UserConfigModel. Any caching or reuse of the configuration must therefore be done by the
     * code that subscribes. The reply sits directly inside BaseResponse with no list wrapper.
     */
    @GET("/api/member/conf/list")
    Observable<BaseResponse<UserConfigModel>> getUserConfig(@QueryMap Map<String, String> params);

    //讲师完成资料
    @FormUrlEncoded
    @POST("/api/member/lectureauth/review")
    Observable<BaseResponse<Object>> lectureauthReview(@FieldMap Map<String, String> params);

    //机构完成资料
    @FormUrlEncoded
    @POST("/api/member/companyauth/review")
    Observable<BaseResponse<TagMemberListBean>> companyauthReview(@FieldMap Map<String, String> params);

    //自定义完成资料
    @FormUrlEncoded
    @POST("/api/member/memberauth/review")
    Observable<BaseResponse<Object>> memberauthReview(@FieldMap Map<String, String> params);

    //查询自定义信息
    @GET("/api/member/memberauth/info")
    Observable<BaseResponse<TagMemberListBean>> memberauthInfo();

    /**
     * One of several calls whose reply is typed TagMemberListBean; the others are
     * getCompanyselect, companyauthReview, memberauthInfo and getTagMemberList. That bean must fit
     * every one of those replies, so changing a field for this call also changes how the other
     * replies are parsed.
     */
    @GET("/api/common/techAppTags")
    Observable<BaseResponse<TagMemberListBean>> getTechAppTags(@QueryMap Map<String, String> params);

    /**
     * This call and getUserInfo below both parse into UserBean but request different paths:
     * /api/member/data/newInfo here and /api/member/getInfo there. Nothing in the type records
     * which call produced an instance. Code that reads a UserBean should not assume which endpoint
     * filled it.
     */
    @GET("/api/member/data/newInfo")
    Observable<BaseResponse<UserBean>> getUserInfoNew(@QueryMap Map<String, String> params);

    //完善认证资料
    @FormUrlEncoded
    @POST("/api/member/memberauth/finishData")
    Observable<BaseResponse<Object>> finishData(@FieldMap Map<String, String> params);


    @GET("/api/member/getInfo")
    Observable<BaseResponse<UserBean>> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * Declared as a form POST although it returns data. The map's entries travel in the request
     * body and never appear in the URL, however many entries the caller adds. The reply type
     * AddressBookFriendBean is shared with comparisonPhone below.
     */
    @FormUrlEncoded
    @POST("/api/member/getAddressList")
    Observable<BaseResponse<AddressBookFriendBean>> getAddressList(@FieldMap Map<String, String> params);

    /**
     * Also a form POST that returns AddressBookFriendBean, the same type as getAddressList above.
     * Both replies go through one bean, so its fields have to accommodate both responses. A change
     * made for one call affects the other.
     */
    @FormUrlEncoded
    @POST("/api/member/comparisonPhone")
    Observable<BaseResponse<AddressBookFriendBean>> comparisonPhone(@FieldMap Map<String, String> params);

    /**
     * A form POST with an untyped Object reply, under /api/member/qrcode/. codeTransfer earlier
     * reads from /api/common/qrcode/transfer. The interface does not link the two calls, so any
     * required order between them has to be kept by callers.
     */
    @FormUrlEncoded
    @POST("/api/member/qrcode/confirmLogin")
    Observable<BaseResponse<Object>> confirmLogin(@FieldMap Map<String, String> params);

    /**
     * Reports data and expects no typed payload back. Because the returned Observable sends its
     * request only on subscription, a caller that never subscribes sends nothing. A caller that
     * subscribes twice, or adds a retry operator, sends the record more than once.
     */
    @FormUrlEncoded
    @POST("/api/video/recordlog/videolog")
    Observable<BaseResponse<Object>> recordVideoLog(@FieldMap Map<String, String> params);

    /**
     * Although its name starts with get, this is a form-encoded POST: the map becomes the body and
     * the reply is typed Object. Callers learn only success or failure. An HTTP error status
     * reaches the subscriber through onError, and a normal reply arrives as a BaseResponse.
     */
    @FormUrlEncoded
    @POST("/api/live/leave")
    Observable<BaseResponse<Object>> getLiveLeave(@FieldMap Map<String, String> params);

    //同城视频预请求
    @GET("/api/video/preSameCityList")
    Observable<BaseResponse<Object>> preSameCityList(@QueryMap Map<String, String> params);

    /**
     * Parses a list of VideoBean inside ApiReturnResultBean. preSameCityList just above uses the
     * neighbouring path /api/video/preSameCityList and returns Object. Nothing here orders the two
     * calls. If one must come before the other, callers have to chain the Observables, for example
     * with flatMap, rather than subscribe to both at once.
     */
    @GET("/api/video/sameCityList")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> cityVideos(@QueryMap Map<String, String> params);

    /**
     * Returns the same VideoBean list shape as cityVideos, getVideoList, followVideoList and the
     * search and feed calls. Any adapter built for one of them can take this reply. Only the path
     * and the keys the caller puts in the map differ.
     */
    @GET("/api/member/getLikeVideos")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getLikeVideos(@QueryMap Map<String, String> params);

    /**
     * 关注的视频
     *
     * @param params
     * @return
     */
    @GET("/api/video/followVideo")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> followVideo(@QueryMap Map<String, String> params);


    //初始化配置
    @GET("/api/common/init")
    Observable<BaseResponse<InitBean>> initApi(@QueryMap Map<String, String> params);

    //获取版本信息
    @GET("/api/common/app")
    Observable<BaseResponse<AppVersionBean>> getAppVersion(@QueryMap Map<String, String> params);

    //获取音视频mediaurl
    @GET("/api/video/play/mediaurl")
    Observable<BaseResponse<MediaurlBean>> playMediaurl(@QueryMap Map<String, String> params);

    //获取腾讯音视频mediaurl
    @GET("/tencent/common/getTencentMediaInfo")
    Observable<BaseResponse<MediaUrlBeanByTc>> getTencentMediaInfo(@QueryMap Map<String, String> params);

    // 关注视频列表
    @GET("/api/video/followVideoList")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> followVideoList(@QueryMap Map<String, String> params);

    // 上传渠道号
    @FormUrlEncoded
    @POST("/api/common/saveChannelNumL")
    Observable<BaseResponse<Object>> saveChannelNumL(@FieldMap Map<String, String> params);

    // 上传渠道号
    @FormUrlEncoded
    @POST("/api/common/saveChannelNum")
    Observable<BaseResponse<Object>> saveChannelNum(@FieldMap Map<String, String> params);

    // 记录好友点击时间
    @GET("/api/common/friendClickTime")
    Observable<BaseResponse<Object>> friendClickTime(@QueryMap Map<String, String> params);

    //视频预处理
    @GET("/api/video/pretreatment")
    Observable<BaseResponse<Object>> videoPretreatment(@QueryMap Map<String, String> params);

    //课程预处理
    @GET("/api/video/pretreatment")
    Observable<BaseResponse<Object>> coursePretreatment(@QueryMap Map<String, String> params);

    //推送设置更新
    @FormUrlEncoded
    @POST("/api/member/push/settingUpdate")
    Observable<BaseResponse<Object>> settingUpdate(@FieldMap Map<String, String> params);

    //推送设置信息
    @GET("/api/member/push/settingInfo")
    Observable<BaseResponse<SettingInfoBean>> settingInfo(@QueryMap Map<String, String> params);

    /**
     * 获取验证码
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/common/sendSms")
    Observable<BaseResponse<Object>> sendSms(@FieldMap Map<String, String> params);

    /**
     * 检查账号绑定
     *
     * @return
     */
    @GET("/api/oauth/getBindInfo")
    Observable<BaseResponse<BindInfoBean>> getBindInfo();

    /**
     * 第三方登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/oauth/login")
    Observable<BaseResponse<UserBean>> oauthLogin(@FieldMap Map<String, String> params);

    /**
     * 解绑第三方账号
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/oauth/unbind")
    Observable<BaseResponse<Object>> unbind(@FieldMap Map<String, String> params);


    /**
     * A form POST whose reply payload is untyped Object. As with every method here, calling it
     * only builds an Observable, and the request is sent when that Observable is subscribed.
     */
    @FormUrlEncoded
    @POST("/api/member/testJpush")
    Observable<BaseResponse<Object>> testJpush(@FieldMap Map<String, String> params);


    /**
     * 上传广告位请求数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/common/advert/log")
    Observable<BaseResponse<Object>> advertLog(@FieldMap Map<String, String> params);

    /**
     * 首页推荐广告记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/recommend/advert/record")
    Observable<BaseResponse<Object>> advertRecord(@FieldMap Map<String, String> params);

    /**
     * 首页推荐广告表
     *
     * @param params
     * @return
     */
    @GET("/api/recommend/advert/detailList")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getAdList(@QueryMap Map<String, String> params);


    /**
     * 保存推送注册ID
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/saveRegistrationID")
    Observable<BaseResponse<Object>> saveRegistrationID(@FieldMap Map<String, String> params);

    /**
     * 更新用户信息
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/updateInfo")
    Observable<BaseResponse<Object>> editUserInfoApi(@FieldMap Map<String, String> params);

    /**
     * 微信授权回调
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/auth/callback")
    Observable<BaseResponse<UserBean>> callback(@FieldMap Map<String, String> params);

    /**
     * 查用户sig
     * @return
     */
    @GET("/api/v1/user_sig")
    Observable<BaseResponse<String>> userSig();

    /**
     * wx重新绑定
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/auth/bind_wx")
    Observable<BaseResponse<UserBean>> bind_wx(@FieldMap Map<String, String> params);

    /**
     * 上传文件
     *
     * @return
     */
    @POST("/api/common/upload/fileup")
    Observable<PicBeanOnly> uploadFile(@Body MultipartBody file);

    /**
     * 修改头像
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/modifyAvatar")
    Observable<BaseResponse<Object>> modifyAvatar(@FieldMap Map<String, String> params);

    /**
     * 修改背景图
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/member/modifyBackgroundPic")
    Observable<BaseResponse<Object>> modifyBackgroundPic(@FieldMap Map<String, String> params);

    /**
     * 观看视频任务信息
     *
     * @param params
     * @return
     */
    @GET("/api/activity/task/viewVideo/info")
    Observable<BaseResponse<VideoTaskBean>> getViewVideoInfo(@QueryMap Map<String, String> params);

    /**
     * 观看视频任务完成
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/activity/task/viewVideo/add")
    Observable<BaseResponse<Object>> videoTaskComplete(@FieldMap Map<String, String> params);

    /**
     * 直播任务完成
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/activity/task/live/finish")
    Observable<BaseResponse<Object>> liveTaskComplete(@FieldMap Map<String, String> params);

    /**
     * 查V认证信息
     *
     * @param params
     * @return
     */
    @GET("/api/member/auth/getAuthV")
    Observable<BaseResponse<AuthVBean>> getAuthV(@QueryMap Map<String, String> params);

    /**
     * 退出登录
     *
     * @return
     */
    @POST("/v1/auth/logout")
    Observable<BaseResponse> logout();

    /**
     * 创建话题
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/talk/create")
    Observable<BaseResponse<VideoTalkCreateBean>> getVideoTalkCreate(@FieldMap Map<String, String> params);

    /**
     * Returns UploadAuthToken, a different type from the UploadAuthTokenByTx returned by the next
     * two calls. It also lives under /api/video/, while those two share a separate top-level
     * prefix. The two families cannot be swapped without changing both the path and the reply type
     * the caller parses.
     */
    @GET("/api/video/getUploadAuthToken")
    Observable<BaseResponse<UploadAuthToken>> getUploadAuthToken(@QueryMap Map<String, String> params);

    /**
     * Shares its reply type UploadAuthTokenByTx with getTxPlaySign below, although the paths
     * differ: getUploadSign here and getPlaySign there. That bean must parse both replies.
     * Renaming or retyping one of its fields affects both calls.
     */
    @GET("/tencent/common/getUploadSign")
    Observable<BaseResponse<UploadAuthTokenByTx>> getUploadAuthTokenByTx(@QueryMap Map<String, String> params);

    /**
     * Its path lies outside the /api/ tree, like getUploadAuthTokenByTx. Because the path starts
     * with "/", Retrofit still resolves it from the base URL's host. The /api/ tree and this
     * prefix therefore have to be served from that same host.
     */
    @GET("/tencent/common/getPlaySign")
    Observable<BaseResponse<UploadAuthTokenByTx>> getTxPlaySign(@QueryMap Map<String, String> params);

    /**
     * Uses another top-level prefix, /pc/, and returns PlayAuthTokenBean. Like the other token
     * calls just above, it is a plain GET with a query map. Every identifier the caller supplies
     * is therefore visible in the URL.
     */
    @GET("/pc/video/getPlayAuthToken")
    Observable<BaseResponse<PlayAuthTokenBean>> getPlayAuthToken(@QueryMap Map<String, String> params);

    /**
     * 发布视频
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/publish/add")
    Observable<BaseResponse<Object>> getVideoPublishAdd(@FieldMap Map<String, String> params);

    /**
     * 查视频与用户关系
     *
     * @param params
     * @return
     */
    @GET("/api/video/videoUserRelation")
    Observable<BaseResponse<UserRelation>> getVideoUserRelation(@QueryMap Map<String, String> params);

    /**
     * 查作品位置
     *
     * @return
     */
    @GET("/api/member/view/worksLocation")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getVideoPosition(@QueryMap Map<String, String> params);

    /**
     * 广告详情
     *
     * @param params
     * @return
     */
    @GET("/api/recommend/advert/info")
    Observable<BaseResponse<VideoBean>> getAdDetail(@QueryMap Map<String, String> params);

    /**
     * 用户视频列表
     *
     * @param params
     * @return
     */
    @GET("/api/member/getVideoList")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> getVideoList(@QueryMap Map<String, String> params);

    /**
     * 记录用户观看
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/recordlog/userView")
    Observable<BaseResponse<Object>> videoRecord(@FieldMap Map<String, String> params);

    /**
     * 点赞/点踩
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/publish/thumbsup")
    Observable<BaseResponse<ThumbsupBean>> thumbsup(@FieldMap Map<String, String> params);

    /**
     * 视频详情
     *
     * @param params
     * @return
     */
    @GET("/api/video/detail")
    Observable<BaseResponse<VideoBean>> getVideoDetail(@QueryMap Map<String, String> params);

    /**
     * 更新投稿状态
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/updateStatus")
    Observable<BaseResponse<Object>> videoUpdateStatus(@FieldMap Map<String, String> params);


    /**
     * 视频分享数增加
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/api/video/incShareCount")
    Observable<BaseResponse<Object>> videoIncShareCount(@FieldMap Map<String, String> params);

    /**
     * Returns TagMemberListBean, the same type as getTechAppTags, getCompanyselect,
     * companyauthReview and memberauthInfo. This call lives under /api/tag/, while the others use
     * /api/common/ and /api/member/.
     */
    @GET("/api/tag/member/list")
    Observable<BaseResponse<TagMemberListBean>> getTagMemberList(@QueryMap Map<String, String> params);

    /**
     * 直播间用户列表
     * @param params
     * @return
     */
    @GET("/api/live/userList")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> liveUserList(@QueryMap Map<String, String> params);

    /**
     * A form POST under /api/live/ with an untyped reply. An HTTP error status arrives at the
     * subscriber through onError rather than as a BaseResponse. A caller therefore needs an
     * onError path as well as a check of the BaseResponse it receives on success.
     */
    @FormUrlEncoded
    @POST("/api/live/reserve")
    Observable<BaseResponse<Object>> reserveLive(@FieldMap Map<String, String> params);

    //直播间在线列表中的用户
    @GET("/api/live/topUserList")
    Observable<BaseResponse<LiveTopUserBean>> topUserList(@QueryMap Map<String, String> params);

    /**
     * Wraps NoticeBean elements in ApiReturnResultBean, while messageDetail earlier returns a
     * single NoticeBean. One bean therefore serves both list rows and the detail reply, and a
     * change to it affects both calls.
     */
    @GET("/api/member/getClientMessageList")
    Observable<BaseResponse<ApiReturnResultBean<NoticeBean>>> getClientMessageList(@QueryMap Map<String, String> params);

    /**
     * Shares the /api/member/auth/ prefix with getAuthV, which reads an AuthVBean. This form
     * POST's reply carries only Object, so any updated AuthV state has to be read by a separate
     * call such as getAuthV.
     */
    @FormUrlEncoded
    @POST("/api/member/auth/receiveAuthV")
    Observable<BaseResponse<Object>> receiveAuthV(@FieldMap Map<String, String> params);

    /**
     * 已邀请好友列表
     *
     * @param params
     * @return
     */
    @GET("/api/activity/invitation/friends")
    Observable<BaseResponse<ApiReturnResultBean<InviteBean>>> invitationFriends(@QueryMap Map<String, String> params);

    /**
     * 邀请好友首页
     *
     * @param params
     * @return
     */
    @GET("/api/activity/invitation/index")
    Observable<BaseResponse<InvitationBean>> invitationIndex(@QueryMap Map<String, String> params);

    /**
     * First of four search GETs under /api/search/. This one, searchUsers and searchVideos wrap
     * their results in ApiReturnResultBean, while searchAll returns a single SearchAllResultBean.
     * Search text goes into the query map and Retrofit percent-encodes it, so callers pass it raw.
     */
    @GET("/api/search/guess")
    Observable<BaseResponse<ApiReturnResultBean<SearchGuessBean>>> searchGuess(@QueryMap Map<String, String> params);

    /**
     * Returns one SearchAllResultBean rather than a list wrapper. Subscribing to this and to
     * searchUsers or searchVideos produces independent requests. Nothing here shares, caches or
     * merges their replies.
     */
    @GET("/api/search/all")
    Observable<BaseResponse<SearchAllResultBean>> searchAll(@QueryMap Map<String, String> params);

    /**
     * Reply type matches getFansByUserId, getListByUserId, recommendFollowList,
     * favorListByTargetId and liveUserList. All of them wrap UserBean in ApiReturnResultBean, so a
     * single user-list adapter can render any of them.
     */
    @GET("/api/search/users")
    Observable<BaseResponse<ApiReturnResultBean<UserBean>>> searchUsers(@QueryMap Map<String, String> params);

    /**
     * Wraps VideoBean in ApiReturnResultBean, like the feed calls. Each subscription re-runs the
     * search on the server, so a second subscriber or a retry operator sends a new request instead
     * of reusing the earlier reply.
     */
    @GET("/api/search/videos")
    Observable<BaseResponse<ApiReturnResultBean<VideoBean>>> searchVideos(@QueryMap Map<String, String> params);

    /**
     * Form POST, so the phone values go in the body, not the URL. The reply carries the updated user.
     */
    @FormUrlEncoded
    @POST("/api/member/modifyPhone")
    Observable<BaseResponse<UserBean>> modifyPhone(@FieldMap Map<String, String> params);

    /**
     * Sibling of readMessage at /api/member/readMessage. Both are form POSTs with an Object reply,
     * and each takes its own map, so which messages are marked read depends only on the path
     * chosen and the map's entries.
     */
    @FormUrlEncoded
    @POST("/api/member/readAllMessage")
    Observable<BaseResponse<Object>> readAllMessage(@FieldMap Map<String, String> params);

    /**
     * Lives under /api/sso/ like login, mobileLogin and checkPhoneEmail, while updatePassword is
     * under /api/member/. All of these are form POSTs, so whatever credentials the map holds
     * travel in the request body, not in the URL or its query string.
     */
    @FormUrlEncoded
    @POST("/api/sso/resetPassword")
    Observable<BaseResponse<Object>> resetPassword(@FieldMap Map<String, String> params);

    /**
     * Returns UserBean on success. mobileLogin, registerLogin, thirdBind, fastLogin, fastBind,
     * fastBindOauth and oauthLogin return the same type, so one handler can consume the reply of
     * any of these login or bind paths.
     */
    @FormUrlEncoded
    @POST("/api/sso/accountLogin")
    Observable<BaseResponse<UserBean>> login(@FieldMap Map<String, String> params);

    /**
     * A form POST under /api/member/ that returns Object. checkPhoneEmail, further down, is under
     * /api/sso/ and returns ForgetBean. The two differ in prefix and reply type, so they cannot be
     * used in place of each other.
     */
    @FormUrlEncoded
    @POST("/api/member/checkPhone")
    Observable<BaseResponse<Object>> checkPhone(@FieldMap Map<String, String> params);

    /**
     * A form POST to /api/sso/mobileLogin that parses into UserBean. This declaration sets no keys
     * of its own, so every field the server expects must be present in the caller's map.
     */
    @FormUrlEncoded
    @POST("/api/sso/mobileLogin")
    Observable<BaseResponse<UserBean>> mobileLogin(@FieldMap Map<String, String> params);

    /**
     * One of the form POSTs under /api/oauth/, alongside oauthLogin, unbind, thirdBind and
     * fastBindOauth. Like the login calls, its reply is parsed into UserBean.
     */
    @FormUrlEncoded
    @POST("/api/oauth/registerLogin")
    Observable<BaseResponse<UserBean>> registerLogin(@FieldMap Map<String, String> params);

    /**
     * A form POST under /api/member/ that returns Object. Unlike resetPassword under /api/sso/,
     * its reply carries no typed data, so callers can act only on success or failure.
     */
    @FormUrlEncoded
    @POST("/api/member/updatePassword")
    Observable<BaseResponse<Object>> updatePassword(@FieldMap Map<String, String> params);

    /**
     * The only method here that returns ForgetBean. A change to that bean affects this call alone,
     * unlike the UserBean shared by the surrounding login calls.
     */
    @FormUrlEncoded
    @POST("/api/sso/checkPhoneEmail")
    Observable<BaseResponse<ForgetBean>> checkPhoneEmail(@FieldMap Map<String, String> params);

    /**
     * A form POST to /api/oauth/bind that returns UserBean like the login calls. bind_wx, by
     * contrast, posts to /v1/auth/bind_wx outside the /api/ tree, though both reach the same host
     * through the base URL.
     */
    @FormUrlEncoded
    @POST("/api/oauth/bind")
    Observable<BaseResponse<UserBean>> thirdBind(@FieldMap Map<String, String> params);
}
