/*
 * Adds a hot-course section to the study recommendation screen built by StudyParentFragment.
 * hotCourseRefresh fetches hot courses and tags each one with the hot view type before storing it
 * in mHotStudyData. It then shows or hides the header section and rechecks the empty state. The
 * header views are found lazily through mHeaderView, so they must only be read after the header
 * exists. The empty page is posted only once the course, ad and hot requests have all succeeded
 * and the banner, course list and hot data are all empty.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.CourseListAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.ui.activity.home.CourseRankActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.setNoDoubleClickListener

class StudyRecommendFragment : StudyParentFragment() {

    /**
     * 热门课程
     */
    private var mHotStudyData = ArrayList<CourseBean>()

    /**
     * A lazy lookup keeps its first result, so reading it while mHeaderView is still null keeps
     * null and the later !! throws.
     */
    private val ll_hot_study: LinearLayout? by lazy {
        mHeaderView?.findViewById(R.id.ll_hot_study)
    }
    private val tv_hot_study: TextView? by lazy {
        mHeaderView?.findViewById(R.id.tv_hot_study)
    }
    private val rv_hot_study: RecyclerView? by lazy {
        mHeaderView?.findViewById(R.id.rv_hot_study)
    }

    private val mHotStudyAdapter = CourseListAdapter(arrayListOf())

    override fun hotCourseRefresh() {
        RetrofitRequest.getCourseHot()
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(
                context, BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                    // The flag is set before the destroy check, so it marks the request as
                    // finished even when the view is gone.
                    mHotRequestSuccess = true
                    if (mIsDestroy) return
                    // The list is cleared even when the reply has no data, so an empty reply hides
                    // the section instead of showing old items.
                    mHotStudyData.clear()
                    if (response.data?.data != null) {
                        response.data?.data!!.forEach {
                            it.itemType = CourseListAdapter.VH_STUDY_LIST_HOT
                            mHotStudyData.add(it)
                        }
                    }
                    handleCourseHotView()
                    refreshRecommendEmpty()
                }
            })
    }

    private fun handleCourseHotView() {
        if (mHotStudyData.size > 0) {

            ll_hot_study!!.visibility = View.VISIBLE

            setHotStudyList()

        } else {
            ll_hot_study!!.visibility = View.GONE
        }

        // The listener is set again on every reply, whether the section is shown or hidden.
        tv_hot_study!!.setNoDoubleClickListener {
            CourseRankActivity.show(mContext)
        }
    }

    private fun setHotStudyList() {
        rv_hot_study!!.apply {
            layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = mHotStudyAdapter
        }
        mHotStudyAdapter.setList(mHotStudyData)
        // position indexes mHotStudyData, which lines up with the adapter only because setList was
        // just given this list.
        mHotStudyAdapter.setOnItemClickListener { adapter, view, position ->
            SensorDataManager.playVideo("首页-学习")
            CourseCollectionActivity.show(mContext, course_id = mHotStudyData[position].course_id)
        }
    }





    override fun refreshRecommendEmpty() {
        // Nothing happens until all three flags are set; with course and ad done but hot still
        // pending, the empty page waits.
        if (mCourseRequestSuccess && mAdRequestSuccess && mHotRequestSuccess){
            if (mBannerData.isNullOrEmpty() && mAdapter.data.isNullOrEmpty() && mHotStudyData.isNullOrEmpty()){
                PostUtil.postCallbackDelayed(mBaseLoadService, emptCallback::class.java)
            }
        }
    }
    override fun isRecommend(): Boolean {
        return true
    }
}
