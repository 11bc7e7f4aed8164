/*
 * Routes the feed adapter's item actions to the recommend fragment, turning them into presenter
 * requests or activity launches. Like handlers change the tapped item's is_favort and favortimes
 * in mVideoList before posting, so the list shows the new state at once. Author taps open the user
 * page, enter the live room, or close the screen when the author is the fragment's own userId.
 */
package com.dy.njyp.mvp.ui.fragment.home

import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.ss.ttvideoengine.TTVideoEngine
import com.tencent.mmkv.MMKV
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

class ViewPagerItemClickListener(private val fragment: HomeRecommendFragment) : Tiktok2Adapter.OnItemClickListener {
    //关注
    override fun onFollow(id: String, position: Int) {
        fragment.mPresenter?.postFollowuser(position, id, "1")
    }

    //双击点赞
    override fun onLikeView(id: String, position: Int) {
        // A frozen account gets a dialog and the like is dropped, and activity!! throws if the
        // fragment is detached.
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) {
            return
        }
        // A double tap only likes: an item already at is_favort 1 is left as it is, and no request
        // is sent.
        if (fragment.mVideoList[position].is_favort != 1) {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes += 1
            fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
        }
    }

    //音乐
    override fun onMusic(id: Int, name: String, position: Int) {
        TopicDetailMusicActivity.show(fragment.activity, id, name)
    }

    //弹评论
    override fun onComment(id: String, position: Int, autoOpenCommentPop: Boolean) {
        fragment.openCommentPop(id, autoOpenCommentPop)
    }

    //进入直播间
    override fun onLive(live_id: Int, position: Int) {
        LiveActivity.show(fragment.mContext, live_id = live_id)
    }

    //预约直播
    override fun onReserveLive(live_id: Int, position: Int) {
        fragment.mPresenter?.reserveLive(live_id)
    }

    //点作者
    override fun onAvatar(id: String, position: Int) {
        val item = fragment.mVideoList[position]
        if (item.live_status == 0) {
            if (fragment.videoId.isNullOrEmpty().not()) {
                // id must parse as an integer, since toInt throws NumberFormatException otherwise.
                if (id.toInt() == fragment.userId) {
                    LiveDataBus.getInstance().with("refresh_page_mine_video", RefreshEvent::class.java).postValue(RefreshEvent())
                    fragment.activity!!.finish()
                    return
                }
            }
            // The videoId passed comes from the playing item at mCurPos, which need not be the
            // tapped position.
            UserHomeActivity.show(fragment.activity, id, videoId = fragment.mVideoList[fragment.mCurPos].id.toString())
        } else {
            //进入直播间
            LiveActivity.show(fragment.mContext, live_id = item.live_id, isFloat = false)
        }
    }

    //点赞
    override fun onLike(id: String, position: Int) {
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) {
            return
        }
        // Toggles the like: 1 becomes 2 with the count lowered but never below zero, and any other
        // value becomes 1 with the count raised; for example, 1 with favortimes 5 gives 2 and 4.
        if (fragment.mVideoList[position].is_favort == 1) {
            fragment.mVideoList[position].is_favort = 2
            if (fragment.mVideoList[position].favortimes > 0) {
                fragment.mVideoList[position].favortimes -= 1
            }
            fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
        } else {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes += 1
            fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
        }
    }

    //视频合集
    override fun onCollection(item: VideoBean, position: Int, isNext: Boolean) {
        if (fragment.videoId.isNullOrEmpty()) {
            // The playback source is tagged only when the fragment was not opened for a specific
            // videoId.
            MMKV.defaultMMKV().putString("se_playvideo", "首页-推荐")
        }
        // Hands the current playback time to the collection screen, and the !! throws if the
        // engine is null.
        VideoCollectionActivity.show(fragment.mContext, item.id, item.collect_id.toInt(), item.collect_name, fragment.mTtVideoEngine?.currentPlaybackTime!!, isNext = isNext)
    }

    //播放状态控制
    override fun onPlay(position: Int) {
        // Only the stopped and paused states start playback; any other state pauses and records the pause as
        // user-initiated.
        if (fragment.mTtVideoEngine?.playbackState == TTVideoEngine.PLAYBACK_STATE_PAUSED
                || fragment.mTtVideoEngine?.playbackState == TTVideoEngine.PLAYBACK_STATE_STOPPED) {
            fragment.videoStart()
        } else {
            fragment.mIsClickPause = true
            fragment.videoPause()
        }
    }

    //分享
    override fun onShow(item: VideoBean, position: Int) {
        // The first lambda raises the share count on the server, and the second requests the media
        // url for item.video_id.
        fragment.share(item, {
            fragment.mPresenter?.videoIncShareCount(item.id.toString(), item.type)
        }) {
            fragment.mPresenter?.mediaurl(item.video_id)
        }
    }
}
