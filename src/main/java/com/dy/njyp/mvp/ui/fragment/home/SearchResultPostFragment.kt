/*
 * Shows forum and post search results in a single-column list. A search runs only when one is
 * pending and the fragment is visible; setData stores the new keyword and type until then. Each
 * fetch merges forum entries and then posts into one list of typed rows. The click handler opens
 * either a post detail screen or a web page, depending on the row type.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.dy.njyp.mvp.model.entity.FormBean
import com.dy.njyp.mvp.model.entity.PostAboutBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class SearchResultPostFragment(var keyword: String = "", var inputType: Int = 1) : BaseListFragment<SearchPresenter>(), SearchContract.View {
    /**
     * Pending-search flag; search() clears it when it starts a refresh, so each keyword is fetched
     * once.
     */
    private var hasSearch = false
    /**
     * Updated only by setUserVisibleHint; searches wait until it is true.
     */
    private var isVisibleToUser = false
    /**
     * Set in onDestroyView; success() checks it and drops late responses.
     */
    var mIsDestroy = false
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchComponent
            .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mIsDestroy = false
        getAdapter().setNoDoubleItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (adapter.getItemViewType(position)) {
                SearchAdapter.VH_SEARCH_FORUM -> {
                    // Rows of type VH_SEARCH_FORUM are FormBean, as tagged in success(), so this cast follows
                    // from that tagging.
                    PostDetailActivity.show(context, (adapter.data[position] as FormBean).id, (adapter.data[position] as FormBean).is_forum)
                }
                SearchAdapter.VH_SEARCH_POST -> {
                    // Rows of type VH_SEARCH_POST are PostBean and open their m_url in a web page with the
                    // share icon shown.
                    WebViewActivity.show(activity, "帖子详情", (adapter.data[position] as PostBean).m_url, isShowShareIcon = true)
                }
            }
        }
        initTabData()
    }

    private fun initTabData() {
        hasSearch = true
        search()
    }

    /**
     * A non-null value of any other type fails the SearchInput cast. The loading layout shows at
     * once, while the request is deferred until the fragment is visible.
     */
    override fun setData(data: Any?) {
        if (data != null) {
            showLoadingLayout()
            val input = data as SearchInput
            keyword = input.keyword
            inputType = input.type
            hasSearch = true
            search()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        search()
    }

    /**
     * Example: a new keyword set while hidden only raises the flag; the next visible hint triggers
     * one baseRefresh and clears it.
     */
    private fun search() {
        if (isVisibleToUser) {
            if (hasSearch) {
                hasSearch = false
                baseRefresh()
            }
        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.search_result_post_list
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val gridItemDecor = GridItemDecor()
        // Sets the spacing to 4 dp, converted to pixels for the current screen density.
        gridItemDecor.margin = ComExt.dp2px(4)
        return gridItemDecor
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    /**
     * Reads page and limit from the base when called, so the same request serves both refresh and
     * load-more.
     */
    private fun getSearchPostListData() {
        RetrofitRequest
            .getPostSearch(page, limit, keyword, inputType)
            .subscribe(object :
                Callbackbserver<BaseResponse<PostAboutBean>>(
                    activity,
                    BaseResponse::class.java
                ) {

                override fun success(response: BaseResponse<PostAboutBean>) {
                    if (mIsDestroy) {
                        return
                    }
                    // When the payload is missing, setResultData is not called and this method
                    // leaves the adapter untouched.
                    if (response?.data?.data != null) {
                        // Example: 2 forum entries and 3 posts give rows 0–1 of type
                        // VH_SEARCH_FORUM and rows 2–4 of type VH_SEARCH_POST.
                        val result = ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity>()

                        // Forum entries are placed ahead of posts. The item types set here (VH_SEARCH_FORUM,
                        // VH_SEARCH_POST) are what the click handler switches on.
                        response.data?.data?.forum?.forEach {
                            it.itemType = SearchAdapter.VH_SEARCH_FORUM
                            result.add(it)
                        }

                        // Either list may be null and is then skipped; if both are null, an empty
                        // list is still passed to setResultData.
                        response.data?.data?.posts?.forEach {
                            it.itemType = SearchAdapter.VH_SEARCH_POST
                            result.add(it)
                        }

                        // Gives the adapter the current keyword before the new rows are set.
                        if (mAdapter != null) {
                            (mAdapter as SearchAdapter).refreshKey(keyword)
                        }

                        setResultData(result)
                    }
                }
            })
    }

    override fun onChildOnRefresh() {
        getSearchPostListData()
    }

    override fun onChildOnLoadMore() {
        getSearchPostListData()
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    /**
     * Turns on the base class's custom-footer behaviour; the live results fragment leaves this at
     * its default.
     */
    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SearchAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun onDestroyView() {
        // Set before super so a response arriving during or after teardown is ignored.
        mIsDestroy = true
        super.onDestroyView()
    }
}
