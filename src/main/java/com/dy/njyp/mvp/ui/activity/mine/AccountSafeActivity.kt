/*
 * Account security screen: it shows the bound phone number and links to phone binding, password
 * change and third-party binding, and it handles logout. initData reads the stored user info once,
 * and both the phone row text and its click handler use that snapshot. Logout clears the stored
 * login data, asks the app manager to kill all activities, opens WelcomeActivity and logs out of
 * IM.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSetComponent
import com.dy.njyp.di.module.SetModule
import com.dy.njyp.mvp.contract.SetContract
import com.dy.njyp.mvp.presenter.SetPresenter
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_account_safe.*

/**
 * 账号安全
 */
class AccountSafeActivity : BaseActivity<SetPresenter>(), SetContract.View {

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, AccountSafeActivity::class.java, false, null)
        }
    }

    /**
     * 获取布局
     *
     * @return 布局id
     */
    override fun getContentView(): Int {
        return R.layout.activity_account_safe
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSetComponent
            .builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("账号安全")

        // Read only once. Nothing here reloads it, so a phone change made on a child screen shows
        // only after this activity is created again.
        val user = SPULoginUtil.getUserInfo()

        LogUtils.debugInfo("SPULoginUtil.getUserInfo()="+ Gson().toJson(user))

        lcv_pass_login.setRightContent("更改密码")
        // When bind_mobile is 1, the number is formatted by ComExt.phoneStr; any other value shows
        // 未绑定.
        lcv_bind_phone.setRightContent(if (user.bind_mobile == 1) ComExt.phoneStr(user.mobile) else "未绑定")

        lcv_bind_phone.setNoDoubleClickListener{
            // A bound number goes through a confirm dialog before CheckBindPhoneActivity opens. An
            // unbound one goes straight to BindPhoneActivity with 0.
            if (user.bind_mobile == 1) {
                XPopup.Builder(this@AccountSafeActivity)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .isDestroyOnDismiss(true)
                    .asConfirm(
                        "更换已绑定的手机号？",
                        "当前已绑定手机号：" + ComExt.phoneStr(user.mobile),
                        "取消",
                        "更改",
                        OnConfirmListener { CheckBindPhoneActivity.show(this@AccountSafeActivity) },
                        null,
                        false
                    )
                    .show()
            } else {
                BindPhoneActivity.show(this@AccountSafeActivity, 0)
            }

        }

        lcv_pass_login.setNoDoubleClickListener{ UpdatePasswordActivity.show(this@AccountSafeActivity) }

        lcv_bind_other.setNoDoubleClickListener{ AccountBindingActivity.show(this@AccountSafeActivity) }

        // Login data is cleared before activities are killed and WelcomeActivity is opened. If
        // mPresenter or its mAppManager is null, the ?. chain skips killAll, and finish still
        // closes this screen.
        lcv_logout.setNoDoubleClickListener {
            SPULoginUtil.cleanAll()
            mPresenter?.mAppManager?.killAll()
            WelcomeActivity.show(this@AccountSafeActivity)
            ImUtil.imLogout()
            finish()
        }

    }

    // This screen has no loading indicator; both loading callbacks do nothing.
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

}
