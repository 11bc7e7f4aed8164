/*
 * Runs the account-and-password login screen and the SHARE_MEDIA QQ, SINA and WEIXIN sign-in
 * buttons, with every button gated by the protocol checkbox. Each click goes through check, which
 * either runs the action at once or opens a consent popup that runs it after agreement. Password
 * login validates the fields, AES-encrypts the password and calls the presenter's login. Social
 * login asks UMShareAPI for platform info and passes uid, accessToken and authType to oauthLogin.
 * Presenter callbacks then route the user to phone binding, new-user setup or tuiKit, and ontuiKit
 * broadcasts success and closes the login screens.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.blankj.utilcode.util.RegexUtils
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.common.Constants
import com.dy.njyp.common.LoginType
import com.dy.njyp.common.ResetPwdType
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
import com.dy.njyp.util.AesCrypt
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.TextViewLinkSpanUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.pop.LoginProtocolPopup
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
import kotlinx.android.synthetic.main.activity_password_login.*
import org.greenrobot.eventbus.EventBus

/*
 * 用户名 + 密码登录
 */
class PasswordLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {
    companion object {
        /**
         * Both flags go into the Bundle; isAgreeProtocol defaults to true here, while the activity
         * reads a missing extra as false.
         */
        fun show(context: Context, isShowInfoComplete: Boolean, isAgreeProtocol: Boolean = true) {
            val bundle = Bundle()
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            bundle.putBoolean("isAgreeProtocol", isAgreeProtocol)
            IntentUtil.redirect(context, PasswordLoginActivity::class.java, false, bundle)
        }
    }

