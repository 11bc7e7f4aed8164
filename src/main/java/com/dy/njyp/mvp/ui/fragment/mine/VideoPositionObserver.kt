/*
 * Answers the position query made before the first list load. When the returned page contains
 * videoId, it stores that page and the video's absolute index on the fragment and shows the
 * recently watched button. Success and fail both end in baseRefresh, so the ordinary list load
 * follows either way. onError is not overridden and is left to the base class.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import java.lang.reflect.Type

/**
 * 用户主页从某个视频进入时，先问服务器这个视频在作品列表里的位置：记下它所在的那一页和
 * 在整个列表中的序号，显示“最近看过”按钮，然后照常加载列表。
 */
open class VideoPositionObserver(
    private val fragment: UserHomeVideoListFragment,
    private val videoId: String,
    context: Context?,
    type: Type
) : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(context, type) {

    override fun success(response: BaseResponse<ApiReturnResultBean<VideoBean>>) {
        if (fragment.activity == null || fragment.view == null) return
        val data = response.data
        if (data != null) {
            val list = ArrayList<VideoBean>()
            data.data.forEach {
                it.itemType = if (it.review == 4) VideoAdapter.VH_VIDEO_SIMPLE_REFUSE else VideoAdapter.VH_VIDEO_SIMPLE_BLACK
                list.add(it)
            }
            fragment.copyData(nestedVideos(list))
            // Ids are compared as text because videoId is a String.
            if (list.any { it.id.toString() == videoId }) {
                fragment.containRecentSawVideoList = list
                // When the server sends 0 or less, per_page falls back to the list size and
                // current_page falls back to the first page.
                val pageSize = if (data.per_page > 0) data.per_page else list.size
                val pageIndex = if (data.current_page > 0) data.current_page - 1 else 0
                // For page 3 with 20 per page and position 5, the result is 2 * 20 + 5 = 45.
                fragment.recentSawFinalPosition = pageIndex * pageSize + data.position
                fragment.updateRecentSawVisible(true)
            }
        }
        // 位置只查一次，之后按普通方式加载第一页
        fragment.baseRefresh()
    }

    override fun fail() {
        super.fail()
        fragment.baseRefresh()
    }
}
