/*
 * Wires every tappable view of one video feed item's Tiktok2Adapter.ViewHolder to handlers for a
 * given VideoBean and adapter position. Most handlers just forward the item's id, user id or live
 * id plus the position to the adapter's OnItemClickListener, OnBottomListener or
 * InfoControlListener. Follow and like taps change their views first, then notify the listener,
 * while the collect tap sends a request through RetrofitRequest and changes both the item and its
 * views only in the success callback. Handlers that need an account call LoginUtils.checkIsTourist
 * first and return early when it is true. Every closure captures the item and position passed to
 * that call.
 */
package com.dy.njyp.util

import android.animation.Animator
import android.content.Context
import android.view.View

import com.blankj.utilcode.util.GsonUtils
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity
import com.dy.njyp.widget.QuickCommentView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.view.LikeView

/**
 * Holds registerClick in a companion object so the adapter can call it without an instance.
 */
class VideoClickUtils {

    companion object {
        /**
         * Binds all handlers for one holder and item; onBottomListener may be null, and then the
         * message, mention and quick emoji taps do nothing.
         */
        fun registerClick(
            context: Context,
            item: VideoBean,
            position: Int,
            viewHolder: Tiktok2Adapter.ViewHolder,
            listener: Tiktok2Adapter.OnItemClickListener,
            onBottomListener: Tiktok2Adapter.OnBottomListener?,
            infoControlListener: Tiktok2Adapter.InfoControlListener
        ) {

            viewHolder.avatar.setNoDoubleClickListener {
                // Items with type above 4 (for example 5) redirect the tap to ivAd and open the
                // item's extras; type 4 or lower opens the author via onAvatar.
                if(item.type > 4){
                    viewHolder.ivAd.performClick()
                }else{
                    listener.onAvatar(item.user_info.user_id.toString(), position)
                }
            }

            viewHolder.ivAd.setNoDoubleClickListener {
                // The extras object is serialized to JSON with Gson and passed on as a string to
                // PushJumpUtils.doNext.
                PushJumpUtils.doNext(context,GsonUtils.toJson(item.extras))
            }

            viewHolder.civ_avatar_ani.setNoDoubleClickListener {
                listener.onLive(item.live_id, position)
            }

            viewHolder.follow.setNoDoubleClickListener {
                //先判断用户是否登录了
                if (LoginUtils.checkIsTourist(context)) {
                    return@setNoDoubleClickListener
                }
                // Acts only when the author is not already followed and is not the logged-in user;
                // null stored user info counts as someone else. The ids are compared as strings.
                if (item.user_info.is_follow != 1 && (SPULoginUtil.getUserInfo() == null || SPULoginUtil.getUserInfo().user_id != item.user_id.toString())) {
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.laFollow.visibility = View.VISIBLE
                    viewHolder.laFollow.playAnimation()
                    // The listener is added after playAnimation; on end it hides laFollow and
                    // removes itself, so repeated follows do not pile up listeners on the same
                    // view.
                    viewHolder.laFollow.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            viewHolder.laFollow.visibility = View.GONE
                            viewHolder.laFollow.removeAnimatorListener(this)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    // item.is_follow is not changed in this handler.
                    listener.onFollow(item.user_info.user_id.toString(), position)
                }
            }

            viewHolder.tvFollow.setNoDoubleClickListener {
                //先判断用户是否登录了
                if (LoginUtils.checkIsTourist(context)) {
                    return@setNoDoubleClickListener
                }
                // Same rule and animation as the follow icon above, but this tap also hides the
                // text button tvFollow.
                if (item.user_info.is_follow != 1 && (SPULoginUtil.getUserInfo() == null || SPULoginUtil.getUserInfo().user_id != item.user_id.toString())) {
                    viewHolder.tvFollow.visibility = View.GONE
                    viewHolder.follow.visibility = View.GONE
                    viewHolder.laFollow.visibility = View.VISIBLE
                    viewHolder.laFollow.playAnimation()
                    viewHolder.laFollow.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            viewHolder.laFollow.visibility = View.GONE
                            viewHolder.laFollow.removeAnimatorListener(this)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    listener.onFollow(item.user_info.user_id.toString(), position)
                }
            }

            viewHolder.like_iv.setNoDoubleClickListener {
                //先判断用户是否登录了
                if (LoginUtils.checkIsTourist(context)) {
                    return@setNoDoubleClickListener
                }
                // Chooses by is_favort, not by the icon shown. Liked with favortimes 10 shows 9;
                // not liked shows 11. The count never drops below 0 because the decrement needs
                // favortimes above 0.
                if (1 == item.is_favort) {
                    viewHolder.animationView.visibility = View.GONE

                    viewHolder.like_iv.setImageResource(R.drawable.icon_homelove)
                    if (item.favortimes > 0) {
                        viewHolder.like_num.text = (item.favortimes - 1).toString()
                    }
                } else {
                    viewHolder.animationView.visibility = View.VISIBLE
                    viewHolder.animationView.playAnimation()
                    viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f)
                    viewHolder.like_num.text = (item.favortimes + 1).toString()
                }
                // The item's is_favort and favortimes are not updated here, so each tap computes
                // the count from the same item values.
                listener.onLike(item.id.toString(), position)
            }

            // likeview is nullable; when it is null none of the three LikeView callbacks are
            // registered.
            viewHolder.likeview?.setOnLikeListener(object : LikeView.OnLikeListener {
                override fun onLikeListener() {
                    if (LoginUtils.checkIsTourist(context)) {
                        return
                    }
                    viewHolder.animationView.playAnimation()
                    // This path only ever likes: for an item already liked it plays the animation
                    // and leaves the count and icon as they are, but still calls onLikeView.
                    if (1 != item.is_favort) {
                        viewHolder.like_num.text = (item.favortimes + 1).toString()
                        viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f)
                    }
                    listener.onLikeView(item.id.toString(), position)
                }
            })

