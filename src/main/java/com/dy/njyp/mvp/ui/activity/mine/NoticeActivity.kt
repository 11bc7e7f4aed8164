/*
 * Defines a notice screen that gets a SetPresenter through Dagger and inflates activity_notice;
 * because initData and the loading hooks are empty, it only shows its layout.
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
import com.dy.njyp.util.IntentUtil
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class NoticeActivity : BaseActivity<SetPresenter>(), SetContract.View {
    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, NoticeActivity::class.java, false, null)
        }
    }

    /**
     * Injects this activity through the Set component, with SetModule bound to this view.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSetComponent
            .builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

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

    /**
     * Returns the layout id; this base class takes it from initView, unlike the getContentView
     * override in MyQRCodeActivity.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_notice
    }

    /**
     * The loading hooks are empty, so presenter calls to them have no visible effect.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
