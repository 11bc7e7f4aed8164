/*
 * Checks a phone number before moving on to binding it. One text watcher is attached to
 * et_validator_phone and is also handed to the ValidatorPhoneEt. It enables the next button only
 * while the phone that view reports is non-empty. Pressing next hides the keyboard and calls
 * bindPhone, which sends the number to RetrofitRequest.checkPhone. A successful response opens
 * BindPhoneActivity and closes this screen; any other response shows its message.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.ValidatorPhoneEt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_check_bind_phone.*

class CheckBindPhoneActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    override fun onCommon() {
        super.onCommon()
    }

    // Assigned in initDataView from vet_phone and null until then; both the watcher and bindPhone
    // read the phone through it.
    var validatorPhoneEt: ValidatorPhoneEt? = null

    override fun getContentView(): Int = R.layout.activity_check_bind_phone

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, CheckBindPhoneActivity::class.java, false, Bundle())
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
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


    private fun initDataView() {
        // The same watcher is registered here and on the ValidatorPhoneEt, so changes reported
        // through either one re-run the button check.
        et_validator_phone.addTextChangedListener(forgetTextChange)
        validatorPhoneEt = vet_phone as ValidatorPhoneEt
        validatorPhoneEt?.textWatcher = forgetTextChange

        setNoDoubleClickListener(btn_next) {
            SoftKeyboardUtil.hideSoftKeyboard(this)
            bindPhone()
        }
    }

    var forgetTextChange: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // An empty phone gives length 0, which sets alpha to 0.5 and disables the button; typing
        // one digit gives length 1, which restores alpha to 1 and enables it.
        override fun afterTextChanged(s: Editable?) {
            if (validatorPhoneEt?.getPhone()?.length!! > 0) {
                btn_next?.alpha = 1f
                btn_next?.isEnabled = true
            } else {
                btn_next?.alpha = 0.5f
                btn_next?.isEnabled = false
            }
        }
    }

    fun bindPhone() {
        // A null view or a null phone falls back to an empty string, which the check below then
        // stops.
        val phone = validatorPhoneEt?.getPhone() ?: ""

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast("请输入手机号码")
            return
        }

        RetrofitRequest.checkPhone(phone).subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<Any>) {
                // Only a successful check leads to the binding screen; finishing here means
                // pressing back there does not return to this screen.
                if (response.isSuccess) {
                    BindPhoneActivity.show(this@CheckBindPhoneActivity)
                    finish()
                } else {
                    // On failure the user stays on this screen and sees the server's message.
                    ToastUtil.toast(response.message)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onClickRight() {
    }
}
