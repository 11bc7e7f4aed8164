/*
 * Binds the tap, long-press and like handlers for one course row onto its ViewHolder, and keeps a
 * row's collect icon and count in step with its collect flag. registerClick sets every listener
 * for the current item and position. Most handlers change the row's views at once and then pass
 * the action to OnItemClickListener, which does the real work. The follow, like and keep actions
 * stop early for tourist users. The keep button sends courseCollect itself and posts an EventBus
 * message on success.
 */
package com.dy.njyp.util

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CourseAdapter.InfoControlListener
import com.dy.njyp.mvp.adapter.CourseAdapter.OnItemClickListener
import com.dy.njyp.mvp.adapter.CourseAdapter.ViewHolder
import com.dy.njyp.mvp.eventbus.CourseCollectEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.view.LikeView
import com.jess.arms.utils.LogUtils
import org.greenrobot.eventbus.EventBus

class CourseClickUtils {
    /**
     * Holds only stateless helpers, so they are called without an instance.
     */
    companion object{
        /**
         * Meant to run on each bind: every lambda captures this item, position and viewHolder, so
         * listeners set for a reused holder refer to the row now shown.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun registerClick(context: Context,item: ClassBean, position: Int,
                          viewHolder: ViewHolder, listener: OnItemClickListener, infoControlListener: InfoControlListener) {
            /**
             * 点击头像
             *
             */
            viewHolder.avatar.setNoDoubleClickListener {
                // Rows without user_info ignore the tap; the user id is passed on as a string.
                if (item.user_info != null) {
                    listener.onAvatar(item.user_info.user_id.toString(), position)
                }
            }

            // The title does the same as the avatar.
            viewHolder.tile.setNoDoubleClickListener {
                if (item.user_info != null) {
                    listener.onAvatar(item.user_info.user_id.toString(), position)
                }
            }

            /**
             * 点击关注
             *
             */

            viewHolder.follow.setNoDoubleClickListener {

                // Tourists get no view change and no listener call.
                if(LoginUtils.checkIsTourist(context)){
                    return@setNoDoubleClickListener
                }

                // Does nothing if the author is already followed or is the logged-in user; user_id
                // is turned into a string to compare with the stored id.
                if (item.user_info.is_follow == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == item.user_info.user_id.toString())) {
                } else {
                    //显示动画
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.laFollow.visibility = View.VISIBLE
                    viewHolder.laFollow.playAnimation()
                    viewHolder.laFollow.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            viewHolder.laFollow.visibility = View.GONE
                            // The listener removes itself when it ends, so repeated follows on a
                            // reused holder do not pile up listeners; only laFollow is hidden
                            // again, and the follow button stays gone.
                            viewHolder.laFollow.removeAnimatorListener(this)
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    // is_follow is not changed here; the listener gets the request.
                    listener.onFollow(item.user_info.user_id.toString(), position)
                }
            }

