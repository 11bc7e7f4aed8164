/*
 * Runs a login screen where the user either requests an SMS code for a phone number or signs in
 * through WeChat, QQ or Sina using the Umeng share SDK. Every entry point is wrapped in check,
 * which runs the action only once the agreement checkbox is ticked, directly or through a popup.
 * Third-party results arrive in thridAuthListener, which stores uid, accessToken and authType on
 * the activity before calling the presenter's oauthLogin. Outcomes return through the
 * LoginContract.View callbacks. onSuccessLogin sends the user to phone binding or new-user
 * guidance, or otherwise runs the tuiKit step. ontuiKit then posts a login event and closes the
 * login screens.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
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
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.LoginPresenter
import com.dy.njyp.mvp.ui.activity.mine.BindPhoneActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.Regex
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.TextViewLinkSpanUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.ValidatorPhoneEt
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
import kotlinx.android.synthetic.main.activity_verification_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 登录页面
 */
class VerificationLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    /**
     * Read lazily from the launch intent on first access. It is false when the extra is absent.
     */
    private val isShowInfoCompleteDelegate = lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }

    /**
     * Set by show, which defaults it to true. It is false if the activity was started without the
     * extra.
     */
    private val isAgreeProtocolDelegate = lazy {
        intent.getBooleanExtra("isAgreeProtocol", false)
    }

    private fun isAgreeProtocol(): Boolean {
        return isAgreeProtocolDelegate.value
    }

    internal fun isShowInfoComplete(): Boolean {
        return isShowInfoCompleteDelegate.value
    }


    /**
     * Private and never assigned in this class, so it stays false and onResume always resets a
     * third-party loginType to AuthCode.
     */
    private var mIsMobileLogin = false
    override fun getContentView() = R.layout.activity_verification_login
    private var customDialog: CustomDialog? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setStatusBar(R.color.c_f8f8f8)

        // Clears presenter state before views and listeners are wired. The !! makes initData throw
        // if injection left mPresenter null.
        mPresenter!!.cleanAll()
        iniView()
        setListener()
        // Works with postAgreeState in onBackPressed, which publishes the checkbox state when the
        // user leaves.
        mPresenter?.observeAgreeState(this, checkbox_agreen)
    }

    override fun onResume() {
        super.onResume()
        // Returning from a platform authorisation screen resumes this activity, so a WX, QQ or
        // SINA loginType is reset here instead of lingering.
        if (loginType == LoginType.WX || loginType == LoginType.QQ || loginType == LoginType.SINA) {
            loginType = if (mIsMobileLogin) LoginType.MOBILE else LoginType.AuthCode
        }
    }

    override fun showLoading() {
        // Each call builds a new dialog and overwrites the reference, so hideLoading dismisses
        // only the most recent one.
        customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        // Does nothing when showLoading never ran, which matters because onPause always calls
        // this.
        if (customDialog != null) {
            customDialog!!.dismiss()
        }
    }

    override fun showMessage(message: String) {
        LogUtils.debugInfo("showMessage=$message")
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message);
    }

    override fun launchActivity(intent: Intent) {
        Preconditions.checkNotNull(intent)
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onSuccessLogin(userBean: UserBean) {
        // The channel is saved before any branch, so it is recorded on every successful login.
        mPresenter!!.saveChannelNumL(this, ChannelHelper.CURRENT_CHANNEL);

        // Checks run in order. bind_mobile 2 wins over identify 0, and each of these two branches
        // closes the login screens and returns early.
        if (userBean.bind_mobile == 2) {
            BindPhoneActivity.show(this, 1, false, isShowInfoComplete())
            finishAll()
            return
        }
        if (userBean.identify == 0) {  // 0  需要新手引导
            NewUserStep1Activity.show(this, isShowInfoComplete());
            finishAll();
            return
        }

        // When info completion is requested, tuiKit waits for checkJumpLabel to report complete
        // info; otherwise it runs at once.
        if (isShowInfoComplete()) {
            LoginUtils.checkJumpLabel(this, userBean, object : CheckInfoCompleteListener {
                override fun onInfoComplete() {
                    mPresenter!!.tuiKit();
                }
            })
        } else {
            mPresenter!!.tuiKit();
        }
    }

    /**
     * Written by thridAuthListener.onComplete and read later with !! in onThirdLogin and
     * onThirdBind.
     */
    var uid: String? = ""
    var accessToken: String? = ""
    var authType = ""

    /**
     * Set to WX, QQ or SINA just before thridLogin. In this class it is otherwise read only by
     * onResume and the text watcher's log.
     */
    var loginType: LoginType = LoginType.AuthCode

    internal fun thridLogin(thridType: SHARE_MEDIA) {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        // The result is delivered to thridAuthListener. It depends on onActivityResult forwarding
        // data to UMShareAPI.
        UMShareAPI.get(this).getPlatformInfo(this, thridType, thridAuthListener)
    }

    var thridAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // 授权凭证不写入日志
            LogUtils.debugInfo("thirdLogin-=" + Gson().toJson(data.keys))
            LogUtils.debugInfo("thirdLogin-code=" + if (data["code"].isNullOrEmpty()) "" else "***")
            LogUtils.debugInfo("thirdLogin-uid=" + data["uid"])
            LogUtils.debugInfo("thirdLogin-accessToken=" + if (data["accessToken"].isNullOrEmpty()) "" else "***")
            LogUtils.debugInfo("thirdLogin-platform.getName()=" + platform.getName())
            LogUtils.debugInfo("thirdLogin-SHARE_MEDIA.QQ.getName()=" + SHARE_MEDIA.QQ.getName())

            // The fields are overwritten on every completion, so a later attempt replaces the
            // credentials of an earlier one.
            uid = data["uid"]
            accessToken = data["accessToken"]
            authType = ""

            // Platforms are matched by name: QQ gives "1", Sina "2", WeChat "3". Any other
            // platform leaves authType empty, so the guard below stops the login.
            if (platform.getName() == SHARE_MEDIA.QQ.getName()) {
                authType = "1"
            } else if (platform.getName() == SHARE_MEDIA.SINA.getName()) {
                authType = "2"
            } else if (platform.getName() == SHARE_MEDIA.WEIXIN.getName()) {
                authType = "3"
            }


            // A result missing accessToken or uid returns here with no toast, and the user stays
            // on the screen.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(authType)) {
                return
            }
            mPresenter?.oauthLogin(accessToken, uid, authType)
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            ToastUtil.toast("失败：" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.toast("取消了")
        }
    }

    override fun onThirdLogin() {
        // Forwards the stored third-party credentials. uid and accessToken must already be set by
        // onComplete, or the !! throws.
        LoginUtils.jumpRegisterThirdPhonePage(this, authType, accessToken!!, uid!!, isShowInfoComplete())
    }

    override fun onThirdBind() {
        // Same as onThirdLogin but adds SmsType.OauthBind.value as an extra argument.
        LoginUtils.jumpRegisterThirdPhonePage(this, authType, accessToken!!, uid!!, isShowInfoComplete(), SmsType.OauthBind.value)
    }

    override fun getUserInfo(userBean: UserBean) {
        mPresenter!!.tuiKit();
    }

    /**
     * Final step of every successful path, reached through tuiKit from onSuccessLogin or
     * getUserInfo.
     */
    override fun ontuiKit(data: Any?) {
        // 登录成功后回传EventBus 共用登录页面的地方
        EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
        finishAll();
    }

    override fun onInit(initBean: InitBean?) {
    }

    private fun iniView() {
        //是否勾选同意协议
        val box = findViewById<CheckBox>(R.id.checkbox_agreen)
        val isAgreeProtocol = isAgreeProtocol()
        box.isChecked = false

        // Turns the service-agreement text in tv_login_service into clickable black links built
        // from Constants.HTML_Login_Mobile.
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(
                this, Constants.HTML_Login_Mobile, tv_login_service,
                resources.getColor(R.color.black), true)
    }

    private fun setListener() {

        tv_select_pwd_login.setNoDoubleClickListener {
            // Passes the current checkbox state on as the password screen's agreement flag.
            PasswordLoginActivity.show(this,isShowInfoComplete(),checkbox_agreen.isChecked)
        }

        // The send button and all three social buttons go through check, so none of them runs
        // before agreement.
        btn_send.setNoDoubleClickListener {
            check {
                SoftKeyboardUtil.hideSoftKeyboard(this)
                sendCode()
            }
        }
        iv_login_wx.setNoDoubleClickListener {
            check {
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

        // Both typing and area-code changes rerun checkEnable, so the send button follows the
        // current input.
        et_validator_phone.addTextChangedListener(TextChange())
        vet_phone.areaCodeExchangeListener = (object : ValidatorPhoneEt.AreaCodeExchangeListener {
            override fun codeExchange(areaCode: String) {
                checkEnable()
            }
        })
    }

    /**
     * 检查是否同意协议
     */
    internal fun check(action: () -> Unit) {
        // If unchecked, the action is handed to the popup and runs only on agree. Closing the
        // popup drops it.
        if (!checkbox_agreen.isChecked) {
            showLoginProtocolPopup(action)
        } else {
            action.invoke()
        }
    }

    /**
     * 同意协议
     */
    private fun showLoginProtocolPopup(action: () -> Unit) {
        XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(LoginProtocolPopup(this@VerificationLoginActivity, object : LoginProtocolPopup.LoginProtocolListener {
                    override fun agree() {
                        // The box is ticked before the action runs, so later taps pass check
                        // without the popup.
                        checkbox_agreen.isChecked = true
                        action()
                    }

                    override fun close() {

                    }

                })).show()
    }

    internal fun sendCode() {
        var phone = vet_phone.getPhone()
        // An empty phone stops here with a toast before any request is made.
        if (phone.length <= 0) {
            ToastUtil.toast("请输入手机号")
            return
        }
        // The area code is sent along with the phone number and SmsType.Login. On success the same
        // phone and area code open the code-entry screen.
        RetrofitRequest.sendSms(phone,SmsType.Login.value,vet_phone.getAreaCode()).subscribe(object : Callbackbserver<BaseResponse<*>>(this,BaseResponse::class.java){

            override fun success(response: BaseResponse<*>) {
                InputCodeLoginActivity.show(this@VerificationLoginActivity,isShowInfoComplete(),phone,vet_phone.getAreaCode())
            }

            override fun fail() {
                super.fail()
            }
        })
    }

    /**
     * 检查按钮是否可点击
     */
    private fun checkEnable() {
        // Area code "86" requires Regex.isMobileNO on the trimmed text of et_validator_phone. Any
        // other area code only needs a non-empty vet_phone.getPhone(). Disabled state shows as
        // alpha 0.5, enabled as 1.
        if (vet_phone.getAreaCode().equals("86")) {
            val phone = et_validator_phone.text.toString()
            if (Regex.isMobileNO(phone.trim())) {
                btn_send.alpha = 1f
                btn_send.isEnabled = true
            } else {
                btn_send.alpha = 0.5f
                btn_send.isEnabled = false
            }
        } else if (vet_phone.getPhone().length > 0) {
            btn_send.alpha = 1f
            btn_send.isEnabled = true
        } else {
            btn_send.alpha = 0.5f
            btn_send.isEnabled = false
        }
    }

    /**
     * Only onTextChanged acts. It reevaluates the send button on every edit of et_validator_phone.
     */
    inner class TextChange : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            LogUtils.debugInfo("afterTextChanged=$loginType")
            checkEnable()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    override fun onPause() {
        super.onPause()
        // Dismisses any loading dialog whenever the screen leaves the foreground, for example
        // while a platform authorisation app is open.
        hideLoading()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng needs this forwarded result to deliver the third-party auth callback to
        // thridAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data) //获取回调数据
    }

    /**
     * 登陆成功后余下页面全部关闭
     */
    private fun finishAll() {
        // Closes the login screens through LoginUtils after any successful login or redirect.
        LoginUtils.finishLoginAll()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The state is published after super.onBackPressed. The null check skips publishing when
        // the checkbox view cannot be found.
        val box = findViewById<CheckBox>(R.id.checkbox_agreen)
        if (null != box) {
            mPresenter?.postAgreeState(box.isChecked())
        }
    }

    companion object {

        /**
         * isAgreeProtocol defaults to true. Both flags travel as intent extras and are read by the
         * lazy delegates.
         */
        fun show(context: Context, isShowInfoComplete: Boolean, isAgreeProtocol: Boolean = true) {
            val bundle = Bundle()
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            bundle.putBoolean("isAgreeProtocol", isAgreeProtocol)
            IntentUtil.redirect(context, VerificationLoginActivity::class.java, false, bundle)
        }

    }


}
