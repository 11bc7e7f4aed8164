/*
 * Shows two lists on a search screen: locally cached search history laid out as wrapping tags, and
 * a paged list of suggested searches fetched from the server in a two-column grid. initData sets
 * up both RecyclerViews and their click handlers, then loads history from CacheUtil and requests
 * the first suggestion page. Taps on history and suggestion items are passed to the host activity
 * through the two listener interfaces, which onAttach requires the activity to implement.
 * guessSearchPage and guessSearchLastPage are shared by the refresh button and the network
 * callback, which updates the last page after each response.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.EncodeUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.SearchGuessBean
import com.dy.njyp.mvp.model.entity.SearchHistoryBean
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.cache.CacheUtil
import com.dy.njyp.util.ext.ComExt
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlin.random.Random

/**
 * <pre>
 *     desc   : 搜索-猜你搜索
 * </pre>
 */
class SearchHistoryFragment : BaseFragment<SearchPresenter>(), SearchContract.View {

    /**
     * Filled only by initSearchHistoryData, which replaces its whole list on each call.
     */
    private val searchHistoryAdapter: SearchAdapter by lazy {
        SearchAdapter(
            mutableListOf()
        )

    }
    /**
     * Assigned in onAttach from the host activity; the null-safe call in the click handler skips
     * the callback while it is unset.
     */
    private var searchHistoryClickLisenter: SearchHistoryClickLisenter? = null
    /**
     * Suggestion page currently shown, starting at 1; the refresh button advances it and wraps
     * back to 1.
     */
    var guessSearchPage = 1
    /**
     * Last page reported by the server; it stays 0 until the first response, so a refresh tap
     * before then gives page 2 > 0 and wraps back to 1.
     */
    var guessSearchLastPage = 0

    /**
     * Filled only by refreshAdapterData, which replaces its contents with each fetched page.
     */
    private val searchGuessAdapter: SearchAdapter by lazy {
        SearchAdapter(
            mutableListOf()
        )

    }
    private var searchGuessClickListener: SearchGuessClickListener? = null

    /**
     * Read once from the "video_id" argument, with an empty string when there are no arguments or
     * no such key; it is sent with every suggestion request.
     */
    private val videoId: String by lazy {
        if (arguments != null) requireArguments().getString("video_id", "") else ""
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_search_history
    }

