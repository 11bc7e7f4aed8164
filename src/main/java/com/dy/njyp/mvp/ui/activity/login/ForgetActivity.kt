/*
 * Starts a password reset from a registered phone number or email. The forgetTextChange watcher
 * enables btn_next only while the account field has text. Pressing the button hides the keyboard.
 * An email goes to the presenter's checkPhoneEmail, and checkPhoneEmailSuccess opens the email
 * hint screen when the server reports type "email". Any other input is split by the phone and
 * areaCode getters into a local number and a three-digit code, an SMS is requested, and on success
 * the code input screen opens. resetType comes in through the intent bundle and is passed on to
 * both next screens.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.RegexUtils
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
import com.dy.njyp.mvp.ui.activity.mine.ForgetPwdEmailHintActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SoftKeyboardUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.ValidatorEtAuth
import com.dy.njyp.widget.ValidatorPhoneEmailEt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import kotlinx.android.synthetic.main.activity_forget.*

import io.reactivex.disposables.Disposable

class ForgetActivity : BaseActivity<ForgetPresenter>(), ForgetContract.View {
  /**
   * Assigned only in showLoading, so hideLoading needs showLoading to have run first, or the
   * lateinit access throws.
   */
  lateinit var customDialog: CustomDialog
  private var mDisposable: Disposable? = null
  var validatorEtAuth: ValidatorEtAuth? = null
  var validatorPhoneEmailEt: ValidatorPhoneEmailEt? = null
  var resetType: Int = ResetPwdType.Login.value

  companion object {
    /**
     * Stores resetType under the "resetType" key, which initData reads back.
     */
    fun show(context: Context, resetType: Int = ResetPwdType.Login.value) {
      val bundle = Bundle()
      bundle.putInt("resetType", resetType)
      IntentUtil.redirect(context, ForgetActivity::class.java, false, bundle)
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

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    setStatusBar(R.color.c_f8f8f8)
    setTopLayoutBackgroudColor(R.color.c_f8f8f8)
    // Overwrites the field default with the intent extra, or with 0 when the extra is absent.
    resetType = intent.getIntExtra("resetType", 0)
    initSetView()
  }
  

  /**
   * 显示加载
   */
  override fun showLoading() {
    customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
    customDialog.show()
  }

  /**
   * 隐藏加载
   */
  override fun hideLoading() {
    customDialog.dismiss()
  }

  /**
   * 显示信息
   */
  override fun showMessage(message: String) {
    ToastUtil.toast(message)
  }

  /**
   * 跳转Activity
   */
  override fun launchActivity(intent: Intent) {
    ArmsUtils.startActivity(intent)
  }

  /**
   * 杀死自己
   */
  override fun killMyself() {
    finish()
  }

  /**
   * 初始化设置控件
   */
  private fun initSetView() {
    tv_account.visibility = View.GONE
    et_validator_phone_email.apply {
      // 界面跳转时使其获得焦点
      isFocusable = true
      isFocusableInTouchMode = true
      requestFocus()
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) // 立即可编辑
    }
    // The included layout is cast to the validator widget, and its text watcher then gates
    // btn_next.
    validatorPhoneEmailEt = il_vet_phone_email as ValidatorPhoneEmailEt
    validatorPhoneEmailEt?.setEtTextSize()
    validatorPhoneEmailEt?.initHint("请输入注册的手机号(港澳台加区号)/邮箱")
    validatorPhoneEmailEt?.accountTextWatcher = forgetTextChange
    btn_next.setNoDoubleClickListener {
      SoftKeyboardUtil.hideSoftKeyboard(this)
      // If the widget is null, the account is treated as empty and the toast path is taken.
      val account = validatorPhoneEmailEt?.getAccount() ?: ""
      if (account.isEmpty()) {
        ToastUtil.toast("请输入注册的手机号(港澳台加区号)/邮箱")
      } else {
        // Any account that fails RegexUtils.isEmail is treated as a phone number.
        if (RegexUtils.isEmail(account)) {
          mPresenter?.checkPhoneEmail(account, "", "")
        } else {
          // The phone and areaCode getters are re-read from the current text when the SMS is sent.
          // For example, "+85212345678" sends "12345678" with area code "852".
          RetrofitRequest.sendSms(phone, SmsType.ResetPwd.value, areaCode)
              .subscribe(object : Callbackbserver<BaseResponse<Any>>(this@ForgetActivity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                  LogUtils.debugInfo("--sendSms--validatorEtAuth=$validatorEtAuth")
                  // Passes the stripped number and code on, so the next screen works with the same
                  // account split.
                  InputCodeForgetActivity.show(this@ForgetActivity, resetType, phone, areaCode)
                }
              })
        }

      }
    }
  }

  override fun checkPhoneEmailSuccess(forgetBean: ForgetBean?) {
     val account =validatorPhoneEmailEt?.getAccount() ?: ""
    // Only type "email" navigates. Any other type returns without action here.
    if (forgetBean?.type == "email"){
      ForgetPwdEmailHintActivity.show(this, account,resetType)
    }
  }

  // 获取区号
  val areaCode: String
    get() {
      val account = validatorPhoneEmailEt?.getAccount() ?: ""
      var areaCode = ""
      // The account needs more than four characters, so "+852" alone gives an empty code. So does
      // any number without one of the three prefixes.
      if (account.isNotEmpty() && account.length > 4) {
        if (account.startsWith("+886") || account.startsWith("+853") || account.startsWith("+852")) {
          // substring(1, 4) drops the plus, so "+886912345678" gives "886".
          areaCode = account.substring(1, 4)
        } else if (account.startsWith("886") || account.startsWith("853") || account.startsWith("852")) {
          areaCode = account.substring(0, 3)
        }
      }
      return areaCode
    }

  // 获取去掉区号后的手机号
  val phone: String
    get() {
      var phone = validatorPhoneEmailEt?.getAccount() ?: ""
      if (phone.isNotEmpty() && phone.length > 4) {
        if (phone.startsWith("+886") || phone.startsWith("+853") || phone.startsWith("+852")) {
          // The same prefix checks as in areaCode. "+852…" loses four characters and "852…" loses
          // three, so "85212345678" becomes "12345678".
          phone = phone.substring(4)
        } else if (phone.startsWith("886") || phone.startsWith("853") || phone.startsWith("852")) {
          phone = phone.substring(3)
        }
      }
      return phone
    }

  override fun onDestroy() {
    super.onDestroy()
    // Disposes the subscription only if mDisposable was set.
    mDisposable?.dispose()
  }

  /**
   * This watcher reads the widget's account rather than s. With no text, btn_next is dimmed to
   * half alpha and disabled; with any text, it is shown at full alpha and enabled. The safe call
   * skips the update if the view is gone.
   */
  var forgetTextChange: TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
      val text = validatorPhoneEmailEt?.getAccount() ?: ""
      if (text.isNotEmpty()) {
        btn_next?.apply {
          alpha = 1.0f
          isEnabled = true
        }
      } else {
        btn_next?.apply {
          alpha = 0.5f
          isEnabled = false
        }
      }
    }
  }
  override fun getContentView(): Int {
    return R.layout.activity_forget
  }
}
