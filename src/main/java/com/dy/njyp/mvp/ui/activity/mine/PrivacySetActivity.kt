/*
 * Privacy settings screen: initData gives it a white status bar and a title, then wires the
 * lcv_recommend row to open PrivacyContentActivity. It uses the same Dagger set component and
 * presenter type as that screen. Its view callbacks only forward messages and navigation to
 * ArmsUtils or finish the activity.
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
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_set_privacy.*

class PrivacySetActivity : BaseActivity<SetPresenter>(), SetContract.View {
    // Same injection as PrivacyContentActivity: a SetModule wrapping this view builds the
    // component that injects the presenter.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSetComponent
            .builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_set_privacy
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("隐私设置")
        // Each click on the recommendation row starts PrivacyContentActivity through its companion
        // show method.
        lcv_recommend.setNoDoubleClickListener {
            PrivacyContentActivity.show(this)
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

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, PrivacySetActivity::class.java, false, null)
        }
    }
}
