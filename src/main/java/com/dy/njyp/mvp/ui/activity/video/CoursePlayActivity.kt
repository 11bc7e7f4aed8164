/*
 * Hosts the course video player screen. initData keeps the screen on, registers with EventBus,
 * adds one of two collection fragments into fl_content depending on IS_BY_TC_ENGINE, wires the
 * bottom comment bar and requests the course collection detail. The fragment supplies the scroll
 * position, current data and current bean that back handling and the teacher popup read. The
 * fetched CourseBean feeds the pay popup. Channel names for scroll results and load-more events
 * are suffixed with refresh_event, so only the list screen that opened this activity hears them.
 */
package com.dy.njyp.mvp.ui.activity.video

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ScreenUtils
import com.dy.njyp.R
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.RecordTimeListener
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CourseListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.CourseScrollEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ClassBean
import com.dy.njyp.mvp.model.entity.CourseBean
import com.dy.njyp.mvp.model.entity.CourseCollectionDetail
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragment
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragmentByTc
import com.dy.njyp.mvp.ui.fragment.course.CourseCollectionFragmentImpl
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.widget.pop.CoursePayPopup
import com.dy.njyp.widget.pop.CourseTeacherPopup
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.RichTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoursePlayActivity : BaseActivity<CommonPresenter>(), CommonContract.View{


    /**
     * These are read lazily from the bundle built by show(). They are null only when the intent
     * carries no extras, and initData dereferences them with !!, so the activity expects to be
     * started through show().
     */
    private val course_id by lazy {
        intent.extras?.getInt("course_id")}
    private val class_id by lazy {
        intent.extras?.getInt("class_id")
    }
    private val clickPosition by lazy {
        intent.extras?.getInt("clickPosition",0)
    }
    private val comment_id by lazy {
        intent.extras?.getInt("comment_id",0)
    }
    /**
     * Used as a suffix for the LiveDataBus and EventBus keys below, which pairs this screen with
     * the list that launched it.
     */
    private val mRefreshEvent by lazy {
        intent.extras?.getString("refresh_event","")
    }
    /**
     * A left fling counts when horizontal travel exceeds 50 px, vertical drift stays under 180 px
     * and the absolute x velocity is above RIGHT_FLING_MIN_VELOCITY. For example, a swipe from
     * x=400 to x=300 with 40 px of vertical drift passes.
     */
    private val RIGHT_FLING_MIN_DISTANCE = 50

    private val RIGHT_FLING_MAX_DISTANCE = 180

    private var RIGHT_FLING_MIN_VELOCITY = 0

    override fun needCustomizedGesture(): Boolean {
        return true
    }


    companion object {
        /**
         * The course list does not travel in the bundle; it goes through DataSave and is written
         * only when non-empty. A null or empty list therefore leaves the previously stored list in
         * place.
         */
        fun show(context: Context?, courseId: Int, classId: Int, courseData:List<ClassBean>? = ArrayList(),
                 clickPosition: Int = 0,commentId:Int = 0,
                 refresh_event:String = "",
                 isCollectPage: Boolean = true,
                 isShowPay: Boolean = false) {
            val bundle = Bundle()
            bundle.putInt("course_id", courseId)
            bundle.putInt("class_id", classId)
            if (!courseData.isNullOrEmpty()) {
                DataSave.setCourseDataList(courseData)
            }
            bundle.putInt("clickPosition", clickPosition)
            bundle.putInt("comment_id", commentId)
            bundle.putString("refresh_event",refresh_event)
            IntentUtil.redirect(context, CoursePlayActivity::class.java, false, bundle)
        }
    }

    /**
     * Both fragment variants are held through this shared interface. It is cast to Fragment only
     * when it is added to the layout.
     */
    private var mCourseCollectionFragment: CourseCollectionFragmentImpl? = null


    val mRichTextView by lazy { findViewById<RichTextView>(com.hq.hardvoice.R.id.tv_text) }

    /**
     * Null until a fragment calls setOnBottomListener; until then, clicks on the bottom bar do
     * nothing.
     */
    private var onBottomListener:  OnBottomListener? = null

    private var mCourseTeacherPopup : CourseTeacherPopup? = null
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onCommon() {
        super.onCommon()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    /**
     * Created on the first showCoursePayPopup call and reused for later shows.
     */
    var mCoursePayPopup: CoursePayPopup? = null

    override fun killMyself() {
        finish()
    }



    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }


    override fun needStatus(): Boolean {
        return false
    }

    override fun needCreateTask(): Boolean {
        return true
    }


    override fun getContentView(): Int {
        return R.layout.activity_course_play
    }
    private var mCourseBean: CourseBean? = null
    /**
     * The detail request runs last and completes asynchronously, so mCourseBean stays null for a
     * while after the screen appears.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //保持屏幕常亮
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        hideTitleBar()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // 沉浸式状态栏
        StatusBarUtil.setImmersiveWhite(this, findViewById<RelativeLayout>(R.id.rl_top), 1F, R.color.c_191824)

        // Only the fragment class differs between the two branches; both receive the same class
        // id, position, comment id and refresh event.
        mCourseCollectionFragment = if (IS_BY_TC_ENGINE) {  // 腾讯引擎
            CourseCollectionFragmentByTc.newInstance(class_id.toString(), clickPosition!!, comment_id!!,0,mRefreshEvent!!)
        }else{
            CourseCollectionFragment.newInstance(class_id.toString(), clickPosition!!, comment_id!!,0,mRefreshEvent!!)
        }
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved, instead of throwing.
        supportFragmentManager.beginTransaction().add(com.hq.hardvoice.R.id.fl_content, mCourseCollectionFragment as Fragment).commitAllowingStateLoss()

        setListener()

        getCourseCollectDetail()
    }

    private fun getCourseCollectDetail(){
        RetrofitRequest.getCourseCollectDetail(course_id.toString())
            .subscribe(object : Callbackbserver<BaseResponse<CourseCollectionDetail>>(this,
                BaseResponse::class.java
            ) {
                override fun success(result: BaseResponse<CourseCollectionDetail>) {
                    // Drops a response that arrives after the activity has started finishing.
                    if (isFinishing){
                        return
                    }
                    // Stays null if the response has no data; the pay popup then never opens.
                    mCourseBean = result.data?.info
                }
            })
    }


    /**
     * super is not called, so the activity closes only from the recordTimes callback. A scroll
     * position of -1 means there is nothing to hand back, so nothing is posted. Otherwise the
     * position and data are posted on the channel keyed by refresh_event before the fragment
     * records times.
     */
    override fun onBackPressed() {
        // 先把数据传递过去
        if (mCourseCollectionFragment?.getCurrentScrollPos() != -1){
            LiveDataBus.getInstance()
                .with("return_scroll_course_list$mRefreshEvent", CourseScrollEvent::class.java).postValue(
                    CourseScrollEvent(mCourseCollectionFragment!!.getCurrentScrollPos(), mCourseCollectionFragment!!.getCurrentData())
                )

        }

        // Success and failure both finish, so once the fragment reports either outcome, back
        // always closes the screen.
        mCourseCollectionFragment!!.recordTimes(object : RecordTimeListener {
            override fun onRecordSuccess() {
                finish()
            }

            override fun onRecordFail() {
                finish()
            }
        })
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // Tapping the bar container or the text view itself starts commenting, and both pass the
        // same tv_text view.
        findViewById<LinearLayout>(R.id.messege_content).setOnClickListener {
            onBottomListener?.onCommenting(findViewById<RichTextView>(R.id.tv_text))
        }

        findViewById<RichTextView>(R.id.tv_text).setOnClickListener {
            onBottomListener?.onCommenting(findViewById<RichTextView>(R.id.tv_text))
        }

        findViewById<TextView>(R.id.custom_aite).setOnClickListener {
            onBottomListener?.onAiTe(findViewById<RichTextView>(R.id.tv_text))
        }

        findViewById<TextView>(R.id.face_btn).setOnClickListener {
            onBottomListener?.onFace()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealDataEvent(event: MessageEvent<CourseListLoadMoreEvent>) {

        // Ignores load-more events meant for other list screens and forwards the new videos into
        // the fragment.
        if ("add_video_load_more_data_$mRefreshEvent" == event.type) {
            if (event.content != null) {
                mCourseCollectionFragment!!.setVideoData(event.content.videoData)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the UMeng share SDK so that share flows started from this screen
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases every Jzvd player before the share API is released and the EventBus
        // registration is removed.
        Jzvd.releaseAllVideos()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The cast requires rl_top's parent to be a LinearLayout. The new height is the screen
        // height minus the status bar; for example, 2340 - 80 = 2260 px.
        val rlTop: LinearLayout.LayoutParams = findViewById<RelativeLayout>(R.id.rl_top).layoutParams as LinearLayout.LayoutParams
        rlTop.height = ScreenUtils.getScreenHeight() - ImmersionBar.getStatusBarHeight(this@CoursePlayActivity)
        findViewById<RelativeLayout>(R.id.rl_top).layoutParams = rlTop
    }
    fun getOnBottomListener(): OnBottomListener? {
        return onBottomListener
    }

    fun setOnBottomListener(onBottomListener: OnBottomListener?) {
        this.onBottomListener = onBottomListener
    }


    interface OnBottomListener{
        fun onCommenting(mCommentTextView:TextView)
        fun onAiTe(mCommentTextView:TextView)
        fun onFace()
    }


    /**
     * 展示或者隐藏评论
     */
    fun hideCommentGone(isGone: Boolean) {
        // true uses GONE, so the bar also gives up its layout space; false restores it.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = if (isGone){
            View.GONE
        }else{
            View.VISIBLE
        }
    }


    fun showCoursePayPopup(){
        // Does nothing until getCourseCollectDetail has stored a CourseBean. The popup is built
        // once with that bean and reused.
        mCourseBean?.let {
            if(mCoursePayPopup == null){
                this@CoursePlayActivity.mCoursePayPopup = CoursePayPopup(this@CoursePlayActivity, it)
            }
            XPopup.Builder(this@CoursePlayActivity)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(mCoursePayPopup)
                .show()
        }
    }

    override fun customizedMoveGesture(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
        // The swipe must also start above the bottom zone, which is the app screen height minus
        // twice 49 dp, and the current activity must be in portrait. With a 2200 px height and 49
        // dp = 147 px, the start y must be below 1906.
        if (e1!!.x - e2!!.x > RIGHT_FLING_MIN_DISTANCE
            && Math.abs(velocityX) > RIGHT_FLING_MIN_VELOCITY
            && Math.abs(e1.y - e2.y) < RIGHT_FLING_MAX_DISTANCE) {
            //向左移动
            if (e1.y < ScreenUtils.getAppScreenHeight() - MvpUtils.dip2px(49f)*2 && AppManager.getAppManager().currentActivity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showCourseTeacherPop()
            }
        }
    }


    fun getMCourseTeacherPopup(): CourseTeacherPopup? {
        return mCourseTeacherPopup
    }

    fun setMCourseTeacherPopup(mCourseTeacherPopup: CourseTeacherPopup?) {
        this.mCourseTeacherPopup = mCourseTeacherPopup
    }

    /**
     * The popup is built once, with the user_id of the fragment's bean at the time of first
     * opening, and reused afterwards. Passing null to setMCourseTeacherPopup makes the next call
     * build a new one.
     */
    fun showCourseTeacherPop(){
        if (mCourseTeacherPopup == null) {
            this@CoursePlayActivity.mCourseTeacherPopup = CourseTeacherPopup(this, mCourseCollectionFragment!!.getCurrentBean()!!.user_info.user_id)
        }

        XPopup.Builder(this@CoursePlayActivity)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(true)
            .asCustom(mCourseTeacherPopup)
            .show()
    }
}
