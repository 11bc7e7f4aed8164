/*
 * Runs the app's main screen: a five-tab bottom bar over a ViewPager, a right-hand drawer menu,
 * and the startup work that follows. initData first asks MvpUtils.isOnline. When the device is
 * online it runs the whole init chain; when it is offline it shows only a retry layout that
 * recreates the activity. A posted video goes through uploadAvatarImg, which uploads the cover and
 * then uses either the Tencent publisher or the TTVideoUploader path. Each path ends by hiding the
 * banner, clearing UploadVideoState.isUpload, and either posting "update_video_end" or calling
 * failVideoUpload. Tab state lives in curTabPos and the fragment fields, pending push data in MMKV
 * "jpush_json", and popup ad history per ad id in SPURecordUtil.
 */
package com.dy.njyp.mvp.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.jpush.android.api.JPushInterface
import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.di.component.DaggerMainComponent
import com.dy.njyp.di.module.MainModule
import com.dy.njyp.jpush.Extras
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.adapter.CommonAdapter
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.mvp.contract.MainContract
import com.dy.njyp.mvp.eventbus.JumpLiveListEvent
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.UpdateEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.model.entity.AdBean
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.model.entity.AuthVBean
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UploadAuthToken
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.model.entity.VideoTaskBean
import com.dy.njyp.mvp.presenter.MainPresenter
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.activity.mine.ActActivity
import com.dy.njyp.mvp.ui.activity.mine.CaptureActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.CreatorCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity
import com.dy.njyp.mvp.ui.activity.mine.ReserveActivity
import com.dy.njyp.mvp.ui.activity.mine.SetActivity
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.mvp.ui.activity.video.DraftActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.home.HomeFragment
import com.dy.njyp.mvp.ui.fragment.mine.MineFragment
import com.dy.njyp.mvp.ui.fragment.msg.MsgFragment
import com.dy.njyp.mvp.ui.fragment.post.PostFragment
import com.dy.njyp.mvp.ui.fragment.release.PlaceholderFragment
import com.dy.njyp.util.DataSave
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.PushJumpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.TCVideoUploadUtils
import com.dy.njyp.util.TTVideoUploaderConfigTopUtils
import com.dy.njyp.util.VideoTaskManager
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.open.BasePageManager
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.AlertDialogUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.PhoneStateRemindDialog
import com.dy.njyp.widget.dialog.TablePlaqueAdDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.ss.ugc.android.editor.base.draft.DraftEvent
import com.ss.ugc.android.editor.base.draft.DraftItem
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessagePushEvent
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import com.dalrivio.vebase.util.UploadVideoState

