/*
 * Lists the user's collected courses one per row. It loads pages of 12 from getCourseCollectList
 * and tags each item VH_MY_COURSE_ALL so VideoAdapter picks the course layout. The list is fetched
 * in every onResume as well as on refresh and load-more, and all three call getListData with the
 * current page. Tapping a course opens CourseCollectionActivity with its last_class_id and
 * course_id.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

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
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

import java.util.ArrayList

class CourseCollectAllActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Starts this screen with an empty Bundle, so it reads no extras.
         */
        @JvmStatic fun show(context: Context) {
            IntentUtil.redirect(context, CourseCollectAllActivity::class.java, false, Bundle())
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent)
                .commonModule(CommonModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBgColor(Color.parseColor("#ffffff"))
        setBaseTopTitle("课程收藏")
        // The limit is used for both the request size and the short-first-page check in
        // getListData.
        setLimit(12)

        // Every row is treated as a CourseBean, which matches the only type getListData adds.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as CourseBean
            SensorDataManager.playVideo()
            CourseCollectionActivity.show(this, bean.last_class_id,
                    bean.course_id)
        }
    }

    /**
     * onResume runs on the first start and on every return to this screen, so the data is fetched
     * here rather than in initData.
     */
    override fun onResume() {
        super.onResume()
        getListData()
    }

    private fun getListData() {
        RetrofitRequest.getCourseCollectList(page, limit)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(this, BaseResponse::class.java) {

                    override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                        val list = ArrayList<CourseBean>()
                        // A null data or inner list gives an empty list, which is still passed to
                        // setResultData.
                        response.data?.data?.forEach {
                            it.itemType = VideoAdapter.VH_MY_COURSE_ALL
                            list.add(it)
                        }
                        // If page 1 returns fewer than 12 items, for example 7, load-more is
                        // turned off while the content does not fill the screen. Later pages skip
                        // this check.
                        if (page == 1 && list.size < limit) mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
                        setResultData(list)
                    }
                })
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Refresh and load-more share getListData and rely on the page value held by the base class.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Returns the existing adapter on later calls, so the click listener set in initData stays
        // attached.
        if (mAdapter != null) return mAdapter
        mAdapter = VideoAdapter(ArrayList())
        return mAdapter
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        var decor: LinearItemDecor = LinearItemDecor()
        // Rows are separated by 16dp white dividers.
        decor.setSize(ComExt.dp2px(16))
        decor.setColor(Color.WHITE)
        return decor
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_course_collect_all
    }

    /**
     * Left empty, so the presenter's loading calls show nothing on this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun pageAutoAdd(): Boolean {
        return true
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }
}
