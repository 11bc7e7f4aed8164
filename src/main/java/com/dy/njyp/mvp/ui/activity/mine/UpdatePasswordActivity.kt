/*
 * Lets the user change their password. Two password inputs share one TextWatcher, which keeps the
 * finish button enabled only while both inputs hold text. Tapping finish encrypts both values with
 * AesCrypt under Constants.pwdkey and sends them through RetrofitRequest.updatePassword; on
 * success it shows a toast and closes the screen. A second button opens ForgetActivity in its
 * ResetPwdType.Set mode instead. Every view is looked up by id, so initMyView depends on the
 * layout from getContentView being in place.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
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
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.AesCrypt
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.ValidatorEtPassWord
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import io.reactivex.disposables.Disposable

/**
 * 修改密码页面
 */
class UpdatePasswordActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    override fun getContentView(): Int {
        return R.layout.activity_update_password
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * This runs on an already constructed activity, so forgetTextChange has been initialised by
     * the time initMyView attaches it to the inputs.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        initMyView()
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
     * These are nullable because they are assigned only once initMyView runs, and the watcher
     * checks them for null before reading them.
     */
    var validatorOldPassword: ValidatorEtPassWord ?= null
    var validatorNewPassword: ValidatorEtPassWord ?= null

    private var mDisposable: Disposable? = null

    private fun initMyView() {
        validatorOldPassword = findViewById<View>(R.id.validator_et_old_password) as ValidatorEtPassWord
        validatorNewPassword = findViewById<View>(R.id.validator_et_new_password) as ValidatorEtPassWord
        // Both inputs share one watcher, so an edit in either one re-checks the pair together.
        validatorOldPassword?.passwordTextWatcher = forgetTextChange
        validatorNewPassword?.passwordTextWatcher = forgetTextChange

        findViewById<Button>(R.id.btn_finish).setOnClickListener {
            // A missing value falls back to an empty string, which is still encrypted and sent.
            var oldPwd = validatorOldPassword?.getPwd() ?: ""
            var newPwd = validatorNewPassword?.getPwd()?: ""
            oldPwd = AesCrypt.encrypt(oldPwd, Constants.pwdkey)
            newPwd = AesCrypt.encrypt(newPwd, Constants.pwdkey)
            // Only success is overridden here: it toasts the confirmation and finishes the
            // activity.
            RetrofitRequest.updatePassword(oldPwd, newPwd).subscribe(object : Callbackbserver<BaseResponse<Any>>(this,BaseResponse::class.java){
                override fun success(basicResponse: BaseResponse<Any>) {
                    ToastUtil.toast("密码更改成功")
                    finish()
                }
            })
        }

        // Only the old-password input gets a custom hint set here.
        validatorOldPassword?.initPwdHin( "请输入旧密码")

        findViewById<TextView>(R.id.btn_reset_pwd).setOnClickListener {
            ForgetActivity.show(this@UpdatePasswordActivity, ResetPwdType.Set.value)
        }
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    var forgetTextChange: TextWatcher = object : TextWatcher{
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {

        }

        // This enables the finish button only when both inputs return non-empty text. For example,
        // old "abc" with new "" gives alpha 0.5 and a disabled button, and typing "x" into the new
        // field then gives alpha 1 and an enabled button. The button's state before the first edit
        // comes from the layout, because this runs only on text changes.
        override fun afterTextChanged(s: Editable?) {
            if(validatorOldPassword != null
                && validatorOldPassword?.getPwd()!= null
                && validatorOldPassword?.getPwd()!!.isNotEmpty()
                && validatorNewPassword != null
                && validatorNewPassword?.getPwd()!= null
                && validatorNewPassword?.getPwd()!!.isNotEmpty()){
                findViewById<Button>(R.id.btn_finish)?.alpha = 1f
                findViewById<Button>(R.id.btn_finish)?.isEnabled = true
            }else{
                findViewById<Button>(R.id.btn_finish)?.alpha = 0.5f
                findViewById<Button>(R.id.btn_finish)?.isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(mDisposable != null){
            mDisposable!!.dispose()
        }
    }

    /**
     * Opens this screen with an empty Bundle, so no extras are passed in.
     */
    companion object{
        fun show(context : Context?){
            IntentUtil.redirect(context, UpdatePasswordActivity::class.java, false, Bundle())
        }
    }
}
