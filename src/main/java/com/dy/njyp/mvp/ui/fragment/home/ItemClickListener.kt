/*
 * Turns taps in the Tiktok2Adapter video feed into actions on the HomeRecommendFragmentByTc it
 * holds. Likes change the mVideoList entry at once, before the presenter posts them. Follows, live
 * reservations and share counts go through the presenter. Other taps open activities or drive the
 * current Jzvd player. Several methods index mVideoList by the adapter's position and assert that
 * fragment.activity is non-null.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.text.TextUtils
import cn.jzvd.Jzvd
import com.dy.njyp.mvp.adapter.Tiktok2Adapter
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.tencent.mmkv.MMKV
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent

/**
 * 视频列表item点击监听器
 */
class ItemClickListener(private val fragment: HomeRecommendFragmentByTc) : Tiktok2Adapter.OnItemClickListener {

    override fun onFollow(id: String, position: Int) {
        fragment.mPresenter?.postFollowuser(position, id, "1")
    }

    /**
     * Like-only variant: an already liked item is left alone, so a repeat never lowers the count;
     * a frozen account stops before any change.
     */
    override fun onLikeView(id: String, position: Int) {
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) return
        if (1 != fragment.mVideoList[position].is_favort) {
            fragment.mVideoList[position].is_favort = 1
            fragment.mVideoList[position].favortimes += 1
            fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
        }
    }

    override fun onMusic(id: Int, name: String, position: Int) {
        TopicDetailMusicActivity.show(fragment.activity, id, name)
    }

    override fun onComment(id: String, position: Int, autoOpenCommentPop: Boolean) {
        fragment.openCommentPop(id, autoOpenCommentPop)
    }

    override fun onLive(live_id: Int, position: Int) {
        LiveActivity.show(fragment.mContext, liveId = live_id)
    }

    override fun onReserveLive(live_id: Int, position: Int) {
        fragment.mPresenter?.reserveLive(live_id)
    }

    override fun onAvatar(id: String, position: Int) {
        val bean = fragment.mVideoList[position]
        // live_status 0 leads to the profile path; any other value opens the live room for
        // bean.live_id.
        if (bean.live_status == 0) {
            // 点击的是当前所看视频列表所属用户本人时，通知上个页面刷新并关闭当前页面
            if (!TextUtils.isEmpty(fragment.videoId) && id.toInt() == fragment.userId) {
                LiveDataBus
                    .getInstance()
                    .with("refresh_page_mine_video", RefreshEvent::class.java)
                    .postValue(RefreshEvent())
                fragment.activity!!.finish()
            } else {
                // The videoId sent is that of the item at mCurPos, not at position.
                UserHomeActivity.show(fragment.activity, id, videoId = fragment.mVideoList[fragment.mCurPos].id.toString())
            }
        } else {
            LiveActivity.show(fragment.mContext, liveId = bean.live_id, isFromFloat = false)
        }
    }

    /**
     * Toggle: is_favort 1 means liked and unliking sets it to 2. The count drops but never below
     * zero, so 0 stays 0. Any other state becomes liked and adds one.
     */
    override fun onLike(id: String, position: Int) {
        if (DialogUtils.showFreezeDialog(fragment.activity!!, "您的账号已被冻结\n无法点赞")) return
                    if (1 == fragment.mVideoList[position].is_favort) {
                        fragment.mVideoList[position].is_favort = 2
                        if (fragment.mVideoList[position].favortimes>0){
                            fragment.mVideoList[position].favortimes -= 1
                        }
                        fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
                    } else {
                        fragment.mVideoList[position].is_favort = 1
                        fragment.mVideoList[position].favortimes += 1
                        fragment.mPresenter?.postThumbsup(position, id, fragment.mVideoList[position].type)
            }
    }

    override fun onCollection(item: VideoBean, position: Int, isNext: Boolean) {
        // The play-source key is written only when no videoId was given.
        if (TextUtils.isEmpty(fragment.videoId))MMKV.defaultMMKV().putString("se_playvideo","首页-推荐")
        // The playback position is passed in whole seconds: 65400 ms becomes 65, and with no
        // current player it is 0.
        VideoCollectionActivity.show(
            fragment.mContext,
            item.id,
            item.collect_id.toInt(),
            item.collect_name,
            ((Jzvd.CURRENT_JZVD?.currentPositionWhenPlaying ?: 0L) / 1000).toInt(),
            isNext = isNext
        )
    }

    override fun onPlay(position: Int) {
        if (Jzvd.CURRENT_JZVD?.state != Jzvd.STATE_PLAYING) {
            // A paused Jzvd player resumes; with none set up the page starts again.
            if (Jzvd.CURRENT_JZVD?.state == Jzvd.STATE_PAUSE) fragment.videoStart() else fragment.currentPageSelect(position)
            return
        }
        // The flag is set before pausing so the pause is recorded as user-initiated.
        fragment.mIsClickPause = true
        fragment.videoPause()
    }

    override fun onShow(item: VideoBean, position: Int) {
        // The first callback reports the share to the presenter. The second resolves the item's
        // fileid through getTencentMediaInfo and downloads the returned play URL.
        fragment.share(item, { fragment.mPresenter?.videoIncShareCount("${item.id}", item.type) }, {
            fragment.getTencentMediaInfo(item.fileid) {
                fragment.downloadVideo(
                    play_url = it
                )
            }
        })
    }

}
