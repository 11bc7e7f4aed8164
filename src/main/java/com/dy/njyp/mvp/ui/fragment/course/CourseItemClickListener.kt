/*
 * Implements CourseAdapter's per-page click callbacks for the course player. List access, play
 * state, comments and the WeChat share flag are left to abstract hooks.
 * InitViewPagerItemClickListener fills those hooks for CourseCollectionFragment using
 * TTVideoEngine, and createItemClickListener fills them for CourseCollectionFragmentByTc. Likes
 * change the ClassBean before the request is sent, while follows change matching items only after
 * a successful response.
 */
package com.dy.njyp.mvp.ui.fragment.course

import androidx.fragment.app.Fragment
import com.dy.njyp.mvp.adapter.CourseAdapter
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.ModelFilteredFactory
import com.dy.njyp.mvp.http.otherhttp.ApiManager
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.UmShareUtil
import com.ss.ttvideoengine.TTVideoEngine
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 课程播放页每一页上的点击：点赞、关注讲师、评论、分享、进合集、进主页、播放/暂停。
 * 两种播放内核的页面（CourseCollectionFragment / ByTc）各自提供列表、播放状态和评论弹窗。
 */
abstract class CourseItemClickListener(private val fragment: Fragment) : CourseAdapter.OnItemClickListener {

    protected abstract fun videoList(): List<ClassBean>
    protected abstract fun isPlaying(): Boolean
    protected abstract fun pauseByClick()
    protected abstract fun resumePlay(position: Int)
    protected abstract fun openComment(courseId: String)
    /** 分享到微信时置位，页面回到前台时据此记录分享 */
    protected abstract fun shareWxStayBefore(stay: Boolean)

    override fun onShow(videoBean: ClassBean, position: Int) {
        val activity = fragment.activity ?: return
        if (DialogUtils.showFreezeDialog(activity, "您的账号已被冻结\n无法分享")) return
        // An empty class_name falls back to course_name for all three share titles.
        val title = if (videoBean.class_name.isNotEmpty()) videoBean.class_name else videoBean.course_name
        UmShareUtil.shareBottom(activity, ShareInfo().apply {
            this.title = title
            sina_title = title
            circle_friend_title = title
            url = videoBean.share_url
            // For example, course "A" with 120 views gives "A @120次学习".
            description = "${videoBean.course_name} @${videoBean.views}次学习"
            cover = GlideUtils.getInstance().dealUrl(videoBean.class_pic).toString()
        }, umShareListener = object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                // Only WeChat touches the flag: it is set to true when the share starts and to
                // false on result, error or cancel.
                if (p0 == SHARE_MEDIA.WEIXIN) shareWxStayBefore(true)
            }

            override fun onResult(p0: SHARE_MEDIA?) {
                if (p0 == SHARE_MEDIA.WEIXIN) shareWxStayBefore(false)
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                if (p0 == SHARE_MEDIA.WEIXIN) shareWxStayBefore(false)
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                if (p0 == SHARE_MEDIA.WEIXIN) shareWxStayBefore(false)
            }
        })
    }

    override fun onLike(videoBean: ClassBean, position: Int, action: Int) {
        // A tap toggles the like, while a double tap through onLikeView can only like.
        praise(videoBean, action)
    }

    /**
     * 双击只会点赞，已经赞过的不再发请求
     */
    override fun onLikeView(videoBean: ClassBean, likePosition: Int, action: Int) {
        if (action != 1) praise(videoBean, action)
    }

    /**
     * action 是点击前的状态：1 已赞（这次取消），其他为未赞（这次点赞）。接口按当前状态切换。
     */
    private fun praise(videoBean: ClassBean, action: Int) {
        val context = fragment.context ?: return
        if (DialogUtils.showFreezeDialog(context, "您的账号已被冻结\n无法点赞")) return
        // Local state flips first. A liked item (1) becomes 2 and its count drops, never below 0.
        // Otherwise the item becomes 1 and its count rises, for example 5 → 6.
        if (action == 1) {
            videoBean.is_praise = 2
            if (videoBean.praise_count > 0) videoBean.praise_count -= 1
        } else {
            videoBean.is_praise = 1
            videoBean.praise_count += 1
        }
        val map = HashMap<String, String>()
        map["course_id"] = videoBean.course_id.toString()
        map["class_id"] = videoBean.class_id.toString()
        // The request carries only course_id and class_id, so it does not state the desired state,
        // and the success handler ignores the response.
        ModelFilteredFactory.compose(ApiManager.getInstence().dailyService.classPraise(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
                override fun success(t: BaseResponse<Any>) {
                }
            })
    }

    override fun onCollection(videoBean: ClassBean, position: Int) {
        val context = fragment.context ?: return
        CourseCollectionActivity.show(context, course_id = videoBean.course_id)
    }

    override fun onComment(videoBean: String, position: Int) {
        openComment(videoBean)
    }

    override fun onAvatar(userId: String, position: Int) {
        // Empty or "0" ids are skipped. requireContext throws if the fragment is detached.
        if (userId.isEmpty() || userId == "0") return
        UserHomeActivity.show(fragment.requireContext(), userId)
    }

    override fun onFollow(userId: String, position: Int) {
        val context = fragment.context ?: return
        if (LoginUtils.checkIsTourist(context)) return
        // Always sends "1" for this user id, and only a successful response changes local data.
        RetrofitRequest.follow(userId, "1")
            .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(context, BaseResponse::class.java) {
                override fun success(t: BaseResponse<FollowReturnBean>) {
                    // A response without follow_type changes nothing locally and posts no event.
                    val followType = t.data?.follow_type ?: return
                    // 同一讲师的其他课程一起改成已关注
                    videoList().forEach {
                        if (it.user_info.user_id.toString() == userId) it.user_info.is_follow = 1
                    }
                    // Broadcasts the result on EventBus under "refresh_page_follow_event",
                    // carrying the user id and follow_type.
                    EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent("1", userId, followType)))
                }
            })
    }

    /** 课程页没有音乐 */
    override fun onMusic(position: Int, s: String, action: Int) {
    }

    override fun onPlay(playPosition: Int) {
        // A playing video is paused; any other state is resumed through the hook.
        if (isPlaying()) pauseByClick() else resumePlay(playPosition)
    }

    /** 课程页没有直播入口 */
    override fun onLive(position: Int, action: Int) {
    }
}