import java.io.File
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Arrays
import java.util.Comparator

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.dy.njyp.common.IS_BY_TC_ENGINE

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity: BaseActivity<MainPresenter?>(), MainContract.View {

    /**
     * Tab labels in page order. Index 2 is the publish button, which is backed by a
     * PlaceholderFragment and never selected as a page, so 0 is home, 1 forum, 3 messages and 4
     * mine everywhere in this class.
     */
    private val mTitles = arrayListOf("首页","论坛","发布","消息","我的")

    //当前tab位置
    private var curTabPos = 0

    /**
     * Filled by initView in the same order as mTitles and handed to MyPagerAdapter. Adding or
     * reordering entries shifts the positions that setbottom, onPageSelected and
     * customizedMoveGesture hard-code.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * All five entries are the same drawable. setbottom resets indexes 0, 1, 3 and 4 from it and
     * never uses index 2.
     */
    private val mIconUnselectIds = intArrayOf(
            R.drawable.tab_bg,
            R.drawable.tab_bg,
            R.drawable.tab_bg,
            R.drawable.tab_bg,
            R.drawable.tab_bg)
    /**
     * Only index 0 is read: setbottom paints whichever tab is selected with mIconSelectIds[0].
     */
    private val mIconSelectIds = intArrayOf(
            R.drawable.tab_bg_selected,
            R.drawable.tab_bg_selected,
            R.drawable.tab_bg_selected,
            R.drawable.tab_bg_selected,
            R.drawable.tab_bg_selected)

    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Because it starts
     * at 0, the first press always prompts instead of exiting.
     */
    private var firstTime: Double = 0.0

    /**
     * These four stay null until initView runs inside the online branch of initData. Methods that
     * use them with !! rely on that having happened.
     */
    var mHomeFragment: HomeFragment? = null
    var mMineFragment: MineFragment? = null
    var mMsgFragment: MsgFragment? = null
    var mPostFragment: PostFragment? = null
    /**
     * Rebuilt by initPermissionScanDialog on every camera refusal and shown by
     * showPermissionScanDialog. Its buttons dismiss it through this same reference.
     */
    private var mPermissionScanDialog: AlertDialog? = null
    private var mPhoneStateRemindDialog: PhoneStateRemindDialog? = null

    /**
     * Set when a popup ad is clicked and the app leaves for the ad's target. onResume clears it
     * and calls showCoinAni exactly once on return.
     */
    private var mShouldReturnShowCoin: Boolean = false
    private var mHasShowCoin: Boolean = true

    //im监听
    private val mIMEventListener: IMEventListener = object : IMEventListener() {
        // Registered by afterLogin only for logged-in users and removed in onDestroy. Both IM
        // callbacks end in logout, which wipes the session and returns to WelcomeActivity.
        override fun onForceOffline() {
            //被其他终端踢下线
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录")
            logout()
        }
        override fun onUserSigExpired() {
            //用户签名过期
            ToastUtil.toastLongMessage("账号已过期，请重新登录")
            logout()
        }
    }

    /**
     * Builds the Dagger graph with this activity as MainContract.View, which injects mPresenter
     * before any init method runs.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerMainComponent.builder()
            .appComponent(appComponent)
            .mainModule(MainModule(this))
            .build()
            .inject(this)
    }

    /**
     * Dropping the saved fragment state means a recreated activity cannot restore old fragment
     * instances next to the new ones that initView creates. The fragment fields and mFragments
     * then always match the pages the adapter shows.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //不保存Fragment状态
        val fragmentTag = "android:support:fragments"
        if (outState.containsKey(fragmentTag))
            outState.remove(fragmentTag)
    }

    /**
     * Only sets the fade transition and returns the layout id. Views are filled later in initData,
     * after the network check.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        //设置界面切换动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        return R.layout.activity_main
    }

    /**
     * The order of the online chain matters. initView creates the fragments that the click
     * listeners, observers and setbottom dereference. afterLogin fills drawer views wired in
     * setMenuListener. handlePush runs last so any push jump finds the tabs ready.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 初始化状态栏
        setStatusBarTransparent()
        // The loading overlay covers the screen until isOnline answers. Its callback hides the
        // overlay in both branches.
        loading?.visibility = View.VISIBLE
        //有网才初始化页面，无网显示重试
        MvpUtils.isOnline { isOnline ->
            loading?.visibility = View.GONE
            if (isOnline) {
                initView()
                initClickListener()
                initDrawer()
                setMenuListener()
                observe()
                afterLogin()
                checkFirstOpenByDayLogin()
                getInitBean()
                coroutineDialog()
                startZipTask()
                checkNotificationAuthority()
                checkUploadCrashLog()
                handlePush()
            } else {
                // Nothing else is initialised offline, so fragments stay null and only the retry
                // button works.
                handleNetNotAvailable()
            }
        }
    }

    /**
     * 检查是否当天第一次打开，若当天第一次打开，需要登录
     */
    internal fun checkFirstOpenByDayLogin(){
        // Turns the current time in seconds into a date string and compares it with the saved one.
        // A missing or different stored value means the first launch of the day: the date is saved
        // and LoginUtils.checkIsTourist runs. If the date conversion throws, runCatching swallows
        // it and the check is skipped for this launch.
        kotlin.runCatching {  MvpUtils.stampToDate(((System.currentTimeMillis())/1000).toString())  }
            .onSuccess { currentDate->
                SPURecordUtil.getFirstOpenByDay().let { lastDate->
                    if(lastDate.isNullOrEmpty() || lastDate!=currentDate) {
                        //第一次打开，记录时间
                        SPURecordUtil.setFirstOpenByDay(currentDate)
                        LoginUtils.checkIsTourist(this)
                    }
                }
            }
    }

    /**
     * 无网重试逻辑
     */
    internal fun handleNetNotAvailable(){
        // The drawer is locked closed so the menu cannot be swiped open over the error layout.
        // Retry recreates the activity, which runs initData and the online check again from
        // scratch.
        findViewById<View>(R.id.layout_net_not_available).visibility = View.VISIBLE
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<TextView>(R.id.tv_retest).setNoDoubleClickListener {
            recreate()
        }
    }

    /**
     * 登录后需要初始化的操作
     */
    internal fun afterLogin(){
        // Guests get an empty-id config request, a push registration upload, and an analytics
        // login with id "0" plus the Umeng device id. They then return before any IM listener or
        // profile work. This method also runs again on each login event, so both branches must
        // tolerate repeated calls.
        if(!SPULoginUtil.isLogin()) {
            //游客模式初始化
            getUserConfig("")
            saveRegistrationID()
            val json = JSONObject()
            json.put("markId", UMConfigure.getUMIDString(BaseApplication.getMcontext()))
            SensorDataManager.login("0", json)
            return
        }
        // Removing before adding keeps exactly one registration of the listener when afterLogin
        // runs again after a later login event.
        TUIKit.removeIMEventListener(mIMEventListener)
        TUIKit.addIMEventListener(mIMEventListener)

        // modifySelfProfile below also asks for the config by user id, so a logged-in user
        // triggers two config requests here.
        getUserConfig()

        //获取视频任务
        getVideoTask()

        //设置个人信息
        modifySelfProfile()

        // Asks the server for an unclaimed verification badge; if there is one, it is shown and
        // then claimed.
        handleAuthSuccess()

        getRecommendFriends()

        //保存RegistrationID,用于推送
        saveRegistrationID()
    }

    /**
     * 检查app更新和广告
     */
    internal fun coroutineDialog(){
        // An exception from either request lands here and is only logged. No dialog is shown and
        // the rest of the block is skipped.
        val handler = CoroutineExceptionHandler { _, throwable ->
            LogUtils.debugInfo("coroutineDialog:${throwable.message}")
        }
        CoroutineScope(Dispatchers.Main).launch(handler) {
            LogUtils.debugInfo(Thread.currentThread().name)

            // Both requests start at once with async. The ad result is awaited first, so the ad
            // popup is handled before the version check. If the ad request throws, the version
            // result is never handled.
            val appVersionData = async { RetrofitRequest.getAppVersionData("1", "2.8.0") }
            val adData = async { RetrofitRequest.getAdLocationData() }

            adData.await().data?.let { handleAdRule(it.location_B) }
            appVersionData.await().data?.let { handleVersionData(it) }
        }
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // Any successful login with a payload reruns afterLogin. That switches a guest session to
        // the logged-in setup without recreating the activity.
        if("user_login_success" == event.type) {
            if (event.content != null) {
                afterLogin()
            }
        }
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginBackEvent(event: MessageEvent<LoginBackEvent>) {
        // extrasInfo holds the push payload that handlePush last read. Writing it back to
        // "jpush_json" and calling handlePush again replays that push jump once the user has
        // logged in. The write is skipped when MMKV reports no root directory.
        if("user_login_success_back" == event.type) {
            if (event.content != null) {
                extrasInfo?.let {
                    MMKV.getRootDir()?.let { _ ->
                        MMKV.defaultMMKV().putString("jpush_json", it)
                        //跳转推送
                        handlePush()
                    }
                }
            }
        }
    }

    /**
     * 设置个人信息
     */
    private fun modifySelfProfile(){
        // Sends avatar and nickname to the IM profile, requests the user config, and fills the
        // drawer header. Users with user_type above 3 get no arrow; ll_menu_info's click ignores
        // those same users.
        SPULoginUtil.getUserInfo()?.let {
            ImUtil.modifySelfProfile(it.avatar, it.nick_name)
            //获取用户配置
            getUserConfig(it.user_id)

            GlideUtils.getInstance().loadUserImage(this, iv_menu_avatar, it.avatar)
            tv_menu_nick_name.text = it.nick_name
            if (it.user_type>3){
                iv_menu_right.visibility = View.GONE
            }else{
                iv_menu_right.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 获取当前用户配置
     */
    private fun getUserConfig(){
        // Does nothing when no user is stored. The logged-in flow reaches the same request again
        // through modifySelfProfile.
        SPULoginUtil.getUserInfo()?.let { getUserConfig(it.user_id) }
    }

    //开始解压
    internal fun startZipTask(){
        // Starts the presenter's resource task only while resourceReady reports false, so later
        // launches skip work that is already done.
        if(!mPresenter?.resourceReady()!!){
            mPresenter?.startTask()
        }
    }

    /**
     * The coin flag is cleared before showCoinAni so the call happens once per ad click.
     * handleTaskOpenPage then acts on any tab-switch request that another page left in
     * VideoTaskManager.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if(mShouldReturnShowCoin) {
            mShouldReturnShowCoin = false
            showCoinAni()
        }
        handleDefaultSide()
        handleTaskOpenPage()
    }

    /**
     * Pairs with MobclickAgent.onResume so Umeng can time this page.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * 显示消息
     *
     * @param message 消息
     */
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
     * 底部tab点击事件
     */
    fun initClickListener() {
        // isPressed is true when a finger taps the tab and normally false for the performClick
        // calls used elsewhere in this class. Only a real tap on the already-selected home tab
        // therefore triggers a refresh.
        findViewById<RelativeLayout>(R.id.main_video_ll).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //底部tab点击
                tabClick(0, v!!.isPressed)
                //点击事件类型
                SensorDataManager.bottomClick("首页")
                //更新提示
                if(mHomeFragment!!.isRecommend()){
                    showUpdateView()
                }
                setbottom(main_video, 0, main_video_tv)
                mMsgFragment?.refreshMsgData()
            }
        })

        // tabClick uses the default isPressed of true here, so any click on forum while forum is
        // current starts a refresh.
        findViewById<RelativeLayout>(R.id.main_friend_ll).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                tabClick(1)
                //点击事件类型
                SensorDataManager.bottomClick("论坛")
                hideUpdateView()
                setbottom(main_friend, 1, main_friend_tv)
            }
        })

        //发布按钮
        findViewById<LinearLayout>(R.id.main_film_ll).setOnClickListener(object :View.OnClickListener{
            // Publishing opens ReleaseActivity without changing the tab. A frozen account stops at
            // the freeze dialog.
            override fun onClick(v: View?) {
                //点击事件类型
                SensorDataManager.bottomClick("发布")
                if (DialogUtils.showFreezeDialog(this@MainActivity, "您的账号已被冻结\n无法发布视频")) return
                SensorDataManager.setEntrance("se_Gotoupload", "首页加号")
                ReleaseActivity.show(this@MainActivity)
            }
        })

        // The tourist check returns before the tab changes, so guests stay on the current page.
        // The message and mine tabs never call tabClick, so tapping them again does not refresh.
        findViewById<LinearLayout>(R.id.main_msg_ll).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //点击事件类型
                SensorDataManager.bottomClick("消息")
                if(LoginUtils.checkIsTourist(this@MainActivity)) return

                hideUpdateView()
                setbottom(main_msg, 3, main_msg_tv)

            }
        })

        findViewById<LinearLayout>(R.id.main_mine_ll).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //点击事件类型
                SensorDataManager.bottomClick("我的")
                if(LoginUtils.checkIsTourist(this@MainActivity)) return

                hideUpdateView()
                setbottom(main_mine, 4, main_mine_tv)
                mMsgFragment?.refreshMsgData()
            }
        })

    }

    /**
     * Must run before setbottom, because it compares against the old curTabPos. For example, with
     * curTabPos 0 a home tap swaps the label for the refresh animation and posts the refresh
     * event. With curTabPos 1 the same tap does nothing here, and setbottom then moves to 0.
     * refreshFinish later swaps the labels back.
     */
    private fun tabClick(clickTabPos:Int,isPressed:Boolean = true){
        if(curTabPos==clickTabPos && isPressed){
            if(curTabPos==0){
                main_text.visibility = View.GONE
                main_refresh_anim.visibility = View.VISIBLE
            }else if(curTabPos==1){
                friend_text.visibility = View.GONE
                friend_refresh_anim.visibility = View.VISIBLE
            }
            //发布刷新页面事件
            EventBus.getDefault().post(MessageEvent("refresh_current_page_data",RefreshEvent()))
        }
    }

    /**
     * initView
     */
    fun initView() {
        // Fragments are added in tab order 0 to 4. The mine page comes from BasePageManager rather
        // than a direct constructor.
        mHomeFragment = HomeFragment.newInstance()
        mFragments.add(mHomeFragment!!)
        mPostFragment = PostFragment.newInstance()
        mFragments.add(mPostFragment!!)
        mFragments.add(PlaceholderFragment())
        mMsgFragment = MsgFragment.newInstance()
        mFragments.add(mMsgFragment!!)
        mMineFragment = BasePageManager.getMineFragmentInstance()
        mFragments.add(mMineFragment!!)

        // Swiping between pages is disabled, so only setbottom changes pages. An offscreen limit
        // of 5 with five pages keeps every fragment alive.
        main_fl?.setSlidingEnable(false)
        main_fl?.offscreenPageLimit = 5
        // Selecting tab 0 before the adapter is attached sets the initial labels and dark style
        // for the home page.
        setbottom(main_video, 0, main_video_tv)
        val mViewPagerAdapter = MyPagerAdapter(supportFragmentManager,this)

        mViewPagerAdapter.mFragments = this.mFragments
        mViewPagerAdapter.mTabsList = this.mTitles
        main_fl?.adapter = mViewPagerAdapter
        main_fl?.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every page change stops all Jzvd players so no video keeps playing on a hidden page.
            // Only page 0 restores the home task UI; every other page hides it.
            override fun onPageSelected(position: Int) {
                Jzvd.releaseAllVideos()
                when(position){
                    0 -> handleHomeTask()
                    else -> hideTask()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * true gives the dark bar with grey labels used over home videos; false gives the white bar
     * with darker grey labels.
     */
    fun updateTabStyle(isBlack:Boolean){
        if(isBlack){
            main_video_tv.setTextColor(this.resources.getColor(R.color.c_9c9c9c))
            main_friend_tv.setTextColor(this.resources.getColor(R.color.c_9c9c9c))
            main_msg_tv.setTextColor(this.resources.getColor(R.color.c_9c9c9c))
            main_mine_tv.setTextColor(this.resources.getColor(R.color.c_9c9c9c))
            ll_main_tab.setBackgroundColor(this.resources.getColor(R.color.c_0f0f0f))
        }else{
            main_video_tv.setTextColor(this.resources.getColor(R.color.c_666666))
            main_friend_tv.setTextColor(this.resources.getColor(R.color.c_666666))
            main_msg_tv.setTextColor(this.resources.getColor(R.color.c_666666))
            main_mine_tv.setTextColor(this.resources.getColor(R.color.c_666666))
            ll_main_tab.setBackgroundColor(this.resources.getColor(R.color.c_ffffff))
        }
    }

    /**
     * 切换底部tab样式
     */
    private fun setbottom(i: ImageView?, po: Int, t: TextView?) {
        // Resets every icon, label font and size, then styles the chosen tab. The dark style
        // applies only for position 0 when the home fragment is not in article state; a null
        // fragment also counts as not in article state. For example, position 0 in article state
        // gives the white bar with a 0f0f0f bold 18sp label. Position 2 changes the page without
        // bolding any label.
        curTabPos = po;
        main_video.setImageResource(mIconUnselectIds[0])
        main_friend.setImageResource(mIconUnselectIds[1])
        main_msg.setImageResource(mIconUnselectIds[3])
        main_mine.setImageResource(mIconUnselectIds[4])
        //首页且非文章状态时为黑色样式
        if(po==0 && mHomeFragment?.reStoreArticleState() != true){
            updateTabStyle(true)
        }else{
            updateTabStyle(false)
        }
        main_video_tv?.typeface = Typeface.DEFAULT
        main_friend_tv?.typeface = Typeface.DEFAULT
        main_msg_tv?.typeface = Typeface.DEFAULT
        main_mine_tv?.typeface = Typeface.DEFAULT
        main_video_tv?.textSize = 16f
        main_friend_tv?.textSize = 16f
        main_msg_tv?.textSize = 16f
        main_mine_tv?.textSize = 16f

        if(po!=2) {
            i?.setImageResource(mIconSelectIds[0])
            t?.typeface = Typeface.DEFAULT_BOLD
            if(po==0 && mHomeFragment?.reStoreArticleState() != true){
                t?.setTextColor(this.resources.getColor(R.color.c_ffffff))
            }else{
                t?.setTextColor(this.resources.getColor(R.color.c_0f0f0f))
            }
            t?.textSize = 18f
        }

        main_fl.currentItem = po
    }

    fun setBtnMsgRed(redNum:Int){
        // The badge is drawn on the message tab's label through its badge helper, with the count
        // passed straight to ComExt.
        ComExt.initRedView(main_msg_tv.badgeViewHelper, redNum, false, true, false, 0, 0, 4)
    }

    fun setBtnFriendRed(redNum:Int){
    }

    /**
     * In landscape, back only leaves full screen on the home page and does nothing on other pages.
     * In portrait, two presses within 2000 ms exit the app. For example, a second press 1500 ms
     * after the first exits, while one 2500 ms later prompts again and resets firstTime.
     */
    override fun onBackPressed(){
        //判断是否是横屏
        if(this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val index = main_fl?.currentItem
            if(index!=null && index==0){
                mHomeFragment?.gotoNormalScreen()
            }
        }else{
            val secondTime = System.currentTimeMillis().toDouble()
            if (secondTime - firstTime > 2000) {                                         //两次按键时间间隔大于2000毫秒，则不退出
                ArmsUtils.snackbarText("再按一次退出程序")
                firstTime = secondTime
            } else {                                                         //否则退出程序
                ArmsUtils.exitApp()
            }
        }
    }

    //退出登录
     fun logout(){
         // Login data is cleared before every activity is killed and WelcomeActivity opens. The IM
         // logout and this activity's own finish come last.
         SPULoginUtil.cleanAll()
         mPresenter?.mAppManager?.killAll()
        WelcomeActivity.show(this)
        ImUtil.imLogout()
        finish()
    }

    /**
     * 检查手机状态权限
     */
    private fun checkPermission(){
        val r = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
        LogUtils.debugInfo("shouldShowRequestPermissionRationale=$r")
        //无手机信息权限且未拒绝过才申请
        if(!hasPermission() && !SPURecordUtil.getPhoneStatePermission()) {
            //弹系统权限弹窗
            permission()
            showPhoneStateDialog()
        }
    }

    private fun hasPermission() = EasyPermission.isPermissionGrant(this, Manifest.permission.READ_PHONE_STATE)


    private fun permission() {
        EasyPermission.with(this)
            .addPermissions(Manifest.permission.READ_PHONE_STATE)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    for ((_, value) in result) {
                        if (value == GrantResult.DENIED) {
                            //拒绝授权，只是记录看过弹窗了
                            SPURecordUtil.setPhoneStatePermission(true)
                        }
                    }
                    dismissPhoneStateDialog()
                }

                override fun onCancel(stopPermission: String) {
                    dismissPhoneStateDialog()
                }
            })
    }

    private fun showPhoneStateDialog(){
        if (mPhoneStateRemindDialog == null) {
            this.mPhoneStateRemindDialog = PhoneStateRemindDialog(this)
        }
        val remindDialog = mPhoneStateRemindDialog
        if (!remindDialog!!.isShowing) {
            remindDialog.show()
            val window = remindDialog.window
            val wm = windowManager
            val size = wm.defaultDisplay
            val params = window!!.attributes

            params.width = size.width
            params.gravity = Gravity.TOP
            window.attributes = params
        }
    }

    private fun dismissPhoneStateDialog() {
        if (mPhoneStateRemindDialog != null && mPhoneStateRemindDialog!!.isShowing) {
            mPhoneStateRemindDialog!!.dismiss()
        }

    }

    /**
     * Results go to the Umeng share SDK first, then to the mine fragment's picture handler;
     * mMineFragment must already exist.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        mMineFragment!!.picResult(requestCode, resultCode, data)
    }

    /**
     * Releases the share SDK, this activity's EventBus subscription, the IM listener and the
     * Tencent upload helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
        EventBus.getDefault().unregister(this)
        TUIKit.removeIMEventListener(mIMEventListener)
        TCVideoUploadUtils.INSTANCE.release()
    }

    /**
     * All three LiveDataBus observers are bound to this activity's lifecycle, so they stop with
     * it.
     */
    internal fun observe() {
        LiveDataBus.getInstance().with("set_main_tab_recommend", RefreshEvent::class.java)
            .observe(this, Observer {
                // The click runs first so the home page is shown before its recommend sub-tab is
                // selected.
                main_video_ll.performClick()
                mHomeFragment!!.selRecommendTab()
            })
        LiveDataBus.getInstance().with("update_video_start", UpdateEvent::class.java)
            .observe(this, Observer {
                // Both the cover and the video path must be present. An incomplete profile only
                // triggers a reminder dialog; the upload still goes ahead. isUpload is set before
                // showUpdateView because that method shows the banner only while the flag is true.
                if(it!=null && !it.coverPath.isNullOrEmpty() && !it.videoPath.isNullOrEmpty()){
                    val userInfo = SPULoginUtil.getUserInfo()
                    if(userInfo != null && !LoginUtils.checkInfoComplete(userInfo)) {
                        DialogUtils.showVideoRemindCompleteInfoDialog(this)
                    }
                    UploadVideoState.INSTANCE.isUpload = true
                    showUpdateView(it.coverPath!!)
                    uploadAvatarImg(it.coverPath!!,it.videoPath!!)

                }
            })
        LiveDataBus.getInstance().with("set_main_tab_mine", RefreshEvent::class.java)
            .observe(this, Observer {
                main_mine_ll.performClick()
            })

    }

    /**
     * 腾讯 上传拿签名
     */
    internal fun getUploadAuthTokenByTx(upload:(s:String,i:Int)->Unit){
        // When the server returns data, the callback gets the signature and a fixed 0 as its
        // second argument. With no data, nothing is called.
        RetrofitRequest.getUploadAuthTokenByTx()
            .subscribe(object : Callbackbserver<BaseResponse<com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<com.dy.njyp.mvp.model.entity.UploadAuthTokenByTx>) {
                    t.data?.let { upload(it.sign, 0) }
                }
            })
    }

    /**
     * 腾讯uploader上传
     */
    internal fun uploadVideoByTx(signature: String, coverPath: String,videoPath: String) {
        // Publishes with the Tencent UGC publisher using only the signature and local video path.
        // Progress is a whole percent, for example 3,000,000 of 12,000,000 bytes gives 25.
        val param = TXUGCPublishTypeDef.TXPublishParam()
        param.signature = signature
        param.videoPath = videoPath
        TCVideoUploadUtils.INSTANCE.startPublish(param, object : TXUGCPublishTypeDef.ITXVideoPublishListener{
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                val uploadProgress = (uploadBytes * 100 / totalBytes).toInt()
                custom_progress.progress = uploadProgress
                LogUtils.debugInfo("onPublishProgress:$uploadProgress")
            }

            // The banner and flag are cleared for every result. retCode 0 posts the cover URL with
            // the returned video URL and id. Any other code saves a draft; connection failures get
            // the localized network toast, other errors the SDK's message.
            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                LogUtils.debugInfo("onPublishComplete:${result.retCode}")
                hideUpdateView()
                UploadVideoState.INSTANCE.isUpload = false
                if (result.retCode == 0) {
                    custom_progress.progress = 0
                    EventBus.getDefault().post(MessageEvent("update_video_end", UpdateEvent().apply {
                        this.pic_url = coverPath
                        this.play_url = result.videoURL
                        this.object_id = result.videoId
                    }))
                } else {
                    failVideoUpload()
                    if (result.descMsg.contains("java.net.UnknownHostException") || result.descMsg.contains("java.net.ConnectException")) {
                        ToastUtils.showShort(StringUtils.getString(R.string.ugckit_video_publisher_activity_network_connection_is_disconnected_video_upload_failed))
                    } else {
                        ToastUtils.showShort(result.descMsg)
                    }
                }
            }
        })
    }

    /**
     * Does nothing unless an upload is running. An empty path keeps the cover image that is
     * already shown, which is how the home tab restores the banner.
     */
    fun showUpdateView(path:String=""){
        if(UploadVideoState.INSTANCE.isUpload){
            layout_update.visibility = View.VISIBLE
            if(path.isNotEmpty()){
                GlideUtils.getInstance().loadImage(this,iv_cover,path,0,0,false, MvpUtils.dip2px(4f))
            }
        }
    }
    fun hideUpdateView(){
        layout_update.visibility = View.GONE
    }

    /**
     * 火山 上传拿token
     */
    internal fun getUploadAuthToken(pic_url:String,videoPath: String){
        // With a token it hands off to uploadVideo. With no data, the upload is not started.
        RetrofitRequest.getUploadAuthToken()
            .subscribe(object : Callbackbserver<BaseResponse<UploadAuthToken>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<UploadAuthToken>) {
                    t.data?.let { uploadVideo(it, pic_url, videoPath) }
                }
            })
    }

    /**
     * 上传本地视频
     */
    internal fun uploadLocalVideo(signature: String, times: Int,picUrl: String,videoPath: String){
        CoroutineScope(Dispatchers.Main).launch{
            val result = RetrofitRequest.uploadLocalVedio(File(videoPath),
                            signature,
                            times,
                            SPULoginUtil.getUserInfo()!!.user_id
                        )
            hideUpdateView()
            UploadVideoState.INSTANCE.isUpload = false
            if(result?.code==0){
                val playUrl = result?.data!!.url
                custom_progress.progress = 0
                LogUtils.debugInfo("uploadLocalVedio : $result")
                if(!playUrl.isNullOrEmpty()){
                    EventBus.getDefault().post(MessageEvent("update_video_end", UpdateEvent().apply {
                        this.pic_url = picUrl
                        this.play_url = playUrl
                        this.object_id = result?.data!!.file_id
                    }))
                }
            }else{
                failVideoUpload()
                ToastUtils.showShort("上传失败${result?.message}")
            }
        }

    }

    /**
     * 火山上传视频
     */
    internal fun uploadVideo(data:UploadAuthToken,picUrl:String,videoPath:String){
        // Progress from the TTVideoUploader helper goes straight to the progress bar. complete
        // posts "update_video_end" only when both tosKey and videoId are non-empty, but it hides
        // the banner and clears the flag either way.
        TTVideoUploaderConfigTopUtils.getInstance().withFilePath(videoPath).withAuthParam(data).addUploaderListener(object : TTVideoUploaderConfigTopUtils.TTVideoUploaderInfoListener{
            override fun progress(progress: Long) {
                custom_progress.progress = progress.toInt()
            }

            override fun complete(tosKey: String?, videoId: String?, coverUri: String?) {
                hideUpdateView()
                UploadVideoState.INSTANCE.isUpload = false
                custom_progress.progress = 0
                if(!tosKey.isNullOrEmpty() && !videoId.isNullOrEmpty()){
                    EventBus.getDefault().post(MessageEvent("update_video_end", UpdateEvent().apply {
                        this.pic_url = picUrl
                        this.play_url = tosKey
                        this.object_id = videoId
                    }))
                }
            }

            // Clears the flag before the UI changes, shows the error code, and saves the release
            // form as a draft.
            override fun failure(errcode: Long) {
                //上传失败
                UploadVideoState.INSTANCE.isUpload = false
                hideUpdateView()
                com.dy.njyp.util.ToastUtil.toast("上传失败$errcode")
                failVideoUpload()
            }
        }).start()
    }


    /**
     * 上传失败，保存草稿并关闭编辑相关页面
     */
    fun failVideoUpload(){
        // A failed upload saves the open release form's video as a draft, then closes the draft
        // and release pages.
        val form = AppManager.getAppManager().activityList.filterIsInstance<ReleaseVideoActivity>().lastOrNull()
        // The form's draftItem() is read before the kills below close that page. When no
        // ReleaseVideoActivity is open, a blank DraftItem is posted.
        EventBus.getDefault().post(DraftEvent("save_draft_event", form?.draftItem() ?: DraftItem("", 0, "", 0, 0, "")))
        AppManager.getAppManager().killActivity(DraftActivity::class.java)
        AppManager.getAppManager().killActivity(ReleaseVideoActivity::class.java)
    }

    /**
     * 检查app更新程序
     */
    private fun checkVersion(){
        RetrofitRequest.getAppVersion("1", "2.8.0")
            .subscribe(object : Callbackbserver<BaseResponse<AppVersionBean>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<AppVersionBean>) {
                    t.data?.let { handleVersionData(it) }
                }
            })
    }

    /**
     * A server version different from the stored one resets the remind time to "0", so the next
     * timed check passes immediately. Dialogs appear only for status above 1. Cycle "1" never
     * reminds, "2" reminds each time while getIsRemind is "0", and "3", "4" and "5" wait
     * 86,400,000, 259,200,000 and 604,800,000 ms. Each timed reminder records the current time.
     */
    private fun handleVersionData(response:AppVersionBean){
        val vn = SPULoginUtil.getAppVersion().version
        if(response.version!=vn){
            SPURecordUtil.setUpdateRemindTime("0")
        }
        SPULoginUtil.setAppVersion(response)
        if(response.status>1) {
            val currentTime = System.currentTimeMillis()
            val updateRemindTime = SPURecordUtil.getUpdateRemindTime().toLong()

            when (response.update_cycle) {
                "1" -> {//不提醒
                }
                "2" -> {//每次提醒
                    if (SPURecordUtil.getIsRemind() == "0") {
                        ComExt.appUpdaterDialog(this, response.version, "跳过此版本")
                    }
                }
                "3" -> {//每天提醒一次
                    if (currentTime - updateRemindTime > 24 * 60 * 60 * 1000) {
                        ComExt.appUpdaterDialog(this, response.version)
                        SPURecordUtil.setUpdateRemindTime(System.currentTimeMillis().toString())
                    }
                }
                "4" -> {//每3天提醒一次
                    if (currentTime - updateRemindTime > 24 * 60 * 60 * 1000 * 3) {
                        ComExt.appUpdaterDialog(this, response.version)
                        SPURecordUtil.setUpdateRemindTime(System.currentTimeMillis().toString())
                    }
                }
                "5" -> { //每七天提醒一次
                    if (currentTime - updateRemindTime > 24 * 60 * 60 * 1000 * 7) {
                        ComExt.appUpdaterDialog(this, response.version)
                        SPURecordUtil.setUpdateRemindTime(System.currentTimeMillis().toString())
                    }
                }
            }
        }
    }

    internal fun checkUploadCrashLog(){
        // Files are sorted newest first and only the newest is checked. It is uploaded unless its
        // name contains "uploaded", then renamed with an "uploaded_" prefix so later launches skip
        // it. The rename happens as soon as the request starts, whatever its result. When the
        // directory is missing, listFiles returns null and nothing happens.
        File(getExternalFilesDir(null).toString() + "/crash_log/").let { parentFile ->
            val files = parentFile.listFiles()
            if (parentFile.exists() && files != null && files.isNotEmpty()) {
                Arrays.sort<File>(files, ModifyComparator())
                //得到最新修改的文件，判断是否已上传
                val newFile = files[0]
                if (!newFile.name.contains("uploaded")) {
                    uploadCrashLog(newFile.readText())
                    newFile.renameTo(File(parentFile.toString()+File.separator+"uploaded_"+newFile.name))
                }
            }
        }
    }

    private fun uploadCrashLog(logText: String){
        RetrofitRequest.uploadCrashLog(logText)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<Any>) {
                }
            })
    }

    //按修改时间倒序排序文件
    class ModifyComparator : Comparator<File> {
        /**
         * Sorts newer files first. For example, o1 modified at 2000 and o2 at 1000 give a
         * difference of 1000, so it returns -1 and o1 comes first; equal times return 0.
         */
        override fun compare(o1: File?, o2: File?): Int {
            val date = o1!!.lastModified() - o2!!.lastModified()
            return if (date > 0) {
                -1
            } else if (date == 0L) {
                0
            } else {
                1
            }
        }
    }

    /**
     * 检测通知权限弹窗
     */
    fun checkNotificationAuthority(){
        // Any value other than 1 counts as notifications being off. The reminder dialog then
        // appears at most once every 3 days (259,200,000 ms), and its time is saved right after
        // showing.
        if(JPushInterface.isNotificationEnabled(this)!=1){
            //未开启通知
            if(System.currentTimeMillis()-SPURecordUtil.getNotificationRemindTime().toLong()>3*24*60*60*1000L){
                //时间离上次过3天才弹窗提醒
                DialogUtils.showTriggerNotificationDialog(this, "第一时间获取你的关注动态和热点话题")

                SPURecordUtil.setNotificationRemindTime(System.currentTimeMillis().toString())
            }
        }
    }

    /**
     * 保存RegistrationID，用于极光推送
     */
    private fun saveRegistrationID(){
        // Uploads the JPush registration id for both guests and users. An empty id, for example
        // before JPush has registered, skips the request.
        val registrationID = JPushInterface.getRegistrationID(this)
        LogUtils.debugInfo("RegistrationID保存成功$registrationID")

        if(!registrationID.isNullOrEmpty()) {
            RetrofitRequest.saveRegistrationID(registrationID)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<Any>) {
                    }
                })
        }
    }

    /**
     * 推送跳转测试
     */
    private fun initPushTest() {
        tv_push_test.setOnClickListener {
            handlePush()
        }
    }

    //推送附加信息
    private var extrasInfo:String? = ""
    /**
     * A relaunch of this activity reruns the push jump. The data comes from MMKV, not from the new
     * intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handlePush()
    }

    //跳转推送
    fun handlePush(){
        // Reads "jpush_json" with an empty default and keeps it in extrasInfo for
        // subscribeLoginBackEvent. Because getString here returns a non-null default, doNext is
        // called on every pass, even with an empty payload. Nothing runs when MMKV has no root
        // directory.
        MMKV.getRootDir()?.let { _ ->
            extrasInfo = MMKV.defaultMMKV().getString("jpush_json","")
            extrasInfo?.let {
                //跳转推送
                PushJumpUtils.doNext(this,it)
            }
        }
    }

    /**
     * 获取点击人的信息
     * @param userId String
     */
    private fun getHomeUserInfo(userId:String){
        RetrofitRequest.getUserInfo(userId)
            .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<UserBean>) {
                }
            })
    }

    /**
     * 处理私信推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePush(event: ChatMessagePushEvent<OfflineMessageBean>) {
        // Only "chat_push" events are forwarded to the server as offline chat pushes.
        if("chat_push" == event.type) {
            requestPush(event.content as OfflineMessageBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jumpEvent(event: MessageEvent<JumpLiveListEvent>) {
        // The click is delayed 250 ms and skips the tourist checks, since home has none. It
        // switches the app to the home page.
        if("livelist" == event.type){
            main_video_ll?.postDelayed({
                main_video_ll?.performClick()
            }, 250)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFinish(event: MessageEvent<RefreshEvent>) {
        // Restores both the home and forum labels whichever one was refreshing, so one finish
        // event ends either animation.
        if("refresh_current_page_data_finish" == event.type){
            main_text.visibility = View.VISIBLE
            main_refresh_anim.visibility = View.GONE
            friend_text.visibility = View.VISIBLE
            friend_refresh_anim.visibility = View.GONE
        }
    }

    /**
     * 推送私信
     * @param content OfflineMessageBean
     */
    private fun requestPush(content: OfflineMessageBean){
        // Guests are skipped. The push carries receiver and sender from the IM message plus the
        // current user's own nickname and avatar.
        SPULoginUtil.getUserInfo()?: return
        RetrofitRequest.privateChatPush(content.receiver,
            content.sender,
            SPULoginUtil.getUserInfo()!!.nick_name,
            SPULoginUtil.getUserInfo()!!.avatar,
            content.content
        )
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<Any>) {
                }
            })
    }

    //获取是否有认证未领取
    private fun handleAuthSuccess(){
        RetrofitRequest.getAuthV()
            .subscribe(object : Callbackbserver<BaseResponse<AuthVBean>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<AuthVBean>) {
                    // v_icon must be a numeric string, because it is parsed with toInt for the
                    // dialog. The claim request sends it back as a string right after the dialog
                    // opens.
                    if(t.data!=null && !t.data!!.v_icon.isNullOrEmpty()){
                        DialogUtils.showAuthSuccessDialog(this@MainActivity,t.data!!.v_icon.toInt())
                        receiveAuthV(t.data!!.v_icon)
                    }
                }
            })
    }

    private fun receiveAuthV(v_icon:String){
        RetrofitRequest.receiveAuthV(v_icon)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<Any>) {

                }
            })
    }

    private fun handleFriendMsg(){
        RetrofitRequest.friendClickTime()
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<Any>) {
                    mMsgFragment?.refreshMsgData()
                }
            })
    }

    /**
     * 实现手势
     */
    private val RIGHT_FLING_MIN_DISTANCE = 50
    private var RIGHT_FLING_MIN_VELOCITY = 0
    private val RIGHT_FLING_MAX_DISTANCE = 180

    //实现手势，限定左滑距离、速度和区域
    override fun customizedMoveGesture(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
        // Accepts a leftward fling of more than 50 px across, any non-zero speed, less than 180 px
        // of vertical drift, and a start point above a band of two 49 dp heights at the screen
        // bottom. For example, x going from 600 to 500 with 40 px of drift qualifies. Page 0 opens
        // the user's home; page 4 opens the drawer only above the mine fragment's drag limit.
        if(e1!!.x - e2!!.x > RIGHT_FLING_MIN_DISTANCE
                && Math.abs(velocityX) > RIGHT_FLING_MIN_VELOCITY
                && Math.abs(e1.y - e2.y) < RIGHT_FLING_MAX_DISTANCE
                && e1.y < ScreenUtils.getAppScreenHeight() - MvpUtils.dip2px(49f)*2){
            val itemPos = main_fl?.currentItem
            if(itemPos!=null && itemPos==0){
                //首页
                mHomeFragment?.openUserHome()
            }else if(itemPos!=null && itemPos==4){
                //本人信息页
                if(e1.y < mMineFragment!!.getMaxDragY())
                    drawer_layout.openDrawer(Gravity.RIGHT)
            }
        }
    }

    /**
     * 初始化drawer
     */
    internal fun initDrawer(){
        // Locked closed, the drawer cannot be swiped open by the user. It opens only through
        // openDrawer calls, such as the gesture above.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer_layout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                val mContent = drawer_layout.getChildAt(0)
                // The main content slides left with the drawer. For example, half open over a 300
                // px menu moves it 150 px.
                val offset = slideOffset * ll_right.measuredWidth
                mContent.translationX = -offset
            }

            override fun onDrawerClosed(drawerView: View) {
                SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView)
            }
        })
    }

    fun openDrawer(){
        drawer_layout.openDrawer(Gravity.RIGHT)
    }

    private fun closeDrawer(){
        // Menu buttons start their page first and the drawer closes 400 ms later.
        drawer_layout.postDelayed({
            drawer_layout.closeDrawer(Gravity.RIGHT)
        }, 400)
    }

    /**
     * drawer监听
     */
    internal fun setMenuListener(){
        bt_camera.setNoDoubleClickListener {
            closeDrawer()
            SensorDataManager.postVideo("个人主页侧边栏-拍视频")
            PreviewPageManager.openPreviewCheck(this, "2")
        }

        bt_act.setNoDoubleClickListener {
            closeDrawer()
            ActActivity.show(this)
        }

        bt_exchange.setNoDoubleClickListener {
            closeDrawer()
            ExchangeCenterActivity.show(this)
        }

        bt_shop.setNoDoubleClickListener {
            closeDrawer()
            val url = StringBuilder()
            // Uses the host from the cached init data, or a built-in fallback when none is cached.
            // It adds a fixed channel parameter and, when logged in, the user id, then opens the
            // result in an external viewer.
            url.append(SPURecordUtil.getInit()?.hqchip_host ?: "https://www.shop.example")
            url.append("?hqcanal=yingsheng")
            SPULoginUtil.getUserInfo()?.let { userBean->
                url.append("&user_id=${userBean.user_id}")
            }
            val uri: Uri= Uri.parse(url.toString())
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        bt_invite.setNoDoubleClickListener {
            closeDrawer()
            InviteFriendActivity.show(this)
        }

        bt_task.setNoDoubleClickListener {
            closeDrawer()
            SensorDataManager.goMission("用户页-任务中心")
            TaskCenterActivity.show(this)
        }

        bt_auth.setNoDoubleClickListener {
            closeDrawer()
            CertificateActivity.show(this)
        }

        bt_scan.setNoDoubleClickListener {
            closeDrawer()
            checkScanPermission()
        }
        bt_reserve.setNoDoubleClickListener {
            closeDrawer()
            ReserveActivity.show(this)
        }
        bt_help.setNoDoubleClickListener {
            closeDrawer()
            commonHelperInfo()
        }
        bt_set.setNoDoubleClickListener {
            closeDrawer()
            SetActivity.show(this)
        }
        bt_creator.setNoDoubleClickListener {
            closeDrawer()
            CreatorCenterActivity.show(this)
        }

        bt_live.setNoDoubleClickListener {
            closeDrawer()
            WebViewActivity.show(this, "申请开播", Api.HTML_APPLY_BROAD, false,true)
        }

        // Shares the certificate button's handler, so both open CertificateActivity.
        bt_ent.setNoDoubleClickListener {
            bt_auth.performClick()
        }

        ll_menu_info.setNoDoubleClickListener {
            SPULoginUtil.getUserInfo()?.let {userBean->
                if(userBean.user_type>3) return@setNoDoubleClickListener
                closeDrawer()
                PersonalActivity.show(this)
            }
        }
    }

    /**
     * 设置drawer手势范围
     */
    private fun setDrawerLeftEdgeSize(activity: Activity?, drawerLayout: DrawerLayout?, displayWidthPercentage: Float) {
        if (activity == null || drawerLayout == null) return
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            val field: Field = drawerLayout.javaClass.getDeclaredField("mRightDragger")
            field.isAccessible = true
            val vdh: ViewDragHelper = field.get(drawerLayout) as ViewDragHelper
            // 找到 edgeSizeField 并设置 Accessible 为true
            val edgeSizeField: Field = vdh.javaClass.getDeclaredField("mEdgeSize")
            edgeSizeField.isAccessible = true
            val edgeSize = edgeSizeField.getInt(vdh)
            // 设置新的边缘大小
            val displaySize = Point()
            activity.windowManager.defaultDisplay.getSize(displaySize)
            edgeSizeField.setInt(vdh, Math.max(edgeSize, (displaySize.x * displayWidthPercentage).toInt()))
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * When a CaptureActivity is already in the back stack, this activity finishes instead of
     * opening a second scanner.
     */
    internal fun openCaptureActivity(){
        //判断是否已在栈中
        if(ActivityUtils.isActivityExistsInStack(CaptureActivity::class.java)){
            finish()
        }else{
            startActivity(Intent(this,CaptureActivity::class.java))
        }
    }

    fun checkScanPermission(){
        if(hasScanPermission()){
            openCaptureActivity()
        }else {
            permissionScan()
        }
    }

    /**
     * 是否已申请扫码权限
     */
    private fun hasScanPermission() = EasyPermission.isPermissionGrant(this, Manifest.permission.CAMERA)
    private fun permissionScan() {
        // The app's own explanation dialog comes first, and the system request follows only when
        // the user agrees. A refusal builds and shows the dialog that links to settings;
        // cancelling the request does nothing.
        AlertDialogUtils.getInstance().permissionWarnDialog(this,"使用扫一扫功能需要获取你的摄像头权限，是否同意?", Interface.sureInterface {
            EasyPermission.with(this)
                .addPermissions(Manifest.permission.CAMERA)
                .request(object : PermissionRequestListener {
                    override fun onGrant(result: Map<String, GrantResult>) {
                        if (result[Manifest.permission.CAMERA] == GrantResult.GRANT) {
                            openCaptureActivity()
                        } else {
                            initPermissionScanDialog()
                            showPermissionScanDialog()
                        }
                    }

                    override fun onCancel(stopPermission: String) {
                    }
                })
        })
    }

    /**
     * 扫码权限弹窗
     */
    internal fun initPermissionScanDialog() {
        //创建对话框创建器
        val builder = AlertDialog.Builder(this)
        //设置对话框标题
        builder.setTitle("申请权限")
        // A new dialog is built on each refusal and replaces the stored reference, so the buttons
        // always dismiss the one currently shown.
        builder.setMessage("由于您未授权会导致相关功能无法使用")
        //设置对话框确定按钮文字
        builder.setPositiveButton("去授权") { dialog, which ->
            if (mPermissionScanDialog != null && mPermissionScanDialog!!.isShowing)
                mPermissionScanDialog?.dismiss()
            // Opens the app's system settings page so camera access can be granted by hand.
            EasyPermission.openSettingPage(this, true)
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        }
        //设置取消按钮
        builder.setNegativeButton("取消") { dialog, which ->
            if (mPermissionScanDialog != null && mPermissionScanDialog!!.isShowing)
                mPermissionScanDialog?.dismiss()
            SensorsDataAutoTrackHelper.trackDialog(dialog,which)
        }
        //使用构建器创建出对话框对象
        mPermissionScanDialog = builder.create()
    }

    /**
     * 显示对话框
     */
    internal fun showPermissionScanDialog() {
        // The dialog is sized after show() so the window exists. It is 95% of the display width,
        // for example 1026 px on a 1080 px screen, and centred.
        if (mPermissionScanDialog != null) {
            if (!mPermissionScanDialog!!.isShowing) {
                mPermissionScanDialog?.show()
                val window = mPermissionScanDialog?.window
                val wm = windowManager
                val size = wm.defaultDisplay
                val p = window?.attributes
                p?.width =  (size.width * 0.95).toInt()
                p?.gravity = Gravity.CENTER
                window?.attributes = p
            }
        }
    }

    /**
     * 通用问题
     */
    private fun commonHelperInfo(){
        RetrofitRequest.commonHelperInfo()
            .subscribe(object : Callbackbserver<BaseResponse<HelperInfoBean>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<HelperInfoBean>) {
                    // The helper account's id and nickname open a normal one-to-one chat through
                    // ChatActivity.show.
                    t.data?.let { startChatActivity(it) }
                }
            })
    }

    private fun startChatActivity(helperInfoBean: HelperInfoBean){
        ChatActivity.show(this, helperInfoBean.user_id.toString(), helperInfoBean.nick_name)
    }

    internal fun drawGrayWindow() {
    }

    fun setTabTextDrawable(position:Int){
        mHomeFragment?.setTabTextDrawable(position)
    }

    override fun needCustomizedGesture() = true

    override fun needRightMoveGesture() = false

    override fun showLoading() {

    }
    override fun hideLoading() {

    }

    override fun needCreateTask(): Boolean {
        return true
    }

    fun refreshLiveData(isAutoShow:Boolean = true){
        mHomeFragment?.getLiveData(isAutoShow)
    }

    fun handleLocationView(){
        mHomeFragment?.handleLocationView()
    }

    /**
     * 网络请求，获取init
     */
    internal fun getInitBean() {
        // Fetches the init data only once. When a copy is already saved the request is skipped,
        // and an empty response is not saved.
        if(SPURecordUtil.getInit()!=null) return
        RetrofitRequest.init().subscribe(object : Callbackbserver<BaseResponse<InitBean>>(this, BaseResponse::class.java) {
            override fun success(t: BaseResponse<InitBean>) {
                if(t.data!=null){
                    SPURecordUtil.setInit(t.data)
                }
            }
        })
    }

    private fun handleAdRule(adBean: AdBean?){
        // Per-ad history is keyed by id: a remaining count, the last action (1 click, 2 close),
        // its time, and a crash record. A count of 0 never shows the ad again. With no last action
        // the ad shows. After a close it waits close_rule_extra.interval days, and after a click
        // click_rule_extra.interval days, for example 3 days is 259,200,000 ms. With no ad, or id
        // "0", showCoinAni runs instead.
        if(adBean==null || adBean.id=="0") {
            showCoinAni()
            return
        }

        //先处理如果APP被关闭了
        checkAppKill(adBean)

        val adCount = SPURecordUtil.getScreenAdCount(adBean.id.toString())
        if(adCount==null || adCount!=0) {
            val adType = SPURecordUtil.getScreenAdType(adBean.id.toString())
            if(adType==null || adType!=1) {
                if(SPURecordUtil.getScreenAdType(adBean.id.toString())==2) {
                    if(System.currentTimeMillis()-SPURecordUtil.getScreenAdTime(adBean.id.toString())
                        >= adBean.close_rule_extra.interval*24*60*60*1000L){
                        showAd(adBean)
                    }
                }else{
                    showAd(adBean)
                }
            }else {
                if(System.currentTimeMillis()-SPURecordUtil.getScreenAdTime(adBean.id.toString()) >= adBean.click_rule_extra.interval*24*60*60*1000L){
                    showAd(adBean)
                }
            }
        }
    }

    private fun showAd(adBean: AdBean){
        // Before the dialog shows, the state a close would leave is saved and the kill flag set.
        // adClick and adJump clear the flag, so only an ad left open when the app dies is restored
        // by checkAppKill.
        recordKill(adBean)
        val dialog = TablePlaqueAdDialog(this)
        dialog.show()
        dialog.setImageAd(adBean.url)
        dialog.adClickListener = (object : TablePlaqueAdDialog.AdClickListener {
            override fun click() {
                // The click handler jumps away, so the coin step is deferred to onResume. Closing
                // shows it at once.
                adClick(adBean)
                mShouldReturnShowCoin = true
            }

            override fun close() {
                adJump(adBean)
                showCoinAni()
            }
        })
    }

    private fun adClick(adBean: AdBean){
        SPURecordUtil.setScreenAdIsKill(adBean.id.toString(),false)
        SPURecordUtil.setScreenAdTime(adBean.id.toString(),System.currentTimeMillis())
        // The first click after a close, or with no history, starts from click_rule_extra.num - 1;
        // repeat clicks decrement the stored count. For example, num 3 gives 2, then 1, then 0,
        // after which handleAdRule never shows the ad.
        if(SPURecordUtil.getScreenAdType(adBean.id.toString())!=1) {
            SPURecordUtil.setScreenAdCount(adBean.id.toString(), adBean.click_rule_extra.num - 1)
        }else {
            SPURecordUtil.setScreenAdCount(adBean.id.toString(), SPURecordUtil.getScreenAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setScreenAdType(adBean.id.toString(),1)

        MMKV.getRootDir()?.let { _ ->
            val mmkv = MMKV.defaultMMKV()
            val extras = Extras()
           extras.id =  adBean.extras.id
           extras.open_type =  adBean.extras.open_type
           extras.open_url =  adBean.extras.open_url
           extras.type =  adBean.extras.type
            extras.comment_id = adBean.extras.comment_id
            // The ad's target is written as a push payload so the normal push jump in handlePush
            // opens it. Button "1" is logged for a click.
            mmkv.putString("jpush_json", GsonUtils.toJson(extras))
        }
        handlePush()

        advertLog(adBean.id.toString(),"1")
    }

    private fun adJump(adBean: AdBean){
        // Mirror of adClick for the close path: it uses close_rule_extra.num, records type 2 and
        // logs button "2".
        SPURecordUtil.setScreenAdIsKill(adBean.id.toString(),false)
        SPURecordUtil.setScreenAdTime(adBean.id.toString(),System.currentTimeMillis())
        if(SPURecordUtil.getScreenAdType(adBean.id.toString())!=2) {
            SPURecordUtil.setScreenAdCount(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        }else {
            SPURecordUtil.setScreenAdCount(adBean.id.toString(), SPURecordUtil.getScreenAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setScreenAdType(adBean.id.toString(),2)

        advertLog(adBean.id.toString(),"2")
    }

    private fun recordKill(adBean: AdBean){
        // Saves the show time and the count a close would produce into the separate kill slots, so
        // the live count and time stay unchanged while the dialog is open.
        SPURecordUtil.setScreenAdTimeKill(adBean.id.toString(),System.currentTimeMillis())
        if(SPURecordUtil.getScreenAdType(adBean.id.toString())!=2) {
            SPURecordUtil.setScreenAdCountKill(adBean.id.toString(), adBean.close_rule_extra.num - 1)
        }else {
            SPURecordUtil.setScreenAdCountKill(adBean.id.toString(), SPURecordUtil.getScreenAdCount(adBean.id.toString())!! - 1)
        }
        SPURecordUtil.setScreenAdIsKill(adBean.id.toString(),true)
    }

    private fun checkAppKill(adBean: AdBean){
        // Copies the kill slots into the live ones and marks the last action as a close. The kill
        // flag stays set until the next click or close clears it.
        if(SPURecordUtil.getScreenAdIsKill(adBean.id.toString())){
            SPURecordUtil.setScreenAdTime(adBean.id.toString(),SPURecordUtil.getScreenAdTimeKill(adBean.id.toString()))
            SPURecordUtil.setScreenAdCount(adBean.id.toString(),SPURecordUtil.getScreenAdCountKill(adBean.id.toString()))
            SPURecordUtil.setScreenAdType(adBean.id.toString(),2)
        }
    }

    private fun advertLog(advert_id:String, button:String){
        // Reports which button was used on the ad: "1" for a click, "2" for a close.
        RetrofitRequest.advertLog(advert_id,button)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(t: BaseResponse<Any>) {
                }
            })
    }

    private fun updateCoinNotice(){
        RetrofitRequest.updateCoinNotice()
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(t: BaseResponse<Any>) {
                }
            })
    }

    fun showCoinAni(){
    }

    private fun getVideoTask(){
        RetrofitRequest.getViewVideoInfo()
            .subscribe(object : Callbackbserver<BaseResponse<VideoTaskBean>>(this, BaseResponse::class.java){
                // Replaces the task bean and clears its stored keys and timer. finish_step 0, 1
                // and 2 map to states 1, 2 and 3 and resume the timer if a video is playing. Any
                // other step marks the task done (state 4) and hides it.
                override fun success(t: BaseResponse<VideoTaskBean>) {
                    VideoTaskManager.videoTaskBean = t.data
                    VideoTaskManager.clearKV()
                    VideoTaskManager.mTotalTime = 0
                    when (VideoTaskManager.videoTaskBean.finish_step) {
                        0 -> {
                            VideoTaskManager.mState = 1
                            if(VideoTaskManager.mVideoPlay) {
                                mHomeFragment?.startTaskTime()
                            }
                        }
                        1 -> {
                            VideoTaskManager.mState = 2
                            if(VideoTaskManager.mVideoPlay) {
                                mHomeFragment?.startTaskTime()
                            }
                        }
                        2 -> {
                            VideoTaskManager.mState = 3
                            if(VideoTaskManager.mVideoPlay) {
                                mHomeFragment?.startTaskTime()
                            }
                        }
                        else -> {
                            VideoTaskManager.mState = 4
                            VideoTaskManager.mTaskShow = false
                            handleDefaultSide()
                        }
                    }
                }
            })
    }

    fun handleFriendTask(){
    }

    /**
     * Called when page 0 is selected so the home fragment can restore its task UI.
     */
    fun handleHomeTask(){
        mHomeFragment?.handleTask()
    }

    private fun handleTaskOpenPage(){
        // Flags are checked in order and only the first one set is handled, so each resume acts on
        // one request. In the B variant the live flags are cleared without any navigation.
        if (VideoTaskManager.mOpenRecommend){
            VideoTaskManager.mOpenRecommend = false
            main_video_ll?.performClick()
            mHomeFragment?.selRecommendTab()
        }else if (VideoTaskManager.mOpenLive) {
            VideoTaskManager.mOpenLive = false
            if (SPURecordUtil.appIsB()) return
            main_video_ll?.performClick()
            mHomeFragment?.selLiveTab()
        } else if (VideoTaskManager.mOpenLiveWithRecruitment) {
            VideoTaskManager.mOpenLiveWithRecruitment = false
            if (SPURecordUtil.appIsB()) return
            main_video_ll?.performClick()
            mHomeFragment?.selLiveTab(true)
        }
    }

    /**
     * 获取推荐好友
     */
    private fun getRecommendFriends(){
        RetrofitRequest.recommendFriends()
            .subscribe(object : Callbackbserver<BaseResponse<ArrayList<UserBean>>>(this, BaseResponse::class.java){
            override fun success(t: BaseResponse<ArrayList<UserBean>>) {
                val itemList = mutableListOf<UserBean>()
                // Each user is turned into a follow item in the address-book style, with its
                // signature replaced by its name.
                t.data!!.forEach {
                    it.signature = it.name
                    it.itemType = CommonAdapter.VH_ADDRESS_BOOK_FOLLOW
                    itemList.add(it)
                }
                //转换tag
                itemList.forEach {
                    // Counts other than "0" and flags equal to "1" become tags. For example,
                    // common_friends "3" gives a tag for three shared friends.
                    if(it.common_friends!="0") it.recommendTag.add(TagBean().apply {
                        name = "${it.common_friends}个共同好友"
                    })
                    if(it.contacts_company!="0") it.recommendTag.add(TagBean().apply {
                        name = "${it.contacts_company}家公司人脉"
                    })
                    if(it.same_city=="1") it.recommendTag.add(TagBean().apply {
                        name = "同城"
                    })
                    if(it.same_school=="1") it.recommendTag.add(TagBean().apply {
                        name = "校友"
                    })
                    if(it.same_area=="1") it.recommendTag.add(TagBean().apply {
                        name = "共同领域"
                    })
                }

                //把数据放view内存中
                DataSave.setFriendDataList(itemList)
            }
        })
    }

    /**
     * 获取用户配置
     */
    private fun getUserConfig(user_id: String){
        // Guests call this with an empty id. A response with data replaces the stored config; an
        // empty one leaves it as it is.
        RetrofitRequest.getUserConfig(user_id)
            .subscribe(object : Callbackbserver<BaseResponse<UserConfigModel>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<UserConfigModel>) {
                    t.data?.let { SPULoginUtil.setUserConfig(it) }
                }
            })
    }

    companion object {
        const val TAG = "MainActivity"

        /**
         * Opens this activity through IntentUtil.redirect with no extras.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, MainActivity::class.java, false, null)
        }
    }

}

/**
 * Uploads the cover first; the upload flag is already set by observe. On success the uploaded
 * image URL, not the local path, becomes the cover for the video upload. IS_BY_TC_ENGINE picks the
 * Tencent publisher or the token-based uploader. A non-zero code is treated as rejected content:
 * toast, banner hidden, flag cleared and draft saved.
 */
fun MainActivity.uploadAvatarImg(coverPath: String, videoPath: String) {
    lifecycleScope.launch {
        val mResponse = RetrofitRequest.uploadImg(File(coverPath))
        if (mResponse.code == 0) {
            val img = mResponse.data!!.url
            if (IS_BY_TC_ENGINE) {
                getUploadAuthTokenByTx { signature, _ ->
                    uploadVideoByTx(signature, img, videoPath)
                }
            } else {
                getUploadAuthToken(img, videoPath)
            }
        } else {
            ToastUtil.toastShortMessage("上传的视频含有违规内容")
            hideUpdateView()
            UploadVideoState.INSTANCE.isUpload = false
            failVideoUpload()
        }
    }
}
