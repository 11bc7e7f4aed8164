/*
 * Lets a user set a new password after a verification step and sends it to the server. `initData`
 * reads the phone number and reset type from the intent, then `initView` focuses the input and
 * `setOnClickListener` wires the finish button to the password widget. Both fields must be filled
 * before the user can tap finish. On tap, the password is AES-encrypted and sent with the phone
 * number through `RetrofitRequest.resetPassword`. On success, the screen closes the earlier
 * screens of the flow and then itself; the set depends on `resetType`.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.common.Constants
import com.dy.njyp.common.ResetPwdType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.login.ForgetActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeForgetActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.AesCrypt
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.ValidatorEtPassWord
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import io.reactivex.disposables.Disposable

class SetPasswordActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Replaced in `initData` from the "resetType" extra. On success it decides whether
     * `UpdatePasswordActivity` is also finished.
     */
    var resetType = ResetPwdType.Login.value

    /**
     * Phone number taken from the "mobile" extra, or empty if the extra is absent. It is sent
     * unchanged with the encrypted password.
     */
    var mobile = ""

    /**
     * Stays null until `setOnClickListener` binds it to `R.id.et_reset_pwd`. The text watcher and
     * the finish handler both read the password from it.
     */
    var etResetPwd: ValidatorEtPassWord? = null

    override fun onCommon() {
        super<CommonContract.View>.onCommon()
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build().inject(this)
    }

    /**
     * The extras must be copied into the fields before the listeners are attached, because the
     * click handler reads `mobile` and `resetType` when the request is built.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        mobile = intent.getStringExtra("mobile") ?: ""
        // Falls back to 0 when the caller passed no "resetType".
        resetType = intent.getIntExtra("resetType",0)
        initView()
        setOnClickListener()
    }

    /**
     * Sets the hint, hides the `tv_password` label and gives the input focus. With the keyboard
     * forced visible, the user can type as soon as the screen opens.
     */
    private fun initView() {
        val etValidatorPassword = findViewById<EditText>(R.id.et_validator_password)
        etValidatorPassword.hint = "请设置6~20位（数字+字母）"

        val tvPassword = findViewById<TextView>(R.id.tv_password)
        tvPassword.visibility = View.GONE

        val validatorEtPassword = findViewById<EditText>(R.id.et_validator_password)
        validatorEtPassword.isFocusable = true
        validatorEtPassword.isFocusableInTouchMode = true
        validatorEtPassword.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    private var mDisposable: Disposable? = null

    /**
     * Binds the password widget and the finish button. It must run after the content view is set,
     * since it looks views up by id and casts `et_reset_pwd` directly to `ValidatorEtPassWord`.
     */
    fun setOnClickListener() {
        etResetPwd = findViewById<View>(R.id.et_reset_pwd) as ValidatorEtPassWord


        etResetPwd?.let {


            // Keeps the finish button in step with the widget's password, for example an empty
            // password gives alpha 0.5 and a disabled button, and any text gives alpha 1 and an
            // enabled button.
            it.passwordTextWatcher = (object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    if (etResetPwd?.getPwd() != null && etResetPwd?.getPwd()!!.isNotEmpty()) {
                        findViewById<Button>(R.id.btn_finish)?.alpha = 1f
                        findViewById<Button>(R.id.btn_finish)?.isEnabled = true
                    } else {
                        findViewById<Button>(R.id.btn_finish)?.alpha = 0.5f
                        findViewById<Button>(R.id.btn_finish)?.isEnabled = false
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }


            })


        }

        val btnFinish = findViewById<Button>(R.id.btn_finish)
        btnFinish.setOnClickListener {

            // Read again at click time rather than cached, so the value matches what is on screen.
            val surePwd: String? = etResetPwd?.getPwd()

            // Covers both null and "". The toast repeats the input hint, and no request is made.
            if (TextUtils.isEmpty(surePwd)) {
                ToastUtil.toast("请设置6~20位（数字+字母）")
                return@setOnClickListener
            }

            // Only this ciphertext, built with `Constants.pwdkey`, goes into the request; the
            // plain password is never sent.
            val encryptedPwd = AesCrypt.encrypt(surePwd, Constants.pwdkey)

            // `Callbackbserver` receives this activity as its context, and only `success` is
            // overridden here. A response with `isSuccess` false is still handled below.
            RetrofitRequest.resetPassword(mobile, encryptedPwd)
                    .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                            this,
                            BaseResponse::class.java
                    ) {
                        override fun success(response: BaseResponse<Any>) {
                            if (response.isSuccess) {
                                ToastUtil.toast("密码设置成功")
                                // For the login-reset flow only the two forgot-password screens
                                // are closed. Any other type also closes `UpdatePasswordActivity`,
                                // so the user lands back behind the whole change-password chain.
                                if (resetType == ResetPwdType.Login.value) {
                                    ActivityUtils.finishActivity(InputCodeForgetActivity::class.java)
                                    ActivityUtils.finishActivity(ForgetActivity::class.java)
                                } else {
                                    ActivityUtils.finishActivity(InputCodeForgetActivity::class.java)
                                    ActivityUtils.finishActivity(ForgetActivity::class.java)
                                    ActivityUtils.finishActivity(UpdatePasswordActivity::class.java)
                                }
                                // Runs after the earlier screens are finished, so this screen is
                                // the last one of the flow to close.
                                finish()
                            } else {
                                // The server's message is shown and the screen stays open, so the
                                // user can try again.
                                ToastUtil.toast(response.message)
                            }
                        }
                    })

        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_set_password
    }

    override fun onDestroy() {
        super.onDestroy()

        mDisposable?.dispose()

    }

    companion object {
        /**
         * The bundle keys must match the ones `initData` reads: "mobile" and "resetType".
         */
        fun show(context: Context?, mobile: String, resetType:Int) {
            val bundle = Bundle()
            bundle.putString("mobile", mobile)
            bundle.putInt("resetType", resetType)
            IntentUtil.redirect(context, SetPasswordActivity::class.java, false, bundle)
        }
    }

}