    /**
     * requireView throws if the view does not exist yet, so every lookup here depends on the view
     * being created; adapters and listeners are set up before the two loads at the end so that
     * results arrive in configured lists.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setupGuessRecyclerView()
        //搜索历史
        val manager = FlexboxLayoutManager(context)
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.FLEX_START
        val rv_search_history = requireView().findViewById<RecyclerView>(R.id.rv_search_history)
        with(ComExt) { rv_search_history.init(manager, searchHistoryAdapter) }
        searchHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val searchHistoryBean = searchHistoryAdapter.data[position] as SearchHistoryBean
            val viewType = adapter.getItemViewType(position)
            LogUtils.debugInfo("viewType=${viewType}")
            when (viewType) {
                // 搜索历史条目
                SearchAdapter.VH_SEARCH_HISTORY -> {
                    searchHistoryClickLisenter?.onClick(searchHistoryBean)
                }
            }
        }
        // Tapping the delete icon removes that one entry from the cache by name, then reloads the
        // list so it matches the cache.
        searchHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            val searchHistoryBean: SearchHistoryBean = searchHistoryAdapter.data[position] as SearchHistoryBean
            val viewType: Int = adapter.getItemViewType(position)
            LogUtils.debugInfo("viewType=${viewType}")
            when (viewType) {
                // 搜索历史条目
                SearchAdapter.VH_SEARCH_HISTORY -> {
                    when (view.id) {
                        R.id.iv_tag_del -> {
                            CacheUtil.clearSearchHistoryData(searchHistoryBean.name)
                            initSearchHistoryData()
                        }
                    }
                }
            }
        }

        // Clear-all asks for confirmation first; only onConfirm wipes the cache, and cancelling
        // leaves history as it is.
        requireView().findViewById<TextView>(R.id.tv_search_clear_all).setOnClickListener {

            // The popup can be closed with back or an outside touch and is destroyed when
            // dismissed.
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "", "清除历史记录",
                    "取消", "确定",
                    object : OnConfirmListener {
                        override fun onConfirm() {
                            CacheUtil.clearSearchHistoryData()
                            initSearchHistoryData()
                        }
                    },
                    null, false
                )
                .show()
        }

        // Spins the icon one turn and loads the next suggestion page, cycling through all pages.
        requireView().findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_refresh).animate()
                .rotation(360f)
                .setDuration(250)
                .setListener(object : AnimatorListenerAdapter() {
                    // Resetting to 0 lets the next tap animate a full turn again; without it the
                    // view would already be at 360 and rotation(360f) would not move it.
                    override fun onAnimationEnd(animation: Animator?) {
                        val iv_refresh = requireView().findViewById<ImageView>(R.id.iv_refresh)
                        iv_refresh.rotation = 0f

                        super.onAnimationEnd(animation)
                    }
                })
                .start()
            // Example: with a last page of 3, successive taps request pages 2, 3, then 1.
            guessSearchPage++
            if (guessSearchPage > guessSearchLastPage) {
                guessSearchPage = 1
            }
            getGuessSearch(guessSearchPage)
        }
        initSearchHistoryData()
        getGuessSearch(guessSearchPage)
    }

    /**
     * 初始化猜你搜索列表
     */
    private fun setupGuessRecyclerView() {
        // Two columns, vertical scrolling, not reversed.
        val manager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        val rv_guess = requireView().findViewById<RecyclerView>(R.id.rv_guess)
        with(ComExt) { rv_guess.init(manager, searchGuessAdapter) }
        // Only items tagged VH_SEARCH_GUESS reach the host activity; other view types are ignored.
        searchGuessAdapter.setOnItemClickListener { adapter, view, position ->
            val searchGuessBean = searchGuessAdapter.data[position] as SearchGuessBean
            val viewType = adapter.getItemViewType(position)
            LogUtils.debugInfo("viewType=${viewType}")
            when (viewType) {
                // 猜你搜索条目
                SearchAdapter.VH_SEARCH_GUESS -> {
                    searchGuessClickListener?.guessClick(searchGuessBean);
                }
            }
        }
    }

    /**
     * Requests one page of suggestions for videoId; the callback updates the last page, the
     * visibility of the refresh row and heading, and the grid contents.
     */
    fun getGuessSearch(page: Int) {
        RetrofitRequest.searchGuess(page = page, videoId = videoId).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<SearchGuessBean>>>(
            activity,
            BaseResponse::class.java
        ) {
            override fun success(response: BaseResponse<ApiReturnResultBean<SearchGuessBean>>) {
                val searchGuessBeans = response?.data?.data
                // Stored before any view work, so the refresh wrap-around uses the newest page
                // count even when the view is gone.
                guessSearchLastPage = response.data?.last_page!!
                // The response may arrive after the view is destroyed; view?. then yields null and
                // every UI update inside let is skipped.
                val ll_refresh = this@SearchHistoryFragment.view?.findViewById<LinearLayout>(R.id.ll_refresh)
                ll_refresh?.let {
                    // The refresh row only appears when there is more than one page; for example,
                    // last_page 1 hides it.
                    it.visibility = if (response.data?.last_page!! > 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    val guess_search = requireView().findViewById<TextView>(R.id.guess_search)
                    guess_search?.run {
                        // The heading is hidden only when page 1 comes back empty; an empty later
                        // page leaves it visible.
                        visibility = if (response?.data?.current_page == 1 && response?.data?.data!!.isEmpty()) View.GONE else View.VISIBLE
                    }

                    // Replaces the grid with this page's items, and only while the view exists.
                    refreshAdapterData(searchGuessBeans!!)
                }
            }
        })
    }

    /**
     * 测试数据
     */
    private fun genTestData(): List<SearchGuessBean> {
        val result = mutableListOf<SearchGuessBean>()
        for (i in 1..6) {
            val searchGuessBean = SearchGuessBean()
            searchGuessBean.keyword = "很大的啊打发撒旦即可观看计划 u兵粮库很快就好了看你厉害"
                .substring(0, Random.nextInt(20))
            searchGuessBean.logo = "https://tse1-mm.cn.bing.net/th/id/R-C.0010b945e32a161ceb15efc869798444?rik=rC5%2bgXwpF3ZDRA&riu=http%3a%2f%2fbpic.588ku.com%2felement_pic%2f00%2f16%2f06%2f2757709c04b051f.jpg&ehk=oE76EheuQdmb7WvBQo%2bJagTSDG0cvEXUEPjVJWZi1yE%3d&risl=&pid=ImgRaw&r=0"
            result.add(searchGuessBean)
        }
        return result
    }

