/*
 * Shows live-stream search results in a two-column grid and keeps them in step with a full-screen
 * live player. A search runs only when a search is pending and the fragment is visible. Each fetch
 * tags its rows VH_SEARCH_LIVE. Tapping a row opens LiveActivity with a shared string tag. That
 * tag routes the player's load-more requests back through EventBus and its scroll position back
 * through LiveDataBus.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.eventbus.LiveListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemFixDecoration
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultLiveFragment(var keyword: String = "", var inputType: Int = 1) : BaseListFragment<SearchPresenter>(), SearchContract.View {
    /**
     * Pending-search flag, set by initTabData and setData and cleared by search() just before it
     * refreshes, so each new keyword is fetched once however often visibility toggles.
     */
    private var hasSearch = false
    /**
     * Last value from setUserVisibleHint; until it is true, searches stay pending.
     */
    private var isVisibleToUser = false
    /**
     * Set in onDestroyView so that success() drops responses arriving after the view is gone.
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
        // Guarded because EventBus rejects a second registration of the same subscriber; the
        // matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getAdapter().setNoDoubleItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            when (adapter.getItemViewType(position)) {
                SearchAdapter.VH_SEARCH_LIVE -> {
                    // Rows of type VH_SEARCH_LIVE are tagged in success(), so the cast holds. The whole list
                    // and the tapped position are passed so LiveActivity can page from that item.
                    val data = mAdapter!!.data as List<LiveBean>
                    // The last argument is the tag that dealEvent and observeScroll also listen
                    // on, so this player's requests reach this fragment.
                    LiveActivity.show(
                        mContext,
                        data,
                        position,
                        0,
                        false,
                        "request_live_load_more_data_search_live"
                    )
                }
            }
        }
        observeScroll()
        initTabData()
    }

    private fun initTabData() {
        hasSearch = true
        search()
    }

    /**
     * Any non-null value that is not a SearchInput fails the cast. The loading layout shows at
     * once, but the request waits in search() until the fragment is visible.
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
     * Example: setData while hidden only raises the flag; the next setUserVisibleHint(true)
     * refreshes once and clears it.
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
        return R.layout.search_result_list
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemFixDecoration(mContext)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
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
     * 直播
     */
    private fun getLiveListData(postData: Boolean = false) {
        // Reads page and limit from the base at call time, so refresh and load-more share this
        // request. postData is true only for dealEvent's requests, whose rows are also posted back
        // to the player.
        RetrofitRequest
            .getLiveSearch(page, limit, keyword, inputType)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(
                    activity,
                    BaseResponse::class.java
                ) {

                override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                    if (mIsDestroy) {
                        return
                    }
                    val liveList = ArrayList<LiveBean>()

                    // A null payload gives an empty list, and setResultData is still called with
                    // it.
                    if (response.data?.data != null) {
                        response.data?.data!!.forEach {
                            it.itemType = SearchAdapter.VH_SEARCH_LIVE
                            liveList.add(it)
                        }
                    }

                    if (mAdapter != null) {
                        (mAdapter as SearchAdapter).refreshKey(keyword)
                    }

                    setResultData(liveList)

                    // Returns the new page to the player under the add_-prefixed form of the
                    // shared tag.
                    if (postData) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_live_load_more_data_request_live_load_more_data_search_live",
                                LiveListLoadMoreEvent(liveList)
                            )
                        )
                    }
                }
            })
    }

    /**
     * Handles the player's request for more rows. Example with limit 10: if 7 rows are loaded in
     * total, it fetches nothing; with 20 rows it advances page and fetches with postData true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_live_load_more_data_search_live" -> {
                //加载更多直播
                if (mAdapter.data.size < limit) {
                    return
                }
                page++
                getLiveListData(true)
            }
        }
    }

    /**
     * Scrolls to the position the player reports, but only if the list has at least that many
     * rows. Example: 5 with 20 rows scrolls there; 30 with 20 rows is ignored.
     */
    private fun observeScroll() {
        LiveDataBus.getInstance()
            .with(
                "return_scroll_video_list" + "request_live_load_more_data_search_live",
                Int::class.java
            )
            .observe(this, androidx.lifecycle.Observer {
                val size: Int = mAdapter.data.size
                if (size >= it)
                    mRecyclerView.scrollToPosition(it)
            })
    }

    /**
     * Refresh and load-more both fetch without postData, so their rows go only to this list.
     */
    override fun onChildOnRefresh() {
        getLiveListData()
    }

    override fun onChildOnLoadMore() {
        getLiveListData()
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = SearchAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun onDestroyView() {
        // Set before super so any later success() callback is ignored.
        mIsDestroy = true
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }
}
