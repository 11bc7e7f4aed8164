/*
 * Handles one page of liked videos for MyVideoListFragment. On success every item gets the simple
 * black style, and the page goes through copyData, checkEmpty and deliverPage. On the first page
 * the server's count also goes to tab "1". mIsLoading is cleared on every outcome, while
 * mIsLoadingSuccess is set only after a page was delivered.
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

/**
 * “我的”页喜欢的视频一页的回调；第一页顺带更新“喜欢”标签上的数量
 */
open class LikeVideoListObserver(
    private val fragment: MyVideoListFragment,
    private val postData: Boolean,
    context: Context?
) : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context, BaseResponse::class.java) {

    override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        // Cleared before the destroyed-view check, so the flag is reset even when the result is
        // dropped.
        fragment.mIsLoading = false
        if (fragment.mIsDestroyView) return
        val list = ArrayList<VideoBean>()
        response.data?.data?.forEach {
            it.itemType = VideoAdapter.VH_VIDEO_SIMPLE_BLACK
            list.add(it)
        }
        fragment.copyData(nestedVideos(list))
        // page still holds the old cursor here, because deliverPage moves it only later; a missing
        // count shows as "0".
        if (fragment.page == 0) {
            fragment.changeTabTitleTxtListener?.changeText("1", "${response.data?.count ?: 0}")
        }
        fragment.checkEmpty(list, 0)
        // The server's data.id is the next-page cursor; without it the current page is passed
        // back, so page stays as it is.
        fragment.deliverPage(list, response.data?.id ?: fragment.page)
        // The same list also goes to the player through EventBus, under add_video_load_more_data_
        // plus this fragment's refreshEvent.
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