/**
 * 火山引擎版课程页
 */
class InitViewPagerItemClickListener(private val fragment: CourseCollectionFragment) : CourseItemClickListener(fragment) {
    override fun videoList(): List<ClassBean> = fragment.getCurrentData()
    /**
     * A null engine counts as not playing, so a tap then calls videoStart.
     */
    override fun isPlaying(): Boolean = fragment.ttVideoEngine?.playbackState == TTVideoEngine.PLAYBACK_STATE_PLAYING
    override fun pauseByClick() = fragment.videoPause()
    /**
     * The position is ignored, and the fragment's current video is resumed.
     */
    override fun resumePlay(position: Int) = fragment.videoStart()
    override fun openComment(courseId: String) = fragment.openCommentPop(courseId)
    override fun shareWxStayBefore(stay: Boolean) {
        fragment.mShareWxStayBefore = stay
    }
}

/**
 * 腾讯播放器版课程页
 */
internal fun createItemClickListener(fragment: CourseCollectionFragmentByTc): CourseAdapter.OnItemClickListener =
    object : CourseItemClickListener(fragment) {
        // Returns the fragment's own mVideoList, so the follow update writes straight into the
        // list the page holds.
        override fun videoList(): List<ClassBean> = fragment.mVideoList
        // Play state comes from the fragment's mJZIsPlaying flag rather than from querying the
        // player.
        override fun isPlaying(): Boolean = fragment.mJZIsPlaying
        override fun pauseByClick() {
            // 标记为手动暂停，播放回调据此显示播放按钮
            fragment.mIsClickPause = true
            fragment.videoPause()
        }

        override fun resumePlay(position: Int) = fragment.videoStart()
        override fun openComment(courseId: String) = fragment.openCommentPop(courseId)
        override fun shareWxStayBefore(stay: Boolean) {
            fragment.mShareWxStayBefore = stay
        }
    }
