/*
 * Screen where a user binds a phone number by entering it with an SMS code. The phone and code
 * widgets share one text watcher that enables the submit button, and the code widget's click
 * handler requests an SMS with the PhoneBind type. Submitting passes phone, code and area code to
 * the presenter, which calls back onbindSuccess. That callback saves the number into the stored
 * user info, then either closes the screen or runs the login flow that ends in the IM login.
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
import android.widget.EditText
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerBindComponent
import com.dy.njyp.di.module.BindModule
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.BindContract
import com.dy.njyp.mvp.presenter.BindPresenter
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.ValidatorPhoneEt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class BindPhoneActivity : BaseActivity<BindPresenter>(),BindContract.View {
    var validatorPhoneEt:ValidatorPhoneEt?=null
    var validatorEtAuth:ValidatorEtAuth?=null
    /**
     * Read from the intent in initData. 0 means just close after binding; any other value
     * continues into the login flow.
     */
    var bindFrom:Int = 0
    var needBackLogin:Boolean = false
    /**
     * Lazy because the intent is not available while the activity is being constructed; it is
     * first read once a bind has succeeded and the login flow runs.
     */
    private val isShowInfoComplete by lazy { intent.getBooleanExtra("isShowInfoComplete", false) }

    companion object{
        fun show(mContext: Context, bindFrom:Int = 0,needBackLogin : Boolean =false,isNewPerson :Boolean = false){
            LoginUtils.jumpRegisterThirdPhonePage(mContext,"","","",isNewPerson,SmsType.PhoneBind.value,bindFrom)
        }
    }

    private var mDisposable: Disposable? = null
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerBindComponent//如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .bindModule(BindModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int = R.layout.activity_bind_phone

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        bindFrom = intent.getIntExtra("bindFrom", 0)
        needBackLogin = intent.getBooleanExtra("needBackLogin", false)
        // Only the value 1 gets the plain "bind phone number" title; every other value, including
        // the default 0, shows "bind a new phone number".
        if(bindFrom == 1){
            findViewById<TextView>(R.id.tv_bind_phone_title).text = "绑定手机号码"
        }else{
            findViewById<TextView>(R.id.tv_bind_phone_title).text = "绑定新的手机号码"
        }
        initDataView()
    }
    override fun onbindSuccess() {
        // Takes the number from the phone field as it reads now and writes it into the saved user
        // info, so other screens see the new mobile.
        val en_phone = validatorPhoneEt?.getPhone() ?: ""
        var userBean =SPULoginUtil.getUserInfo()
        userBean.mobile =en_phone
        SPULoginUtil.setUserInfo(userBean)
        if(bindFrom == 0){
            finish()
        }else{
            login(userBean)
        }
    }
    /**
     * A user whose identify is 0 is sent to the first new-user step, which receives
     * isShowInfoComplete. Anyone else goes to the IM login, first through the info-completeness
     * check when isShowInfoComplete is true.
     */
    fun login(userBean: UserBean) {
        if (userBean.identify == 0) {
            NewUserStep1Activity.show(this,isShowInfoComplete)
            finish()
        }  else {
            if(isShowInfoComplete){
                LoginUtils.checkJumpLabel(this,userBean,object : CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                        imLogin()
                    }

                })
            }else{
                imLogin()
            }
        }
    }

    /**
     * Both outcomes post the same login-back event and close the screen, so an IM login failure
     * does not block leaving the bind flow.
     */
    private fun imLogin() {
        ImUtil.imLogin(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                LogUtils.debugInfo("TUIKit.login-onSuccess=$data")
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                finish()
            }
            override fun onError(module: String, errCode: Int, errMsg: String) {
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                finish()
            }
        })
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun showLoading(){
    }

    override fun hideLoading(){
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun onClickRight() {
    }
    private fun initDataView() {
        validatorPhoneEt = findViewById<View>(R.id.et_bind_phone) as ValidatorPhoneEt
        validatorEtAuth = findViewById<View>(R.id.include_bind_auth) as ValidatorEtAuth
        validatorPhoneEt?.textWatcher = forgetTextChange
        validatorEtAuth?.authCodeTextWatcher = forgetTextChange
        // The countdown on the code widget starts only when the server reports success; otherwise
        // the server's message is shown as a toast.
        validatorEtAuth?.phoneAuthCodeOnClickListener = (object : View.OnClickListener {
            override fun onClick( v: View) {
                val en_phone = validatorPhoneEt?.getPhone() ?: ""
                RetrofitRequest.sendSms(en_phone, SmsType.PhoneBind.value,validatorPhoneEt?.getAreaCode()).subscribe(object : Callbackbserver<BaseResponse<Any>>(this@BindPhoneActivity, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<Any>) {
                        LogUtils.debugInfo("--sendSms--validatorEtAuth=${validatorEtAuth}")
                        if(t.isSuccess()){
                            validatorEtAuth?.verifyCountDown()
                        }else{
                            ToastUtil.toast(t.message)
                        }

                    }

                })
            }

        })
        // The no-double-click wrapper keeps repeated taps from sending several bind requests. The
        // keyboard is hidden before the input is validated.
        setNoDoubleClickListener(findViewById<Button>(R.id.btn_bind_phone)){
            SoftKeyboardUtil.hideSoftKeyboard(this)
            bindPhone()
        }
    }
    /**
     * Empty phone or code stops here with a toast, so the presenter only receives non-empty
     * values. The area code falls back to "86" when the widget gives none.
     */
    fun bindPhone(){
        val en_phone = validatorPhoneEt?.getPhone() ?: ""
        val authCode = validatorEtAuth?.getInputCode() ?: ""
        if (TextUtils.isEmpty(en_phone)){
            ToastUtil.toast("请输入手机号码")
            return
        }
        if (TextUtils.isEmpty(authCode)){
            ToastUtil.toast("请输入验证码")
            return
        }
        mPresenter?.bind(en_phone,authCode,validatorPhoneEt?.getAreaCode() ?: "86")
    }
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }
    /**
     * The watcher is built when the activity is constructed, so it already exists when
     * initDataView attaches it to both widgets. The button is enabled at full opacity only when
     * the phone text is non-empty and the code has at least 6 characters. For example, phone "138"
     * with code "12345" gives alpha 0.5 and disabled, while code "123456" enables it.
     */
    var forgetTextChange = object:TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            var isEnable = true
            if(findViewById<EditText>(R.id.et_validator_phone)?.text?.length!! >0&&validatorEtAuth?.getInputCode()?.length!!>=6){
                isEnable = true
            }else{
                isEnable = false
            }
            if(isEnable){
                findViewById<Button>(R.id.btn_bind_phone)?.alpha = 1f
                findViewById<Button>(R.id.btn_bind_phone)?.isEnabled = true
            }else{
                findViewById<Button>(R.id.btn_bind_phone)?.alpha = 0.5f
                findViewById<Button>(R.id.btn_bind_phone)?.isEnabled = false
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * When needBackLogin is set, going back ends the session. It clears the stored login data,
     * closes every activity through the app manager, opens the welcome screen and logs out of IM.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (needBackLogin) {
            SPULoginUtil.cleanAll()
            mPresenter?.mAppManager?.killAll()
            WelcomeActivity.show(this)
            ImUtil.imLogout()
            finish()
        }
    }
}
