/*
 * Applies one page of list results to a BaseQuickAdapter, its SmartRefreshLayout and an optional
 * LoadSir LoadService. A first page replaces the list and shows either the success state or the
 * given empty callback. Later pages are appended or prepended and end the load-more footer, which
 * is marked as having no more data when a page comes back empty.
 */
package com.dy.njyp.util.ext

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

object RefreshUiExt {
    /**
     * Tag for the Log.e calls below; holds the object's simple class name.
     */
    var TAG: String? = this::class.java.simpleName
    fun setResultData(
        datas: List<MultiItemEntity>,
        page: Int = 0,
        mAdapter: BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
        mSwipeRefreshLayout: SmartRefreshLayout,
        callback: Callback,
        mBaseLoadService: LoadService<*>?,
        limit: Int = 20,
        isPageAutoAdd: Boolean = false,
        extraEmptyPost: Boolean = true,
        action: String = ""
    ) {
        Log.e(TAG, "setResultData=${datas?.size}--page=$page")
        // A page counts as first when the adapter is empty, or when the page is 0 (1 when
        // isPageAutoAdd is true). For example, isPageAutoAdd false and page 2 with rows present
        // goes to the append branch.
        if (mAdapter?.data?.size == 0 || (page == 0 && !isPageAutoAdd) || (page == 1 && isPageAutoAdd)) {
            mAdapter.setList(datas ?: mutableListOf())
            // Scrolls back to the top so the replaced list is shown from its start.
            mAdapter.recyclerView?.scrollToPosition(0)
            Log.e(TAG, " mAdapter.setList=${datas?.size}-mSwipeRefreshLayout=${mSwipeRefreshLayout}")
            // An empty first page with extraEmptyPost set shows the callback's class as the page
            // state through PostUtil; otherwise the success state is shown.
            if (mAdapter.data.size == 0 && extraEmptyPost) {
                PostUtil.postCallbackDelayed(mBaseLoadService, callback::class.java)
            } else {
                PostUtil.postSuccess(mBaseLoadService)
            }
            mSwipeRefreshLayout.finishRefresh()
            // A first page shorter than limit means there is nothing more to load. For example, 12
            // rows with limit 20 shows the no-more-data footer.
            if (mAdapter.data.size < limit) {
                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            // Any non-empty action other than "next" prepends the page at index 0 and notifies
            // that range; an empty action or "next" appends.
            if (!TextUtils.isEmpty(action) && action != "next") {
                mAdapter.data.addAll(0, datas ?: mutableListOf())
                mAdapter.notifyItemRangeInserted(0, (datas ?: mutableListOf()).size)
            } else {
                mAdapter.addData(datas ?: mutableListOf())
            }

            Log.e(TAG, "mAdapter.addData---more")
            // An empty page ends paging, except for action "before", and hides the ClassicsFooter
            // progress image if one is present.
            if (datas.isEmpty() && action != "before") {
                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
                val foot = mSwipeRefreshLayout.refreshFooter
                if (foot is ClassicsFooter) {
                    val notifyProgress = foot.findViewById<ImageView>(R.id.srl_classics_progress)
                    notifyProgress?.visibility = View.GONE
                }
            } else {
                mSwipeRefreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * Same flow as setResultData, with three differences: the first page does not scroll to the
     * top, end of data comes from lastPage == 1 instead of counting rows, and later pages are
     * always appended.
     */
    fun setResultData2(
        lastPage: Int,
        datas: MutableList<out MultiItemEntity>,
        page: Int = 0,
        mAdapter: BaseQuickAdapter<MultiItemEntity, BaseViewHolder>,
        mSwipeRefreshLayout: SmartRefreshLayout,
        callback: Callback,
        mBaseLoadService: LoadService<*>?,
        isPageAutoAdd: Boolean = false,
        extraEmptyPost: Boolean = true
    ) {
        Log.e(TAG, "setResultData=${datas?.size}--page=$page")
        if (mAdapter?.data?.size == 0 || (page == 0 && !isPageAutoAdd) || (page == 1 && isPageAutoAdd)) {
            mAdapter.setList(datas ?: mutableListOf())
            Log.e(TAG, " mAdapter.setList=${datas?.size}-mSwipeRefreshLayout=${mSwipeRefreshLayout}")
            if (mAdapter.data.size == 0 && extraEmptyPost) {
                PostUtil.postCallbackDelayed(mBaseLoadService, callback::class.java)
            } else {
                PostUtil.postSuccess(mBaseLoadService)
            }
            mSwipeRefreshLayout.finishRefresh()
            if (lastPage == 1) {
                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            mAdapter.addData(datas ?: mutableListOf())
            Log.e(TAG, "mAdapter.addData---more")
            if (datas.isEmpty()) {
                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData()
                val foot = mSwipeRefreshLayout.refreshFooter
                if (foot is ClassicsFooter) {
                    val notifyProgress = foot.findViewById<ImageView>(R.id.srl_classics_progress)
                    notifyProgress?.visibility = View.GONE
                }
            } else {
                mSwipeRefreshLayout.finishLoadMore()
            }
        }
    }
}
