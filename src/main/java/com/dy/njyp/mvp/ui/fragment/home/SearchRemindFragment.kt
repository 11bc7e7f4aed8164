/*
 * Shows a prompt naming whose videos are being searched, with the search history from CacheUtil
 * listed below it. Every change to the history goes through initSearchHistoryData, which rebuilds
 * the adapter list from the cache. It runs on first setup, after a single entry is deleted, after
 * a confirmed clear-all, and when the host sends "refreshHistory" through setData. Taps on a
 * history entry go to the hosting activity only if that activity implements the history click
 * listener.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.EncodeUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.contract.SearchContract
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
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * 用户主页内搜索的提示页：提示正在搜索谁的作品，下面是搜索历史（点击即搜索，可单条删除或全部清空）。
 * 宿主页面需实现 SearchHistoryFragment.SearchHistoryClickLisenter。
 */
class SearchRemindFragment : BaseFragment<SearchPresenter>(), SearchContract.View {

    companion object {
        /**
         * Bundle key under which newInstance stores the nickname and initData reads it.
         */
        private const val NICK_NAME = "nick_name"

        fun newInstance(nickName: String): SearchRemindFragment {
            val fragment = SearchRemindFragment()
            // The nickname is kept in the fragment arguments rather than a field, so it is still
            // there after the fragment is recreated.
            fragment.arguments = Bundle().apply { putString(NICK_NAME, nickName) }
            return fragment
        }
    }

    /**
     * Starts empty; its contents are always replaced as a whole by initSearchHistoryData.
     */
    private val searchHistoryAdapter: SearchAdapter by lazy { SearchAdapter(mutableListOf()) }

    /**
     * Stays null when the activity does not implement the interface, and then history taps do
     * nothing.
     */
    private var searchHistoryClickLisenter: SearchHistoryFragment.SearchHistoryClickLisenter? = null

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_search_remind
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Injects the SearchPresenter, with SearchModule bound to this fragment as the view.
        DaggerSearchComponent
            .builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast gives null instead of throwing when the activity is of another type.
        searchHistoryClickLisenter = activity as? SearchHistoryFragment.SearchHistoryClickLisenter
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A missing or empty nickname falls back to the generic prompt without a name.
        val nickName = arguments?.getString(NICK_NAME) ?: ""
        requireView().findViewById<TextView>(R.id.tv_remind).text =
            if (nickName.isEmpty()) "搜索TA的视频作品" else "搜索「$nickName」的视频作品"

        // A row-direction Flexbox, packed from the start, wraps history tags onto new lines as the
        // width fills.
        val manager = FlexboxLayoutManager(context)
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.FLEX_START
        val rvHistory = requireView().findViewById<RecyclerView>(R.id.rv_search_history)
        with(ComExt) { rvHistory.init(manager, searchHistoryAdapter) }
        searchHistoryAdapter.setOnItemClickListener { _, _, position ->
            val bean = searchHistoryAdapter.data[position] as SearchHistoryBean
            searchHistoryClickLisenter?.onClick(bean)
        }
        searchHistoryAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_tag_del) {
                val bean = searchHistoryAdapter.data[position] as SearchHistoryBean
                CacheUtil.clearSearchHistoryData(bean.name)
                initSearchHistoryData()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_search_clear_all).setOnClickListener {
            // The popup is dismissed by back or an outside touch and is destroyed on dismiss. Only
            // the confirm button clears the history.
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asConfirm("", "清除历史记录", "取消", "确定", object : OnConfirmListener {
                    override fun onConfirm() {
                        CacheUtil.clearSearchHistoryData()
                        initSearchHistoryData()
                    }
                }, null, false)
                .show()
        }
        // Loads the history for the first time once the views and listeners are set up.
        initSearchHistoryData()
    }

    /**
     * 从缓存重新读取历史，空的时候整块隐藏
     */
    private fun initSearchHistoryData() {
        // Returns when there is no view, because setData's isAdded check does not ensure the view
        // exists.
        val view = view ?: return
        val historyList = mutableListOf<SearchHistoryBean>()
        CacheUtil.getSearchHistoryData().forEach { x ->
            val historyBean = SearchHistoryBean()
            // Each cached string is URL-decoded before it is shown.
            historyBean.name = EncodeUtils.urlDecode(x)
            historyBean._itemType = SearchAdapter.VH_SEARCH_HISTORY
            historyList.add(historyBean)
        }
        // The whole history block is hidden when the cache is empty, so no empty header remains.
        view.findViewById<View>(R.id.ll_history).visibility = if (historyList.isEmpty()) View.GONE else View.VISIBLE
        searchHistoryAdapter.setList(historyList)
    }

    /**
     * 宿主在输入框清空时传 "refreshHistory" 让历史重新加载
     */
    override fun setData(data: Any?) {
        // Any other value, or a call while the fragment is not added, is ignored.
        if (data == "refreshHistory" && isAdded) {
            initSearchHistoryData()
        }
    }

    /**
     * Left empty, so this page shows no loading state.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Left empty; the fragment does not close itself.
     */
    override fun killMyself() {
    }
}
