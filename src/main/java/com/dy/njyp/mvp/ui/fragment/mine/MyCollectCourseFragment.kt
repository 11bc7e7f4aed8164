/*
 * Shows the user's collected courses as a paged list, and opening a course logs a playback event
 * first. BaseListFragment provides the refresh layout, the RecyclerView, the adapter and the
 * paging fields. Here the list is fetched again on every onResume, not in initData. Each response
 * is stamped with one view type and passed to setResultData. handleHeight then sizes the refresh
 * layout to the measured list. Refresh and load-more issue the same request.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.dy.njyp.widget.loadsirbase.EmptyCollectCallback
import com.dy.njyp.widget.loadsirbase.TopLoadingCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadSir

class MyCollectCourseFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {
    companion object {
        fun show(context: Context?) {
            val bundle = Bundle()
            IntentUtil.redirect(context, MyCollectCourseFragment::class.java, false, bundle)
        }
    }

    /**
     * Builds the Dagger CommonComponent with a CommonModule bound to this view, and injects the
     * presenter.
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
        // handleHeight compares row counts with this limit, but the request itself asks for 20
        // rows.
        limit = 12
        // The tap reads the row's last_class_id and course_id and passes them to
        // CourseCollectionActivity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CourseBean
            // The playback event is recorded before the course screen is opened.
            SensorDataManager.playVideo()
            CourseCollectionActivity.show(mContext, bean.last_class_id, bean.course_id)
        }
    }

    /**
     * The list is reloaded every time the fragment resumes, including the first time it is shown.
     * Returning from the course screen therefore fetches it again.
     */
    override fun onResume() {
        super.onResume()
        getListData()
    }

    private fun getListData() {
        // The page comes from the base class, and the page size is fixed at 20.
        RetrofitRequest.getCourseCollectList(page, 20)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {

                        val list: MutableList<CourseBean> = mutableListOf()
                        // A response without a data list is treated as empty.
                        response.data?.data?.forEach {
                            // Every course is stamped VH_MY_COURSE_ALL so that VideoAdapter picks the same view
                            // type for all rows.
                            it.itemType = VideoAdapter.VH_MY_COURSE_ALL
                            list.add(it)
                        }
                        // Only the list is passed here, while the collection fragment also passes
                        // the row count.
                        setResultData(list)
                        handleHeight(list)
                    }
                })
    }

    /**
     * Compares with limit (12). For example, a first page of 15 rows is at least 12, so load-more
     * stays enabled and no extra 60 dp is added.
     */
    private fun handleHeight(lists: List<CourseBean>) {
        if (page == 1) mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(if (lists.size < limit) false else true)
        // Posted so the measure runs after the new rows have been laid out.
        mRecyclerView.post(Runnable {
            mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            // A first page with fewer than limit rows gets the measured height plus dip2px(60).
            // Any other page gets exactly the measured height.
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

    /**
     * Refresh and load-more make the same call, and they differ only in the page value the base
     * class holds at that moment.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the VideoAdapter once and reuses it after that.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) mAdapter = VideoAdapter(mutableListOf())
        return mAdapter
    }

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
     * Starts in TopLoadingCallback, and a reload from either registered state goes to onNetReload.
     */
    override fun initStatusView(target: Any?) {
        mBaseLoadService = LoadSir.Builder()
                .addCallback(TopLoadingCallback())
                .addCallback(EmptyCollectCallback())
                .setDefaultCallback(TopLoadingCallback::class.java)
                .build()
                .register(target, Callback.OnReloadListener { view -> onNetReload(view) })
    }

    override fun getEmptCallback(): Callback {
        return EmptyCollectCallback()
    }

    /**
     * Returns the course layout, while the collection fragment returns its own layout.
     */
    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_course_collect_all
    }
}