    private var customDialog: CustomDialog? = null
    /**
     * validatorInputData sets this to MOBILE or EMAIL, and the social buttons set WX, QQ or SINA;
     * onResume undoes the social values.
     */
    var loginType = LoginType.AuthCode
    private var mIsMobileLogin: Boolean = true
    private val isShowInfoComplete: Boolean by lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }
    private val isAgreeProtocol: Boolean by lazy {
        intent.getBooleanExtra("isAgreeProtocol", false)
    }
    /**
     * onComplete fills uid, accessToken and authType, and onThirdLogin/onThirdBind read them with
     * non-null assertions. onComplete calls oauthLogin only when all three are non-empty.
     */
    var uid: String? = ""
    var accessToken: String? = ""
    var authType = ""

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent.builder().appComponent(appComponent).view(this).build().inject(this)
    }

    override fun getContentView() = R.layout.activity_password_login

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setStatusBar(R.color.c_f8f8f8)
        // The presenter is cleared before the views and listeners are set up; observeAgreeState
        // comes last because it needs checkbox_agreen to exist.
        mPresenter?.cleanAll()
        iniView()
        setListener()
        mPresenter?.observeAgreeState(this, checkbox_agreen)
    }

    override fun onInit(initBean: InitBean?) {

    }

    override fun onResume() {
        super.onResume()
        // On return from a third-party app, a social loginType falls back to MOBILE or AuthCode
        // according to mIsMobileLogin, so a later password attempt does not report the social
        // type.
        if (loginType == LoginType.WX || loginType == LoginType.QQ || loginType == LoginType.SINA) {
            loginType = if (mIsMobileLogin) LoginType.MOBILE else LoginType.AuthCode
        }
    }

    override fun showLoading() {
        // Each call builds a new dialog, and hideLoading dismisses only the one most recently
        // stored here.
        customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        LogUtils.debugInfo("showMessage=$message")
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message)
        // Presenter messages also close the loading dialog, so an error toast ends the spinner.
        hideLoading()
    }

    override fun launchActivity(intent: Intent) {
        Preconditions.checkNotNull(intent)
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onSuccessLogin(userBean: UserBean) {
        mPresenter?.saveChannelNumL(PasswordLoginActivity@ this, ChannelHelper.CURRENT_CHANNEL)
        // Order decides the route. A user with bind_mobile 2 and identify 0 goes to
        // BindPhoneActivity, not NewUserStep1Activity, because the binding check runs first.
        if (userBean.bind_mobile == 2) {//绑定手机号页面
            BindPhoneActivity.show(this, 1, false, isShowInfoComplete)
            finishAll()
        } else if (userBean.identify == 0) {//identify为0时进入新用户信息页面
            NewUserStep1Activity.show(this, isShowInfoComplete)
            finishAll()
        } else {
            // With isShowInfoComplete, tuiKit waits until checkJumpLabel reports the info as
            // complete through the listener; otherwise it starts at once.
            if (isShowInfoComplete)
                LoginUtils.checkJumpLabel(PasswordLoginActivity@ this, userBean, object : CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                        mPresenter?.tuiKit()
                    }
                })
            else
                mPresenter?.tuiKit()
        }
    }

    /*
     * 第三方登录
     */
    fun thridLogin(thridType: SHARE_MEDIA) {
        val shareConfig = UMShareConfig()
        shareConfig.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(shareConfig)
        UMShareAPI.get(this).getPlatformInfo(this, thridType, thridAuthListener)
    }

    /*
    第三方授权
     */
    private var thridAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        // UMShareAPI calls this after authorization with the platform's data map, whose "uid" and
        // "accessToken" entries become this activity's fields.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
            LogUtils.debugInfo("thirdLogin-=${Gson().toJson(data.keys)}")
            // For code and accessToken, only "***" or an empty string is logged, which shows
            // whether they are present without printing their values.
            LogUtils.debugInfo("thirdLogin-code=${if (data["code"].isNullOrEmpty()) "" else "***"}")
            LogUtils.debugInfo("thirdLogin-uid=${data["uid"]}")
            LogUtils.debugInfo("thirdLogin-accessToken=${if (data["accessToken"].isNullOrEmpty()) "" else "***"}")
            LogUtils.debugInfo("thirdLogin-platform.getName()=${platform.getName()}")
            LogUtils.debugInfo("thirdLogin-SHARE_MEDIA.QQ.getName()=${SHARE_MEDIA.QQ.getName()}")
            uid = data["uid"]
            accessToken = data["accessToken"]
            authType = ""
            // Platforms map to authType by name: QQ becomes "1", SINA "2" and WEIXIN "3". Any
            // other platform leaves "" and stops at the emptiness check below.
            if (platform.getName() == SHARE_MEDIA.QQ.getName()){
                authType = "1"
            }
            else if(platform.getName() == SHARE_MEDIA.SINA.getName()){
                authType = "2"
            }
            else if(platform.getName() == SHARE_MEDIA.WEIXIN.getName()){
                authType = "3"
            }

            // If the token, uid or authType is empty, the flow ends with no toast and no request.
            if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(authType)){
                return
            }

            mPresenter?.oauthLogin(accessToken,uid,authType)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.toast("取消了")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtil.toast("失败：" + t.message)
        }
    }

    override fun onThirdLogin() {//直接登录
        // Opens the same phone page as onThirdBind; onThirdBind also passes
        // SmsType.OauthBind.value.
        LoginUtils.jumpRegisterThirdPhonePage(PasswordLoginActivity@ this, authType, accessToken!!, uid!!, isShowInfoComplete)
    }

    override fun onThirdBind() {//去绑定
        SPULoginUtil.getUserInfo()
        LoginUtils.jumpRegisterThirdPhonePage(PasswordLoginActivity@ this, authType, accessToken!!, uid!!, isShowInfoComplete, SmsType.OauthBind.value)
    }

    override fun getUserInfo(userBean: UserBean?) {
        mPresenter?.tuiKit()
    }

    /**
     * Posts the "user_login_success_back" MessageEvent first, then closes every login screen
     * through LoginUtils.finishLoginAll.
     */
    override fun ontuiKit(data: Any?) {
        EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
        finishAll()
    }

    private fun iniView() {
        // 协议勾选框始终以未勾选开始
        checkbox_agreen.isChecked = isAgreeProtocol && false
        // Turns Constants.HTML_Login_Mobile into clickable black link text in tv_login_service.
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(this, Constants.HTML_Login_Mobile, tv_login_service, resources.getColor(R.color.black), true)
    }

    private fun setListener() {
        tv_forget_pwd.setNoDoubleClickListener {
            ForgetActivity.show(PasswordLoginActivity@ this, ResetPwdType.Login.value)
        }
        btn_login.setNoDoubleClickListener {
            // The keyboard is hidden and login starts only once consent is given, whether the box
            // was already ticked or the popup was accepted.
            check {
                SoftKeyboardUtil.hideSoftKeyboard(this)
                startLogin()
            }
        }
        iv_login_wx.setNoDoubleClickListener {
            check {
                // loginType is set before leaving for the third-party app so that onResume can
                // recognise and revert it.
                loginType = LoginType.WX
                thridLogin(SHARE_MEDIA.WEIXIN)
            }
        }
        iv_login_qq.setNoDoubleClickListener {
            check {
                loginType = LoginType.QQ
                thridLogin(SHARE_MEDIA.QQ)
            }
        }
        iv_login_sina.setNoDoubleClickListener {
            check {
                loginType = LoginType.SINA
                thridLogin(SHARE_MEDIA.SINA)
            }
        }
        // One TextChange instance watches both fields, and either edit re-evaluates the login
        // button.
        val textChange = TextChange()
        et_validator_phone_email.addTextChangedListener(textChange)
        et_validator_password.addTextChangedListener(textChange)
    }

    /**
     * Runs action immediately when the box is ticked. Otherwise it hands action to the popup, so
     * the click is deferred rather than lost.
     */
    fun check(action: () -> Unit) {
        if (!checkbox_agreen.isChecked) {
            showLoginProtocolPopup(action)
            return
        }
        action()
    }

    private fun showLoginProtocolPopup(action: () -> Unit) {
        XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(LoginProtocolPopup(this, object : LoginProtocolPopup.LoginProtocolListener {
                    // Agreeing ticks the box, so later clicks skip the popup, and then runs the
                    // deferred action. close does nothing, which drops the action.
                    override fun agree() {
                        checkbox_agreen.isChecked = true
                        action()
                    }

                    override fun close() {

                    }
                }))
                .show()
    }

    /*
     *  验证输入数据
     *  @return true 验证通过， false 验证失败
     */
    private fun validatorInputData(): Boolean {
        // The trim predicate strips spaces and control characters at both ends, so " abc\t" is
        // checked as "abc".
        val account = et_validator_phone_email.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast("请输入手机号码或者邮箱");
            return false
        }
        //判断输入密码
        val password = et_validator_password.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast("请输入密码");
            return false
        }
        if (RegexUtils.isMobileSimple(account)) {
            loginType = LoginType.MOBILE
        } else {
            loginType = LoginType.EMAIL
        }
        return true
    }

    /*
     *  开始登录
     *  网络请求数据
     */
    fun startLogin() {
        if (validatorInputData()) {
            // The password is read and trimmed again, then encrypted with Constants.pwdkey. The
            // account goes to login as plain trimmed text.
            val pwd = AesCrypt.encrypt(et_validator_password.text.toString().trim { it <= ' ' }, Constants.pwdkey)
            mPresenter?.login(et_validator_phone_email.text.toString().trim { it <= ' ' }, pwd)

        }
    }

    inner class TextChange : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Logs the current loginType and updates the button on every keystroke.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            LogUtils.debugInfo("afterTextChanged=$loginType")
            checkEnable()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /*
   * 检测登录按钮的状态
   */
    private fun checkEnable() {
        // This uses raw lengths, not trimmed ones. A password of "  " enables the button, but
        // validatorInputData then rejects it with a toast.
        if (et_validator_phone_email.length() > 0 && et_validator_password.length() > 0) {
            btn_login.setAlpha(1.0f)
            btn_login.setEnabled(true)
        } else {
            btn_login.setAlpha(0.5f)
            btn_login.setEnabled(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // The loading dialog is closed whenever the activity leaves the foreground, including when
        // it opens a third-party app.
        hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so that the third-party authorization can reach
        // thridAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun finishAll() {
        LoginUtils.finishLoginAll()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the back press, the checkbox state is sent to the presenter, which ties into
        // observeAgreeState in initData; the safe call skips this when the view is null.
        checkbox_agreen?.let {
            mPresenter?.postAgreeState(it.isChecked)
        }
    }
}
