/*
 * Lets the user bind a third-party login to the phone number held in the locally stored user info
 * by confirming an SMS code. `initData` reads `bindType`, `code` and `thirdUid` from the intent
 * extras that `show` packs, then `initDataView` wires the views. The send-code click requests an
 * SMS and starts the widget's countdown, the text watcher enables the bind button once the code is
 * long enough, and the button calls `bindPhone`. `bindPhone` sends the bind request, and both
 * success and error toast a message and close the screen.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerBindComponent
import com.dy.njyp.di.module.BindModule
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.BindContract
import com.dy.njyp.mvp.presenter.BindPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import io.reactivex.disposables.Disposable

class BindThirdPhoneActivity : BaseActivity<BindPresenter>(), BindContract.View {

    /**
     * Set in `initDataView`, so it is null until `initData` has run; the watcher and `bindPhone`
     * reach it only through safe calls.
     */
    var validatorEtAuth: ValidatorEtAuth? = null
    private var mDisposable: Disposable? = null
    var bindType : String = ""
    var thirdUid : String = ""
    /**
     * This is the value passed in through `show`, not the SMS code the user types; `bindPhone`
     * declares a local of the same name and reaches this field as `this.code`.
     */
    var code : String = ""
    /**
     * Read once when the activity object is created; its `mobile` and `area_num` feed the title
     * text, the SMS request and the bind request.
     */
    var userBean = SPULoginUtil.getUserInfo()

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerBindComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .bindModule(BindModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_bind_third_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        // Each missing extra falls back to an empty string, so the three fields are never null
        // when `bindPhone` uses them.
        bindType = intent.getStringExtra("bindType") ?: ""
        code = intent.getStringExtra("code") ?: ""
        thirdUid = intent.getStringExtra("thirdUid") ?: ""
        initDataView()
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

    override fun onClickRight() {
    }

    override fun onbindSuccess() {

    }


    private fun initDataView() {
        val tvTitle = findViewById<TextView>(R.id.tv_bind_third_title)
        tvTitle.text = "已向手机号 "+ ComExt.phoneStr(userBean.mobile)+" 发送了一条短信验证码"

        validatorEtAuth = findViewById<View>(R.id.include_bind_auth) as ValidatorEtAuth
        // Attached before the user types, so the button's alpha and enabled state follow every
        // edit of the code field.
        validatorEtAuth?.authCodeTextWatcher = forgetTextChange //设置banding验证码的监听事件


        validatorEtAuth?.phoneAuthCodeOnClickListener = (View.OnClickListener {
            // Requests an SMS of type `OauthBind` for the stored mobile and area number; only a
            // response with `isSuccess` starts the countdown, otherwise the server's message is
            // shown.
            RetrofitRequest.sendSms(userBean.mobile,SmsType.OauthBind.value,userBean.area_num).subscribe(
                object  : Callbackbserver<com.dy.njyp.mvp.http.BaseResponse<Any>>(this@BindThirdPhoneActivity, BaseResponse::class.java){
                    override fun success(response: BaseResponse<Any>) {
                        LogUtils.debugInfo("--sendSms--validatorEtAuth=$validatorEtAuth")
                        if (response.isSuccess){
                            validatorEtAuth?.verifyCountDown()
                        }else{
                            ToastUtil.toast(response.message)
                        }
                    }
                }
            )
        })


        val bindButton = findViewById<Button>(R.id.btn_bind_phone)
        bindButton.setNoDoubleClickListener {
            // The keyboard is hidden first so it does not cover the toast or the screen as the
            // request starts.
            SoftKeyboardUtil.hideSoftKeyboard(this) //关闭键盘
            bindPhone()
        }
    }

    /**
     * banding验证码的监听事件
     */
    var forgetTextChange: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val codeLength = validatorEtAuth?.getInputCode()?.length
            // Example: five characters dim the button to alpha 0.5 and disable it, while six or
            // more restore alpha 1 and enable it.
            if (codeLength!! >= 6) {
                findViewById<Button>(R.id.btn_bind_phone)?.alpha = 1f
                findViewById<Button>(R.id.btn_bind_phone)?.isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_bind_phone)?.alpha = 0.5f
                findViewById<Button>(R.id.btn_bind_phone)?.isEnabled = false
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    fun bindPhone(){
        // The local `code` is the SMS code typed by the user; when it is null or empty, a prompt
        // is shown and no request is sent.
        val code = validatorEtAuth?.getInputCode() ?: ""
        if (TextUtils.isEmpty(code)) {
            ToastUtil.toast("请输入验证码")
            return
        }

        // The argument order is: intent code, bind type, third-party uid, stored mobile, typed SMS
        // code and area number.
        RetrofitRequest.thirdBind(this.code,bindType,thirdUid,userBean.mobile,code,userBean.area_num).subscribe(
            object  : Callbackbserver<BaseResponse<UserBean>>(this@BindThirdPhoneActivity, BaseResponse::class.java){
                override fun success(response: BaseResponse<UserBean>) {
                    ToastUtil.toast("绑定成功")
                    finish()
                }

                override fun onError(e: Throwable) {
                    // The base observer's own error handling runs first, then a failure toast;
                    // like the success path, this closes the activity.
                    super.onError(e)
                    ToastUtil.toast("绑定失败")
                    finish()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes only when a subscription was stored in `mDisposable`.
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
    }

    companion object {
        /**
         * Stores the three values under the same keys `initData` reads back, so a key changed on
         * one side must be changed on the other.
         */
        fun show(context: Context, bindType : String,code : String,thirdUid : String) {
            val bundle = Bundle()
            bundle.putString("bindType",bindType)
            bundle.putString("code",code)
            bundle.putString("thirdUid",thirdUid)
            IntentUtil.redirect(context, BindThirdPhoneActivity::class.java,false,bundle)
        }
    }
}
