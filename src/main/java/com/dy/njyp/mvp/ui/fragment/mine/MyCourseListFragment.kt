/*
 * Shows the signed-in user's learned courses as a paged list and asks the parent screen to resize
 * around it. The base list class drives loading through onChildOnRefresh and onChildOnLoadMore,
 * which both call getVideoListData to fetch 20 courses per page. mIsLoading lets only one request
 * run at a time. After each successful page the courses go to setResultData, page 1 sends its
 * total to the host activity, the reminder banner is updated and setScroll asks a parent
 * MineFragment to recompute its height. EventBus is registered in initData and unregistered in
 * onDestroy.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CoursePaySuccessEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.MineHomeActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.loadsirbase.EmptyCourseCallback
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.callback.Callback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能：我的课程列表
 */

class MyCourseListFragment(userId: String = "") : BaseListFragment<CommonPresenter>(), CommonContract.View {
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder().appComponent(appComponent)
            .commonModule(CommonModule(this)).build().inject(this)
    }

    override fun getEmptCallback(): Callback {
        return EmptyCourseCallback()
    }
    /**
     * Set in initData, so refresh() from onResume does nothing until the list has been set up.
     */
    private var isInit: Boolean = false
    /**
     * Set in onDestroyView so that a response arriving after the view is gone returns early
     * instead of touching views.
     */
    private var mIsDestroyView = false
    private var mIsLoading = false
    /**
     * Lets only the first downward scroll trigger setScroll, and only inside MineHomeActivity.
     */
    private var mFirstScroll = true
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null


    /**
     * Stays false until a page has loaded, so setScroll does not ask the parent to measure an
     * empty list.
     */
    private var mIsLoadingSuccess=false
    override fun killMyself() {

    }

    var userId: String = userId
    var isVisibleToUser = true

    /**
     * The host activity may implement ChangeTabTitleTxtListener. If it does not, the listener
     * stays null and the course total is simply not reported.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_my_course_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        // EventBus refuses a second registration of the same subscriber, so the check lets
        // initData run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        isInit = true
        mIsDestroyView = false
        setBgColor(Color.parseColor("#ffffff"))
        // Pull-down refresh is turned off, so the list reloads only through load-more, resume, or
        // the pay event.
        mSwipeRefreshLayout.setEnableRefresh(false)
        //设置点击事件
        this.getAdapter().setNoDoubleItemClickListener { adapter, _, pos ->
            SensorDataManager.setEntrance("se_playvideo", "用户主页-学习")
            // The cast holds because getVideoListData only adds CourseBean items to this adapter.
            var courseId = (adapter.data[pos] as CourseBean).course_id
            var lastNumberWhoLearned = (adapter.data[pos] as CourseBean).last_class_id
            CourseCollectionActivity.show(requireActivity(), lastNumberWhoLearned, courseId)
        }

        baseRefresh()
        addScrollListener()
    }
    private fun addScrollListener() {
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A positive dy means the user scrolled down. An upward or zero scroll leaves
                // mFirstScroll set.
                if (mFirstScroll&&dy>0&&activity is MineHomeActivity){
                    mFirstScroll=false
                    setScroll()
                    LogUtils.debugInfo("mRecyclerView第一次滚动dx=${dx}---dy=${dy}")
                }
            }
        })
    }

    /**
     * The banner's closed state is saved in SPURecordUtil, so once the close icon is tapped the
     * banner stays hidden on every later load.
     */
    private fun handleRemindUi() {
        //内容提醒
        if (SPURecordUtil.getMyCourseRemindClose()) {
            requireView().findViewById<LinearLayout>(R.id.ll_remind).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_remind).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.iv_remind).setNoDoubleClickListener {
            SPURecordUtil.setMyCourseRemindClose(true)
            requireView().findViewById<LinearLayout>(R.id.ll_remind).visibility = View.GONE
        }
    }


    /**
     * Called from onResume, so the list reloads each time the fragment resumes while it is
     * visible.
     */
    fun refresh() {
        if (isInit && isVisibleToUser) {
            baseRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }
    private fun getVideoListData() {
        // doFinally clears this flag on error as well as on success, so a failed request does not
        // block later loads.
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        // page is kept by the base class, and isPageAutoAdd returning true lets the base class
        // advance it.
        RetrofitRequest.getLearnCourses(page, 20)
            .doFinally { mIsLoading = false }
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                    if (mIsDestroyView) {
                        mIsLoading = false
                        return
                    }
                    var newlist = ArrayList<CourseBean>()
                    // A null or empty page still reaches setResultData as an empty list. For a
                    // page of 3 courses, each one is tagged VH_MY_COURSE so VideoAdapter draws it
                    // with the course layout.
                    if (!response.data?.data.isNullOrEmpty()) {
                        for (item in response.data?.data!!) {
                            item.itemType = VideoAdapter.VH_MY_COURSE
                            newlist.add(item)
                        }
                    }
                    // Only the first page reports the total. For example, a total of 35 is sent as
                    // the text "35".
                    if (page == 1) {
                        changeTabTitleTxtListener?.changeText(total = "${response.data?.total}")
                    }
                    setResultData(newlist)
                    mIsLoading = false
                    mIsLoadingSuccess=true

                    //内容提醒
                    handleRemindUi()
                    // Runs after setResultData, so the parent measures the list with the new rows
                    // in place.
                    setScroll()
                }
            })
    }

    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // Closes any open header or footer before changing whether load-more works when the
        // content does not fill the screen.
        mSwipeRefreshLayout.closeHeaderOrFooter()
        mSwipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(isEnableLoadMore)
    }

    //切换fragment后 刷新处理
    fun setScroll() {
        // Resizes the parent only when this fragment sits in a MineFragment, is visible and has
        // loaded at least once.
        if (parentFragment is MineFragment && isVisibleToUser&&mIsLoadingSuccess) {
            (parentFragment as MineFragment).handleHeight()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stores the visibility that refresh and setScroll check, then resizes the parent for the
        // tab now shown.
        this.isVisibleToUser = isVisibleToUser
        setScroll()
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
        getVideoListData()
    }

    override fun onChildOnLoadMore() {
        getVideoListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = VideoAdapter(ArrayList())
        }
        return mAdapter
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    override fun setData(data: Any?) {
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // The flag is set before super so that any callback arriving during teardown already sees
        // it.
        mIsDestroyView=true

        super.onDestroyView()
    }

    /**
     * 订阅的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<CoursePaySuccessEvent>) {
        // Only messages whose type matches this string reload the list, for example after a course
        // purchase succeeds. Other MessageEvent types are ignored.
        if ("refresh_page_course_pay_list" == event.type) {
            baseRefresh()
        }
    }
}
