/*
 * Handles one page of a creator's works for either MyVideoListFragment or
 * UserHomeVideoListFragment. The public constructors fill exactly one of mine and userHome, and
 * success dispatches to onMine or onUserHome. Both paths tag items in toVideos, call copyData,
 * deliver the page, may forward it to the player, then set mIsLoadingSuccess and call setScroll.
 * On the user-home path, action chooses between inserting an earlier page at the top, appending a
 * later one, or a normal delivery. fail and onError only clear mIsLoading on whichever fragment is
 * set.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.adapter.VideoAdapter
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

/**
 * 作品列表一页的回调，给“我的”视频页和用户主页视频页用。
 * 用户主页支持按视频 id 取前一页（before）/后一页（next），用来快速定位“最近看过”的视频。
 * postData 为 true 表示播放页要更多数据，这一页同时发给播放页。
 */
open class VideoListObserver private constructor(
    private val mine: MyVideoListFragment?,
    private val userHome: UserHomeVideoListFragment?,
    private val action: String,
    private val postData: Boolean,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context, type) {

    /**
     * The mine path always parses with BaseResponse::class.java and uses no action.
     */
    constructor(fragment: MyVideoListFragment, postData: Boolean, context: Context?) :
            this(fragment, null, "", postData, context, BaseResponse::class.java)

    /**
     * action "before" or "next" inserts or appends; any other value means a normal page delivery.
     */
    constructor(fragment: UserHomeVideoListFragment, action: String, postData: Boolean, context: Context?, type: Type) :
            this(null, fragment, action, postData, context, type)

    override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        mine?.let { onMine(it, response) }
        userHome?.let { onUserHome(it, response) }
    }

    override fun fail() {
        mine?.mIsLoading = false
        userHome?.mIsLoading = false
    }

    override fun onError(e: Throwable) {
        mine?.mIsLoading = false
        userHome?.mIsLoading = false
        super.onError(e)
    }

    /**
     * Sets each response item's itemType in place and collects the items into a new list; missing
     * data gives an empty list.
     */
    private fun toVideos(response: BaseResponse<ApiReturnResultBean<VideoBean>>, normalType: Int): ArrayList<VideoBean> {
        val list = ArrayList<VideoBean>()
        response.data?.data?.forEach {
            // 审核未通过（review 4）的作品用单独的样式
            it.itemType = if (it.review == 4) VideoAdapter.VH_VIDEO_SIMPLE_REFUSE else normalType
            list.add(it)
        }
        return list
    }

    private fun onMine(fragment: MyVideoListFragment, response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        fragment.mIsLoading = false
        if (fragment.mIsDestroyView) return
        val list = toVideos(response, VideoAdapter.VH_VIDEO_SIMPLE)
        fragment.copyData(nestedVideos(list))
        fragment.addDraft(list)
        fragment.checkEmpty(list, 0)
        // Without a server cursor, page becomes 0.
        fragment.deliverPage(list, response.data?.id ?: 0)
        postToPlayer(fragment.refreshEvent, list)
        fragment.mIsLoadingSuccess = true
        fragment.setScroll()
    }

    private fun onUserHome(fragment: UserHomeVideoListFragment, response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        fragment.mIsLoading = false
        if (fragment.activity == null || fragment.view == null) return
        val list = toVideos(response, VideoAdapter.VH_VIDEO_SIMPLE_BLACK)
        fragment.copyData(nestedVideos(list))
        // Any adapter that is not a VideoAdapter ends the response here, before the player post
        // and the success flag.
        val adapter = fragment.mAdapter as? VideoAdapter ?: return
        when (action) {
            "before" -> {
                // 更早的作品插到最前面，没有更多时停止下拉取前一页
                if (list.isNotEmpty()) adapter.addData(0, list)
                // Stops loading earlier pages when this page is empty or first_id is empty; a
                // non-empty page with empty first_id is still inserted first.
                if (list.isEmpty() || response.data?.first_id.isNullOrEmpty()) fragment.needLoadBeforeData = false
                // The pull-down refresh drives the "before" request, so its indicator is closed
                // here.
                fragment.mSwipeRefreshLayout?.finishRefresh()
            }
            "next" -> {
                adapter.addData(list)
                // An empty later page marks the footer as having no more data; a non-empty page
                // only closes it.
                if (list.isEmpty()) fragment.mSwipeRefreshLayout?.finishLoadMoreWithNoMoreData()
                else fragment.mSwipeRefreshLayout?.finishLoadMore()
            }
            else -> {
                fragment.checkEmpty(list)
                // A normal load uses PAGE_SIZE and the server cursor, falling back to 0.
                fragment.deliverPage(list, response.data?.id ?: 0, fragment.PAGE_SIZE)
            }
        }
        postToPlayer(fragment.refreshEvent, list)
        fragment.mIsLoadingSuccess = true
        fragment.setScroll()
        // The animation is retried after each delivered page as long as canPlayAnim stays true.
        if (fragment.canPlayAnim) fragment.playScaleAnim()
    }

    private fun postToPlayer(refreshEvent: String, list: ArrayList<VideoBean>) {
        if (postData) {
            EventBus.getDefault().post(MessageEvent("add_video_load_more_data_$refreshEvent", VideoListLoadMoreEvent(list)))
        }
    }
}
