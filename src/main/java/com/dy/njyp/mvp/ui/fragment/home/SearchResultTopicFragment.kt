/*
 * Shows topic search results as a paged list and queries only when the tab is visible and a search
 * is pending. initData wires the click handlers and marks a search pending; setData replaces
 * keyword and type and marks another one; setUserVisibleHint records visibility. Each of these
 * then calls search, which starts one refresh when both flags hold and clears the pending flag.
 * Refresh and load-more both fetch a page from getTalkSearch, tag each result with the topic view
 * type and hand the rows to the base list. mIsDestroy drops responses that arrive after the view
 * is gone.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 搜索-话题
 *
 */
class SearchResultTopicFragment(var keyword: String = "", var inputType: Int = 1)
    : BaseListFragment<SearchPresenter>(), SearchContract.View {

    /**
     * Set in onDestroyView and cleared in initData; the network callback checks it so that late
     * responses do not touch a destroyed view.
     */
    var mIsDestroy: Boolean = false
    // 视图是否可见
    private var isVisibleToUser = false
    //是否需要搜索
    private var hasSearch = false

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchComponent.builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        decor.setMargin(ComExt.dp2px(4))
        return decor
    }

    override fun initData(savedInstanceState: Bundle?) {
        mIsDestroy = false
        // Registers btn_join as a clickable child view so the child-click listener below fires for
        // it.
        adapter.addChildClickViewIds(com.hq.hardvoice.R.id.btn_join)
        adapter?.setNoDoubleItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.hq.hardvoice.R.id.btn_join -> {
                    //参与话题
                    SensorDataManager.postVideo()
                    // Tourists stop here after the analytics event is recorded. Logged-in users go
                    // on to the preview check with the topic's type, name and id.
                    if (LoginUtils.checkIsTourist(mContext)) return@setNoDoubleItemChildClickListener
                    PreviewPageManager.openPreviewCheck(requireActivity(),
                        (adapter.data[position] as ReleaseBean).type.toString(),
                        (adapter.data[position] as ReleaseBean).name, (adapter.data[position] as ReleaseBean).id.toString())
                }
            }
        }
        // A tap anywhere else on the row opens the topic detail page with the id, name and type of
        // the clicked ReleaseBean.
        adapter.setOnItemClickListener { adapter, view, position ->
            //进入话题详情页面
            TopicDetailActivity.show(activity as Context, (adapter.data[position] as ReleaseBean).id,
                (adapter.data[position] as ReleaseBean).name, (adapter.data[position] as ReleaseBean).type.toString())
        }

        // Marks the first search as pending; it runs now only if the tab is already visible,
        // otherwise on the first visibility callback.
        initTabData()
    }

    private fun initTabData() {
        hasSearch = true
        search()
    }

    override fun setData(data: Any?) {
        if (data != null) {
            // Shows the loading layout even when the tab is hidden; the query itself waits in
            // search until the tab becomes visible.
            showLoadingLayout()
            val input = data as SearchInput
            keyword = input.keyword
            inputType = input.type
            hasSearch = true
            search()
        }
    }

    // 当前fragment当前视图对用户是否可见,需要把查询在这里放一份，tab滑动的时候，可以避免重复查询
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        search()
    }

    // 查询
    private fun search() {
        // Example: input arrives while the user is on another tab, so hasSearch is true,
        // visibility is false and nothing runs. Swiping here calls setUserVisibleHint(true), one
        // baseRefresh runs and hasSearch becomes false, so swiping away and back does not query
        // again.
        if (isVisibleToUser && hasSearch) {
            hasSearch = false
            baseRefresh()
        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.search_result_list
    }

    /**
     * Refresh and load-more send the same request; the page fetched comes from page and limit in
     * the base list.
     */
    override fun onChildOnRefresh() {
        getSearchTopicListData()
    }

    override fun onChildOnLoadMore() {
        getSearchTopicListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SearchAdapter(ArrayList())
        }
        return mAdapter
    }

    private fun getSearchTopicListData() {
        RetrofitRequest.getTalkSearch(page, limit, keyword, inputType)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(activity,
                BaseResponse::class.java) {
                override fun success(data: BaseResponse<ApiReturnResultBean<ReleaseBean>>?) {
                    // Skips the result entirely once onDestroyView has run.
                    if (this@SearchResultTopicFragment.mIsDestroy) return
                    // When the response, its payload or the list is null, nothing is passed to the
                    // list.
                    if (data?.data?.data != null) {
                        val result = arrayListOf<ReleaseBean>()
                        data.data!!.data!!.forEach { item ->
                            item.itemType = SearchAdapter.VH_SEARCH_TOPIC
                            result.add(item)
                        }
                        // Passes the current keyword to the adapter before the rows are set.
                        if (mAdapter != null) (mAdapter as SearchAdapter).refreshKey(this@SearchResultTopicFragment.keyword)
                        setResultData(result)
                    }
                }
            })
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun killMyself() {

    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }


    override fun onDestroyView() {
        // The flag is set before the base teardown, so a response that completes during or after
        // it is ignored.
        mIsDestroy = true
        super.onDestroyView()
    }
}
