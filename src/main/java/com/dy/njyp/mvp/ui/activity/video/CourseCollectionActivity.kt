/*
 * Shows one course: it reads the course and lesson ids from the launch extras, fetches the course
 * detail, keeps the lessons in mList and adds a video fragment chosen by IS_BY_TC_ENGINE. The
 * lesson list lives in a popup built on first use; when the popup hands over its RecyclerView, the
 * activity attaches an adapter over mList, marks the selected lesson and scrolls to it. class_id
 * and clickPosition are the shared selection state, and fixPosition derives clickPosition from
 * class_id, so every change of class_id is followed by handleSelect or scrollToPosition. Pay and
 * login events refetch only the header and unlock lessons, and back press posts playback progress
 * and waits for the fragment to record watch time before finishing.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.mvp.adapter.CollectionListAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CoursePaySuccessEvent
import com.dy.njyp.mvp.eventbus.CourseProgressEvent
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.CourseCollectEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseCollectionDetail
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragment
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragmentByTc
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragmentImpl
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.pop.CourseCollectionPopup
import com.dy.njyp.widget.pop.CoursePayPopup
import com.dy.njyp.widget.pop.CourseTeacherPopup
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_course_collection.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程详情页
 *
 */
class CourseCollectionActivity:BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Each extra is read lazily and only once. show() always puts all five keys, so a key left out
     * by the caller arrives as the Bundle default (0 or false). The value is null only when the
     * intent carries no extras at all.
     */
    private val course_id by lazy { intent.extras?.getInt("course_id") }
    private val isShowPay by lazy { intent.extras?.getBoolean("isShowPay",false) }
    private val progress by lazy { intent.extras?.getInt("progress") }
    private val comment_id by lazy { intent.extras?.getInt("comment_id", 0) }

    /**
     * The popups are created on first use and reused for the rest of the activity's life.
     */
    var mCourseCollectionPopup: CourseCollectionPopup? = null
    var mCourseTeacherPopup: CourseTeacherPopup? = null
    var mCoursePayPopup: CoursePayPopup? = null
    /**
     * Stays null until the first full detail fetch succeeds, and after that it is never replaced.
     */
    private var mCourseCollectionFragment :CourseCollectionFragmentImpl? = null
    private var mCourseBean: CourseBean? = null
    private var mIsCollect = false
    var mRecyclerView: RecyclerView? = null
    var mSmartRefreshLayout: SmartRefreshLayout? = null
    var mCollectionListAdapter: CollectionListAdapter? = null
    /**
     * Holds the id of the selected lesson. A value of 0 means no lesson was chosen at launch, and
     * the first full fetch then fills in the first lesson's id.
     */
    internal var class_id = 0
    /**
     * Index in mList of the lesson whose class_id matches. Only fixPosition changes it, and it
     * keeps its old value when no lesson matches.
     */
    var clickPosition = 0
    /**
     * The same list is handed to the adapter through setList. Changing fields in place, such as
     * is_lock, needs notifyDataSetChanged before the rows redraw.
     */
    internal var mList: MutableList<ClassBean> = arrayListOf()
    private var mToPosition = 0 //要跳转到的item下标
    private var mShouldScroll = false//是否需要滚动到目标位置
    private var mTextView:TextView? = null
    /**
     * These are the fling thresholds in pixels used by customizedMoveGesture. With a velocity
     * threshold of 0, any non-zero horizontal speed passes.
     */
    private val RIGHT_FLING_MIN_DISTANCE = 50
    private var RIGHT_FLING_MIN_VELOCITY = 0
    private val RIGHT_FLING_MAX_DISTANCE = 180

    override fun onCommon() {
        super.onCommon()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        SensorDataManager.playVideo()

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        // Keeps the screen awake while videos play on this page.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideTitleBar()
        StatusBarUtil.setImmersiveWhite(this, rl_top, 1.0f, R.color.c_191824)

        // The activity must be started with extras, or this !! throws.
        class_id =  intent.extras!!.getInt("class_id", 0)
        observe()
        setListener()
        getCourseCollectDetail()
    }

    private fun setListener() {
        iv_back.setNoDoubleClickListener {
            onBackPressed()
        }
        iv_search.setOnClickListener {
            HomeSearchActivity.show(this)
        }
        // Does nothing until the detail has loaded. On the first open there is no RecyclerView
        // yet, so the popup scrolls from its own show() callback once onRecyclerView has wired the
        // list. On later opens the list is scrolled right away.
        messege_content.setNoDoubleClickListener{
            if (mCourseBean != null){
                showPop(null == mRecyclerView)
                if (null != mRecyclerView){
                    scrollToPosition()
                }
            }
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the share SDK so that its share and login flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.activity_course_collection
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun needStatus(): Boolean {
        return false
    }

    override fun needCustomizedGesture(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放所有视频
        Jzvd.releaseAllVideos()
        // Releases the share SDK and unregisters from EventBus so that no events reach a destroyed
        // page.
        UMShareAPI.get(this).release()
        //注销eventbus
        EventBus.getDefault().unregister(this)
        mCourseCollectionPopup?.destroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a rotation, rl_top is resized to the screen height minus the status bar. For
        // example, 2340 − 80 gives 2260 px.
        var params = rl_top.layoutParams as LinearLayout.LayoutParams
        params.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this)
        rl_top.layoutParams = params
    }

    /**
     * Works in two modes. With updateHead set, it only refreshes mCourseBean and the collect
     * header; with loginBack also set, it unlocks every lesson when is_buy is 1. In the default
     * mode it rebuilds mList, picks a default lesson, caches the list, adds the fragment and sets
     * the title.
     */
    private fun getCourseCollectDetail(updateHead: Boolean = false,loginBack:Boolean = false) {
        RetrofitRequest.getCourseCollectDetail(course_id.toString())
            .subscribe(object :
                Callbackbserver<BaseResponse<CourseCollectionDetail>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<CourseCollectionDetail>) {
                    // Skips all UI work when the response arrives for an activity that is already
                    // closing.
                    if (isFinishing()) {
                        return
                    }else{
                        mCourseBean = response.data?.info
                        if (updateHead){
                            updateHead()
                            // Unlocks only when the fresh data says the course is bought. It sets
                            // is_lock to 2 on every lesson, the same value the pay event handler
                            // uses.
                            if (loginBack && mCourseBean != null && mCourseBean!!.is_buy == 1){
                                //解锁
                                for(i in 0 until mList.size){
                                    mList[i].is_lock = 2
                                }
                                mCollectionListAdapter?.notifyDataSetChanged()
                            }
                            return
                        }
                        var list = mutableListOf<ClassBean>()
                        if (response.data?.data != null && response.data?.data?.isNotEmpty() == true) {
                            for (bean in response.data?.data!!) {
                                // Tags each row with the view type the multi-type adapter lays out
                                // for lesson entries.
                                bean.itemType = CollectionListAdapter.VH_COURSE_COLLECTION_LIST
                                list.add(bean)
                            }
                        }

                        // For example, a launch with class_id 0 and lessons [57, 58] selects 57,
                        // and fixPosition then gives clickPosition 0.
                        if (class_id == 0){
                            if (list.isNotEmpty()){
                                class_id = list[0].class_id!!
                            }
                        }
                        // This line assumes the response includes info, or the !! throws.
                        mIsCollect = mCourseBean!!.is_collect == "1"
                        //刷新播放缓存
                        DataSave.setCourseDataList(list)
                        mList.clear()
                        mList.addAll(list)
                        showFragment()
                        updateTitle()
                    }

                }
            })
    }

    /**
     * Runs fixPosition first so that clickPosition matches class_id before it is passed as the
     * fragment's start page. The fragment is added only once. The pay popup check runs on every
     * call.
     */
    fun showFragment() {
        fixPosition()
        if (null == mCourseCollectionFragment){
            mCourseCollectionFragment  = if (IS_BY_TC_ENGINE){
                CourseCollectionFragmentByTc.newInstance(class_id.toString(), clickPosition, comment_id!!,progress!!)
            }else{
                CourseCollectionFragment.newInstance(class_id.toString(), clickPosition, comment_id!!,progress!!)
            }

            supportFragmentManager.beginTransaction().add(com.hq.hardvoice.R.id.fl_content,mCourseCollectionFragment as Fragment).commitAllowingStateLoss()
        }
        // isShowPay comes from the launch extras, so each call reopens the pay popup while it is
        // true.
        if (isShowPay!!){
            showCoursePayPopup()
        }
    }

    /**
     * The callbacks are created once, together with the popup, so needScroll is fixed by the first
     * call. setListener passes true only while no RecyclerView exists yet, which is exactly that
     * first call.
     */
    fun showPop(needScroll:Boolean = false) {
        if (mCourseCollectionPopup == null){
            mCourseCollectionPopup = CourseCollectionPopup(this, mCourseBean!!,object :
                Interface.onCourseCollection {
                override fun reUpdateHead() {
                        // Refetches only the header data, leaving the list and the fragment as
                        // they are.
                        getCourseCollectDetail(true)
                }

                override fun onRefresh(refreshLayout: SmartRefreshLayout) {

                }
                override fun show() {
                    if (needScroll){
                        scrollToPosition()
                    }
                }
                override fun onLoadMore(refreshLayout: SmartRefreshLayout) {

                }
                override fun dismiss() {
                }

                // Order matters: the adapter must exist before setList fills it. handleSelect
                // comes after that so the selection flags are drawn. The item click listener is
                // attached to the adapter created here.
                override fun onRecyclerView(recyclerView: RecyclerView?,refreshLayout: SmartRefreshLayout,textView:TextView) {
                    setCollectState(textView)
                    setCommonAdapter(recyclerView!!,refreshLayout)
                    setList()
                    handleSelect()
                    setScrollListener()
                    setItemClickListener()
                }

                override fun onCollect(textView:TextView,linearLayout: LinearLayout) {
                   if (mCourseBean != null ){
                       // While is_buy is 2, this button opens the pay popup instead of collecting.
                       // Otherwise, tourists are stopped by checkIsTourist before any request is
                       // sent.
                       if (mCourseBean!!.is_buy == 2){
                           SensorDataManager.goStudyClick("课程详情页")
                           showCoursePayPopup()
                       }else{
                           if (LoginUtils.checkIsTourist(this@CourseCollectionActivity)) return
                           collect(textView,linearLayout)
                       }
                   }
                }
            })
        }
        // Each call builds a new XPopup wrapper around the same popup instance.
        XPopup.Builder(this).
                moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(mCourseCollectionPopup)
                .show()
    }

    private fun hide(){
        mCourseCollectionPopup?.dismiss()
    }

    fun setCommonAdapter(recyclerView: RecyclerView,refreshLayout: SmartRefreshLayout) {
        mRecyclerView = recyclerView
        mSmartRefreshLayout =  refreshLayout
        // The adapter starts empty, and setList then fills it from mList.
        mCollectionListAdapter =
            CollectionListAdapter(ArrayList())
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mCollectionListAdapter
    }

    fun setList() {
        if ( null!= mCollectionListAdapter && null!= mSmartRefreshLayout){
            mSmartRefreshLayout?.finishRefresh()
            // The whole lesson list arrives in one response, so paging is closed at once.
            mSmartRefreshLayout?.finishLoadMoreWithNoMoreData()
            mCollectionListAdapter?.setList(mList)
        }

    }

    fun handleSelect() {
        fixPosition()
        mCollectionListAdapter?.notifyDataSetChanged()
    }

    /**
     * Puts the selected lesson at the top, leaving one row above it for context, except for the
     * first lesson and the last four. With 10 lessons, position 3 scrolls to row 2 and position 7
     * scrolls to row 7. This needs the popup's RecyclerView to be wired already, or the !! throws.
     */
    fun scrollToPosition() {
        fixPosition()
        if (clickPosition > 0 && clickPosition < mList.size - 4){
            mRecyclerView!!.scrollToPosition(clickPosition - 1)
            val manager = mRecyclerView!!.layoutManager as LinearLayoutManager
            manager.scrollToPositionWithOffset(clickPosition - 1, 0)
        }else{
            mRecyclerView!!.scrollToPosition(clickPosition)
            val manager = mRecyclerView!!.layoutManager as LinearLayoutManager
            manager.scrollToPositionWithOffset(clickPosition, 0)
        }
    }

    /**
     * When several lessons share the same id, all of them are flagged and the last one decides
     * clickPosition. When none match, every flag is cleared and clickPosition is left unchanged.
     */
    private fun fixPosition() {
        for ( i in 0 until mList.size){
            if (mList[i].class_id == class_id){
                clickPosition = i
                mList[i].currentSelect = true
            }else{
                mList[i].currentSelect = false
            }
        }
    }

    /**
     * 滑动到指定位置
     *
     * @param mRecyclerView
     * @param position
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // A target above the visible rows can be reached by a plain jump that brings it into view.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.scrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            val movePosition = position - firstItem
            // Guards getChildAt against an index outside the rows currently attached. The child's
            // top offset is exactly the distance needed to bring that row to the top.
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.scrollBy(0, top)
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.scrollToPosition(position)
            // A target below the visible rows is first jumped toward, and the flag lets the scroll
            // listener run a second positioning step.
            mToPosition = position
            mShouldScroll = true
        }
    }

    fun setScrollListener() {
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The flag is cleared before scrolling so the state changes caused by that scroll
                // cannot trigger it again.
                if (mShouldScroll) {
                    mShouldScroll = false
                    scrollToPosition()
                }
            }
        })

    }

    fun setItemClickListener() {
        mCollectionListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                SensorDataManager.playVideo()
                // Tapping the lesson that is already playing does nothing.
                if ((mCollectionListAdapter!!.data[position] as ClassBean).currentSelect){
                    return
                }
                class_id = (mCollectionListAdapter!!.data[position] as ClassBean).class_id!!
                handleSelect()
                // The adapter position equals the index in mList, because setList passed mList
                // itself. The fragment therefore switches to the same page index that fixPosition
                // just computed.
                mCourseCollectionFragment!!.setCurrentPage(position)
                hide()
            }
        })
    }

    /**
     * Moves the selection to a given lesson id and redraws the flags. It neither scrolls the list
     * nor touches the fragment.
     */
    fun setVideoId(class_id: Int) {
        this.class_id = class_id
        handleSelect()
    }

    fun getSelectPosition(): Int {
        return clickPosition
    }

    private fun collect(textView:TextView, linearLayout: LinearLayout) {
        // Disables the button while the request is in flight so that repeated taps do not send
        // duplicate requests.
        linearLayout.isEnabled = false
        RetrofitRequest.courseCollect(course_id.toString())
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    linearLayout.isEnabled = true
                    // The state is flipped locally instead of read from the response. Listeners
                    // receive 1 when the course becomes collected and 2 when it is uncollected.
                    mIsCollect = !mIsCollect
                    setCollectState(textView)
                    EventBus.getDefault().post(
                        MessageEvent(
                            "refresh_course_collect_event", CourseCollectEvent(
                                if (mIsCollect) 1 else 2
                                ,
                                mCourseBean!!.course_id
                            )
                        )
                    )
                }
            })
    }

    fun toast() {
        if (mIsCollect) {
            ToastUtil.toast("收藏成功")
        } else {
            ToastUtil.toast("取消收藏成功")
        }
    }

    fun setCollectState(textView: TextView){
        // Keeps the text view so that updateHead can redraw it later without the popup.
        mTextView = textView
        if (mCourseBean != null){
            // An unbought course (is_buy 2) shows the lock icon and the join text instead of the
            // collect state.
            if (mCourseBean!!.is_buy == 2){
                val drawable = resources.getDrawable(R.drawable.ic_video_lock_add)
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                textView.setCompoundDrawables(drawable,null,null,null)
                textView.text = "加入学习"
            }else{
                if (mIsCollect) {
                    val drawable = resources.getDrawable(R.drawable.ic_collection_left_collect)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable,null,null,null)
                    textView.text = "收藏"
                } else {
                    val drawable = resources.getDrawable(R.drawable.ic_collection_left_collect_nor)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    textView.setCompoundDrawables(drawable,null,null,null)
                    textView.text = "收藏"
                }
            }

        }
    }

    /**
     * Requires mCourseBean to be non-null. It recomputes mIsCollect from the string "1" and pushes
     * the new data to the popup if one exists.
     */
    internal fun updateHead() {
        mIsCollect = mCourseBean!!.is_collect == "1"
        if (mTextView != null){
            setCollectState(mTextView!!)
        }
        if (mCourseCollectionPopup != null){
            mCourseCollectionPopup!!.updateUi(true,mCourseBean!!)
        }
    }

    override fun onBackPressed() {
        // When backPress only leaves fullscreen, the page stays open.
        if (Jzvd.backPress()) {
            return
        }
        // The event key joins both ids. For example, course 12 and lesson 57 give
        // "video_collection_back_progress_12_57". Finishing waits for recordTimes, and both
        // success and failure then close the page.
        if (null!= mCourseCollectionFragment){
            EventBus.getDefault().post(
                MessageEvent(
                    "video_collection_back_progress_" + course_id + "_" + class_id,
                    CourseProgressEvent(mCourseCollectionFragment!!.getCurrentProgress(),class_id)
                )
            )
            mCourseCollectionFragment!!.recordTimes(object :RecordTimeListener{
                override fun onRecordSuccess() {
                    finish()
                    Jzvd.releaseAllVideos()
                }
                //操作失败，退出
                override fun onRecordFail() {
                    finish()
                    Jzvd.releaseAllVideos()
                }
            })
        }else{
            finish()
            Jzvd.releaseAllVideos()
        }
    }

    internal fun updateTitle(){
        if (mCourseBean != null){
           tv_text.text = mCourseBean!!.course_name
        }
    }

    fun updateCollectState(
        is_collect: Int
    ) {
        if (null!= mCourseBean){
            // The flag is stored as a string so that updateHead's comparison with "1" works; for
            // example, 1 becomes "1" and counts as collected.
            mCourseBean?.is_collect = is_collect.toString()
        }
        // Called even when mCourseBean is null, in which case updateHead's !! throws.
        updateHead()
    }

    fun showCourseTeacherPop(){
         if (mCourseBean != null){
             // Created once, using the teacher user_id from the first call.
             if (mCourseTeacherPopup == null){
                 mCourseTeacherPopup = CourseTeacherPopup(this,mCourseBean!!.user_id)
             }
             XPopup.Builder(this).
                     moveUpToKeyboard(false)
                     .dismissOnBackPressed(true)
                     .enableDrag(true)
                     .asCustom(mCourseTeacherPopup)
                     .show()
         }
    }

    fun showCoursePayPopup() {
        if (mCoursePayPopup == null){
            // Requires the detail to have loaded, because mCourseBean is unwrapped with !!.
            mCoursePayPopup = CoursePayPopup(this,mCourseBean!!)
        }
        XPopup.Builder(this).
                moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(mCoursePayPopup)
                .show()
    }

    override fun customizedMoveGesture(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) {
        // All four conditions must hold. The finger travels more than 50 px to the left, meaning
        // start x minus end x. The horizontal speed is not zero. The vertical drift stays under
        // 180 px. The gesture starts above a bottom band of two 49 dp bars. For example, a swipe
        // from x 600 to x 500 that drifts 40 px vertically qualifies.
        if (e1!!.x - e2!!.x > RIGHT_FLING_MIN_DISTANCE
            && abs(velocityX) > RIGHT_FLING_MIN_VELOCITY
            && (abs(e1.y - e2.y) < RIGHT_FLING_MAX_DISTANCE) && e1.y < ScreenUtils.getAppScreenHeight() - MvpUtils.dip2px(49f) * 2){
            // Orientation is read from the foreground activity that AppManager tracks, and the
            // teacher popup opens only in portrait.
            if (AppManager.getAppManager().currentActivity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                //横向手势为屏幕向左滑动
                showCourseTeacherPop()
            }
        }
    }

    private fun observe(){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<CoursePaySuccessEvent>){
        // After a payment, the header is refetched and every lesson is unlocked locally at once,
        // without waiting for the new list.
        if ("refresh_page_course_pay_list" == event.type){
            getCourseCollectDetail(true)
            if (null!= event.content){
                for(i in 0 until mList.size){
                    mList[i].is_lock = 2
                }
                if (null!= mCollectionListAdapter){
                    mCollectionListAdapter?.notifyDataSetChanged()
                }
                LogUtils.d("CollectionListAdapter_Refresh_Success")
            }

        }
    }

    //订阅登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginBackEvent>){
        // The header-only refetch with loginBack unlocks lessons only if the server reports the
        // course as bought.
        if ("user_login_success_back" == event.type){
            if (null!= event.content){
                getCourseCollectDetail(true,true)
            }
        }
    }

    companion object {
        /**
         * Every argument defaults to 0 or false. With class_id 0, the first lesson is selected
         * once the list loads.
         */
        fun show(
            context: Context,
            class_id: Int = 0,
            course_id:Int = 0,
            progress:Int = 0,
            isShowPay:Boolean = false,
            comment_id:Int = 0
        ) {
            val bundle = Bundle()
            bundle.putInt("class_id", class_id)
            bundle.putInt("course_id", course_id)
            bundle.putInt("progress", progress)
            bundle.putBoolean("isShowPay", isShowPay)
            bundle.putInt("comment_id", comment_id)
            IntentUtil.redirect(context, CourseCollectionActivity::class.java, false, bundle)
        }
    }

}
