/*
 * Shows the user's collected topics as a paged list, and a tap opens TopicDetailActivity with the
 * topic's id, name and type. Unlike the post list, it loads eagerly in initData after setting the
 * page size to 20. It also has no destroy flag, and it uses page == 1 as its first-page test.
 * Refresh and load-more share getListData. Each batch is tagged, passed to setResultData and then
 * sized by handleHeight.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CollectAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir
import java.util.ArrayList

class MyCollectTopicFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Passes this fragment's class, false and an empty Bundle to IntentUtil.redirect.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context,
                    MyCollectTopicFragment::class.java,
                    false,
                    Bundle())
        }
    }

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
        // Set before the first request, so the request asks for 20 items and handleHeight compares
        // against 20.
        setLimit(20)
        // Starts loading right away, unlike a lazy fragment.
        getListData()
        mAdapter.setOnItemClickListener { adapter, view, i ->
            TopicDetailActivity.show(mContext, (adapter.data[i] as ReleaseBean).id!!, (adapter.data[i] as ReleaseBean).name, (adapter.data[i] as ReleaseBean).type.toString())

        }
    }

    /**
     * Fetches one page of collected topics with the current page and limit, for both refresh and
     * load-more.
     */
    private fun getListData() {
        RetrofitRequest.getTalkCollection(page, limit)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                        // A null data field or null list skips setResultData and handleHeight.
                        if (response.data?.data != null) {
                            val list = ArrayList<ReleaseBean>()
                            for (bean in response.data!!.data!!) {
                                // Every bean gets the topics item type, and hide_join is set to
                                // true before the bean reaches the adapter.
                                bean.itemType = CollectAdapter.VH_VIDEO_COLLECT_TOPICS_MORE
                                bean.hide_join = true
                                list.add(bean)
                            }
                            setResultData(list)
                            handleHeight(list)
                        }
                    }
                })
    }

    private fun <L> handleHeight(lists: List<L>) {
        // On page 1, load-more on short content is enabled only when the page was full: 20 of 20
        // enables it, 7 of 20 disables it.
        if (page == 1) {
            mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(lists.size >= limit)
        }
        mRecyclerView.apply {
            // Posted so that measuring runs after the new items are applied. The page value is
            // read when this block runs, not when it was posted.
            post {
                measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // Adds 60dp below a first page shorter than limit. With 7 items, the height is
                // measured + dip2px(60); any other page gets the measured height alone.
                mSwipeRefreshLayout.layoutParams.height = measuredHeight + if (page == 1 && lists.size < limit) MvpUtils.dip2px(60.0f) else 0
                requestLayout()
            }
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Created once and reused on later calls.
        if (mAdapter == null) {
            mAdapter = CollectAdapter(arrayListOf())
        }
        return mAdapter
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
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun getEmptCallback(): Callback? {
        return EmptyCollectCallback()
    }

    override fun initStatusView(target: Any) {
        // LoadSir starts on the top-loading view and routes reload taps to onNetReload.
        mBaseLoadService = LoadSir.Builder()
                .addCallback(TopLoadingCallback())
                .addCallback(EmptyCollectCallback())
                .setDefaultCallback(TopLoadingCallback::class.java)
                .build()
                .register(target,
                        Callback.OnReloadListener { view -> onNetReload(view) })
    }

    /**
     * Returns true, the same as the post list, so page handling is left to the base class.
     */
    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun killMyself() {
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.activity_collection_topic_all
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }
}
