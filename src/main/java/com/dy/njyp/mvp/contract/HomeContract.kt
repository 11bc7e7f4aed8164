/*
 * Declares the discovery feed's View callbacks and Model requests. These cover comments, likes,
 * shares, the user's relation to a video, play and view logging, ad lists and ad clicks, video
 * details, follow, friend list, the live carousel and live reservation. Unlike FollowContract,
 * several calls here take an extra Int type argument. The feed also pages by an Int page number
 * rather than an id and limit pair. Each Model call returns an RxJava Observable wrapping a
 * BaseResponse.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
import com.dy.njyp.mvp.model.entity.ThumbsupBean
import com.dy.njyp.mvp.model.entity.UserRelation
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 发现契约类
 */
interface HomeContract {

    /**
     * getIndex receives the whole response together with isReLogin and the page. Neither value
     * comes back from the Model's getIndex(page), so the caller must keep both and pass them in
     * here. onVideoDetail likewise needs a position that getVideoDetail does not return. Ad lists
     * reach onAdListDetail in the same BaseResponse<ApiReturnResultBean<VideoBean>> shape as the
     * feed. refreshVideoState identifies the video only by its String id. This View has no
     * refreshCommentCount callback.
     */
    interface View : IView {
        /**
         * 拿到评论列表 渲染评论列表
         */
        fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean)

        /**
         * 刷新分享数
         */
        fun refreshShareCount()

        /**
         * 轮播图
         */
        fun mediaurl(mediaurlBean: MediaurlBean)

        /**
         * 首页分段推荐视频
         */
        fun getIndex(list: BaseResponse<ApiReturnResultBean<VideoBean>>, isReLogin: Boolean, page: Int)

        /**
         * 视频详情
         */
        fun onVideoDetail(videoBean: BaseResponse<VideoBean>, position: Int)

        /**
         * 收藏取消收藏
         */
        fun onVideoUserRelation(video: VideoBean, position: Int)

        /**
         * 刷新视频的点赞状态
         */
        fun refreshVideoState(video_id: String)

        /**
         * 广告列表
         */
        fun onAdListDetail(list: BaseResponse<ApiReturnResultBean<VideoBean>>)

        /**
         * 预约成功
         */
        fun onReserveLive()

        /**
         * 隐藏评论弹窗
         */
        fun hideQuickCommentView()


    }

    /**
     * getTopListOfVideo, videoIncShareCount, postHomeComment and thumbsup each take a trailing
     * type: Int. follow also has a type parameter, but it is a String, so the two kinds are not
     * interchangeable. getVideoDetail's isAd flag lets one call fetch either kind of detail.
     * getAdList and getIndex emit the same type. videoRecord and advertRecord emit
     * BaseResponse<Any>, so callers get no payload back from them.
     */
    interface Model : IModel {
        /**
         * 获取视频评论列表
         */
        fun getTopListOfVideo(video_id: String, id: String, limit: String, reply_limit: String, comment_id: Int, type: Int): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>

        /**
         * 删除评论
         */
        fun commentDelete(comment_id: String): Observable<BaseResponse<Any>>

        /**
         * 评论点赞or取消
         */
        fun postCommentId(comment_id: String): Observable<BaseResponse<Any>>

        /**
         * 获取对应视频评论的子评论  楼中楼
         */
        fun getSubComment(comment_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>>

        /**
         * 视频分享计数
         */
        fun videoIncShareCount(video_id: String, type: Int): Observable<BaseResponse<Any>>

        /**
         * 获取用户的收藏、点赞情况
         */
        fun getVideoUserRelation(video_id: String): Observable<BaseResponse<UserRelation>>

        /**
         * 发送评论
         */
        fun postHomeComment(to_user_id: String, to_nick_name: String, target_id: String, content: String, at_user_ids: String, parent_id: String, type: Int): Observable<BaseResponse<Any>>

        /**
         * 心愿点赞or取消
         */
        fun thumbsup(video_id: String, type: Int): Observable<BaseResponse<ThumbsupBean>>

        /**
         * 直播轮播
         */
        fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>>

        /**
         * 首页分段推荐视频
         */
        fun getIndex(page: Int): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>

        /**
         * 获取朋友列表
         */
        fun getFriendlist(id: String, limit: String, name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>

        /**
         * 关注或取关
         */
        fun follow(user_id: String, type: String): Observable<BaseResponse<FollowReturnBean>>

        /**
         * 记录播放记录
         */
        fun recordVideoLog(video_id: String, times: String, play_speed: String): Observable<BaseResponse<Any>>

        /**
         * 点播详情
         */
        fun getVideoDetail(id: String, isAd: Boolean): Observable<BaseResponse<VideoBean>>

        /**
         * 点击广告记录
         */
        fun advertRecord(advert_id: String): Observable<BaseResponse<Any>>

        /**
         * 广告列表
         */
        fun getAdList(id: String): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>

        /**
         * 视频记录
         */
        fun videoRecord(video_id: String, video_user_id: String): Observable<BaseResponse<Any>>

        /**
         * 预约
         */
        fun reserveLive(liveId: Int): Observable<BaseResponse<Any>>

    }
}
