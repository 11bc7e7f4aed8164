/*
 * Handles taps from the follow feed adapter for a FollowFragment, mostly by calling its presenter
 * or opening another activity. Like taps change the fragment's mVideoList entry in place before
 * they post to the presenter. Some handlers read the fragment's mCurPos instead of the tapped
 * position. The play and collection handlers read the fragment's video engine directly and assume
 * it is not null.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.ss.ttvideoengine.TTVideoEngine

class FollowItemClickListener (val fragment: FollowFragment):
    Tiktok2Adapter.OnItemClickListener {

    override fun onFollow(id: String, position: Int) {
        fragment.mPresenter?.postFollowuser(position, id, "1")
    }

    override fun onLikeView(id: String, position: Int) {
        // When showFreezeDialog returns true, the tap is dropped and the list entry stays
        // unchanged.
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) {
            return
        }
        // This is a one-way like: an is_favort other than 1 becomes 1 and favortimes rises by one.
        // An item that is already liked is left alone, and nothing is posted.
        if (1 != fragment.mVideoList[position].is_favort) {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes = fragment.mVideoList[position].favortimes + 1
            fragment.mPresenter?.postThumbsup(position, id)
        }
    }

    override fun onComment(id: String, position: Int,autoOpenCommentPop: Boolean) {
        // The comments shown come from the item at mCurPos, not from position; the action below
        // asks the presenter for comments on id.
        fragment.mPresenter?.xPop(
            fragment.requireActivity(),
            ArrayList(),
            fragment.mVideoList[fragment.mCurPos].comments,
            autoOpenCommentPop,
            FollowCommentAction(this, id,autoOpenCommentPop)
        )
    }

    override fun onLive(live_id: Int, position: Int) {
        LiveActivity.show(fragment.mContext,null,0,live_id,false,null)
    }

    override fun onReserveLive(live_id: Int, position: Int) {
        fragment.mPresenter?.reserveLive(live_id)
    }

    override fun onMusic(id: Int, name: String, position: Int) {
        TopicDetailMusicActivity.show(fragment.activity, id, name)
    }

    override fun onAvatar(id: String, position: Int) {
        val bean:VideoBean = fragment.mVideoList[position]
        // A live_status of 0 opens the author's home page with the current item's id; any other
        // value opens the author's live room.
        if(bean.live_status==0){
            UserHomeActivity.show(fragment.activity, id, 0, fragment.mVideoList[fragment.mCurPos].id.toString())
        }else{
            LiveActivity.show(fragment.mContext,null,0,bean.live_id,false,null)
        }

    }

    override fun onLike(id: String, position: Int) {
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) {
            return
        }
        // This toggles the like: 1 means liked and becomes 2 with the count lowered, for example
        // from 5 to 4, while a count of 0 stays 0. Any other value becomes 1 with the count
        // raised. Both branches post the same thumbs-up call.
        if (1 == fragment.mVideoList[position].is_favort) {
            fragment.mVideoList[position].is_favort = 2
            if (fragment.mVideoList[position].favortimes>0) {
                fragment.mVideoList[position].favortimes = fragment.mVideoList[position].favortimes - 1
            }
            fragment.mPresenter?.postThumbsup(position, id)
        } else {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes = fragment.mVideoList[position].favortimes + 1
            fragment.mPresenter?.postThumbsup(position, id)
        }
    }

    override fun onCollection(item: VideoBean, position: Int, isNext: Boolean) {
        SensorDataManager.setEntrance(
            "se_playvideo",
            "首页-关注"
        )
        // This throws if the engine is null; the current playback time is passed to the collection
        // screen.
        val currentPositon = fragment.mTtVideoEngine!!.currentPlaybackTime
        VideoCollectionActivity.show(fragment.mContext, item.id, item.collect_id.toInt(), item.collect_name,currentPositon,0,"",isNext)
    }

    override fun onPlay(position: Int) {
        fragment.mTtVideoEngine!!.apply {
            // 2: paused, 0: stopped
            if(playbackState==TTVideoEngine.PLAYBACK_STATE_PAUSED||playbackState==TTVideoEngine.PLAYBACK_STATE_STOPPED){
                fragment.videoStart()
            }else{
                // Every other state is treated as playing, and mIsClickPause is set before
                // videoPause runs.
                fragment.mIsClickPause=true
                fragment.videoPause()
            }
        }
    }

    override fun onShow(item: VideoBean, position: Int) {
        fragment.share(
            item,
            FollowShareCountAction(this,item),
            FollowMediaUrlAction(this,item)
        )
    }

}