    private fun refreshAdapterData(searchTypeList: List<SearchGuessBean>) {
        // Items are tagged VH_SEARCH_GUESS so the item click handler in setupGuessRecyclerView reacts to them.
        // Other types are ignored there.
        searchTypeList.forEach { it._itemType = SearchAdapter.VH_SEARCH_GUESS }
        searchGuessAdapter.setList(searchTypeList)
    }

    /**
     * Both casts fail unless the host activity implements both interfaces; the ClassCastException
     * is rethrown, so attaching to any other activity fails.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            searchHistoryClickLisenter = activity as SearchHistoryClickLisenter
            searchGuessClickListener = activity as SearchGuessClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity}must implement OnArticleSelectedListener")
        }

    }

    /**
     * Only the string "refreshHistory" reloads the history; any other value is just logged.
     */
    override fun setData(data: Any?) {
        LogUtils.debugInfo("setData=${data}")
        when (data) {
            "refreshHistory" -> initSearchHistoryData()
        }
    }

    /**
     * Rebuilds the history list from the cache on every call; cached entries are URL-encoded and
     * decoded here for display.
     */
    fun initSearchHistoryData() {
        //获取
        val historyJsonList = CacheUtil.getSearchHistoryData()
        LogUtils.debugInfo("historyJsonList=${historyJsonList}")
        val historyList = mutableListOf<SearchHistoryBean>()
        // An empty cache produces an empty list, which hides the history section below.
        if (historyJsonList.isNotEmpty()) {
            historyJsonList.forEach { x ->
                val historyBean = SearchHistoryBean()
                historyBean.name = EncodeUtils.urlDecode(x)
                // Type VH_SEARCH_HISTORY is the only type the history click and delete handlers act on.
                historyBean._itemType = SearchAdapter.VH_SEARCH_HISTORY
                historyList.add(historyBean)

            }
        }
        // The heading, clear-all row and list are shown together when any history exists and
        // hidden together when there is none.
        if (historyList.isNotEmpty()) {
            val search_text2 = requireView().findViewById<TextView>(R.id.search_text2)
            search_text2?.run { visibility = View.VISIBLE }
            val ll_del = requireView().findViewById<LinearLayout>(R.id.ll_del)
            ll_del?.run { visibility = View.VISIBLE }
            val rv_search_history = requireView().findViewById<RecyclerView>(R.id.rv_search_history)
            rv_search_history?.run { visibility = View.VISIBLE }
        } else {
            val search_text2 = requireView().findViewById<TextView>(R.id.search_text2)
            search_text2?.run { visibility = View.GONE }
            val ll_del = requireView().findViewById<LinearLayout>(R.id.ll_del)
            ll_del?.run { visibility = View.GONE }
            val rv_search_history = requireView().findViewById<RecyclerView>(R.id.rv_search_history)
            rv_search_history?.run { visibility = View.GONE }
        }
        // setList replaces the contents, so deleted or cleared entries disappear from the view.
        searchHistoryAdapter.setList(historyList)
    }

    /**
     * Builds the search component with this fragment passed to SearchModule, then injects into
     * this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchComponent
            .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Messages from the presenter are shown as a snackbar.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    /**
     * Implemented by the host activity; receives the tapped history entry.
     */
    interface SearchHistoryClickLisenter {
        fun onClick(searchHistoryBean: SearchHistoryBean)
    }

    /**
     * Implemented by the host activity; receives the tapped suggestion.
     */
    interface SearchGuessClickListener {
        fun guessClick(searchGuessBean: SearchGuessBean)
    }

    companion object {
        const val SearchHistoryKey = "search_history_key"
        /**
         * Creates the fragment with no arguments, so videoId is empty for instances made here.
         */
        fun newInstance(): SearchHistoryFragment {
            return SearchHistoryFragment()
        }
    }
}
