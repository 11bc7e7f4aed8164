/*
 * Drives the one-tap login screen. On entry, the masked number and operator that LoginUtils saved
 * earlier are shown. Every login path first passes through check, which requires the agreement
 * box. One-tap asks the operator SDK for a token and passes it to fastLogin; any failure sends the
 * user to mobile login. Social login fills uid, accessToken and authType from the auth callback,
 * then calls oauthLogin. The presenter answers through onSuccessLogin, onThirdLogin or
 * onThirdBind. Each successful path ends in tuiKit and ontuiKit, which posts the login event and
 * closes the screen.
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

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings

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
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.TextViewLinkSpanUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.pop.FastLoginWayPopup
import com.dy.njyp.widget.pop.LoginProtocolPopup
import com.dy.njyp.widget.setNoDoubleClickListener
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

/**
 * 本机号码一键登录：显示运营商认证过的（打码）手机号，勾选协议后点一键登录，
 * 运营商返回的 token 交给服务器登录；失败或选“其他手机号登录”时转到手机号登录页。
 * 也可以微信 / QQ / 微博登录。
 */
class FastLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    companion object {
        /** 运营商一键登录取号成功 */
        private const val CODE_LOGIN_SUCCESS = 6000

        /**
         * 生成 Java 可省略参数的重载
         */
        @JvmOverloads
        fun show(context: Context?, isShowInfoComplete: Boolean = false) {
            // A null context makes this a no-op instead of a crash.
            if (context == null) return
            val bundle = Bundle()
            // This key must match the one read by isShowInfoComplete below.
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            IntentUtil.redirect(context, FastLoginActivity::class.java, false, bundle)
        }
    }

    /**
     * The extra is read on first use, after the intent is available, and then cached. A missing
     * extra gives false.
     */
    private val isShowInfoComplete: Boolean by lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }

    /**
     * The default applies to one-tap. Each social button overwrites it inside check, just before
     * starting its auth.
     */
    var loginType: LoginType = LoginType.AuthCode

    private var customDialog: CustomDialog? = null

    /**
     * These are written by thridAuthListener and read later by onThirdLogin and onThirdBind. A
     * null is passed on as "".
     */
    var uid: String? = ""
    var accessToken: String? = ""
    var authType: String = ""

    override fun initView(savedInstanceState: Bundle?): Int {
        // This enter animation pairs with the exit animation set in finish.
        overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_no)
        return super.initView(savedInstanceState)
    }

    override fun getContentView(): Int = R.layout.activity_fast_login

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
        // cleanAll runs on every entry, before the views and listeners are set up.
        mPresenter?.cleanAll()
        initPhoneView()
        setListener()
        // This runs after setListener, so the box's listener is attached to the same CheckBox that
        // check reads.
        mPresenter?.observeAgreeState(this, findViewById(R.id.checkbox_agreen))
    }

    /**
     * 号码和运营商来自 LoginUtils 取号时存下的值，协议第三条按运营商填写
     */
    private fun initPhoneView() {
        val operator = SPURecordUtil.getVerificationOperatorType()
        LoginUtils.fillingVerificationPrivacy(operator)
        findViewById<TextView>(R.id.tv_phone).text = SPURecordUtil.getVerificationPhoneNumber()
        // Both a numeric and a letter code are accepted per operator. For example, "1" and "CM"
        // give the first text, "3" and "CT" the second, and any other value, including empty,
        // gives the third.
        findViewById<TextView>(R.id.tv_operator).text = when (operator) {
            "1", "CM" -> "中国移动提供认证服务"
            "3", "CT" -> "天翼账号提供认证服务"
            else -> "中国联通提供认证服务"
        }
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(
            this, Constants.HTML_Login, findViewById(R.id.tv_login_service), resources.getColor(R.color.black), true
        )
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setNoDoubleClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_fast_login).setNoDoubleClickListener {
            // check only calls loginAuth once the agreement box is ticked, either already or
            // through the popup.
            check { loginAuth() }
        }
        findViewById<TextView>(R.id.tv_other_phone).setNoDoubleClickListener {
            toMobileLogin()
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
     * 向运营商取登录 token，成功后交给服务器；不成功就改用手机号验证码登录
     */
    private fun loginAuth() {
        showLoading()
        val settings = LoginSettings()
        // The SDK waits up to 5000 ms. A timeout comes back as a non-success code and ends in
        // mobile login.
        settings.timeout = 5000
        JVerificationInterface.loginAuth(this, settings) { code, content, operator, _ ->
            LogUtils.debugInfo("fastLoginAuth", "onResult: code=$code,operator=$operator")
            // The callback's thread is not assumed, so the dialog and navigation are posted to the
            // UI thread.
            runOnUiThread {
                hideLoading()
                // Success needs both the 6000 code and a non-empty token. A 6000 with empty
                // content is treated as a failure and also goes to mobile login.
                if (code == CODE_LOGIN_SUCCESS && !TextUtils.isEmpty(content)) {
                    mPresenter?.fastLogin(content)
                } else {
                    ToastUtil.toast("一键登录失败，请使用手机号登录")
                    toMobileLogin()
                }
            }
        }
    }

    private fun toMobileLogin() {
        // 协议勾选状态由手机号登录页重新确认，这里直接替换当前页
        MobileLoginActivity.show(this, isShowInfoComplete, true, false)
    }

    /**
     * The checks run in order. bind_mobile 2 is tested before identify 0, so an account that needs
     * a phone binding goes to binding even if it is also new. For example, bind_mobile 1 with
     * identify 0 opens the new-user step, while any other identify continues to tuiKit.
     */
    override fun onSuccessLogin(userBean: UserBean) {
        mPresenter?.saveChannelNumL(this, ChannelHelper.CURRENT_CHANNEL)
        if (userBean.bind_mobile == 2) {
            BindPhoneActivity.show(this, 1, false, isShowInfoComplete)
            finish()
        } else if (userBean.identify == 0) {
            NewUserStep1Activity.show(this, isShowInfoComplete)
            finish()
        } else {
            if (isShowInfoComplete) {
                // When info-complete checking is on, tuiKit waits for the onInfoComplete callback.
                LoginUtils.checkJumpLabel(this, userBean, object : CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                        mPresenter?.tuiKit()
                    }
                })
            } else {
                mPresenter?.tuiKit()
            }
        }
    }

    override fun getUserInfo(userBean: UserBean) {
        mPresenter?.tuiKit()
    }

    /**
     * The values come from the last successful auth callback. A null uid or token becomes "".
     */
    override fun onThirdLogin() {
        LoginUtils.jumpRegisterThirdPhonePage(this, authType, accessToken ?: "", uid ?: "", isShowInfoComplete)
    }

    override fun onThirdBind() {
        LoginUtils.jumpRegisterThirdPhonePage(this, authType, accessToken ?: "", uid ?: "", isShowInfoComplete, SmsType.OauthBind.value)
    }

    /**
     * This closes the chain. Every path that reaches tuiKit ends by posting the login event and
     * finishing this screen.
     */
    override fun ontuiKit(data: Any?) {
        EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
        finish()
    }

    override fun onInit(initBean: InitBean?) {
    }

    fun thridLogin(thridType: SHARE_MEDIA) {
        val config = UMShareConfig()
        // This makes getPlatformInfo authorize first, so the callback carries uid and accessToken.
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        // The result arrives in thridAuthListener. That only works because onActivityResult passes
        // activity results back to the same SDK.
        UMShareAPI.get(this).getPlatformInfo(this, thridType, thridAuthListener)
    }

    /**
     * 未勾选协议时先弹协议确认，同意后再继续
     */
    fun check(action: () -> Unit) {
        // If the box is unticked, a popup asks first. agree ticks the box and runs the action,
        // while close drops the action.
        if (!findViewById<CheckBox>(R.id.checkbox_agreen).isChecked) {
            XPopup.Builder(this).moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(
                    LoginProtocolPopup(this, object : LoginProtocolPopup.LoginProtocolListener {
                        override fun close() {
                        }

                        override fun agree() {
                            findViewById<CheckBox>(R.id.checkbox_agreen).isChecked = true
                            action()
                        }
                    })
                ).show()
        } else {
            action()
        }
    }

    private fun showLoginWayPopup() {
        XPopup.Builder(this).moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(true)
            .asCustom(
                FastLoginWayPopup(this, object : FastLoginWayPopup.FastLoginWayListener {
                    override fun wayByQq() {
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
                        toMobileLogin()
                    }
                })
            ).show()
    }

    var thridAuthListener = object : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            uid = data["uid"]
            accessToken = data["accessToken"]
            // Platforms are mapped to server auth types by name: QQ → "1", SINA → "2", WEIXIN →
            // "3". Any other platform gives "".
            authType = when (platform.getName()) {
                SHARE_MEDIA.QQ.getName() -> "1"
                SHARE_MEDIA.SINA.getName() -> "2"
                SHARE_MEDIA.WEIXIN.getName() -> "3"
                else -> ""
            }
            // All three values must be non-empty. Otherwise the callback ends silently and no
            // login request is sent.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid) && authType.isNotEmpty()) {
                mPresenter?.oauthLogin(accessToken, uid, authType)
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtil.toast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.toast("取消了")
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    override fun showLoading() {
        // One dialog is created lazily and reused by every later showLoading call.
        if (customDialog == null) {
            customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        }
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        Preconditions.checkNotNull(intent)
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() = finish()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK needs the activity result forwarded, or the social login callback never
        // fires.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is hidden on pause, so an SDK screen or a page change does not leave a
        // spinner behind.
        hideLoading()
    }

    override fun finish() {
        super.finish()
        // This runs on every finish, including the ones in onSuccessLogin and ontuiKit, so the
        // exit animation is always the slide down.
        overridePendingTransition(R.anim.anim_no, R.anim.out_top_to_bottom)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The current agreement state is handed back to the presenter when leaving with the back
        // key.
        findViewById<CheckBox>(R.id.checkbox_agreen)?.let {
            mPresenter?.postAgreeState(it.isChecked)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here ensures no dialog is still showing once the activity is destroyed.
        customDialog?.dismiss()
    }
}