            /**
             * 点击喜欢
             *
             */
            viewHolder.like_iv.setNoDoubleClickListener {

                if(LoginUtils.checkIsTourist(context)){
                    return@setNoDoubleClickListener
                }

                // Toggles the views from the current is_praise without changing item, so onLike
                // receives the old state. With is_praise 1 and praise_count 5, the icon turns
                // unfilled, 4 is shown and 1 is passed.
                if (1 == item.is_praise) {
                    viewHolder.animationView!!.visibility = View.GONE
                    viewHolder.like_iv.setImageResource(R.drawable.icon_homelove)
                    // Keeps a zero count from showing -1.
                    if (item.praise_count > 0) {
                        viewHolder.like_num.text = "" + (item.praise_count - 1)
                    }
                } else {
                    viewHolder.animationView!!.visibility = View.VISIBLE
                    viewHolder.animationView!!.playAnimation()
                    viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f)
                    viewHolder.like_num.text = "" + (item.praise_count + 1)
                }
                listener.onLike(item, position, item.is_praise)
            }
            // This path only likes. The animation plays every time, but the icon and count change
            // only when not yet praised, e.g. is_praise 0 and praise_count 5 shows 6.
            viewHolder.likeview.setOnLikeListener(object : LikeView.OnLikeListener {
                override fun onLikeListener() {

                    if(LoginUtils.checkIsTourist(context)){
                        return
                    }

                    viewHolder.animationView!!.visibility = View.VISIBLE
                    viewHolder.animationView!!.playAnimation()

                    if (1 != item.is_praise) {
                        viewHolder.like_num.text = "" + (item.praise_count + 1)
                        viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f)
                    }
                    listener.onLikeView(item, position, item.is_praise)
                }
            })
            // Same play/pause action as the pause icon below.
            viewHolder.likeview.setOnPlayPauseListener(object : LikeView.OnPlayPauseListener {
                override fun onPlayOrPause() {
                    listener.onPlay(position)
                }

            })



            viewHolder.keep.setNoDoubleClickListener{

                if(LoginUtils.checkIsTourist(context)){
                    return@setNoDoubleClickListener
                }

                // Sends the collect request on every tap. On success, the event carries 2 if
                // is_collect is 1 and 1 otherwise; nothing here changes is_collect.
                RetrofitRequest.courseCollect(item.course_id.toString())
                        .subscribe(object : Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
                            override fun success(s: BaseResponse<Any>) {
                                val messageEvent = MessageEvent(
                                        "refresh_course_collect_event", CourseCollectEvent
                                (if (item.is_collect == 1) 2 else 1, item.course_id))
                                EventBus.getDefault().post(messageEvent)
                            }
                        })
            }

            // A long press does the same as the show button.
            viewHolder.likeview.setOnLongPressListener(object : LikeView.OnLongPressListener {
                override fun onLongPress() {
                    listener.onShow(item, position)

                }

            })
            /**
             * 点击评论
             *
             */

            viewHolder.comment.setNoDoubleClickListener {
                listener.onComment(item.course_id.toString(), position)

            }


            viewHolder.show.setNoDoubleClickListener { listener.onShow(item, position) }

            viewHolder.llCollection.setNoDoubleClickListener { listener.onCollection(item,position) }

            // A plain click listener, so quick taps each toggle. infoIsHide is flipped before
            // onControl, so the listener sees the new value.
            viewHolder.ivInfoControl.setOnClickListener {
                item.infoIsHide = !item.infoIsHide
                infoControlListener.onControl(viewHolder,item)
                if(item.infoIsHide){
                    viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_hide)
                }else{
                    viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_show)
                }
            }

            viewHolder.fullscreen.setNoDoubleClickListener {
                viewHolder.flVideo.gotoFullScreen()
            }

            viewHolder.flVideo.ivPause.setNoDoubleClickListener {
                listener.onPlay(position)
            }


        }

        /**
         * Treats is_collect as already set to the new state and changes collect_num by one. With
         * collect_num 1 and is_collect 0, the count becomes 0 and the plain label is shown instead
         * of a number.
         */
        fun updateCollectState(view: ImageView, viewNum: TextView, videoBean: ClassBean){
            if (videoBean.is_collect == 1) {
                view.setImageResource(R.drawable.ic_keep)
                ToastUtil.toast("收藏成功")
                videoBean.collect_num = videoBean.collect_num + 1
                LogUtils.debugInfo("wade","start+" + MvpUtils.toNumber(videoBean.collect_num))
                viewNum.text = if (videoBean.collect_num == 0) "收藏" else MvpUtils.toNumber(videoBean.collect_num)
            } else {
                view.setImageResource(R.drawable.ic_keep_nor)
                ToastUtil.toast("取消收藏成功")
                // Keeps the count from going below zero.
                if (videoBean.collect_num > 0) {
                    videoBean.collect_num = videoBean.collect_num - 1
                }
                LogUtils.debugInfo("wade","start-" + MvpUtils.toNumber(videoBean.collect_num))
                viewNum.text = if (videoBean.collect_num == 0) "收藏"  else MvpUtils.toNumber(videoBean.collect_num)

            }
        }
    }
}
