/*
 * Shows the user's collected collections as a paged list and lets them open a collection or toggle
 * its collected state. BaseListFragment owns the refresh layout, the RecyclerView, the adapter and
 * the paging fields. This fragment supplies the request, the adapter, the divider and the loading
 * and empty states. Each page response is stamped with one view type and handed to setResultData.
 * handleHeight then resizes the refresh layout to fit the measured list. A click on a row's
 * collect icon sends a collect request, then flips that row's flag and redraws only that row.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CollectListBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.hq.hardvoice.R
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir

class MyCollectCollectionFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {
    companion object {
        /**
         * Passes an empty bundle and this fragment's class to IntentUtil.redirect.
         */
        fun show(context: Context?) {
            val bundle = Bundle()
            IntentUtil.redirect(context, MyCollectCollectionFragment::class.java, false, bundle)
        }
    }

    /**
     * Builds the Dagger CommonComponent with a CommonModule bound to this view, and injects the
     * presenter into this fragment.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // limit must be set before getListData runs, because the first request and the page-one
        // checks both read it.
        limit = 12
        getListData()
        // Only the content area and the collect icon are registered, so only these two views reach
        // the child-click listener.
        mAdapter.addChildClickViewIds(R.id.ll_content, com.dy.njyp.R.id.iv_collect)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val itemType = adapter.getItemViewType(position)
            // Only items stamped VH_VIDEO_COLLECT_ALL react to clicks. getListData gives every CollectListBean that
            // type, so other view types are ignored.
            when (itemType) {
                VideoAdapter.VH_VIDEO_COLLECT_ALL -> {
                    if (view.id == R.id.ll_content) {
                        val bean = adapter.data[position] as CollectListBean
                        CollectionDetailActivity.show(mContext, bean.collection_id, true)
                    } else if (view.id == com.dy.njyp.R.id.iv_collect) {
                        val bean = adapter.data[position] as CollectListBean
                        collect(position, bean.collection_id)
                    }
                }
            }
        }
    }

    /**
     * Both ids are sent as strings, with a fixed second argument of "1". The row is looked up
     * again by position only after the request succeeds.
     */
    private fun collect(position: Int, collect_id: Int) {
        RetrofitRequest.collect(collect_id.toString(), "1")
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
                        (adapter.data[position] as CollectListBean).isCollect = !(adapter.data[position] as CollectListBean).isCollect
                        toast((adapter.data[position] as CollectListBean).isCollect)
                        // Only the changed row is rebound, not the whole list.
                        adapter.notifyItemChanged(position)
                    }
                })
    }


    /**
     * true selects the added-to-collection message, and false selects the removed message.
     */
    fun toast(isCollect: Boolean) {
        if (isCollect)
            ToastUtil.toast("已将合集添加至「我的-收藏」")
        else ToastUtil.toast("已将合集从「我的-收藏」移除")
    }

    /**
     * Uses the page and limit held by the base class, so refresh and load-more can share this
     * method.
     */
    private fun getListData() {
        RetrofitRequest.collectCollectionList(page, limit)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CollectListBean>>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<CollectListBean>>) {
                        val list: MutableList<CollectListBean> = mutableListOf()
                        response.data?.data!!.forEach {
                            it.itemType = VideoAdapter.VH_VIDEO_COLLECT_ALL
                            list.add(it)
                        }
                        // For example, if page 1 returns 7 rows and limit is 12, then 7 < 12 and
                        // load-more is turned off while the content does not fill the screen.
                        if (page == 1) {
                            if (list.size < limit) {
                                mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
                            }
                        }
                        // The row count is passed along with the list so the base class can judge
                        // paging from it.
                        setResultData(list, list.size)
                        handleHeight(list)
                    }
                })
    }

    /**
     * On page 1 the load-more flag is true only when the page is full, for example 12 or more rows
     * when limit is 12.
     */
    private fun handleHeight(lists: List<CollectListBean>) {
        if (page == 1) mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(if (lists.size < limit) false else true)
        // Posted so the measure runs after the adapter's new rows have been laid out.
        mRecyclerView.post(Runnable {
            // UNSPECIFIED lets the RecyclerView report the full height of all its rows instead of
            // a height bounded by its parent.
            mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            // For example, a short first page measuring 800 px gives the refresh layout a height
            // of 800 px plus dip2px(60). Any later page gets exactly the measured height.
            mSwipeRefreshLayout.layoutParams.height = mRecyclerView.getMeasuredHeight() + (if (page == 1 && lists.size < limit) MvpUtils.dip2px(60f)
            else 0)
            mRecyclerView.requestLayout()

        })
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun killMyself() {

    }

    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the VideoAdapter once with an empty list, and returns that same instance on later
     * calls.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) mAdapter = VideoAdapter(mutableListOf())
        return mAdapter
    }

    /**
     * Draws a 16 dp white divider between rows.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        val itemDecor = LinearItemDecor()
        itemDecor.size = ComExt.dp2px(16)
        itemDecor.color = Color.WHITE
        return itemDecor
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun setData(data: Any?) {

    }

    /**
     * TopLoadingCallback is the default, so the target shows the loading state as soon as it is
     * registered. A reload from either state calls onNetReload.
     */
    override fun initStatusView(target: Any?) {
        mBaseLoadService = LoadSir.Builder()
                .addCallback(TopLoadingCallback())
                .addCallback(EmptyCollectCallback())
                .setDefaultCallback(TopLoadingCallback::class.java)
                .build()
                .register(target, Callback.OnReloadListener { view -> onNetReload(view) })
    }

    /**
     * Returns the same empty-state type that initStatusView registered.
     */
    override fun getEmptCallback(): Callback {
        return EmptyCollectCallback()
    }

    override fun getExtLayoutRes(): Int {
        return com.dy.njyp.R.layout.fragemnt_collection_all
    }
}
