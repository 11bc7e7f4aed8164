/*
 * Collects a phone number to bind to a third-party login and sends an SMS code to it before moving
 * on to the code-entry screen. Callers launch it through show(), which packs the bind type,
 * third-party code, uid, flags, SMS scene and bind source into intent extras. The lazy properties
 * read those extras back on first use, with the same defaults show() uses. A text watcher and an
 * area-code listener both call checkEnable to gate the button, and a button click runs sendCode,
 * whose success callback passes every extra, plus the phone and area code, to the next screen.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager

import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.Regex
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.ValidatorPhoneEt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_register_third_phone.*

/**
 * description: 第三方手机号码快速登录（绑定手机）
 */
class RegisterThirdPhoneActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * The extra keys written here must match the keys the lazy properties below read. When
         * omitted, scene defaults to SmsType.OauthLogin.value, isNeedAnim to true and bindFrom to
         * 0.
         */
        fun show(context: Context, bindType: String, code: String, uid: String, isShowInfoComplete: Boolean = false, isNeedAnim: Boolean = true, scene: String = SmsType.OauthLogin.value, bindFrom: Int = 0) {
            val bundle = Bundle().apply {
                putString("bindType", bindType)
                putString("code", code)
                putString("uid", uid)
                putBoolean("isShowInfoComplete", isShowInfoComplete)
                putBoolean("isNeedAnim", isNeedAnim)
                putString("scene", scene)
                putInt("bindFrom", bindFrom)
            }
            IntentUtil.redirect(context, RegisterThirdPhoneActivity::class.java, false, bundle)
        }
    }

    private var mDisposable: Disposable? = null

    var validatorEtAuth: ValidatorEtAuth? = null

    //绑定类型
    private val bindType: String by lazy {
        // A missing extra becomes an empty string instead of null, so later calls always get a
        // non-null value.
        intent.getStringExtra("bindType") ?: ""
    }
    //第三方登录code
    private val code: String by lazy {
        intent.getStringExtra("code") ?: ""
    }
    //用户唯一标识
    private val uid: String by lazy {
        intent.getStringExtra("uid") ?: ""
    }
    //是否需要显示完善资料界面
    private val isShowInfoComplete: Boolean by lazy {
        intent.getBooleanExtra("isShowInfoComplete", false)
    }
    //是否需要跳转动画
    private val isNeedAnim: Boolean by lazy {
        intent.getBooleanExtra("isNeedAnim", true)
    }
    //短信类型
    private val scene: String by lazy {
        // This falls back to the same SMS scene that show() uses by default, so a launch that
        // skips show() still sends the OAuth-login type.
        intent.getStringExtra("scene") ?: SmsType.OauthLogin.value
    }

    //绑定来源
    private val bindFrom: Int by lazy {
        intent.getIntExtra("bindFrom", 0)
    }

    // This calls checkEnable after every edit of et_validator_phone, so the button state always
    // matches the current text.
    var forgetTextChange: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            checkEnable()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    override fun getContentView(): Int {
        return R.layout.activity_register_third_phone
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        // With isNeedAnim false, the entry transition is suppressed and any open FastLoginActivity
        // is finished, so this screen appears to replace it in place.
        if (!isNeedAnim) {
            overridePendingTransition(0, 0) //关闭自身的切换动画
            //关闭第三方登录页面
            ActivityUtils.finishActivity(FastLoginActivity::class.java)
        }
        return super.initView(savedInstanceState)
    }


    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        // This calls the private no-argument initView below, not the initView(Bundle) override.
        initView()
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

    private fun initView() {
        et_validator_phone.addTextChangedListener(forgetTextChange)
        et_validator_phone.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // Forcing the soft input to stay visible makes the keyboard open together with the
            // focused phone field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }

        // Switching the area code changes which validation rule checkEnable applies, so the button
        // is re-checked here as well.
        vet_phone.areaCodeExchangeListener = (object : ValidatorPhoneEt.AreaCodeExchangeListener {
            override fun codeExchange(areaCode: String) {
                checkEnable()
            }
        })

        // The keyboard is hidden before the request so it does not cover the toast or the next
        // screen.
        btn_bind_phone.setNoDoubleClickListener {
            SoftKeyboardUtil.hideSoftKeyboard(this)
            sendCode()
        }
    }

    private fun sendCode() {
        val phone = vet_phone.getPhone()
        val areaNum = vet_phone.getAreaCode()

        // This guard reads vet_phone.getPhone(), which is not the same field checkEnable checks
        // for the "86" case. It stops a request whenever that value is empty.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast("请输入手机号")
            return
        }

        // Only the success path is handled here; error responses are left to Callbackbserver. On
        // success, the code-entry screen receives the phone and area code together with every
        // extra this screen was launched with.
        RetrofitRequest.sendSms(phone, scene, areaNum)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<Any>) {
                        LogUtils.debugInfo("--sendSms--validatorEtAuth=$validatorEtAuth")
                        InputCodeRegisterThirdPhoneActivity.show(
                                this@RegisterThirdPhoneActivity,
                                phone, areaNum, bindType, code, uid, isShowInfoComplete, scene, bindFrom)
                    }
                })
    }

    private fun checkEnable() {
        // For area code "86", the trimmed text must pass Regex.isMobileNO. For any other area
        // code, any non-empty number enables the button. For example, "86" with "123" dims the
        // button to alpha 0.5 and disables it, while area code "1" with "123" enables it at full
        // alpha.
        if (vet_phone.getAreaCode() == "86") {
            if (Regex.isMobileNO(et_validator_phone.text.toString().trim())) {
                btn_bind_phone.alpha = 1f
                btn_bind_phone.isEnabled = true
            } else {
                btn_bind_phone.alpha = 0.5f
                btn_bind_phone.isEnabled = false
            }
        } else {
            if (vet_phone.getPhone().isNotEmpty()) {
                btn_bind_phone.alpha = 1f
                btn_bind_phone.isEnabled = true
            } else {
                btn_bind_phone.alpha = 0.5f
                btn_bind_phone.isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription is disposed only if one was stored, so destroying the screen while
        // mDisposable is null does nothing.
        if (mDisposable != null) {
            mDisposable?.dispose()
        }
    }

}
