/*
 * Shows a user's course page: a collapsing header with avatar, nickname, title, folding
 * description and follow button, above a CoursePageFragment placed in fl_fragment. initData
 * registers on EventBus, records the bar heights, starts the lecture info request, wires the
 * listeners and adds the fragment, in that order. The fetched LectureInfoBean is stored in
 * mLectureInfoBean and drives both updateUi and the follow button. handleHeightDelay measures the
 * fragment's content against the free screen height to set the header's minimum height and switch
 * load-more. A login event refetches the info, and onDestroy unregisters from EventBus.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.LectureInfoBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.CoursePageFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.FollowTv
import com.dy.njyp.widget.RoundAngleImageView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalrivio.vebase.text.TextToggleUtils
import com.dalrivio.vebase.util.ScreenUtils

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CoursePageActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Read lazily from the "id" extra, falling back to 0; the same value feeds both the info
     * request and the fragment.
     */
    private val mId: Int by lazy {
        intent.getIntExtra("id", 0)
    }

    companion object {
        /**
         * Writes the same "id" and "isFromMine" keys that the lazy fields read back from the
         * intent.
         */
        fun show(context: Context, id: Int, isFromMine: Boolean = false) {
            val bundle = Bundle().apply {
                putInt("id", id)
                putBoolean("isFromMine", isFromMine)
            }
            IntentUtil.redirect(context, CoursePageActivity::class.java, false, bundle)
        }
    }

    /**
     * Falls back to false when the launching intent has no "isFromMine" extra.
     */
    private val mIsFromMine: Boolean by lazy {
        intent.getBooleanExtra("isFromMine", false)
    }

    /**
     * Stays null until getLectureInfo succeeds; every reader here checks for null first, so a
     * follow tap before loading does nothing.
     */
    private var mLectureInfoBean: LectureInfoBean? = null
    private var mCoursePageFragment: CoursePageFragment? = null

    override fun getContentView(): Int {
        return R.layout.activity_course_page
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
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        hideTitleBar()
        StatusBarUtil.setImmersive(this, findViewById<Toolbar>(R.id.toolbar_course_home))
        // These heights are only read by handleHeight; without a navigation bar
        // mNavigationBarHeight stays 0, so subtracting it has no effect.
        mHasNavigationBar = ImmersionBar.hasNavigationBar(this)
        if (mHasNavigationBar) {
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this)

        // The request is asynchronous, so showFragment runs without waiting for the header data.
        getLectureInfo()

        setListener()
        showFragment()
    }

    private fun getLectureInfo() {
        RetrofitRequest.getLectureInfo(mId.toString())
                .subscribe(object : Callbackbserver<BaseResponse<LectureInfoBean>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<LectureInfoBean>) {
                        // An activity that is already closing gets no UI updates.
                        if (this@CoursePageActivity.isFinishing) {
                            return
                        }
                        PostUtil.postSuccessDelayed(mBaseLoadService, 100)
                        // The !! throws if the response carries no data.
                        mLectureInfoBean = response.data!!
                        updateUi()
                    }
                })
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_user_home_back)
                .setNoDoubleClickListener { finish() }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            // Pull-to-refresh reloads only the fragment; the header info is not fetched again.
            setOnRefreshListener {
                mCoursePageFragment?.refresh()
            }
        }

        findViewById<AppBarLayout>(R.id.appbar).apply {
            addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // Example: totalScrollRange 500 and offset -60 give 0.12, so the toolbar turns
                    // white; offset -40 gives 0.08 and keeps it transparent. A range of 0 gives
                    // NaN or infinity in float division.
                    val scaleRatio: Float = abs(verticalOffset).toFloat().div(appBarLayout.totalScrollRange)
                    if (scaleRatio >= 0.1) {
                        this@CoursePageActivity.findViewById<Toolbar>(R.id.toolbar_course_home).setBackgroundColor(this@CoursePageActivity.resources.getColor(R.color.c_ffffff))
                    } else {
                        this@CoursePageActivity.findViewById<Toolbar>(R.id.toolbar_course_home).setBackgroundColor(this@CoursePageActivity.resources.getColor(R.color.transparent))
                    }

                }

            })
        }

        findViewById<FollowTv>(R.id.follow_tv).apply {
            setOnClickListener {
                // When checkIsTourist returns true, the tap ends without any request.
                if (LoginUtils.checkIsTourist(this@CoursePageActivity)) {

                    return@setOnClickListener
                }
                if (this@CoursePageActivity.mLectureInfoBean != null) {
                    // follow_type 2 or 4 sends type "1"; 3 and every other value send "2".
                    when (this@CoursePageActivity.mLectureInfoBean!!.follow_type) {
                        2, 4 -> {
                            followActionRequest("1")
                        }
                        3 -> {
                            followActionRequest("2")
                        }
                        else -> {
                            followActionRequest("2")
                        }
                    }
                }
            }
        }


    }

    private fun followActionRequest(type: String) {
        // The bean captured here is the one updated on success, even if mLectureInfoBean is
        // replaced while the request runs.
        mLectureInfoBean?.let { lectureInfoBean ->

            RetrofitRequest.follow(lectureInfoBean.user_id, type)
                    .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(this@CoursePageActivity,
                            BaseResponse::class.java) {
                        override fun success(response: BaseResponse<FollowReturnBean>) {
                            LogUtils.debugInfo("followActionRequest--follow-=${Gson().toJson(response.data)}")
                            response.data?.let {
                                // Other subscribers get the sent type, the user id and the new
                                // follow_type before the local bean and button change.
                                EventBus.getDefault().post(MessageEvent("refresh_page_follow_event",
                                        FollowEvent(type, lectureInfoBean.user_id, it.follow_type)))
                                lectureInfoBean.follow_type = it.follow_type
                                initFollowView(it.follow_type)
                            }
                        }
                    })

        }
    }

    /**
     * follow_type!! throws when called with null. The button is hidden when the shown user_id
     * equals the logged-in user's id, and nothing in this class shows it again.
     */
    internal fun initFollowView(follow_type: Int?) {
        mLectureInfoBean?.let {
            findViewById<FollowTv>(R.id.follow_tv).apply {
                initFolloView(follow_type!!)
                val userInfo = SPULoginUtil.getUserInfo()
                if (userInfo != null) {
                    if (it.user_id == userInfo.user_id) {

                        findViewById<FollowTv>(R.id.follow_tv).visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun showFragment() {
        // Called once from initData; the fragment receives the same mId used for the header
        // request.
        mCoursePageFragment = CoursePageFragment.newInstance(mId)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(com.hq.hardvoice.R.id.fl_fragment, mCoursePageFragment!!)
                .commit()
    }

    /**
     * Does nothing while mLectureInfoBean is null; the description folds to 3 lines with
     * iv_instructions as the toggle and a listener that ignores clicks.
     */
    fun updateUi() {
        mLectureInfoBean?.let {
            GlideUtils.getInstance().loadImage(
                    this@CoursePageActivity,
                    findViewById<RoundAngleImageView>(R.id.iv_cover),
                    it.avatar
            )
            findViewById<TextView>(R.id.tv_nick_name).text = it.nick_name
            findViewById<TextView>(R.id.tv_job).text = it.title
            TextToggleUtils.toggleEllipsize(findViewById<TextView>(R.id.tv_desc),
                    it.desc,
                    findViewById<ImageView>(R.id.iv_instructions),
                    3,
                    NoOpClickableImageSpanListener,
                    false)

            initFollowView(it.follow_type)
        }
    }

    fun updateErrorUi() {
        // Hides the content, then finishes the activity 500 ms later.
        findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        Handler().postDelayed({ finish() }, 500)
    }

    private fun setMarginBottom(height: Float) {
        // The cast requires fl_fragment's parent to be a LinearLayout; otherwise it throws
        // ClassCastException. The height is in dp and is converted to pixels.
        val layoutParams = findViewById<FrameLayout>(R.id.fl_fragment).layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = MvpUtils.dip2px(height)
        findViewById<FrameLayout>(R.id.fl_fragment).layoutParams = layoutParams
    }

    private var mStatusBarHeight: Int = 0
    private var mNavigationBarHeight: Int = 0
    private var mHasNavigationBar: Boolean = false

    /**
     * The delayed path runs the measurement 300 ms later through a Handler on the calling thread's
     * looper.
     */
    fun handleHeightDelay(isDelay: Boolean = false) {
        if (isDelay) {
            Handler().postDelayed({ handleHeight() }, 300)
        } else {
            handleHeight()
        }
    }

    private fun handleHeight() {
        // setEnableLoadMore below uses the fragment with !!, so a null fragment must return here
        // first.
        if (mCoursePageFragment == null) {
            return
        }
        if (isFinishing) {
            return
        }
        // The fragment's content height plus 60 dp and 20 dp of extra space.
        val fragmentContentHeight = mCoursePageFragment!!.getContentHeight() + MvpUtils.dip2px(
                60f) + MvpUtils.dip2px(20f)

        // Screen height minus the navigation bar, the status bar and base_top_layout.
        val availableHeight = ScreenUtils.getScreenHeight(this) -
                mNavigationBarHeight -
                mStatusBarHeight -
                findViewById<ConstraintLayout>(R.id.base_top_layout).height

        // Example: screen 2000, navigation bar 100, status bar 60, top layout 140 give 1700
        // available. Content 1200 leaves 500, which is clamped to a cl_top height of 400. The
        // header then cannot collapse below 400, and load-more is turned off.
        if (fragmentContentHeight < availableHeight) {
            // 高度差
            val diffVal = ScreenUtils.getScreenHeight(this) -
                    mNavigationBarHeight -
                    mStatusBarHeight -
                    findViewById<ConstraintLayout>(R.id.base_top_layout).height -
                    fragmentContentHeight

            var height = diffVal
            if (height > findViewById<CollapsingToolbarLayout>(R.id.cl_top).height) {
                height = findViewById<CollapsingToolbarLayout>(R.id.cl_top).height
            }
            setHeight(height)
            setEnableLoadMore(false)
            mCanShow = false
        } else {
            // Content taller than the free space lets the header collapse fully and turns
            // load-more back on.
            setHeight(0)
            setEnableLoadMore(true)
            mCanShow = true
        }
    }

    private fun setHeight(value: Int = 0) {
        // A CollapsingToolbarLayout does not collapse below its minimum height, so this value
        // limits how far the header scrolls away.
        findViewById<CollapsingToolbarLayout>(R.id.cl_top).minimumHeight = value
    }

    /**
     * Set only by handleHeight: true when the content is at least as tall as the free space.
     */
    private var mCanShow = false
    private fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        mCoursePageFragment!!.setEnableLoadMore(isEnableLoadMore)
    }

    /**
     * Loading callbacks from the contract are left empty here.
     */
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

    override fun killMyself() {
        finish()
    }

    override fun needStatus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy, pairing with the guarded register in initData.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // Only "user_login_success" with content refetches the info, which refreshes the follow
        // state for the newly logged-in user.
        if ("user_login_success" == event.type && event.content != null) {
            getLectureInfo()
        }
    }
}
