/*
 * Shows one user's lives in a three-column grid, fetched page by page through
 * RetrofitRequest.getUserLiveList using the page and limit fields of BaseListFragment.
 * Pull-to-refresh and load-more both end in getLiveListData. Its success handler tags each item,
 * hands the list to setResultData and, on page 1, passes the total to a hosting UserHomeActivity.
 * A LiveActivity opened from a tapped item asks for more items over EventBus; dealEvent answers by
 * fetching the next page and posting the new items back. A LiveDataBus channel sends back a scroll
 * position so the grid can follow the player.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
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
import java.util.ArrayList

class UserLiveListFragment: BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Dagger builds CommonComponent from the app component plus a CommonModule bound to this view,
     * then injects this fragment's fields.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    companion object {
        /**
         * The id is stored under "user_id" and read back by the lazy user_id below, which
         * getLiveListData converts with toInt, so callers must pass a numeric string.
         */
        fun newInstance(user_id: String): UserLiveListFragment {
            val fragment = UserLiveListFragment()
            val bundle = Bundle()
            bundle.putString("user_id", user_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val user_id by lazy {
        requireArguments().getString("user_id", "")
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        mMyGridLayoutManager = MyGridLayoutManager(context,3)
        return mMyGridLayoutManager!!
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun getEmptCallback(): Callback {
        return EmptyCallback()
    }

    private var mIsLoadingSuccess = false

    override fun initData(savedInstanceState: Bundle?) {
        // The isRegistered check prevents a second register call, which EventBus would reject with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        setBgColor(Color.parseColor("#ffffff"))
        baseRefresh()
        setListener()
        observeScroll()
    }

    fun refresh() {
        baseRefresh()
    }

    /**
     * Refresh and load-more both run the same fetch; the page number it sends comes from the base
     * class, and this fragment only advances it itself in dealEvent.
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

    /**
     * The adapter is created once, so setListener, dealEvent and the base class all share one
     * LiveAdapter and its data list.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = LiveAdapter(ArrayList())
        }
        return mAdapter
    }

    private var mMyGridLayoutManager: MyGridLayoutManager? = null

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val decor = GridItemDecor()
        decor.setMargin(ComExt.dp2px(2))
        return decor
    }

    private fun setListener() {
        // Only items of type VH_LIVE_USER_HOME open LiveActivity. It receives the whole adapter
        // list, the tapped position, and the event type it later uses to ask dealEvent for more
        // items.
        getAdapter().setNoDoubleItemClickListener { _, _, position ->
            when (getAdapter().getItemViewType(position)) {
                LiveAdapter.VH_LIVE_USER_HOME -> {
                    LiveActivity.show(mContext,getAdapter().data as List<LiveBean>,position,eventType = "request_live_load_more_data_user_page")
                }
            }
        }

    }

    /**
     * postData is true only when the fetch answers a LiveActivity load-more request. In that case
     * the same items are also posted back so the player can append them.
     */
    private fun getLiveListData(postData: Boolean = false){
        RetrofitRequest.getUserLiveList(user_id.toInt(),page, limit).subscribe(object :
            Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(activity,BaseResponse::class.java){
            override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                val list  = ArrayList<LiveBean>()
                if (response.data?.data != null) {
                    for (bean in response.data?.data!!) {
                        // Tag each item with VH_LIVE_USER_HOME so the click listener's view-type branch opens
                        // LiveActivity for it.
                        bean.itemType = LiveAdapter.VH_LIVE_USER_HOME
                        list.add(bean)
                    }
                }
                // A response with no data list still reaches setResultData, as an empty list.
                setResultData(list)
                if (postData)
                    EventBus.getDefault().post(MessageEvent("add_live_load_more_data_request_live_load_more_data_user_page",
                        LiveListLoadMoreEvent(list)))

                // The flag never goes back to false, so setScroll adjusts the host only after at
                // least one load has succeeded.
                mIsLoadingSuccess = true
                setScroll()
                // Only the first page reports the total to the host, so later pages do not update
                // the count again.
                if (page == 1 && activity is UserHomeActivity) {
                    response.data?.let {
                        (activity as UserHomeActivity).refreshLiveCount(it.total)
                    }
                }
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "request_live_load_more_data_user_page" -> {//加载更多数据
                // If the list holds fewer items than limit, the first page was already the last,
                // so nothing is requested. For example, with a limit of 20 and 12 items, the
                // method returns here.
                if (mAdapter.data.size < limit) {
                    return
                }
                // The page is advanced before the fetch, so the request asks for the next page.
                page++
                getLiveListData(true)
            }
        }
    }

    override fun killMyself() {
    }

    /**
     * This mirrors setUserVisibleHint and defaults to true, so a fragment that never receives a
     * hint counts as visible for onResume and setScroll.
     */
    var isVisibleToUser = true
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser)
            refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register call in initData, so no events arrive after the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }


    private fun observeScroll() {
        // The key joins the channel name to this fragment's event type, tying it to players opened
        // from here. The fragment is the lifecycle owner of the observer.
        LiveDataBus.getInstance().with("return_scroll_video_list" + "request_live_load_more_data_user_page",Int::class.java).observe(this, Observer {
            // A position is accepted only up to the item count. With 10 items, positions 0 through
            // 10 are used and 11 is ignored.
            if (mAdapter.data.size >= it && isVisibleToUser) {
                mRecyclerView.scrollToPosition(it)
                if (activity is UserHomeActivity) {
                    (activity as UserHomeActivity).setExpandedNot(shouldExpandedNot(it))
                }
            }
        })
    }

    private fun shouldExpandedNot(position: Int): Boolean {
        // Positions 0 to 8 fill the first three rows of the grid. For example, 9 returns true and
        // 8 returns false.
        return position > 8
    }

    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Any running header or footer animation is closed before changing whether load-more may
        // fire when the content does not fill the screen.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    fun setScroll() {
        // The host height is adjusted only when all three hold: the host is UserHomeActivity, this
        // page is visible, and a load has succeeded.
        if (activity is UserHomeActivity && isVisibleToUser && mIsLoadingSuccess)
            (activity as UserHomeActivity).handleHeight()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation changes the layout, so the host height is synced again.
        setScroll()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is stored before setScroll so that the check inside setScroll sees the new
        // visibility.
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }

    override fun getExtLayoutRes(): Int {
        return com.dy.njyp.R.layout.fragemnt_my_live_list
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showLoading() {

    }

    override fun setData(data: Any?) {

    }

    override fun hideLoading() {
    }
}
