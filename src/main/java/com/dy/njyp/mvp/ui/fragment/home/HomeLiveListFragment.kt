/*
 * Shows live-stream entries in a two-column grid. The first list and category id come from the
 * newInstance arguments; later pages come from RetrofitRequest.getLiveList, and
 * LiveListPageCallback feeds each page back through setResultData. Clicking a live item opens
 * LiveActivity with the whole adapter list and the clicked position. The extra string passed there
 * is also the EventBus type that dealEvent answers with a next-page load, and the suffix of the
 * LiveDataBus key that observeScroll watches. EventBus registration starts in initData and ends in
 * onDestroyView.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.LiveAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyTraCallback
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description ：  直播子页面
 */

class HomeLiveListFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        fun newInstance(list: List<LiveBean>, id: String): HomeLiveListFragment {
            return HomeLiveListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", list as Serializable)
                    putString("sortId", id)
                }
            }
        }

    }

    /**
     * Set through updateLiveFragmentVisible; while false, "refresh_current_page_data" events are
     * ignored.
     */
    private var mIsLiveFragmentShow: Boolean = true
    private val list: MutableList<LiveBean> by lazy { arguments?.getSerializable("data") as MutableList<LiveBean> }
    private var sortId = ""

    override fun needStatus(): Boolean {
        return false
    }

    override fun onCommon() {
        super<CommonContract.View>.onCommon()
    }

    fun updateLiveFragmentVisible(visible: Boolean) {
        mIsLiveFragmentShow = visible
    }

    override fun getEmptCallback(): Callback = EmptyTraCallback()

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        // Signals that a refresh has ended; LiveListPageCallback also calls this from fail and
        // error, so failed requests still close the refresh.
        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        sortId = arguments?.getString("sortId", "") ?: ""
        // Page size for getLiveListData and for the load-more guard in dealEvent.
        setLimit(10)
        setListener()
        // Shows the list passed to newInstance at once, without a request.
        setResultData(list)
        observeScroll()
    }

    fun refresh() {
        baseRefresh()
    }

    private fun setListener() {
        getAdapter().setNoDoubleItemClickListener { adapter, _, position ->
            if (adapter.getItemViewType(position) == LiveAdapter.VH_LIVE_HOME) {
                val extra = "request_live_load_more_data_home_live"
                // Only items of view type VH_LIVE_HOME open the player, and they receive every
                // loaded item, not just the clicked one.
                LiveActivity.show(mContext, mAdapter!!.data as List<LiveBean>, position, 0, false, extra)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.base_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (parentFragment?.parentFragment as? HomeMergeFragment)?.scrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun getLiveListData(postData: Boolean = false) {
        // postData tells the callback to also post the page as a load-more event.
        RetrofitRequest.getLiveList(page, limit, tech_cat_id = sortId).subscribe(LiveListPageCallback(this, postData, activity, BaseResponse::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_live_load_more_data_home_live" -> {
                // Fewer items than one page means no further page exists. For example, with limit
                // 10, 7 items stop here, while 10 items advance page and request the next one.
                if (mAdapter.data.size < limit) return
                page++
                getLiveListData(true)
            }
            "refresh_current_page_data" -> {
                // Only the live list currently marked as shown reloads.
                if (!mIsLiveFragmentShow) return
                baseRefresh()
            }
        }
    }

    private fun observeScroll() {
        LiveDataBus.getInstance().with("return_scroll_video_list" + "request_live_load_more_data_home_live", Int::class.java).observe(this, Observer<Int> {
            val size = mAdapter.data.size
            // Scrolls to the returned position only while the fragment is visible and that many
            // items are loaded.
            if (size >= it && isVisibleToUser) {
                mRecyclerView.scrollToPosition(it!!)
            }
        })
    }

    override fun getExtLayoutRes(): Int = R.layout.home_live_list

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return GridItemDecor().apply {
            setMargin(ComExt.dp2px(6))
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 2)

    override fun onChildOnRefresh() {
        // A pull-to-refresh drops the category filter, so the request goes out with an empty
        // tech_cat_id. The parent LiveSortFragment also reloads its sort data.
        sortId = ""
        (parentFragment as LiveSortFragment).getSortData()
        getLiveListData()
    }

    override fun onChildOnLoadMore() {
        getLiveListData()
    }

    override fun setData(data: Any?) {
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Creates the adapter on first use with an empty list; later calls return the same
        // instance.
        if (mAdapter == null)
            mAdapter = LiveAdapter(mutableListOf())
        return mAdapter
    }

    var isVisibleToUser: Boolean = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Read by observeScroll to decide whether to restore the scroll position.
        this.isVisibleToUser = isVisibleToUser
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun isPageAutoAdd(): Boolean = true
}
