/*
 * Shows a paged list of courses under a header that holds an ad banner, and auto-plays the inline
 * video of whichever list item is fully on screen after scrolling stops. lazyInitData adds the
 * header and starts a refresh. onChildOnRefresh then fetches ads, course data and the hot-course
 * hook, while load-more fetches course data only. Each response sets its success flag and checks
 * mIsDestroy before touching views, and the flags decide when the empty page is shown. Playback
 * state lives in currentView and positionInList, and starts only while both visibility flags are
 * true.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.CourseListAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CoursePaySuccessEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CourseAdBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.base.BaseLazyListFragment
import com.dy.njyp.util.AutoPlayUtils
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.VideoPlayDelegate
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.RoundAngleTopImageView
import com.dy.njyp.widget.StudyBannerAdapter
import com.dy.njyp.widget.VideoFrameLayout
import com.dy.njyp.widget.loadsirbase.EmptyCourseCateCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.setNoDoubleItemChildClickListener
import com.dy.njyp.widget.video.JzCommonCustomVideo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.dalrivio.vebase.model.RefreshEvent
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AlphaPageTransformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * category_id is sent with getCourseCate. Subclasses change behaviour through isRecommend,
 * refreshRecommendEmpty and hotCourseRefresh.
 */
open class StudyParentFragment(var category_id: Int = 0) : BaseLazyListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Set in initHeaderView and read with !! by the lazy banner, so the header must be inflated
     * before any ad response reaches handleBannerView.
     */
    protected var mHeaderView: View? = null

    //广告部分请求成功
    protected var mAdRequestSuccess = false

    //课程列表部分请求成功
    protected var mCourseRequestSuccess = false

    //热门课程部分请求成功
    protected var mHotRequestSuccess = false


    /**
     * Set false in initData and true in onDestroyView. Every success callback sets its flag first
     * and then returns early on this, so a response arriving after the view is gone touches no
     * views.
     */
    var mIsDestroy = false

    //banner的数据
    protected var mBannerData: ArrayList<CourseAdBean> = ArrayList()

    override fun onCommon() {
        super.onCommon()
    }

    /**
     * Builds the Dagger graph with a CommonModule bound to this view and injects the presenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * The empty layout that refreshCateEmpty posts when the category has neither banner nor
     * courses.
     */
    override fun getEmptCallback(): Callback {
        return EmptyCourseCateCallback()
    }

    /**
     * The isRegistered check matters because EventBus throws if the same subscriber registers
     * twice, which could happen if initData runs again for a reused instance.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mIsDestroy = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * initHeaderView must come before baseRefresh, because the ad response looks up the banner
     * inside mHeaderView. initListener needs the fragment's view, so it can only run once the view
     * exists.
     */
    override fun lazyInitData() {
        initHeaderView()
        baseRefresh()
        setListener()
        initListener()
        setLimit(10)
    }

    fun refresh() {
        baseRefresh()
    }


    /**
     * Shows the empty page only when both the ad and the course requests have succeeded and both
     * returned nothing. Example: zero ads and zero courses on page 1 gives the empty callback. If
     * the ad request failed, its flag is never set here, so nothing is shown. The flags are only
     * ever assigned true in this class, so once both succeed they stay true for later refreshes.
     */
    fun refreshCateEmpty() {
        if (mCourseRequestSuccess && mAdRequestSuccess) {
            if (mBannerData.isEmpty() && mAdapter.data.isNullOrEmpty()) {
                PostUtil.postCallbackDelayed(mBaseLoadService, getEmptCallback()::class.java)
            }

        }

    }

    open fun refreshRecommendEmpty() {}


    /**
     * The header becomes the adapter's first row, so adapter positions of courses are shifted by
     * one.
     */
    private fun initHeaderView() {
        mHeaderView = View.inflate(mContext, R.layout.fragment_study_recommend_head, null)
        mAdapter.addHeaderView(mHeaderView!!)
    }

    /**
     * Join and video taps come through one child listener, told apart by view id. A join tap logs
     * an analytics event and passes true as the purchase flag only when is_buy is 2. Video taps
     * and whole-item taps both open the course screen with the flag false.
     */
    private fun setListener() {
        adapter.addChildClickViewIds(R.id.tv_join, com.hq.hardvoice.R.id.fl_video)
        adapter.setNoDoubleItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as CourseBean
            if (view.id == R.id.tv_join) {
                if (data.is_buy == 2) {
                    SensorDataManager.goStudyClick("学习页")
                }
                CourseCollectionActivity.show(mContext, 0, data.course_id, 0, data.is_buy == 2, 0)

            } else if (view.id == com.hq.hardvoice.R.id.fl_video) {
                SensorDataManager.playVideo("首页-学习")
                CourseCollectionActivity.show(mContext, 0, data.course_id, 0, false, 0)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as CourseBean
            CourseCollectionActivity.show(mContext, 0, data.course_id, 0, false, 0)
        }
    }


    /**
     * Recommend subclasses use the recommend endpoint; all others query by category_id.
     */
    private fun getCourseData() {
        if (isRecommend()) {
            getCourseRecommend()
        } else {
            getCourseCate()
        }
    }

    open fun isRecommend(): Boolean {
        return false
    }

    /**
     * Requests the current page with size 10. Success, fail and error all post the finish event,
     * so the refresh or load-more indicator stops whatever the outcome.
     */
    private fun getCourseRecommend() {
        RetrofitRequest.getCourseRecommend(page, 10)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(context, BaseResponse::class.java) {
                override fun fail() {
                    //发送停止刷新的通知
                    EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))

                }

                override fun error() {
                    //发送停止刷新的通知
                    EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))

                }

                override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                    //发送停止刷新的通知
                    EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                    mCourseRequestSuccess = true
                    if (mIsDestroy) {
                        return
                    }
                    var list = ArrayList<CourseBean>()
                    // Only a non-empty payload is copied. Each item is retagged as VH_STUDY_LIST
                    // so the adapter draws it as a study row. A missing payload yields an empty
                    // list, which still goes to setResultData.
                    if (response?.data != null && !response?.data?.data.isNullOrEmpty()) {
                        response?.data?.data!!.forEach {
                            it.itemType = CourseListAdapter.VH_STUDY_LIST
                            list.add(it)
                        }
                    }
                    setResultData(list, false)
                    // The footer text is set only on the first page. An empty first page clears
                    // the title; otherwise the fixed end-of-list message is shown. Both updates
                    // are posted to the footer view so they run after the current frame's work.
                    if (page == 1) {
                        if (list.isEmpty()) {
                            this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics).post {
                                this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics)
                                    .findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)?.text = ""
                            }
                        } else {
                            this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics).post {
                                this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics)
                                    .findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)?.text = "没有更多课程了"
                            }
                        }
                        // The recommend variant's empty check runs only after the first page, not
                        // after load-more.
                        refreshRecommendEmpty()
                    }
                }
            })
    }

    /**
     * Same flow as getCourseRecommend, but filtered by category_id and finishing with
     * refreshCateEmpty.
     */
    private fun getCourseCate() {

        RetrofitRequest.getCourseCate(page, 10, category_id)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseBean>>>(context, BaseResponse::class.java) {
                    override fun fail() {
                        //发送停止刷新的通知
                        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))

                    }

                    override fun error() {
                        //发送停止刷新的通知
                        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))

                    }

                    override fun success(response: BaseResponse<ApiReturnResultBean<CourseBean>>) {
                        //发送停止刷新的通知
                        EventBus.getDefault().post(MessageEvent("refresh_current_page_data_finish", RefreshEvent()))
                        mCourseRequestSuccess = true
                        if (mIsDestroy) {
                            return
                        }
                        var list = ArrayList<CourseBean>()
                        if (response?.data != null && !response?.data?.data.isNullOrEmpty()) {
                            response?.data?.data!!.forEach {
                                it.itemType = CourseListAdapter.VH_STUDY_LIST
                                list.add(it)
                            }
                        }
                        setResultData(list, false)

                        if (page == 1) {
                            if (list.isEmpty()) {
                                this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics).post {
                                    this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics)
                                        .findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)?.text = ""
                                }
                            } else {
                                this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics).post {
                                    this@StudyParentFragment.view!!.findViewById<ClassicsFooter>(R.id.tv_classics)
                                        .findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)?.text = "没有更多课程了"
                                }
                            }
                            // Page 1 is also the point where the ad result may already be in, so
                            // emptiness is checked here as well as in the ad callback.
                            refreshCateEmpty()
                        }
                    }
                })
    }

    /**
     * Called on every full refresh; empty here.
     */
    open fun hotCourseRefresh() {

    }


    /**
     * Always asks for page 1 with size 20, whatever the list's current page. Only success is
     * overridden, so on failure mAdRequestSuccess keeps its earlier value.
     */
    private fun getCourseAd() {
        RetrofitRequest.getCourseAd(1, 20)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<CourseAdBean>>>(context, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<CourseAdBean>>) {
                        mAdRequestSuccess = true
                        if (mIsDestroy) {
                            return
                        }
                        // Clearing first makes each response replace the banner list rather than
                        // append to it.
                        mBannerData.clear()
                        response?.data?.let { it1 -> mBannerData.addAll(it1.data) }
                        handleBannerView()
                        // The ad and course requests can finish in either order, so whichever
                        // finishes last triggers the empty check. Example: courses return empty
                        // first, and the check waits for mAdRequestSuccess; then zero ads arrive
                        // and this call shows the empty page.
                        if (isRecommend()) {
                            refreshRecommendEmpty()
                        } else {
                            refreshCateEmpty()
                        }
                    }
                })

    }

    /**
     * With no ads the banner is collapsed (GONE), so the header takes no space.
     */
    private fun handleBannerView() {
        if (mBannerData!!.size == 0) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            setBannerList()
        }
    }

    /**
     * Resolved on first access and cached, so mHeaderView must be non-null by then.
     */
    private val banner by lazy {
        mHeaderView!!.findViewById<Banner<CourseAdBean, StudyBannerAdapter>>(R.id.banner)
    }

    /**
     * A new adapter is built each time ad data arrives. The banner follows this fragment's
     * lifecycle through the observer.
     */
    private fun setBannerList() {
        banner.setAdapter(StudyBannerAdapter(mContext, mBannerData))
            .addBannerLifecycleObserver(this)//添加生命周期观察者
            .setIndicator(CircleIndicator(mContext))
            .setBannerGalleryEffect(20, 10)
            .addPageTransformer(AlphaPageTransformer())
            .setOnBannerListener(object : OnBannerListener<CourseAdBean> {
                // Logs the ad id with button "1", then passes the ad's extras, serialized to JSON,
                // to PushJumpUtils to decide where to go.
                override fun OnBannerClick(data: CourseAdBean, position: Int) {
                    advertLog(data.id.toString(), "1")
                    PushJumpUtils.doNext(mContext, GsonUtils.toJson(data.extras))

                }

            })
    }

    /**
     * Fire-and-forget: the success body is empty, and no failure handling is overridden.
     */
    private fun advertLog(advert_id: String, button: String) {
        RetrofitRequest.advertLog(advert_id, button)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {

                }

            })
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun setData(data: Any?) {

    }


    /**
     * A full refresh pauses playback first, then starts the ad, course and hot-course requests
     * without waiting for each other.
     */
    override fun onChildOnRefresh() {
        videoStop()
        getCourseAd()
        getCourseData()
        hotCourseRefresh()
    }

    /**
     * Load-more reloads only course data; the banner is left as it is.
     */
    override fun onChildOnLoadMore() {
        getCourseData()
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    /**
     * Created once and reused. mType is set to "1" for this screen.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = CourseListAdapter(ArrayList()).apply {
                mType = "1"
            }
        }
        return mAdapter
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragemnt_study_parent
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    //记录小视频播放的视图
    private var currentView: View? = null
    // 当前播放的位置
    private var positionInList = -1
    /**
     * Set from outside the class. Both this and mIsVisibleToUser must be true for videoStart and
     * refreshData to act.
     */
    var mParentIsVisibleToUser = true
    private var mIsVisibleToUser = true

    /**
     * requireActivity is called on first use, so the delegate must not be touched before the
     * fragment is attached.
     */
    private val mVideoPlayDelegate by lazy { VideoPlayDelegate(requireActivity(), false) }

    private fun initListener() {
        // Both callbacks are empty.
        view!!.findViewById<RecyclerView>(R.id.base_rv).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {

            }
        })
        view!!.findViewById<RecyclerView>(R.id.base_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, visible children are scanned in order for a video frame
                // that is 100% visible. Example: first 3 and last 6 means i runs from 0 to 3,
                // child i maps to adapter position i+3, and the first fully visible frame found
                // wins.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止时
                    val firstVisiblePosition = (view!!.findViewById<RecyclerView>(R.id.base_rv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val lastVisiblePosition = (view!!.findViewById<RecyclerView>(R.id.base_rv).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val range = (firstVisiblePosition..lastVisiblePosition)
                    for (i in 0..(range.endInclusive - range.start)) {
                        // 滚动停止的时候，找到完全可见的VideoView去执行视频播放
                        val itemView = recyclerView.getChildAt(i)
                        var vfl = itemView?.findViewById<VideoFrameLayout?>(com.hq.hardvoice.R.id.fl_video)
                        if (vfl != null && vfl is VideoFrameLayout && AutoPlayUtils.getViewVisiblePercent(vfl) == 1F) {
                            // Playback switches only when the found position differs from the
                            // playing one. The return after a match means at most one video is
                            // started per idle event.
                            if (positionInList != (i + firstVisiblePosition)) {
                                val view = itemView ?: return
                                // A recycled view can be the same object as the playing one even
                                // at a new position, so it is not restarted.
                                if (view === currentView) return
                                showCover()
                                currentView = view
                                positionInList = i + firstVisiblePosition
                                startPlay()
                            }
                            return
                        } else {
                            if (i == (range.endInclusive - range.start)) {
                                return
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only vertical movement can push the playing item off screen.
                if (dy != 0) {
                    if (view == null) return
                    if (positionInList >= 0) {
                        // 大于等于0说明有播放
                        val firstVisiblePosition = (view!!.findViewById<RecyclerView>(R.id.base_rv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        var lastVisiblePosition = (view!!.findViewById<RecyclerView>(R.id.base_rv).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        val vfl =  currentView?.findViewById<VideoFrameLayout>(com.hq.hardvoice.R.id.fl_video)
                        // The prefix decrement lowers lastVisiblePosition before comparing.
                        // Example: last 9 compares against 8. Playback stops only if the playing
                        // item is at or above the first visible row or at or below that bound, and
                        // its frame is less than 20% visible. The cover is restored and the
                        // position reset to -1.
                        if ((positionInList <= firstVisiblePosition || positionInList >= --lastVisiblePosition) && AutoPlayUtils.getViewVisiblePercent(vfl) < 0.2F) {
                            currentView?.findViewById<RoundAngleTopImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
                            videoStop()
                            positionInList = -1
                            currentView = null
                        }
                    }
                }

                // Every scroll, vertical or not, is forwarded to the grandparent when it is a
                // HomeMergeFragment.
                if (this@StudyParentFragment.getParentFragment()?.getParentFragment() is HomeMergeFragment) {
                    (this@StudyParentFragment.getParentFragment()?.getParentFragment() as HomeMergeFragment).scrolled(recyclerView,dx,dy)
                }
            }
        })
    }


    /**
     * Uses startPlayNew when the item has both the player and its frame. It falls back to
     * startPlay with just the frame, and does nothing if neither is found. The cover is hidden
     * only from the delegate's callback.
     */
    private fun startPlay() {
        val view = currentView
        val jzvd = view?.findViewById<JzCommonCustomVideo>(com.hq.hardvoice.R.id.jz_video)
        val vfl = view?.findViewById<VideoFrameLayout>(com.hq.hardvoice.R.id.fl_video)
        if (jzvd != null && vfl != null) {
            mVideoPlayDelegate.startPlayNew(vfl, jzvd, {}, {}, {
                hideCover()
            })
        } else {
           vfl?.let{ mVideoPlayDelegate.startPlay(vfl, {}, {}, {
                hideCover()
            })
       }
    }
}

/**
 * Called before currentView changes, so the cover and play icon go back on the item that was
 * playing.
 */
private fun showCover() {
    currentView?.findViewById<RoundAngleTopImageView>(R.id.iv_video_cover)?.visibility = View.VISIBLE
    currentView?.findViewById<ImageView>(com.hq.hardvoice.R.id.iv_play)?.visibility = View.VISIBLE
}

private fun hideCover() {
    currentView?.findViewById<RoundAngleTopImageView>(R.id.iv_video_cover)?.visibility = View.GONE
    currentView?.findViewById<ImageView>(com.hq.hardvoice.R.id.iv_play)?.visibility = View.GONE
}

/**
 * Resumes only while attached and both visibility flags are true, so a hidden tab stays silent
 * after onResume.
 */
fun videoStart() {
    if (activity != null) {
        if (mParentIsVisibleToUser && mIsVisibleToUser) {
            mVideoPlayDelegate.videoStart()
        }
    }
}

fun videoPause() {
    if (activity != null) {
        mVideoPlayDelegate.videoPause()
    }
}


/**
 * Delegates to videoPause on the player, the same call videoPause makes.
 */
fun videoStop() {
    if (activity != null) {
        mVideoPlayDelegate.videoPause()
    }
}

/**
 * Playback is paused before the superclass handles the pause.
 */
override fun onPause() {
    videoPause()
    super.onPause()
}

override fun onResume() {
    videoStart()
    super.onResume()
}

/**
 * Records the visibility so later videoStart and refreshData calls can honour it, then resumes or
 * pauses at once.
 */
override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    mIsVisibleToUser = isVisibleToUser
    if (isVisibleToUser) {
        videoStart()
    } else {
        videoPause()
    }
}

/**
 * mIsDestroy is set first so responses still in flight bail out. The player is released and the
 * EventBus subscription removed with the view.
 */
override fun onDestroyView() {
    mIsDestroy = true
    super.onDestroyView()
    mVideoPlayDelegate.release()
    EventBus.getDefault().unregister(this)
}

/**
 * On a pay-list event, marks every loaded course with the matching course_id as joined (is_buy 1)
 * and redraws the whole list for each match. Ignored once the view is destroyed.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
fun dealEvent(event: MessageEvent<CoursePaySuccessEvent>) {
    if ("refresh_page_course_pay_list" == event.type && !mIsDestroy) {
        val list = mAdapter!!.data as MutableList<CourseBean>
        event.content?.apply {
            for (index in 0 until list.size) {
                //课程已加入了
                if (course_id == list[index].course_id) {
                    list[index].is_buy = 1
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}

/**
 * 集体订阅事件使用：RefreshEvent
 */
@Subscribe(threadMode = ThreadMode.MAIN)
fun refreshData(event: MessageEvent<RefreshEvent>) {
    // Broadcast refreshes reload only the tab that is currently visible under a visible parent.
    if ("refresh_current_page_data" == event.type) {
        if (mParentIsVisibleToUser && mIsVisibleToUser) {
            baseRefresh()
        }
    }
}


}
