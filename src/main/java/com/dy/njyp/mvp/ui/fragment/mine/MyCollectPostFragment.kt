/*
 * Shows the current user's collected posts as a paged list in a lazily loaded list fragment, and
 * opens a tapped post's m_url in a web view. Refresh and load-more both run the same request using
 * the base class's page and limit. Each result is tagged with the post-collect item type and
 * passed to setResultData, and then the swipe layout's height is set from the list's measured
 * height. The mIsDestroy flag is set in onDestroyView and cleared in initData, so a response that
 * arrives after the view is gone returns without touching any view.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.PostAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.PostBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseLazyListFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir
import java.util.ArrayList

class MyCollectPostFragment : BaseLazyListFragment<CommonPresenter>(), CommonContract.View {
    /**
     * True from onDestroyView until the next initData. The request callback checks it, so a late
     * response changes nothing.
     */
    var mIsDestroy = false

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Cleared before the first load so that a fragment whose view is recreated accepts
        // responses again.
        mIsDestroy = false
        baseRefresh()
        adapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.data[i] as PostBean
            // Opens the post's m_url in WebViewActivity with a fixed title; the two flags are
            // passed as they stand.
            WebViewActivity.show(activity, "帖子详情", bean.m_url, false, true)
        }
    }

    /**
     * Left empty: loading starts from initData, not from the lazy hook.
     */
    override fun lazyInitData() {
    }

    /**
     * Fetches one page of collected posts. Refresh and load-more share this method, so which page
     * is requested depends only on the base class's page value.
     */
    private fun getSearchVideoListData() {
        RetrofitRequest.getPostCollectListList(page, limit)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<PostBean>>>(activity,BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<PostBean>>) {
                        // Ignore results that arrive after the view is gone
                        if (mIsDestroy)
                            return
                        // When data or its inner list is null, both setResultData and handleHeight
                        // are skipped, and the list and height stay as they were.
                        if (response.data?.data != null) {
                            val list=ArrayList<PostBean>()
                            for(bean in response.data!!.data!!){
                                // Every bean gets PostAdapter.VH_POST_COLLECT as its item type
                                // before it reaches the adapter.
                                bean.itemType=PostAdapter.VH_POST_COLLECT
                                list.add(bean)
                            }
                            setResultData(list)
                            handleHeight(list)
                        }
                    }
                })
    }

    private fun <L> handleHeight(lists: List<L>) {
        // When the adapter holds exactly this batch, the batch is the whole list. Load-more on
        // short content is then allowed only if the batch was full. With limit 10, a batch of 10
        // enables it and a batch of 4 disables it.
        if (mAdapter.data.size == lists.size) {
            mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(lists.size >= limit)
        }
        mRecyclerView.apply {
            // Posted so that the measuring runs after the current message, once the adapter change
            // above has been applied.
            post {
                // UNSPECIFIED specs let the RecyclerView report the height its content asks for
                // instead of a parent-bounded one.
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // Adds 60dp only when this batch is the entire list and shorter than limit. With
                // limit 10 and 4 items, the height is measured + dip2px(60); a later page adds
                // nothing.
                mSwipeRefreshLayout.layoutParams.height = measuredHeight + if (this@MyCollectPostFragment.mAdapter.data.size == lists?.size && lists.size < limit) MvpUtils.dip2px(60.0f) else 0
                requestLayout()
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun setData(data: Any?) {

    }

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

    override fun onChildOnRefresh() {
        getSearchVideoListData()
    }

    /**
     * Same request as refresh; the page value comes from the base class.
     */
    override fun onChildOnLoadMore() {
        getSearchVideoListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once, so every call returns the same PostAdapter.
        if (mAdapter == null) {
            mAdapter = PostAdapter(arrayListOf())
        }
        return mAdapter
    }

    override fun initStatusView(target: Any) {
        // Registers LoadSir on the target with the top-loading view as the default, so the status
        // starts as loading. A reload tap goes to onNetReload.
        mBaseLoadService = LoadSir.Builder()
                .addCallback(TopLoadingCallback())
                .addCallback(EmptyCollectCallback())
                .setDefaultCallback(TopLoadingCallback::class.java)
                .build()
                .register(target,
                        Callback.OnReloadListener { view -> onNetReload(view) })
    }

    override fun getEmptCallback(): Callback? {
        return EmptyCollectCallback()
    }
    override fun killMyself() {
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragment_my_invitation
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }
    override fun onDestroyView() {
        // Set before super so the flag is already true while the base class tears the view down.
        mIsDestroy = true
        super.onDestroyView()
    }
}
