/*
 * Shows an SMS code entry screen for one phone number and, once every digit is typed, either
 * registers through a third-party login or binds the phone number. The companion show method packs
 * the phone, area code, third-party fields, scene and bindFrom into the launch bundle, and lazy
 * properties read them back with empty or default fallbacks. On start the countdown runs and the
 * first code box gets focus; resending calls sendSms again and restarts the countdown. A complete
 * code goes to bindPhone, whose scene picks the request; success stores the user, then leads to
 * new-user setup or IM login, and every exit closes the login screens through finishAll.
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
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.VerificationCodeInput
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_input_code_register_third_phone.*

import org.greenrobot.eventbus.EventBus

/**
 * f第三方登录，手机号录入
 * 可以通过第三方登录来到这里，也可以通过手机号登录来到这里，二选一
 */
class InputCodeRegisterThirdPhoneActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {

        /**
         * 打开验证码输入页面
         */
        fun show(
            context: Context,
            phoneNumber: String,
            areaCode: String,
            bindType: String,
            code: String,
            uid: String,
            isShowInfoComplete: Boolean = false,
            scene: String = SmsType.OauthLogin.value,
            bindFrom: Int = 0,
        ) {
            // Scene defaults to the OauthLogin value, which makes bindPhone call registerLogin;
            // callers that want the plain bind request must pass another scene, and bindFrom keeps
            // its default of 0 unless given.
            IntentUtil.redirect(
                context,
                InputCodeRegisterThirdPhoneActivity::class.java,
                false,
                Bundle().apply {
                    putString("phoneNumber", phoneNumber)
                    putString("areaCode", areaCode)
                    putString("bindType", bindType)
                    putString("code", code)
                    putString("uid", uid)
                    putBoolean("isShowInfoComplete", isShowInfoComplete)
                    putString("scene", scene)
                    putInt("bindFrom", bindFrom)
                }
            )
        }
    }

    private var customDialog: CustomDialog? = null
    var validatorEtAuth: ValidatorEtAuth? = null
    /**
     * Read from the intent on first use; a missing extra gives false, so thirdRegisterLogin skips
     * the label check and goes straight to IM login.
     */
    private val isShowInfoComplete: Boolean by lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }

    //手机号
    private val phoneNumber: String by lazy {
        intent.getStringExtra("phoneNumber") ?: ""
    }

    //地区编码
    private val areaCode: String by lazy {
        intent.getStringExtra("areaCode") ?: ""
    }

    //第三方登录绑定手机号的时候用
    private val bindType: String by lazy {
        intent.getStringExtra("bindType") ?: ""
    }

    //第三方登录绑定手机号的时候用
    private val code: String by lazy {
        intent.getStringExtra("code") ?: ""
    }

    //第三方登录绑定手机号的时候用
    private val uid: String by lazy {
        intent.getStringExtra("uid") ?: ""
    }

    //(手机号登录过来的/第三方登录过来的)
    private val scene: String by lazy {
        // A missing extra falls back to OauthLogin, the same default as show, so bindPhone then
        // takes the registerLogin branch.
        intent.getStringExtra("scene") ?: SmsType.OauthLogin.value
    }

    //0-手机号登录，其他的都是第三方登录
    private val bindFrom: Int by lazy {
        // Read only in bindPhoneSuccess; a missing extra also yields 0.
        intent.getIntExtra("bindFrom", 0)
    }

    override fun getContentView(): Int {
        return R.layout.activity_input_code_register_third_phone
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity passed to CommonModule as the view, then
        // injects this activity.
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Colors the status bar and top bar first, then sets up the views and the listeners that drive
     * the rest of the flow.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        iniView()
        setListener()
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
     * Each call creates a new dialog and keeps only the latest in customDialog, so hideLoading
     * dismisses that one.
     */
    override fun showLoading() {
        customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
    }


    /**
     * The countdown starts immediately on entry, before any resend. The focus request is posted so
     * it runs after layout, when the first input box exists, and the soft input mode then keeps
     * the keyboard shown.
     */
    private fun iniView() {
        vc_code.initPhone(phoneNumber)
        vc_code.verifyCountDown()
        verificationCodeInput.post {
            val editText = verificationCodeInput.firstEdit
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    private fun setListener() {
        // The resend button calls sendCode, which restarts the countdown only after a successful
        // response.
        vc_code.phoneSendCodeOnClickListener = View.OnClickListener {
            sendCode()
        }
        // Fires when all code boxes are filled; the keyboard is hidden, then the full code string
        // is passed to bindPhone.
        verificationCodeInput.setOnCompleteListener(object : VerificationCodeInput.Listener {
            override fun onComplete(content: String) {
                SoftKeyboardUtil.hideSoftKeyboard(this@InputCodeRegisterThirdPhoneActivity)
                bindPhone(content)
            }
        })
    }

    /**
     * 发送验证码
     */
    private fun sendCode() {
        // Sends the phone number with the current scene and area code; only success restarts the
        // countdown, so a failed send leaves the countdown state unchanged.
        RetrofitRequest.sendSms(phoneNumber, scene, areaCode)
            .subscribe(object : Callbackbserver<BaseResponse<*>?>(
                this,
                BaseResponse::class.java
            ) {

                override fun success(baseResponse: BaseResponse<*>?) {
                    vc_code.verifyCountDown()
                }
            })
    }

    /**
     * 绑定手机号，登录到主页
     */
    private fun bindPhone(smsCode: String) {
        // The dialog shown here is dismissed in both the success and fail callbacks of whichever
        // request runs below.
        showLoading()
        // With scene OauthLogin the third-party code, bindType and uid go along with the phone and
        // SMS code; any other scene sends only phone, SMS code and area code to bindPhone.
        if (scene == SmsType.OauthLogin.value) {
            RetrofitRequest.registerLogin(code, bindType, uid, phoneNumber, smsCode, areaCode)
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(
                    this,
                    BaseResponse::class.java
                ) {

                    override fun success(baseResponse: BaseResponse<UserBean>) {
                        hideLoading()
                        val userBean = baseResponse.data
                        // Null data ends the flow with only the dialog hidden; otherwise login
                        // state and user info are saved and user_login_success is posted before
                        // thirdRegisterLogin.
                        if (userBean != null) {
                            SPULoginUtil.setLogin(baseResponse.data)
                            SPULoginUtil.setUserInfo(userBean)
                            //发送登录通知
                            EventBus.getDefault().post(MessageEvent("user_login_success", LoginEvent()))
                            thirdRegisterLogin(userBean)
                        }
                    }

                    override fun fail() {
                        super.fail()
                        hideLoading()
                    }
                })
        } else {
            RetrofitRequest.bindPhone(phoneNumber, smsCode, areaCode)
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(
                    this,
                    BaseResponse::class.java
                ) {

                    override fun success(baseResponse: BaseResponse<UserBean>) {
                        hideLoading()
                        // If the response carries no user, the locally stored user is used
                        // instead; only when that is also null does bindPhoneSuccess show the
                        // failure toast.
                        val userBean = baseResponse.data
                        if (userBean != null) {
                            bindPhoneSuccess(userBean)
                        } else {
                            bindPhoneSuccess(SPULoginUtil.getUserInfo())
                        }
                    }

                    override fun fail() {
                        super.fail()
                        hideLoading()
                    }
                })
        }
    }

    private fun bindPhoneSuccess(userBean: UserBean?) {
        // The user is saved as logged in before branching, so both the direct close and the
        // third-party path see the stored login.
        if (userBean != null) {
            SPULoginUtil.setLogin(userBean)
            SPULoginUtil.setUserInfo(userBean)
            //绑定手机号成功，判断之前是第三方还是从手机号登录
            if (bindFrom == 0) {
                //手机号登录，不需要回调onInfoComplete，用户已经登陆了
                finishAll()
            }else{
                //第三方登录，必须保证回调
                thirdRegisterLogin(userBean)
            }
        }else{
            ToastUtil.toast("绑定失败")
        }
    }

    //第三方登录
    fun thirdRegisterLogin(userBean: UserBean) {
        // Reports the install channel without waiting on it; the response is only logged and never
        // affects navigation.
        saveChannelNumL(ChannelHelper.CURRENT_CHANNEL)
        //未完善基本信息，进入新用户引导
        if (userBean.identify == 0) {
            // identify 0 means basic info is missing: new-user setup opens with isShowInfoComplete
            // passed along, and the login screens close without IM login.
            NewUserStep1Activity.show(this, isShowInfoComplete)
            finishAll()
        } else {
            // When true, IM login runs only from the onInfoComplete callback of checkJumpLabel;
            // when false, it runs at once.
            if (isShowInfoComplete){
                LoginUtils.checkJumpLabel(this, userBean, object : CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                        imLogin()
                    }
                })
            }else{
                //不回调的入口
                imLogin()
            }
        }
    }

    private fun imLogin(){
        // Success and error both post the same user_login_success_back event and close the login
        // screens, so an IM login failure does not keep the user on this page.
        ImUtil.imLogin(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                LogUtils.debugInfo("TUIKit.login-onSuccess=$data")
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                finishAll()
            }

            override fun onError(
                module: String,
                errCode: Int,
                errMsg: String
            ) {
                //登录失败，也发送回调通知
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                finishAll()
            }
        })
    }

    //上报登录时的下载渠道
    private fun saveChannelNumL(channel: String) {
        // The activity is passed to the observer as its context, as in the other requests here.
        RetrofitRequest
            .saveChannelNumL(channel)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                this@InputCodeRegisterThirdPhoneActivity,
                BaseResponse::class.java
            ) {

                override fun success(baseResponse: BaseResponse<Any>) {
                    LogUtils.debugInfo("登陆时下载渠道数量更新${channel}")
                }
            })
    }

    private fun finishAll() {
        // Every finishing path in this activity goes through here rather than calling finish
        // directly.
        LoginUtils.finishLoginAll()
    }

    private var mDisposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
    }
}
