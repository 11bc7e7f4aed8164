/*
 * Handles taps on feed pages by reading and changing entries of the fragment's mVideoList and
 * forwarding work to its presenter, its player engine or other screens. Like taps update is_favort
 * and favortimes locally before posting to the presenter. Comment and share taps hand over small
 * deferred actions that make presenter calls later. Nothing checks list bounds, so position must
 * index mVideoList.
 */
package com.dy.njyp.mvp.ui.fragment.friend

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.ss.ttvideoengine.TTVideoEngine

class ViewPagerItemClickListener(val fragment: FriendFragment) : Tiktok2Adapter.OnItemClickListener
{
    override fun onFollow(id: String, position: Int)
    {
        fragment.mPresenter?.postFollowuser(position, id, "1")
    }

    override fun onLikeView(id: String, position: Int)
    {
        // A true result from showFreezeDialog stops the like; activity!! throws if the fragment is
        // detached.
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞"))
        { //如果账号被冻结
            return
        }
        // This path only adds a like: an item already at is_favort 1 is left as it is and no
        // request is sent.
        if (1 != fragment.mVideoList[position].is_favort)
        {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes =
                fragment.mVideoList[position].favortimes + 1
            fragment.mPresenter?.postThumbsup(position, id)
        }
    }

    override fun onComment(id: String, position: Int, autoOpenCommentPop: Boolean)
    {
        // The comments shown come from the current page (mCurPos), not from position;
        // OnCommentAction carries id for the load.
        fragment.mPresenter?.xPop(
            fragment.requireActivity(),
            ArrayList(),
            fragment.mVideoList[fragment.mCurPos].comments,
            autoOpenCommentPop,
            OnCommentAction(this, id, autoOpenCommentPop)
        )
    }

    override fun onLive(live_id: Int, position: Int)
    {
        LiveActivity.show(
            fragment.mContext,
            live_id = live_id
        )
    }

    override fun onReserveLive(live_id: Int, position: Int)
    {
        fragment.mPresenter?.reserveLive(live_id)
    }

    override fun onMusic(id: Int, name: String, position: Int)
    {
        TopicDetailMusicActivity.show(fragment.activity, id, name)
    }

    override fun onAvatar(id: String, position: Int)
    {
        val bean = fragment.mVideoList[position]
        // A live_status of 0 opens the user's home page; any other value opens that user's live
        // room.
        if (bean.live_status == 0)
        {
            UserHomeActivity.show(
                fragment.activity,
                id,
                videoId = fragment.mVideoList[fragment.mCurPos].id.toString()
            )
        }
        else
        {
            LiveActivity.show(
                fragment.mContext,
                live_id = bean.live_id,
                isFloat = false
            )
        }
    }

    override fun onLike(id: String, position: Int)
    {
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞"))
        { //如果账号被冻结
            return
        }
        // Toggle: 1 becomes 2 with the count lowered but never below zero; any other state becomes
        // 1 with the count raised. For example, is_favort 1 with favortimes 0 gives 2 and 0.
        if (1 == fragment.mVideoList[position].is_favort)
        {
            fragment.mVideoList[position].is_favort = 2
            if (fragment.mVideoList[position].favortimes > 0)
            {
                fragment.mVideoList[position].favortimes =
                    fragment.mVideoList[position].favortimes - 1
            }
            fragment.mPresenter?.postThumbsup(position, id)
        }
        else
        {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes =
                fragment.mVideoList[position].favortimes + 1
            fragment.mPresenter?.postThumbsup(position, id)
        }
    }

    override fun onCollection(item: VideoBean, position: Int, isNext: Boolean)
    {
        SensorDataManager.setEntrance("se_playvideo", "朋友")
        // The engine's duration is forced non-null here, so a missing engine throws.
        VideoCollectionActivity.show(
            fragment.mContext,
            item.id,
            item.collect_id.toInt(),
            item.collect_name,
            fragment.mTtVideoEngine?.duration!!,
            isNext = isNext
        )
    }

    override fun onPlay(position: Int)
    {
        // 2: paused, 0: stopped
        if (fragment.mTtVideoEngine!!.playbackState != TTVideoEngine.PLAYBACK_STATE_PAUSED && fragment.mTtVideoEngine!!.playbackState != TTVideoEngine.PLAYBACK_STATE_STOPPED)
        {
            // Any state other than paused or stopped counts as playing: mIsClickPause is set
            // before pausing. A paused or stopped engine is started instead.
            fragment.mIsClickPause = true
            fragment.videoPause()
        }
        else
        {
            fragment.videoStart()
        }
    }

    override fun onShow(item: VideoBean, position: Int)
    {
        // Share taps give the fragment two deferred actions, one to count the share and one to
        // request media for the item.
        fragment.share(item,OnShowIncShareAction(this, item), OnShowMediaAction(this, item))
    }

}
