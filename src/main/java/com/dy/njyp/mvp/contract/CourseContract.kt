/*
 * Declares the course screen's View callbacks and Model requests, built on the framework's IView
 * and IModel. Each Model call returns an RxJava Observable that emits a BaseResponse wrapper. The
 * matching View callbacks take either the whole wrapper or its unwrapped payload, depending on the
 * method. Course requests carry a course_id next to the comment or class id, so these signatures
 * differ from the same-named calls in FollowContract and HomeContract.
 */
package com.dy.njyp.mvp.contract

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.FollowMyListBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.MediaurlBean
import com.dy.njyp.mvp.model.entity.SubCommentBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.model.entity.VideoCommentBean
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/**
 * 课程契约类
 */
interface CourseContract {
    /**
     * Some callbacks take the full BaseResponse, as getIndex and getVideoDetail do. Others take
     * only the payload, as mediaurl takes a MediaurlBean. getVideoDetail also needs a list
     * position and an infoIsHide flag that the Model's getVideoDetail(id) never returns. The
     * caller must keep those two values from before the request and pass them back here with the
     * response.
     */
    interface View : IView {
        /**
         * 拿到评论列表 渲染评论列表
         */
        fun onComment(list: List<VideoCommentBean>)

        /**
         * 刷新评论数
         */
        fun refreshCommentCount()

        /**
         * 刷新分享数
         */
        fun refreshShareCount()


        /**
         * 首页分段推荐视频
         */
        fun getIndex(videoBean: BaseResponse<ApiReturnResultBean<VideoBean>>)

        /**
         * 课程详情
         */
        fun getVideoDetail(classBean: BaseResponse<ClassBean>, position: Int, infoIsHide: Boolean)

        /**
         * 直播轮播
         */
        fun mediaurl(mediaurlBean: MediaurlBean)
    }

    /**
     * Every id and count is passed as a String except comment_id in getTopListOfVideo, which is an
     * Int. Because the String parameters are positional, swapping course_id with class_id or
     * video_id still compiles. getIndex takes no arguments here, so the request itself cannot
     * select a page. commentDelete, postCommentId, videoIncShareCount, postHomeComment,
     * classPraise and recordVideoLog all emit BaseResponse<Any>.
     */
    interface Model : IModel {
        /**
         * 获取视频评论列表
         */
        fun getTopListOfVideo(course_id: String, id: String, limit: String, reply_limit: String, comment_id: Int): Observable<BaseResponse<ApiReturnResultBean<VideoCommentBean>>>

        /**
         * 删除评论
         */
        fun commentDelete(comment_id: String): Observable<BaseResponse<Any>>

        /**
         * 评论点赞or取消
         */
        fun postCommentId(comment_id: String, course_id: String, class_id: String): Observable<BaseResponse<Any>>

        /**
         * 获取对应视频评论的子评论  楼中楼
         */
        fun getSubComment(course_id: String, comment_id: String, id: String, limit: String): Observable<BaseResponse<ApiReturnResultBean<SubCommentBean>>>

        /**
         * 视频分享
         */
        fun videoIncShareCount(course_id: String, video_id: String): Observable<BaseResponse<Any>>

        /**
         * 发送评论
         */
        fun postHomeComment(course_id: String, to_user_id: String, to_nick_name: String, target_id: String, content: String, at_user_ids: String, parent_id: String): Observable<BaseResponse<Any>>

        /**
         * 视频点赞or取消点赞
         */
        fun classPraise(course_id: String, class_id: String): Observable<BaseResponse<Any>>

        /**
         * 记录播放记录
         */
        fun recordVideoLog(course_id: String, class_id: String, play_time: String, over_time: String, duration: String): Observable<BaseResponse<Any>>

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
         * 发现分段推荐视频
         */
        fun getIndex(): Observable<BaseResponse<ApiReturnResultBean<VideoBean>>>

        /**
         * 课程详情
         */
        fun getVideoDetail(id: String): Observable<BaseResponse<ClassBean>>

    }
}