            viewHolder.likeview?.setOnPlayPauseListener(object : LikeView.OnPlayPauseListener {
                override fun onPlayOrPause() {
                    listener.onPlay(position)
                }
            })

            viewHolder.likeview?.setOnLongPressListener(object : LikeView.OnLongPressListener {
                override fun onLongPress() {
                    listener.onShow(item,position)
                }
            })

            viewHolder.keep.setNoDoubleClickListener {
                //先判断用户是否登录了
                if (LoginUtils.checkIsTourist(context)) {
                    return@setNoDoubleClickListener
                }
                // The type sent is the item's own type when it is 4 or more, else "2". Type 6
                // sends "6", type 3 sends "2".
                RetrofitRequest.collect(item.id.toString(), if(item.type >= 4) item.type.toString() else "2")
                        .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(context, BaseResponse::class.java) {

                            // is_collect before the request decides the direction: 2 becomes 1 and
                            // adds one to collect_num; any other value becomes 2 and subtracts one
                            // unless the count is already 0. Example: collect_num 0 and is_collect
                            // 2 gives 1 and the label shows MvpUtils.toNumber(1). A count of 0
                            // shows the word label instead of a number.
                            override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
                                //如果是未收藏
                                if (item.is_collect == 2) {
                                    viewHolder.keep.setImageResource(R.drawable.ic_keep)
                                    ToastUtil.toast("收藏成功")
                                    item.is_collect = 1
                                    item.collect_num += 1
                                    viewHolder.keep_num.text = if (item.collect_num == 0) "收藏" else MvpUtils.toNumber(item.collect_num)
                                } else {
                                    viewHolder.keep.setImageResource(R.drawable.ic_keep_nor)
                                    ToastUtil.toast("取消收藏成功")
                                    item.is_collect = 2
                                    if (item.collect_num > 0) {
                                        item.collect_num -= 1
                                    }
                                    viewHolder.keep_num.text = if (item.collect_num == 0) "收藏" else MvpUtils.toNumber(item.collect_num)

                                }

                            }

                        })
            }

            // Passes false as the last argument; the quick comment button below passes true.
            viewHolder.comment.setNoDoubleClickListener { listener.onComment(item.id.toString(), position,false) }
            viewHolder.show.setNoDoubleClickListener { listener.onShow(item, position) }

            viewHolder.tile.setNoDoubleClickListener {
                // Reuses the avatar handler, so the title follows the same ad or profile split by
                // type.
                viewHolder.avatar.performClick()
            }

            viewHolder.tvMusic.setNoDoubleClickListener {
                // For type above 4 only a toast is shown, chosen by advert_logo == 1; otherwise
                // onMusic is called only when audio_id is not 0.
                if(item.type > 4){
                    if(item.advert_logo == 1){
                        ToastUtil.toast("我是广告")
                    }else {
                        ToastUtil.toast("该原声未公开")
                    }
                }else{
                    if (item.audio_id != 0)
                        listener.onMusic(item.audio_id, item.audio_name,position)
                }
            }

            // Both bottom bar taps go to onBottomListener and are dropped when it is null.
            viewHolder.messegeContent.setNoDoubleClickListener { onBottomListener?.onCommenting() }

            viewHolder.customAite.setNoDoubleClickListener { onBottomListener?.onAiTe() }

            viewHolder.llCollection.setNoDoubleClickListener {
                // The collection row passes false and ivNext passes true for the same onCollection
                // call.
                listener.onCollection(item,position,false)
            }
            // This uses a plain click listener, as does ivInfoControl below, unlike the other
            // views.
            viewHolder.ivNext.setOnClickListener {
                listener.onCollection(item,position,true)
            }

            viewHolder.ivInfoControl.setOnClickListener {
                // The flag is flipped on the item before onControl, so the listener receives the
                // new hidden state. The icon is chosen after the call.
                item.infoIsHide = !item.infoIsHide
                infoControlListener.onControl(viewHolder,item,true)
                if(item.infoIsHide){
                    viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_hide)
                }else{
                    viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_show)
                }
            }

            viewHolder.fullscreen.setNoDoubleClickListener {
                // Full screen is handled by the video view itself, not by any listener.
                viewHolder.flVideo.gotoFullScreen()
            }

            viewHolder.flVideo.ivPause.setNoDoubleClickListener {
                // The pause overlay uses the same onPlay path as the LikeView play and pause
                // callback.
                listener.onPlay(position)
            }

            viewHolder.tvCoursePage.setNoDoubleClickListener {
                //课程单页
                CoursePageActivity.show(context,item.user_info.user_id)
            }

            viewHolder.quickComment.setEmojiCommentCallback(object : QuickCommentView.EmojiCommentCallback {
                override fun commentClicked() {
                    listener.onComment(item.id.toString(), position,true)
                }

                // emojiKey may be null and is forwarded as is with the animation path.
                override fun emojiClicked(emojiKey: String?, animPath: String) {
                    onBottomListener?.onQuickEmojiComment(emojiKey, animPath)
                }
            })

            viewHolder.ivChat.setNoDoubleClickListener {
                //私聊
                ChatActivity.show(context,item.user_info.user_id.toString(),item.user_info.nick_name)
            }

            viewHolder.ivSubscribeLive.setNoDoubleClickListener {
                // Reserving a live needs an account, so tourists stop here before onReserveLive.
                if (LoginUtils.checkIsTourist(context)) {
                    return@setNoDoubleClickListener
                }
                listener.onReserveLive(item.live_id,position)
            }
        }
    }

}
