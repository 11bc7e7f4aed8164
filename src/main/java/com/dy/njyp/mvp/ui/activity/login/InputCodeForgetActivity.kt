/*
 * Screen for entering an SMS code during a password reset. It reads the reset type, phone number
 * and area code from the extras that show puts in. On open it starts the send-code countdown and
 * forces the keyboard onto the first code box. When every box is filled, it hides the keyboard and
 * passes the code to the presenter's checkPhoneEmail. The presenter's result arrives in
 * checkPhoneEmailSuccess, which moves on to SetPasswordActivity. The resend button calls
 * RetrofitRequest.sendSms and restarts the countdown only when the request succeeds.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.dy.njyp.R
import com.dy.njyp.common.ResetPwdType
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerForgetComponent
import com.dy.njyp.di.module.ForgetModule
import com.dy.njyp.mvp.contract.ForgetContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ForgetBean
import com.dy.njyp.mvp.presenter.ForgetPresenter
import com.dy.njyp.mvp.ui.activity.mine.SetPasswordActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.VerificationCodeInput
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.jess.arms.utils.Preconditions
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_input_code_forget.*

/**
 * 输入验证码页面
 */
class InputCodeForgetActivity : BaseActivity<ForgetPresenter>(), ForgetContract.View {


    // Read from the intent on first access. The keys must match those written in show, and a
    // missing extra falls back to ResetPwdType.Login.value.
    private val resetType by lazy { intent.getIntExtra("resetType",ResetPwdType.Login.value) }
    // Missing extras become empty strings, so later requests get "" rather than null.
    private val phoneNumber by lazy { intent.getStringExtra("phoneNumber")?:"" }
    private val areaCode by lazy { intent.getStringExtra("areaCode")?:"" }
    // Null until the first showLoading, which is why hideLoading checks it first.
    private var customDialog: CustomDialog? = null

    companion object {
        /**
         * Callers that omit resetType get the login reset type.
         */
        fun show(context: Context, resetType: Int = ResetPwdType.Login.value, phoneNumber: String, areaCode: String) {
            val bundle = Bundle()
            bundle.putInt("resetType", resetType)
            bundle.putString("phoneNumber", phoneNumber)
            bundle.putString("areaCode", areaCode)
            IntentUtil.redirect(context, InputCodeForgetActivity::class.java, false, bundle)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerForgetComponent
            .builder()
            .appComponent(appComponent)
            .forgetModule(ForgetModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_input_code_forget
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        setStatusBar(R.color.c_f8f8f8)
        //初始化View
        iniView()
        //设置监听
        setListener()

    }

    // Only a result whose type is "mobile" moves on. A null bean or any other type leaves the user
    // on this page. The area code is not passed on.
    override fun checkPhoneEmailSuccess(forgetBean: ForgetBean?) {
        //类型为手机号
        if (forgetBean?.type == "mobile"){
            SetPasswordActivity.show(this@InputCodeForgetActivity,phoneNumber,resetType)
        }
    }

    override fun showLoading() {
        // Creates a new dialog on every call and keeps only the latest one in customDialog for
        // hideLoading to dismiss.
        customDialog = CustomDialog(this, "正在加载",R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        if (customDialog != null) {
            customDialog!!.dismiss()
        }
    }

    override fun showMessage(message: String) {
        LogUtils.debugInfo("showMessage=$message")
        Preconditions.checkNotNull(message)
        ToastUtil.toast(message)
        // Hiding the dialog here means any message from the presenter also ends the loading state.
        hideLoading()
    }

    override fun launchActivity(intent: Intent) {
        Preconditions.checkNotNull(intent)
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    private fun iniView() {
        vc_code.initPhone(phoneNumber)
        // Starts the countdown as soon as the page opens. This screen sends an SMS only through
        // the resend click.
        vc_code.verifyCountDown()
        // post runs the block after the view is attached and laid out, so the focus request and
        // keyboard mode take effect.
        verificationCodeInput.post { //自动弹出键盘
            //强制输入法
            verificationCodeInput.getFirstEdit().setFocusable(true)
            verificationCodeInput.getFirstEdit().setFocusableInTouchMode(true)
            verificationCodeInput.getFirstEdit().requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        verificationCodeInput.setOnCompleteListener(object : VerificationCodeInput.Listener{
            // content!! throws if the listener ever reports a null code.
            override fun onComplete(content: String?) {
                //隐藏键盘
                SoftKeyboardUtil.hideSoftKeyboard(this@InputCodeForgetActivity)
                //验证验证码
                mPresenter?.checkPhoneEmail(phoneNumber,content!!,areaCode)
            }
        })
    }

    private fun setListener() {
        //发送验证码
        vc_code.phoneSendCodeOnClickListener = (object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendCode()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    private fun sendCode() {
        // Uses the reset-password SMS type. Only success restarts the countdown, and fail just
        // defers to the base observer.
        RetrofitRequest.sendSms(phoneNumber, SmsType.ResetPwd.value,areaCode).subscribe(object : Callbackbserver<BaseResponse<*>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<*>) {
                vc_code.verifyCountDown()
            }

            override fun fail() {
                super.fail()
            }
        })
    }
    // Dismisses any open loading dialog when the screen is covered, for example by
    // SetPasswordActivity.
    override fun onPause() {
        super.onPause()
        hideLoading()
    }
}
