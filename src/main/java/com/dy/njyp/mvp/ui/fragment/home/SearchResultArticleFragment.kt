/*
 * Lists article search results. A request runs only when the fragment is visible and a search is
 * pending. initData and setData mark a search pending, setUserVisibleHint records visibility, and
 * search() starts baseRefresh once both hold. Refresh and load-more both call
 * getSearchArticleListData with the base class's page and limit. That method sets each article's
 * row type by its image count, passes the keyword to the adapter and hands the list to
 * setResultData. mIsDestroy drops responses that arrive after the view is gone.
 */
package com.dy.njyp.mvp.ui.fragment.home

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
import com.dy.njyp.mvp.model.entity.ArticleBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt.dp2px
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * keyword and inputType default to an empty string and 1. setData replaces both before each new
 * search.
 */
class SearchResultArticleFragment(
    // 搜索内容
    var keyword: String = "",
    // 输入类型
    var inputType: Int = 1
) : BaseListFragment<SearchPresenter>(), SearchContract.View {
    // 是否点击了搜索，只有搜索之后才加载数据
    private var hasSearch: Boolean = false
    // 是否显示当前
    private var isVisibleToUser: Boolean = false
    // 视图是否销毁
    var mIsDestroy = false

    /**
     * 注入
     * */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the search component with this fragment as the view and injects the presenter.
        DaggerSearchComponent
            .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The flag is reset because the view may be recreated after onDestroyView set it to true.
        mIsDestroy = false
        // Opens the tapped article's url in WebViewActivity; each item is cast to ArticleBean.
        getAdapter().setOnItemClickListener { adapter, view, position ->
            WebViewActivity.show(
                context = activity,
                title = "文章详情",
                mUrl = (adapter.data[position] as ArticleBean).url,
                isArticle = true
            )
        }
        // Marks a search pending. It only loads now if the fragment is already visible.
        initTabData()
    }

    private fun initTabData() {
        hasSearch = true
        search()
    }

    /**
     * 供父fragment给子fragment传数据
     * @param data
     */
    override fun setData(data: Any?) {
        // Null data is ignored. Any other type fails the cast to SearchInput.
        data?.let {
            // The loading layout is shown at once, even while hidden. The search itself waits for
            // visibility.
            showLoadingLayout()
            val input = it as SearchInput
            keyword = input.keyword
            inputType = input.type
            hasSearch = true
            search()
        }
    }

    /**
     * fragment显示或者隐藏时，记录状态并尝试搜索
     * @param isVisibleToUser Boolean
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Becoming visible runs a pending search; hiding only records false.
        search()
    }

    private fun search() {
        if (isVisibleToUser && hasSearch) {
            // The flag is cleared first, so later visibility changes do not repeat the request.
            // For example, setData while hidden sets hasSearch; the next setUserVisibleHint(true)
            // refreshes once and clears it.
            hasSearch = false
            baseRefresh()
        }
    }

    private fun getSearchArticleListData() {
        RetrofitRequest.getArticleSearch(page, limit, keyword, inputType)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ArticleBean>>>(
                activity,
                BaseResponse::class.java
            ) {
                override fun success(t: BaseResponse<ApiReturnResultBean<ArticleBean>>) {
                    // A response that arrives after onDestroyView is dropped without touching the
                    // adapter.
                    if (mIsDestroy) {
                        return
                    }
                    // The item type follows image count: no images gives VH_SEARCH_ARTICLE_0, 1 or 2 give
                    // VH_SEARCH_ARTICLE_1, 3 or more give VH_SEARCH_ARTICLE_3.
                    if (t.data?.data != null) {
                        // A null list in the response skips setResultData, so the current rows
                        // stay. For example, 0 images gives ARTICLE_0, 2 gives ARTICLE_1 and 4
                        // gives ARTICLE_3.
                        val arrayList = ArrayList<ArticleBean>()
                        t.data?.data?.forEach {
                            if (it.pic_url.size == 0) {
                                it.setItemType(SearchAdapter.VH_SEARCH_ARTICLE_0)
                            } else if (
                                it.pic_url.size == 1
                                || it.pic_url.size == 2
                            ) {
                                it.setItemType(SearchAdapter.VH_SEARCH_ARTICLE_1)
                            } else {
                                it.setItemType(SearchAdapter.VH_SEARCH_ARTICLE_3)
                            }
                            arrayList.add(it)
                        }
                        // The adapter receives the keyword of this request before the new rows are
                        // set.
                        if (mAdapter != null) {
                            (mAdapter as SearchAdapter).refreshKey(keyword)
                        }
                        setResultData(arrayList)
                    }
                }
            })
    }

    override fun onDestroyView() {
        // The flag is set before super runs, so callbacks arriving from then on are ignored.
        mIsDestroy = true
        super.onDestroyView()
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemDecor().apply {
            // The 4 dp margin is converted to pixels for the decoration.
            setMargin(4.dp2px())
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * showLoading, hideLoading and killMyself do nothing here; loading is shown through
     * showLoadingLayout.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun killMyself() {
    }

    /**
     * Refresh and load-more send the same request; only the base class's page tells them apart.
     */
    override fun onChildOnRefresh() {
        getSearchArticleListData()
    }

    override fun onChildOnLoadMore() {
        getSearchArticleListData()
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.search_result_article_list
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Creates the adapter once with an empty list. initData, getItemDecoration users and
        // success all share this instance.
        if (mAdapter == null) {
            mAdapter = SearchAdapter(ArrayList())
        }
        return mAdapter!!
    }

}
