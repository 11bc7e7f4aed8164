/*
 * Inflates activity_real_name and receives an injected RealNamePresenter, and does nothing else.
 * Unlike the neighbouring screens, it extends the framework's BaseActivity directly. Its layout
 * therefore comes from the id returned by initView rather than from getContentView.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerRealNameComponent
import com.dy.njyp.di.module.RealNameModule
import com.dy.njyp.mvp.contract.RealNameContract
import com.dy.njyp.mvp.presenter.RealNamePresenter
import com.dy.njyp.util.IntentUtil
import com.jess.arms.base.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * @Description：个人中心-实名认证
 */
class RealNameActivity : BaseActivity<RealNamePresenter>(), RealNameContract.View {


    /**
     * Injects the RealNamePresenter through a component built with a RealNameModule that wraps
     * this view.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerRealNameComponent
            .builder()
            .appComponent(appComponent)
            .realNameModule(RealNameModule(this))
            .build()
            .inject(this)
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

    /**
     * Empty: no title, status bar or listeners are set, so the screen shows the layout exactly as
     * inflated.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * The returned resource id is the layout inflated for this activity.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_real_name
    }

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, RealNameActivity::class.java, false, null)
        }
    }
}
