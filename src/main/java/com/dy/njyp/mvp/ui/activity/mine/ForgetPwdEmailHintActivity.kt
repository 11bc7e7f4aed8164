/*
 * Shows the email address a password-reset message was sent to and, when the user taps the reset
 * button, closes the earlier screens of the reset flow along with itself. The account and reset
 * type arrive as intent extras, which show puts in place. The reset type decides which earlier
 * screens are closed. The presenter is injected through the common component, but this screen only
 * uses the view callbacks that route messages and navigation through ArmsUtils.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.common.ResetPwdType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.login.ForgetActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeForgetActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class ForgetPwdEmailHintActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    /**
     * Read lazily on the first tap; when the extra is missing it falls back to the login reset
     * type, so the login branch below is taken.
     */
    private val resetType by lazy { intent.getIntExtra("resetType",ResetPwdType.Login.value) }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        // A missing extras bundle or account key leaves the email field blank instead of failing.
        val email = intent.extras?.getString("account")?:""
        findViewById<TextView>(R.id.tv_email).text = email

        findViewById<TextView>(R.id.tv_reset_login).setNoDoubleClickListener {
            // Both branches close the code-entry and forget screens; any non-login type also
            // closes UpdatePasswordActivity.
            if(resetType == ResetPwdType.Login.value){
                ActivityUtils.finishActivity(InputCodeForgetActivity::class.java)
                ActivityUtils.finishActivity(ForgetActivity::class.java)
            } else {
                ActivityUtils.finishActivity(InputCodeForgetActivity::class.java)
                ActivityUtils.finishActivity(ForgetActivity::class.java)
                ActivityUtils.finishActivity(UpdatePasswordActivity::class.java)
            }
            // This screen is finished last, after the screens beneath it, so it is not left on top
            // of the stack.
            finish()
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getContentView(): Int {
        return R.layout.activity_forget_pwd_email_hint
    }

    companion object{
        /**
         * resetType defaults to the login value, matching the fallback used when the extra is
         * read.
         */
        fun show(context: Context?, account :String, resetType :Int = ResetPwdType.Login.value){
            val bundle = Bundle()
            bundle.putString("account",account)
            bundle.putInt("resetType",resetType)
            IntentUtil.redirect(context, ForgetPwdEmailHintActivity::class.java, false, bundle)
        }
    }
}
