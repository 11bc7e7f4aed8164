/*
 * Login screen that offers mobile-number login, WeChat login and, through a popup, QQ and Weibo
 * login. Each third-party choice passes through check(), so it runs only once the agreement
 * checkbox is ticked. thridLogin asks the UMeng SDK for platform info. thridAuthListener stores
 * uid, accessToken and authType and hands them to the presenter's oauthLogin. The presenter
 * answers through the LoginContract.View callbacks below, and the success path ends in tuiKit and
 * then ontuiKit, which closes the screen. onActivityResult must forward results to UMShareAPI or
 * the auth listener is never called back.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.common.Constants
import com.dy.njyp.common.LoginType
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerLoginComponent
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.contract.LoginContract
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.LoginPresenter
import com.dy.njyp.mvp.ui.activity.mine.BindPhoneActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.TextViewLinkSpanUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.pop.FastLoginWayPopup
import com.dy.njyp.widget.pop.LoginProtocolPopup
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.jess.arms.utils.Preconditions
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.EventBus

class MobileLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View{
    /**
     * Launch flags come from the extras that show() puts; by lazy reads the intent on first
     * access, and a missing extra reads as false.
     */
    private val isShowInfoComplete: Boolean by lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }
    private val isFromFast: Boolean by lazy {
        intent.getBooleanExtra("isFromFast", false)
    }
    /**
     * Defaults to true. When false, initView drops the enter transition and closes
     * FastLoginActivity, so this screen replaces it rather than stacking on top.
     */
    private val isNeedAnim: Boolean by lazy {
        intent.getBooleanExtra("isNeedAnim", true)
    }

    /**
     * Set to WX, QQ or SINA just before a third-party auth starts; onResume resets it to a
     * non-third-party mode afterwards.
     */
    var loginType: LoginType =  LoginType.AuthCode

    /**
     * Holds the loading dialog so hideLoading, onPause and onDestroy can dismiss it.
     */
    private var customDialog: CustomDialog? = null

    /**
     * onResume restores MOBILE when this is true and AuthCode otherwise.
     */
    private var mIsMobileLogin = false


    override fun initView(savedInstanceState: Bundle?): Int {
        if (isNeedAnim){
            // The transition is overridden before super.initView so it applies to this activity's
            // entry.
            overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_no)
        }else{
            overridePendingTransition(0, 0)
            ActivityUtils.finishActivity(FastLoginActivity::class.java)
        }
        return super.initView(savedInstanceState)
    }

    override fun getContentView(): Int  = R.layout.activity_mobile_login

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent
            .builder()
            .appComponent(appComponent)
            .view(this)
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        StatusBarUtil.setImmersive(this, findViewById(R.id.iv_back))
        // The presenter is cleared first, then views and listeners are set up, and only then does
        // the presenter start observing the agreement checkbox.
        mPresenter?.cleanAll()
        iniView()
        setListener()

        mPresenter?.observeAgreeState(this, findViewById(R.id.checkbox_agreen))
    }

    override fun onResume() {
        super.onResume()
        // Returning from a third-party login restores the previous login mode
        if (loginType == LoginType.WX || loginType == LoginType.QQ || loginType == LoginType.SINA) {
            // For example, after a WeChat auth loginType is WX; with mIsMobileLogin at its initial
            // false it becomes AuthCode.
            loginType = if (mIsMobileLogin) {
                LoginType.MOBILE
            } else {
                LoginType.AuthCode
            }
        }

    }

    override fun showLoading() {
        // Each call builds a new dialog and overwrites the field, so hideLoading dismisses only
        // the most recent one.
        customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        LogUtils.debugInfo("showMessage=$message")
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message)

    }

    override fun launchActivity(intent: Intent) {
        Preconditions.checkNotNull(intent)
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() = finish()

    override fun onSuccessLogin(userBean: UserBean) {
        // The channel is saved before routing. Routing then goes as follows: bind_mobile == 2
        // opens phone binding, identify == 0 opens new-user setup, and anything else finishes
        // through tuiKit. When isShowInfoComplete is set, tuiKit waits until
        // LoginUtils.checkJumpLabel reports that the profile is complete.
        mPresenter!!.saveChannelNumL(this, ChannelHelper.CURRENT_CHANNEL)
        if (userBean!!.bind_mobile == 2) {
            BindPhoneActivity.show(this, 1, false, isShowInfoComplete)
            finish()
        } else if (userBean!!.identify == 0) {
            NewUserStep1Activity.show(this, isShowInfoComplete)
            finish()
        } else {
            if (isShowInfoComplete) {
                LoginUtils.checkJumpLabel(this, userBean, object :
                    CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                        mPresenter!!.tuiKit()
                    }
                })
            } else {
                mPresenter!!.tuiKit()
            }
        }
    }

    /**
     * Filled by thridAuthListener.onComplete. oauthLogin is only called when all three are
     * non-empty, and the !! in onThirdLogin and onThirdBind rely on that.
     */
    var uid: String? = ""
    var accessToken: String? = ""
    var authType: String = ""

    fun thridLogin(thridType: SHARE_MEDIA) {
        var config: UMShareConfig = UMShareConfig()
        // Requires authorization while fetching user info; the result arrives in
        // thridAuthListener.
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)

        UMShareAPI.get(this).getPlatformInfo(this, thridType, thridAuthListener)
    }

    override fun onThirdLogin() {
        // Opens third-party phone registration with the stored credentials; onThirdBind differs
        // only by passing SmsType.OauthBind.value.
        LoginUtils.jumpRegisterThirdPhonePage(this,authType,accessToken!!,uid!!,isShowInfoComplete)
    }

    override fun onThirdBind() {
        LoginUtils.jumpRegisterThirdPhonePage(this,authType,accessToken!!,uid!!,isShowInfoComplete,SmsType.OauthBind.value)
    }

    override fun getUserInfo(userBean: UserBean) {
        mPresenter!!.tuiKit()
    }

    override fun ontuiKit(data: Any?) {
        // Last step of every successful login path here: it broadcasts the login-success event to
        // other screens and closes this one.
        EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
        finish()
    }


    override fun onInit(initBean: InitBean?) {
    }

    private fun iniView() {
        // When opened from fast login, the back icon turns dark and the agreement starts unticked,
        // so the user must agree again.
        if (isFromFast) {
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back_black)
            findViewById<CheckBox>(R.id.checkbox_agreen).let {
                it.isChecked = false
            }
        }
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(this,
            Constants.HTML_Login, findViewById(R.id.tv_login_service), resources.getColor(R.color.black),true)
    }

    private fun setListener(){
        findViewById<ImageView>(R.id.iv_back).setNoDoubleClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.ll_mobile_login).setNoDoubleClickListener {
            val isChecked = findViewById<CheckBox>(R.id.checkbox_agreen).isChecked
            // Mobile login is not gated by check(); the current checkbox state is passed on for
            // the next screen to handle.
            VerificationLoginActivity.show(this,isShowInfoComplete, isChecked)
        }

        findViewById<LinearLayout>(R.id.ll_wechat_login).setNoDoubleClickListener {
            check {
                loginType = LoginType.WX
                thridLogin(SHARE_MEDIA.WEIXIN)
            }
        }

        findViewById<TextView>(R.id.tv_other_login).setNoDoubleClickListener {
            showLoginWayPopup()
        }
    }

    /**
     * Runs action at once if the agreement is ticked; otherwise the protocol popup shows, and
     * action runs only if the user agrees there.
     */
    fun check(action:()->Unit){
        if(!findViewById<CheckBox>(R.id.checkbox_agreen).isChecked){
            showLoginProtocolPopup(action)
        }else{
            action()
        }
    }

    private fun showLoginProtocolPopup(action:()->Unit){
        XPopup.Builder(this).moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(true)
            .asCustom(
                LoginProtocolPopup(
                    this,
                    object : LoginProtocolPopup.LoginProtocolListener {
                        override fun close() {

                        }

                        override fun agree() {
                            // Ticking the box here makes later check() calls run their action
                            // directly.
                            findViewById<CheckBox>(R.id.checkbox_agreen).isChecked = true
                            action()
                        }
                    }
                )
            ).show()
    }

    private fun showLoginWayPopup() {
        XPopup.Builder(this).moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(true)
            .asCustom(
                FastLoginWayPopup(
                    this,
                    object : FastLoginWayPopup.FastLoginWayListener {
                        override fun wayByQq() {
                            // QQ and Weibo go through the same agreement gate as WeChat before
                            // loginType is set.
                            check {
                                loginType = LoginType.QQ
                                thridLogin(SHARE_MEDIA.QQ)
                            }

                        }

                        override fun wayByWb() {
                            check {
                                loginType = LoginType.SINA
                                thridLogin(SHARE_MEDIA.SINA)
                            }
                        }

                        override fun wayByPhone() {

                        }
                    }
                )
            ).show()
    }

    var thridAuthListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            // Only the map keys and the uid are logged in full; code and accessToken show as "***"
            // when present.
            LogUtils.debugInfo("thirdLogin-=" + Gson().toJson(data.keys))
            LogUtils.debugInfo("thirdLogin-code=" + if (TextUtils.isEmpty(data.get("code"))) "" else "***")
            LogUtils.debugInfo("thirdLogin-uid=" + data.get("uid"))
            LogUtils.debugInfo("thirdLogin-accessToken=" + if (TextUtils.isEmpty(data.get("accessToken"))) "" else "***")
            LogUtils.debugInfo("thirdLogin-platform.getName()=" + platform.getName())
            LogUtils.debugInfo("thirdLogin-SHARE_MEDIA.QQ.getName()=" + SHARE_MEDIA.QQ.getName())
            uid = data.get("uid")
            accessToken = data.get("accessToken")
            // Map the platform to the server's auth type code
            authType = ""
            // Platforms are compared by name. For example, a WeChat result with a uid and token
            // leads to oauthLogin(token, uid, "3"). Any other platform leaves authType empty and
            // nothing is sent.
            if (platform.getName() == SHARE_MEDIA.QQ.getName()) {
                authType = "1"
            } else if (platform.getName() == SHARE_MEDIA.SINA.getName()) {
                authType = "2"
            } else if (platform.getName() == SHARE_MEDIA.WEIXIN.getName()) {
                authType = "3"
            }
            // If any value is missing, the flow stops silently, with no toast and no presenter
            // call.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(
                    authType
                )
            ) {
                mPresenter?.oauthLogin(accessToken, uid, authType)
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            // Failure and cancel only show a toast; loginType is still reset by the next onResume.
            ToastUtil.toast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.toast("取消了")
        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }


    override fun onPause() {
        super.onPause()
        // Dismisses the loading dialog whenever the activity leaves the foreground, for example
        // while a third-party app handles auth.
        hideLoading()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the SDK can finish the auth and call thridAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // Every finish, including killMyself and the success paths, plays the slide-down exit
        // animation.
        overridePendingTransition(R.anim.anim_no, R.anim.out_top_to_bottom)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val checkBox = findViewById<CheckBox>(R.id.checkbox_agreen)
        checkBox?.let {
            // Runs after super.onBackPressed, so the agreement state is posted through the
            // presenter even as the screen closes.
            mPresenter?.postAgreeState(it.isChecked)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        customDialog?.dismiss()
    }

    companion object {
        /**
         * JvmOverloads gives Java callers overloads for the defaults. A null context returns
         * without starting anything, and the extra keys match the lazy reads at the top of the
         * class.
         */
        @JvmOverloads
        fun show(
            context: Context?, isShowInfoComplete: Boolean = false,
            isFromFast: Boolean = false, isNeedAnim: Boolean = true
        ) {
            if (context == null) return
            val bundle = Bundle()
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            bundle.putBoolean("isFromFast", isFromFast)
            bundle.putBoolean("isNeedAnim", isNeedAnim)
            IntentUtil.redirect(context, MobileLoginActivity::class.java, false, bundle)
        }
    }


}
