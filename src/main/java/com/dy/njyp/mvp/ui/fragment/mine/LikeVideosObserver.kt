/*
 * Handles one page of liked videos for UserHomeVideoListFragment, along the same path as the "我的"
 * observer. Items get the simple black style, and the page goes to copyData, checkEmpty and
 * deliverPage with the fragment's PAGE_SIZE, then to the player if asked. The response is dropped
 * when isPageAutoAdd() is true, or when the fragment has no activity or view.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type

/**
 * 用户主页“喜欢”里视频一页的回调
 */
open class LikeVideosObserver(
    private val fragment: UserHomeVideoListFragment,
    private val postData: Boolean,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context, type) {

    override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        // The liked courses tab was chosen while this page was loading.
        if (fragment.isPageAutoAdd()) return
        // Reached only after the tab check above; fail and onError clear the flag on their own
        // paths.
        fragment.mIsLoading = false
        // Both activity and view must exist before the adapter and refresh layout are touched.
        if (fragment.activity == null || fragment.view == null) return
        val list = ArrayList<VideoBean>()
        response.data?.data?.forEach {
            it.itemType = VideoAdapter.VH_VIDEO_SIMPLE_BLACK
            list.add(it)
        }
        fragment.copyData(nestedVideos(list))
        fragment.checkEmpty(list)
        // data.id is the next cursor; without it page is passed back unchanged.
        fragment.deliverPage(list, response.data?.id ?: fragment.page, fragment.PAGE_SIZE)
        // Forwards the page to the player under add_video_load_more_data_ plus refreshEvent.
        if (postData) {
            EventBus.getDefault().post(MessageEvent("add_video_load_more_data_${fragment.refreshEvent}", VideoListLoadMoreEvent(list)))
        }
        fragment.mIsLoadingSuccess = true
        fragment.setScroll()
    }

    override fun fail() {
        fragment.mIsLoading = false
    }

    override fun onError(e: Throwable) {
        fragment.mIsLoading = false
        super.onError(e)
    }
}
