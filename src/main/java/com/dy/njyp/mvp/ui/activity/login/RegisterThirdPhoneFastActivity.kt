/*
 * Wires this screen into the CommonComponent graph. Its only behaviour is injection; every other
 * lifecycle and view callback comes from BaseActivity and CommonContract.View.
 */
package com.dy.njyp.mvp.ui.activity.login

import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.jess.arms.di.component.AppComponent

/**
 * 第三方账号一键绑定手机页。代码里只注入它（CommonComponent）并在登录结束时关闭它（LoginUtils），没有入口打开它。
 */
class RegisterThirdPhoneFastActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }
}
