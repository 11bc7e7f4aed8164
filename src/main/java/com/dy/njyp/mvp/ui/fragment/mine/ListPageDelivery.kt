/*
 * Holds two helpers that the observers in this package share. deliverPage puts one page into a
 * BaseListFragment's adapter and refresh layout, then moves the page cursor. nestedVideos keeps
 * only the items whose detail has a non-zero id.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.RefreshUiExt

/**
 * 列表请求回调（不在页面内部的 Observer）交付一页数据，做法与 BaseListFragment.setResultData 相同：
 * 按当前 page 决定替换还是追加，nextPage 不为空时再把 page 换成服务器给的下一页游标。
 */
@Suppress("UNCHECKED_CAST")
internal fun BaseListFragment<*>.deliverPage(result: MutableList<out MultiItemEntity>, nextPage: Int?, pageSize: Int = 20) {
    // With no refresh layout or adapter, nothing is delivered and page is left unchanged.
    val refreshLayout = mSwipeRefreshLayout ?: return
    val adapter = mAdapter ?: return
    // Receives page as it was before this call, so replace-or-append is decided by the old cursor.
    RefreshUiExt.setResultData(
        result, page, adapter as BaseQuickAdapter<MultiItemEntity, BaseViewHolder>, refreshLayout,
        getEmptCallback(), getBaseLoadService(), pageSize, isPageAutoAdd(), true, ""
    )
    // null keeps the current page; the callers here pass fragment.page or 0 as fallbacks.
    if (nextPage != null) {
        page = nextPage
    }
}

/**
 * 接口有时把视频字段放在 detail 里，只对带 detail 的条目做展开，避免把平铺返回的数据清空
 */
internal fun nestedVideos(list: List<VideoBean>): List<VideoBean> = list.filter { it.detail.id != 0 }
