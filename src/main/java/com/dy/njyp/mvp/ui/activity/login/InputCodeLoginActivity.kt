/*
 * Drives SMS-code phone login: show() packs the login flags into extras, and lazy properties read
 * them back on first use. iniView starts the resend countdown, focuses the first code box and,
 * once every digit is entered, hands the code to the presenter's mobileLogin. The presenter
 * answers through onSuccessLogin, which routes to phone binding, the new-user flow or the tuiKit
 * step. ontuiKit then broadcasts the login event and closes the login screens. The resend button
 * calls sendSms and restarts the countdown on success.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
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
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.VerificationCodeInput
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.jess.arms.utils.Preconditions
import kotlinx.android.synthetic.main.activity_input_code_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 验证码登录界面
 */
class InputCodeLoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    companion object {
        /**
         * The three bundle keys must match the strings read by the lazy properties below, or those
         * properties fall back to their defaults.
         */
        fun show(context: Context, isShowInfoComplete: Boolean, phoneNumber: String, areaCode: String) {
            val bundle = Bundle()
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            bundle.putString("phoneNumber", phoneNumber)
            bundle.putString("areaCode", areaCode)
            IntentUtil.redirect(context, InputCodeLoginActivity::class.java, false, bundle)
        }
    }

    private var customDialog: CustomDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_input_code_login
    }

    private val isShowInfoComplete by lazy { intent.getBooleanExtra("isShowInfoComplete", false) }
    /**
     * A missing extra becomes an empty string, so sendSms and mobileLogin receive a non-null
     * value.
     */
    private val phoneNumber by lazy { intent.getStringExtra("phoneNumber") ?: "" }
    private val areaCode by lazy { intent.getStringExtra("areaCode") ?: "" }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerLoginComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setStatusBar(R.color.c_f8f8f8)
        mPresenter!!.cleanAll()

        iniView()
        setListener()
    }

    /**
     * Each call builds a new dialog and overwrites the field, so hideLoading dismisses only the
     * most recently shown one.
     */
    override fun showLoading() {
        customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }

    /**
     * Hiding the loading dialog here means an error toast from a failed request also closes the
     * spinner.
     */
    override fun showMessage(message: String) {
        LogUtils.debugInfo("showMessage=${message}")
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message)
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
        mPresenter!!.saveChannelNumL(this, ChannelHelper.CURRENT_CHANNEL)
        // Branch order decides the route: with bind_mobile 2 and identify 0 the user goes to phone
        // binding, not NewUserStep1. isShowInfoComplete only matters when neither of the first two
        // cases applies.
        if(userBean.bind_mobile == 2){//手机第三方登录   需要绑定手机号
            BindPhoneActivity.show(this, 1, false, isShowInfoComplete)
            finishAll()
        } else if (userBean.identify == 0) run {
            NewUserStep1Activity.show(this, isShowInfoComplete)
            finishAll()
        }else if (isShowInfoComplete) {
            // In this branch, tuiKit is called only from the listener's onInfoComplete callback.
            LoginUtils.checkJumpLabel(this, userBean, object : CheckInfoCompleteListener {
                override fun onInfoComplete() {
                    mPresenter!!.tuiKit()
                }
            })
        } else {
            mPresenter!!.tuiKit()
        }
    }

    override fun getUserInfo(userBean: UserBean?) {
        mPresenter!!.tuiKit()
    }

    /**
     * This is the last step of a successful login: it posts the event first, then closes the login
     * screens.
     */
    override fun ontuiKit(data: Any?) {
        EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
        finishAll()
    }

    private fun iniView() {
        vc_code.initPhone(phoneNumber)
        // The countdown starts as soon as the screen opens, the same way it restarts after a
        // successful resend.
        vc_code.verifyCountDown()

        // post defers the work until the view has been laid out, so firstEdit exists and the focus
        // request and visible keyboard take effect.
        verificationCodeInput.post {
            val firstEdittext = verificationCodeInput.firstEdit
            firstEdittext.isFocusable = true
            firstEdittext.isFocusableInTouchMode = true
            firstEdittext.requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        verificationCodeInput.setOnCompleteListener(object : VerificationCodeInput.Listener {
            // content is the full entered code, and the keyboard is hidden before the login
            // request starts.
            override fun onComplete(content: String) {
                SoftKeyboardUtil.hideSoftKeyboard(this@InputCodeLoginActivity)
                startLogin(content)
            }
        })
    }

    private fun setListener() {
        vc_code.phoneSendCodeOnClickListener = (object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendCode()
            }
        })
    }

    /*
      发送验证码
     */
    private fun sendCode() {
        RetrofitRequest.sendSms(phoneNumber, SmsType.Login.value, areaCode)
                .subscribe(object : Callbackbserver<BaseResponse<*>>(this, BaseResponse::class.java) {
                    override fun success(any: BaseResponse<*>?) {
                        // The countdown restarts only on success; on failure the base class's fail
                        // handling runs.
                        vc_code.verifyCountDown()
                    }

                    override fun fail() {
                        super.fail()
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        // This dismisses any loading dialog when the screen leaves the foreground, so it does not
        // stay on screen after the activity stops being visible.
        hideLoading()
    }

    override fun onInit(initBean: InitBean?) {
    }

    override fun onThirdLogin() {}

    override fun onThirdBind() {}

    private fun startLogin(code: String) {
        // The code is passed as entered; the result comes back through onSuccessLogin or
        // showMessage.
        mPresenter!!.mobileLogin(phoneNumber, code, areaCode)
    }

    private fun finishAll() {
        LoginUtils.finishLoginAll()
    }
}
