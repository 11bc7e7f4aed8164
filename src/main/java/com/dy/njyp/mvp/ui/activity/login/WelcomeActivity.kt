/*
 * Runs the launch screen and picks the single exit to MainActivity, GuideActivity, a WebView or
 * app exit. initData checks the network: offline goes straight to the main page, online shows the
 * consent dialogs until they are accepted and otherwise starts a 10-second fallback job and asks
 * the presenter to init. The init result, or the cached InitBean, flows through checkGuideShow to
 * an optional image or video ad with a 6-second skip countdown, then intoApp routes by login and
 * guide state. jump clears mPresenter so only the first navigation wins. Per-ad click and skip
 * rules persist in SPURecordUtil keyed by ad id.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jzvd.Jzvd

import com.blankj.utilcode.util.GsonUtils
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.di.component.DaggerWelcomeComponent
import com.dy.njyp.di.module.WelcomeModule
import com.dy.njyp.jpush.Extras
import com.dy.njyp.mvp.contract.WelcomeContract
import com.dy.njyp.mvp.model.entity.AdBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.WelcomePresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.task.SDKInitManager
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.VideoPlayDelegate
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.ProtocolDialog
import com.dy.njyp.widget.dialog.ProtocolNorDialog
import com.dy.njyp.widget.video.IJzVideoPlayListener
import com.dy.njyp.widget.video.JzCommonCustomVideo
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.jessyan.autosize.internal.CancelAdapt

import org.json.JSONObject

class WelcomeActivity : BaseActivity<WelcomePresenter>(), WelcomeContract.View, CancelAdapt {
    /**
     * Set once by startCount so the video path, which can reach startCount from two places, starts
     * only one countdown.
     */
    private var mIsStartPlay = false
    private var mDisposable: Disposable? = null
    /**
     * Kept so adCountTimeCancel and onDestroy can stop the countdown before it logs a skip.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Set at the start of initData; WelcomeImLoginCallback subtracts it to log launch time.
     */
    internal var startTime: Long = 0

    private val mVideoPlayDelegate: VideoPlayDelegate by lazy {
        VideoPlayDelegate(this, true)
    }

    /**
     * Fallback navigation that is created lazily and started only by jobStart, so the 10 s count
     * begins at init or consent, not at construction. It runs on the main dispatcher, so jump
     * touches the UI safely, and jump's presenter check makes it a no-op if another path already
     * left.
     */
    private val mJumpMainJob: Job = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
        delay(10000)
        jump()
    }

    /**
     * Injects mPresenter, which every later step calls through a null-safe call.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerWelcomeComponent
                .builder()
                .appComponent(appComponent)
                .welcomeModule(WelcomeModule(this))
                .build()
                .inject(this)
    }

    /**
     * 沉浸状态栏
     */
    override fun needStatus(): Boolean {
        return false
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR)
        AppManager.getAppManager().killAll(WelcomeActivity::class.java)
        // Read later by WelcomeImLoginCallback for its elapsed-time log.
        startTime = System.currentTimeMillis()

        StatusBarUtil.setImmersive(this)
        SPURecordUtil.clearShownFollowIdList()
        //这里要隐藏标题栏
        hideTitleBar()
        // Both calls return early until consent is stored; afterAgreeProtocol repeats them once
        // the flag is set.
        checkIntent()
        jVerificationPre()

        //初始化当前渠道号
        ChannelHelper.initCurrentChannel(this)

        // The callbacks are moved to the UI thread because both branches show dialogs or start
        // activities.
        MvpUtils.isOnline(object : MvpUtils.NetCallback {
            override fun onSuccess() {
                runOnUiThread {
                    //首先判断是否弹出了，否则的话不能initApp,初始化流程不能提前
                    checkShowProtocolDialog()
                }
            }

            override fun onFailed() {
                //无网时直接进
                runOnUiThread {
                    // With no network the protocol, init and ad steps are all skipped.
                    openMainPage()
                }
            }
        })
    }

    /**
     * A finished or cancelled job is also inactive, and Job.start does nothing on it, so the job
     * runs at most once.
     */
    private fun jobStart() {
        if (!mJumpMainJob.isActive) {
            mJumpMainJob.start()
        }
    }

    /**
     * A lazy job that was never started also reports inactive, so this leaves it unstarted but
     * still startable.
     */
    private fun jobCancel() {
        if (mJumpMainJob.isActive) {
            mJumpMainJob.cancel()
        }
    }

    /**
     * Copies deep-link query values into jpush_json as Extras with open_type "3". For example
     * ?type=live&id=12 stores type "h5live" and id "12". The isOpaque check matters because
     * Uri.getQueryParameter throws on opaque URIs. Without a type parameter nothing is written.
     */
    private fun checkIntent() {
        //把外部链接带来的参数存到jpush_json里
        if (!SPURecordUtil.getShowProtocol()) {
            return
        }
        intent?.data?.apply {
            if (!this.isOpaque) {
                val type = getQueryParameter("type")
                val id = getQueryParameter("id")
                val content_type = getQueryParameter("content_type")
                if (!type.isNullOrEmpty()) {
                    MMKV.defaultMMKV().putString("jpush_json", GsonUtils.toJson(Extras().apply {
                        open_type = "3"
                        this.type = if (type == "live") "h5live" else type
                        if (id != null) {
                            this.id = id
                        }
                        if (content_type != null) {
                            // A non-numeric content_type is ignored here.
                            content_type.toIntOrNull()?.let { this.content_type = it }
                        }
                    }))
                }
            }
        }
    }

    /**
     * Requests a pre-login with a 5000 ms timeout; the result is only logged, and nothing later
     * waits on it.
     */
    private fun jVerificationPre() {
        if (!SPURecordUtil.getShowProtocol()) {
            return
        }
        //预登录
        val timeOut = 5000
        JVerificationInterface.preLogin(this, timeOut, object : PreLoginListener {
            override fun onResult(code: Int, message: String, json: JSONObject) {
                LogUtils.debugInfo("jVerificationLoginAuth", "预取号[$code]message=$message")
            }
        })
    }

    /**
     * Once consent is stored, the fallback timer and the init request start together. The lambda
     * passed to init falls back to the cached data.
     */
    internal fun checkShowProtocolDialog() {
        if (!SPURecordUtil.getShowProtocol()) {
            showProtocolDialog()
        } else {
            jobStart()
            mPresenter?.init {
                timeoutLoadLocalInitData()
            }
        }
    }

    /**
     * Uses the InitBean that oninit cached on an earlier run; with no cache the flow continues
     * straight to the guide and ad check.
     */
    internal fun timeoutLoadLocalInitData() {
        val initBean = SPURecordUtil.getInit()
        if (initBean != null) {
            oninit(initBean)
        } else {
            checkGuideShow()
        }
    }

    /**
     * Declining switches to ProtocolNorDialog, whose view button returns here, so the user loops
     * until agreeing or exiting.
     */
    private fun showProtocolDialog() {
        val dialog = ProtocolDialog(this)
        dialog.show()
        dialog.mOnButtonListener = object : ProtocolDialog.OnButtonListener {
            override fun onSure() {
                afterAgreeProtocol()
            }

            override fun onCancel() {
                showNorProtocolDialog()
            }
        }
    }

    /**
     * The second chance: agreeing continues startup, while cancelling exits the whole app.
     */
    private fun showNorProtocolDialog() {
        val dialog = ProtocolNorDialog(this)
        dialog.show()
        dialog.mOnButtonListener = object : ProtocolNorDialog.OnButtonListener {
            override fun onSure() {
                afterAgreeProtocol()
            }

            override fun onView() {
                showProtocolDialog()
            }

            override fun onCancel() {
                AppManager.getAppManager().appExit()
            }

        }
    }

    /**
     * The flag is stored first so that checkIntent and jVerificationPre, which return early
     * without it, now run. SDKs are initialised only after consent.
     */
    private fun afterAgreeProtocol() {
        SPURecordUtil.setShowProtocol(true)
        delayInitSdk()
        checkIntent()
        jVerificationPre()

        jobStart()
        //等友盟标识生成后再初始化
        getUmMarkId {
            mPresenter?.init {
                timeoutLoadLocalInitData()
            }
        }
    }

    /**
     * Polls until the Umeng UMID is non-null, then cancels the timer and calls back once. If it
     * never appears, the fallback job already started by afterAgreeProtocol is what leaves this
     * screen.
     */
    private fun getUmMarkId(markIdCallback: () -> Unit) {
        // 创建一个定时器
        val startUMTime = System.currentTimeMillis()
        val util = RxTimerUtil.instance()
        util.interval(200) {
            if (UMConfigure.getUMIDString(BaseApplication.getMcontext()) == null) {
                return@interval
            }
            util.cancel()
            LogUtils.debugInfo("UMSDK init time -> ${System.currentTimeMillis() - startUMTime}")
            markIdCallback()
        }
    }

    /**
     * The channel is sent only while getSaveChannel reports false.
     */
    private fun saveChannelNum() {
        if (!SPURecordUtil.getSaveChannel()) {
            //保存渠道号
            mPresenter?.saveChannelNum(ChannelHelper.CURRENT_CHANNEL)
        }
    }

    override fun permissionRequestListener() {
        //第一次启动
        SPULoginUtil.setisFirstStart("1")
    }

    override fun getUserInfo(userBean: UserBean?) {
        //保存用户信息
        SPULoginUtil.setUserInfo(userBean)
    }

    /**
     * Caches the bean for timeoutLoadLocalInitData. Status 3 cancels the fallback job and hands
     * off to appUpdater without navigating; any other status, or no version, continues startup.
     */
    override fun oninit(initBean: InitBean) {
        //暂存结果
        SPURecordUtil.setInit(initBean)
        if (initBean.version != null)
            if (initBean.version!!.status == 3) { //强制更新
                //强制更新时取消倒计时
                jobCancel()
                mDisposable?.dispose()
                mPresenter?.appUpdater(this, initBean.version!!.version)
            } else {
                checkGuideShow()
            }
        else {
            checkGuideShow()
        }
    }

    /**
     * Ads are fetched for location "1" only for logged-in users or users who have seen the guide;
     * others go to intoApp, which then opens the guide.
     */
    private fun checkGuideShow() {
        if (SPULoginUtil.isLogin() || SPURecordUtil.getShowGuide()) {
            mPresenter?.getAd("1")
        } else {
            intoApp()
        }
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Routes by login: logged-in users auto-login; others see the guide once, then the main page.
     */
    private fun intoApp() {
        if (SPULoginUtil.isLogin()) { //  判断是否自动登录
            autoLogin()
        } else {
            if (!SPURecordUtil.getShowGuide()) {//检查新手引导页
                jobCancel()
                GuideActivity.show(this)
                finish()
            } else {
                openMainPage()
            }
        }
    }


    /**
     * The presenter calls are fired without waiting for their results before the stored user is
     * checked.
     */
    private fun autoLogin() {
        mPresenter?.videoPretreatment()
        mPresenter?.getUserInfo(this)
        saveChannelNum()
        mPresenter?.saveChannelNumL(ChannelHelper.CURRENT_CHANNEL)

        val userInfo = SPULoginUtil.getUserInfo()
        // Every branch opens the main page. bind_mobile == 2 and identify == 0 only decide whether
        // the stored login is wiped first; a kept login opens it from the IM login callback.
        if (userInfo.bind_mobile == 2) {
            SPULoginUtil.cleanAll()
            openMainPage()
        } else {
            if (userInfo.identify == 0) {
                SPULoginUtil.cleanAll()
                openMainPage()
                return
            }
            ImUtil.imLogin(WelcomeImLoginCallback(this))
        }
    }

    /**
     * Cancelling the fallback first stops it from racing this navigation; jump runs only while
     * mPresenter is still set.
     */
    internal fun openMainPage() {
        jobCancel()
        //定时任务与请求同时进行的
        mPresenter?.run {
            jump()
        }
    }

    /**
     * Clearing mPresenter makes this one-shot. Later calls from the fallback job, the IM callback
     * or the ad timer skip it, and so does every mPresenter?. call made afterwards.
     */
    private fun jump() {
        if (mPresenter != null) {
            mPresenter = null
            MainActivity.show(this)
            finish()
        }
    }

    /**
     * After jump has cleared the presenter, back only reaches the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter?.appExit()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * ondestroy is skipped when jump has already cleared the presenter; the ad countdown is
     * cancelled so it cannot log a skip after the screen is gone.
     */
    override fun onDestroy() {
        mPresenter?.ondestroy()
        super.onDestroy()
        mDisposable?.dispose()
        //释放视频资源
        mVideoPlayDelegate.release()
        adCountTimeCancel()
    }

    /**
     * A null location means there is no ad, so startup continues.
     */
    override fun onAd(adLocationBean: AdLocationBean?) {
        //根据广告规则进行广告展示
        if (adLocationBean == null) {
            //无广告直接进列表页
            intoApp()
        } else {
            handleAdRule(adLocationBean.location_A)
        }
    }

    /**
     * Id "0" means no ad. A stored count of exactly 0 suppresses the ad; a null or any other count
     * goes on to the rules. The last action type picks the waiting period: type 1 uses
     * click_rule_extra.interval days and type 2 uses close_rule_extra.interval days, while no type
     * means the ad was never acted on and it shows. For example, an interval of 1 needs 86,400,000
     * ms since the last action, so a click 10 hours ago (36,000,000 ms) skips the ad.
     */
    private fun handleAdRule(adBean: AdBean?) {
        if (adBean == null || adBean.id == "0") {
            intoApp()
            return
        }

        // Runs before the count and type are read so that a showing that ended without a click or
        // skip counts as a skip.
        checkAppKill(adBean)

        val startUpAdCount = SPURecordUtil.getStartUpAdCount(adBean.id.toString())
        if (startUpAdCount == null || startUpAdCount != 0) {
            //规则1，点击次数
            val startUpAdType = SPURecordUtil.getStartUpAdType(adBean.id.toString())
            if (startUpAdType != null && startUpAdType == 1) {
                val currentTime = System.currentTimeMillis()
                val startUpAdTime = SPURecordUtil.getStartUpAdTime(adBean.id.toString())
                val offsetTime = currentTime - startUpAdTime
                if (offsetTime >= adBean.click_rule_extra.interval * 24 * 60 * 60 * 1000) {
                    showAd(adBean)
                } else {
                    //广告点击规则未到达
                    intoApp()
                }
            } else {
                //规则2，跳过次数
                val startUpAdType1 = SPURecordUtil.getStartUpAdType(adBean.id.toString())
                if (startUpAdType1 != null && startUpAdType1 == 2) {
                    val currentTime = System.currentTimeMillis()
                    val startUpAdTime = SPURecordUtil.getStartUpAdTime(adBean.id.toString())
                    val offsetTime = currentTime - startUpAdTime
                    if (offsetTime >= adBean.close_rule_extra.interval * 24 * 60 * 60 * 1000) {
                        showAd(adBean)
                    } else {
                        //广告跳过规则未到达
                        intoApp()
                    }
                } else {
                    //首次启动
                    showAd(adBean)
                }
            }
        } else {
            intoApp()
        }
    }

    /**
     * recordKill runs first so that, if the process dies during the ad, the next launch finds the
     * pending skip values.
     */
    private fun showAd(adBean: AdBean) {
        //展示广告
        recordKill(adBean)
        if (adBean.type == 1) {
            //图片
            loadAdImage(adBean)
        } else {
            //视频
            loadAdVideo(adBean)
        }
    }

    /**
     * The countdown starts on both success and error, so a failed image still leads on to the app.
     */
    private fun loadAdImage(adBean: AdBean) {
        findViewById<ImageView>(R.id.iv_ad).visibility = View.VISIBLE
        Picasso.get().load(adBean.url).into(findViewById<ImageView>(R.id.iv_ad), object : Callback {
            override fun onSuccess() {
                adCountTimeStart(adBean)
            }

            override fun onError(e: Exception?) {
                adCountTimeStart(adBean)
            }
        })
        // A tap logs a click ("1"), which ends in adClick.
        setNoDoubleClickListener(findViewById<ImageView>(R.id.iv_ad)) {
            doAdvertLog(adBean, "1")
        }
    }

    /**
     * Reached from doAdvertLog through the presenter: "1" means the ad was tapped and any other
     * value means it was skipped.
     */
    override fun advertLog(adBean: AdBean, button: String) {
        if (button == "1") { //点击
            //点击规则：type=1  ,  广告时间+点击次数
            adClick(adBean)
        } else { //跳过
            //跳过途径：type=2  ,  广告时间+跳过次数
            adJump(adBean)
        }
    }

    /**
     * The first click, or a click after skips, starts the count at click_rule_extra.num − 1, and
     * repeat clicks decrement the stored count. For example, num 3 stores 2, then 1, then 0, and 0
     * stops the ad. Clearing the kill flag stops checkAppKill from overwriting this record.
     */
    private fun adClick(adBean: AdBean) {
        SPURecordUtil.setStartUpAdIsKill(adBean.id.toString(), false)
        SPURecordUtil.setStartUpAdTime(adBean.id.toString(), System.currentTimeMillis())
        val startUpAdType = SPURecordUtil.getStartUpAdType(adBean.id.toString())
        if (startUpAdType == null || startUpAdType != 1) {
            SPURecordUtil.setStartUpAdCount(adBean.id.toString(), adBean.click_rule_extra.num - 1)
        } else {
            SPURecordUtil.setStartUpAdCount(adBean.id.toString(), SPURecordUtil.getStartUpAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setStartUpAdType(adBean.id.toString(), 1)

        // A logged-out user with open_type "2" goes straight to MainActivity plus a WebView of
        // open_url. Otherwise the target goes to jpush_json for MainActivity, and startup
        // continues through intoApp.
        if (adBean.extras.open_type == "2" && !SPULoginUtil.isLogin()) {
            jobCancel()
            MainActivity.show(this)
            WebViewActivity.show(this, "", adBean.extras.open_url)
            adCountTimeCancel()
            finish()
        } else {
            //放到jpush_json里面交给MainActivity处理
            MMKV.defaultMMKV().putString("jpush_json", GsonUtils.toJson(Extras().apply {
                id = adBean.extras.id
                open_type = adBean.extras.open_type
                open_url = adBean.extras.open_url
                type = adBean.extras.type
                comment_id = adBean.extras.comment_id
            }))
            intoApp()
            adCountTimeCancel()
        }
    }

    /**
     * Mirrors adClick for skips, using close_rule_extra.num and type 2.
     */
    private fun adJump(adBean: AdBean) {
        SPURecordUtil.setStartUpAdIsKill(adBean.id.toString(), false)
        SPURecordUtil.setStartUpAdTime(adBean.id.toString(), System.currentTimeMillis())
        val startUpAdType = SPURecordUtil.getStartUpAdType(adBean.id.toString())
        if (startUpAdType == null || startUpAdType != 2) {
            SPURecordUtil.setStartUpAdCount(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        } else {
            SPURecordUtil.setStartUpAdCount(adBean.id.toString(), SPURecordUtil.getStartUpAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setStartUpAdType(adBean.id.toString(), 2)

        intoApp()
        adCountTimeCancel()
    }

    /**
     * Stores skip-style time and count as a fallback copy and sets the kill flag. adClick and
     * adJump clear the flag; if neither runs, checkAppKill applies this copy on the next launch.
     */
    private fun recordKill(adBean: AdBean) {
        SPURecordUtil.setStartUpAdTimeKill(adBean.id.toString(), System.currentTimeMillis())
        val startUpAdType = SPURecordUtil.getStartUpAdType(adBean.id.toString())
        if (startUpAdType == null || startUpAdType != 2) {
            SPURecordUtil.setStartUpAdCountKill(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        } else {
            SPURecordUtil.setStartUpAdCountKill(adBean.id.toString(), SPURecordUtil.getStartUpAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setStartUpAdIsKill(adBean.id.toString(), true)
    }

    /**
     * If the flag is still set, the previous showing ended without a click or skip, so the saved
     * copy becomes the live record as a type 2 skip.
     */
    private fun checkAppKill(adBean: AdBean) {
        if (SPURecordUtil.getStartUpAdIsKill(adBean.id.toString())) {
            SPURecordUtil.setStartUpAdTime(adBean.id.toString(), SPURecordUtil.getStartUpAdTimeKill(adBean.id.toString()))
            SPURecordUtil.setStartUpAdCount(adBean.id.toString(), SPURecordUtil.getStartUpAdCountKill(adBean.id.toString()))
            SPURecordUtil.setStartUpAdType(adBean.id.toString(), 2)
        }
    }

    override fun needTextureView(): Boolean {
        return !IS_BY_TC_ENGINE
    }

    /**
     * The countdown is started right away and again on play state 4; mIsStartPlay keeps it to one.
     * Playback itself starts through a simulated tap on the player's start button.
     */
    private fun loadAdVideo(adBean: AdBean) {
        findViewById<JzCommonCustomVideo>(R.id.jz_video).visibility = View.VISIBLE

        Jzvd.releaseAllVideos()
        Jzvd.setVideoImageDisplayType(0)
        findViewById<JzCommonCustomVideo>(R.id.jz_video).setUp(adBean.url, "", 0)
        findViewById<JzCommonCustomVideo>(R.id.jz_video).setPlayListener(
                object : IJzVideoPlayListener {
                    override fun onPlayEvent(state: Int) {
                        when (state) {
                            0 -> {
                            }
                            1 -> {
                            }
                            2 -> {
                            }
                            3 -> {
                            }
                            4 -> {
                                startCount(adBean)
                            }
                        }
                    }
                }
        )
        if (findViewById<JzCommonCustomVideo>(R.id.jz_video) != null) {
            startCount(adBean)
            findViewById<JzCommonCustomVideo>(R.id.jz_video).startButton.performClick()
        }

        setNoDoubleClickListener(findViewById<JzCommonCustomVideo>(R.id.jz_video)) {
            doAdvertLog(adBean, "1")
        }
    }

    private fun startCount(adBean: AdBean) {
        if (!mIsStartPlay) {
            mIsStartPlay = true
            adCountTimeStart(adBean)
        }
    }

    /**
     * Runs 6000 ms with ticks every 1000 ms; integer division means 5400 ms remaining shows "5
     * 跳过". Finishing or tapping the label logs a skip ("2"), and adJump then cancels this timer.
     */
    private fun adCountTimeStart(adBean: AdBean) {
        findViewById<TextView>(R.id.tv_countdown_time).visibility = View.VISIBLE
        mCountDownTimer = object : CountDownTimer(6 * 1000.toLong(), 1000) {
            override fun onFinish() {
                doAdvertLog(adBean, "2")
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_countdown_time).text = "${millisUntilFinished / 1000} 跳过"
            }
        }
        mCountDownTimer?.start()

        setNoDoubleClickListener(findViewById<TextView>(R.id.tv_countdown_time)) {
            doAdvertLog(adBean, "2")
        }
    }

    /**
     * Only stops the timer; the object is kept, and a later start call replaces it.
     */
    private fun adCountTimeCancel() {
        mCountDownTimer?.cancel()
    }

    private fun delayInitSdk() {
        SDKInitManager.initAuthorizeSDK(application)
        SDKInitManager.initAuthorizeSDKWithContext(this)
        SDKInitManager.initAuthorizeSDKAsync(application)
    }

    /**
     * Does nothing once jump has cleared mPresenter, so taps after navigation are dropped.
     */
    private fun doAdvertLog(adBean: AdBean, button: String) {
        mPresenter?.advertLog(adBean, button)
    }

    override fun getContentView(): Int {
        return R.layout.activity_welcome
    }

    companion object {

        /**
         * Starts this screen through IntentUtil.redirect.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, WelcomeActivity::class.java, false, null)
        }
    }


}
