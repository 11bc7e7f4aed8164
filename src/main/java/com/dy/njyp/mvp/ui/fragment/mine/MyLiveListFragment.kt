/*
 * Shows one user's live streams in a three-column grid and pages them through the base list's
 * refresh and load-more hooks, fetching each page from RetrofitRequest by the numeric user id.
 * Every fetched item is tagged with one view type so that a tap opens LiveActivity with the whole
 * list and the tapped position. That player asks for more through an EventBus MessageEvent, and
 * the next page is posted back to it. It reports its last position through LiveDataBus so the grid
 * and the parent MineFragment header can follow. The flags isVisibleToUser, mIsLoadingSuccess and
 * mIsDestroyView decide when header and scroll work runs and when late responses are dropped.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.LiveAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LiveListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.MyGridLayoutManager
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * My live list
 */
class MyLiveListFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {


    companion object {

        /**
         * The id is stored in the arguments under "user_id", where the lazy user_id property reads
         * it back.
         */
        fun newInstance(user_id: String): MyLiveListFragment {
            val fragment = MyLiveListFragment()
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read on first use, after the arguments are attached; a missing key gives an empty string,
     * which makes getLiveListData return without a request.
     */
    private val user_id by lazy { requireArguments().getString("user_id", "") }
    private var mMyGridLayoutManager: MyGridLayoutManager? = null
    /**
     * Starts true and is updated by setUserVisibleHint; it gates refreshing on resume, scrolling
     * to a returned position, header measuring and load-more toggling.
     */
    var isVisibleToUser = true
    /**
     * Set only at the end of initData, so setEnableLoadMore ignores calls that arrive before setup
     * has finished.
     */
    private var mIsInt = false


    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_live_list
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    /**
     * mIsDestroyView is cleared before the first fetch so its response is not dropped.
     * Registration is guarded because onDestroyView unregisters and initData may run again.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mIsDestroyView = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBgColor(Color.parseColor("#ffffff"))
        baseRefresh()
        setListener()
        observeScroll()
        mIsInt = true
    }

    fun refresh() {
        baseRefresh()
    }

    /**
     * 监听点击
     */
    private fun setListener() {
        // The type string is the key the player uses to ask for more; it matches the dealEvent
        // case and the LiveDataBus key suffix.
        adapter.setNoDoubleItemClickListener { adapter, _, position ->
            when(adapter.getItemViewType(position)) {
                // live item type
                LiveAdapter.VH_LIVE_USER_HOME -> {
                    LiveActivity.show(
                        mContext,
                        mAdapter.data as List<LiveBean>,
                        position,
                        type = "request_live_load_more_data_mine_page"
                    )
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private fun getLiveListData(postData: Boolean = false) {
        if (user_id.isNullOrEmpty()){
            return
        }
        // Requests the page currently in page, with limit items per page.
        RetrofitRequest.getUserLiveList(
            user_id.toInt(), page, limit
        )
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(
                activity, BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                    if (mIsDestroyView) return
                    val list = ArrayList<LiveBean>()
                    if (response.data?.data != null) {
                        for (bean in response.data?.data!!) {
                            // The click listener only opens the player for view type VH_LIVE_USER_HOME, so
                            // every fetched item is tagged with it here.
                            bean.itemType = LiveAdapter.VH_LIVE_USER_HOME
                            list.add(bean)
                        }
                    }
                    setResultData(list)
                    // Only the player-driven paging in dealEvent passes true, so only those pages
                    // are sent back for the player to append.
                    if (postData) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_live_load_more_data_request_live_load_more_data_mine_page",
                                LiveListLoadMoreEvent(list)
                            )
                        )
                    }
                    // Marks that content exists, so setScroll may now ask the parent to measure
                    // its header.
                    mIsLoadingSuccess = true
                    setScroll()
                    // Only the first page updates the parent's live count with the total, so
                    // load-more pages do not report it again.
                    if (page == 1 && parentFragment is MineFragment) {
                        response.data?.let {
                            (parentFragment as MineFragment).refreshLiveCount(it.total)
                        }
                    }
                }
            })
    }

    /**
     * 事件协调处理
     * 主线程接受
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        // With limit 20 and 12 items loaded, no full page was returned, so nothing more is
        // fetched; with 20 items, page becomes 2 and the result is posted to the player.
        when (event.type) {
            //处理分页
            "request_live_load_more_data_mine_page" -> if (mAdapter.data.size < limit) {
            } else {
                page++
                getLiveListData(true)
            }
        }
    }

    /**
     * The observer is tied to this fragment's lifecycle. A position above the adapter size is
     * ignored. For example, position 12 with 30 items scrolls the grid and, being past 8, is
     * passed to setExpandedNot as true.
     */
    private fun observeScroll() {
        //监听头部折叠事件
        LiveDataBus.getInstance()
            .with("return_scroll_video_list" + "request_live_load_more_data_mine_page", Int::class.java)
            .observe(this, Observer { integer ->
                if (mAdapter.data.size < integer) return@Observer
                if (isVisibleToUser) {
                    mRecyclerView.scrollToPosition(integer)
                    if (parentFragment is MineFragment) {
                        (parentFragment as MineFragment).setExpandedNot(shouldExpandedNot(integer))
                    }
                }
            })
    }

    /**
     * Closes any open header or footer first, then sets whether load more works when the content
     * does not fill the screen, for the visible page only.
     */
    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        if (!mIsInt) return
        if (isVisibleToUser) {
            mSwipeRefreshLayout.closeHeaderOrFooter()
            mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
        }
    }

    //监听头部折叠
    private var mIsLoadingSuccess = false
    /**
     * Called after a successful load, on configuration change and on visibility change; all three
     * conditions must hold.
     */
    fun setScroll() {
        if (parentFragment is MineFragment && isVisibleToUser && mIsLoadingSuccess) {
            (getParentFragment() as MineFragment).handleHeight()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}
    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun onChildOnRefresh() {
        getLiveListData()
    }

    override fun onChildOnLoadMore() {
        getLiveListData()
    }

    /**
     * Checked in success so that responses arriving after the view is destroyed are dropped.
     */
    private var mIsDestroyView = false

    /**
     * The adapter is created once and reused on later calls.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = LiveAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The grid has three columns; a new manager is built on each call and kept in
        // mMyGridLayoutManager.
        mMyGridLayoutManager = MyGridLayoutManager(context, 3)
        return mMyGridLayoutManager!!
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        // Sets a 2dp gap between grid cells.
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    /**
     * Reloads the list on every resume, but only while this page is visible.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser) {
            refresh()
        }
    }

    /**
     * The flag is set before super so that callbacks still in flight are ignored. Unregistering
     * pairs with the registration in initData.
     */
    override fun onDestroyView() {
        mIsDestroyView = true
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setData(data: Any?) {

    }

    /**
     *滑到该位置展开可能性
     */
    private fun shouldExpandedNot(position: Int): Boolean {
        // With three columns, positions 0–8 fill the first three rows, so only a position past
        // those rows returns true.
        return position > 8
    }


}
