/*
 * Declares the same View and Model members as FollowContract, with identical signatures and order.
 * These cover comments, nested replies, likes, shares, the user's relation to a video, play
 * logging, follow, friend list, the live carousel and live reservation. They are still separate
 * Kotlin types, so an implementation of FollowContract.View or FollowContract.Model does not
 * satisfy these interfaces. A signature change made in one contract is not reflected in the other.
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
 * 朋友契约类
 */
interface FriendContract {

    /**
     * onComment's autoOpenCommentPop flag is not sent by getTopListOfVideo, so the caller supplies
     * it. onVideoUserRelation receives a VideoBean and a position, not the UserRelation that the
     * Model emits. onReserveLive has no parameters, so it cannot report which liveId was reserved.
     * Only refreshCommentCount and refreshShareCount are pure signals with no data.
     */
    interface View : IView {
        /**
         * 拿到评论列表 渲染评论列表
         */
        fun onComment(list: List<VideoCommentBean>, autoOpenCommentPop: Boolean)

        /**
         * 刷新评论数
         */
        fun refreshCommentCount()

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
        fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>)

        /**
         * 收藏取消收藏
         */
        fun onVideoUserRelation(video: VideoBean, position: Int)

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
     * The paged calls take their id and limit as Strings, in that order. recordVideoLog passes
     * times and play_speed as Strings. thumbsup is the only like call with a typed result, a
     * ThumbsupBean. reserveLive is the only request taking an Int id.
     */
    interface Model : IModel {
        /**
         * 获取视频评论列表
         */
        fun getTopListOfVideo(video_id: String, id: String, limit: String, reply_limit: String): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>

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
        fun videoIncShareCount(video_id: String): Observable<BaseResponse<Any>>

        /**
         * 获取用户的收藏、点赞情况
         */
        fun getVideoUserRelation(video_id: String): Observable<BaseResponse<UserRelation>>

        /**
         * 发送评论
         */
        fun postHomeComment(to_user_id: String, to_nick_name: String, target_id: String, content: String, at_user_ids: String, parent_id: String): Observable<BaseResponse<Any>>

        /**
         * 心愿点赞or取消
         */
        fun thumbsup(video_id: String): Observable<BaseResponse<ThumbsupBean>>

        /**
         * 记录播放记录
         */
        fun recordVideoLog(video_id: String, times: String, play_speed: String): Observable<BaseResponse<Any>>

        /**
         * 直播轮播
         */
        fun mediaurl(v_id: String): Observable<BaseResponse<MediaurlBean>>

        /**
         * 获取朋友列表
         */
        fun getFriendlist(id: String, limit: String, name: String): Observable<BaseResponse<ApiReturnResultBean<FollowMyListBean>>>

        /**
         * 关注或取关
         */
        fun follow(user_id: String, type: String): Observable<BaseResponse<FollowReturnBean>>

        /**
         * 首页分段推荐视频
         */
        fun getIndex(id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>

        /**
         * 预约
         */
        fun reserveLive(liveId: Int): Observable<BaseResponse<Any>>
    }
}
