package com.dy.njyp.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * After a page of [newList] was put into [adapter]: a page shorter than [limit] is the last one, so
 * load-more ends with "no more data" and is not offered while the list does not fill the screen (no
 * blank scroll space under a short list); a full page keeps load-more open.
 */
fun fixScrollHeight(refreshLayout: SmartRefreshLayout?, adapter: BaseQuickAdapter<*, *>?, newList: List<*>?, limit: Int) {
    if (refreshLayout == null || adapter == null) return
    val size = newList?.size ?: 0
    if (size < limit) {
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.finishLoadMoreWithNoMoreData()
    } else {
        refreshLayout.setNoMoreData(false)
        refreshLayout.setEnableLoadMore(true)
    }
}
