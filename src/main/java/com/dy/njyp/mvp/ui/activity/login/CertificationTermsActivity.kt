/*
 * Shows a terms screen under a fixed title with two rows, each of which opens the in-app web view
 * screen. setupActivityComponent builds the common Dagger component with this activity as the
 * view, and initData sets the status bar and title before it attaches the row listeners.
 */
package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_certification_terms.*

class CertificationTermsActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Starts this screen with a null bundle, so nothing is read back from the intent here.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, CertificationTermsActivity::class.java, false, null)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Passes this activity into CommonModule as the view, then injects the presenter into it.
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("中国移动认证服务条款")

        initListener()
    }

    override fun getContentView(): Int = R.layout.activity_certification_terms

    private fun initListener() {
        // Both rows pass the same title and an empty string to WebViewActivity.show.
        lcv_service.setOnClickListener {
            WebViewActivity.show(this@CertificationTermsActivity, "中国移动认证服务条款","")
        }
        lcv_private.setOnClickListener {
            WebViewActivity.show(this@CertificationTermsActivity, "中国移动认证服务条款","")
        }
    }


    /**
     * 显示信息
     */
    override fun showMessage(message: String) {
        // Messages appear as a snackbar here, while ForgetActivity shows them as toasts.
        ArmsUtils.snackbarText(message)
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

}
