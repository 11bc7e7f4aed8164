/*
 * Full-screen shell that hosts the mine fragment from BasePageManager with the title bar hidden.
 * initData adds the fragment into fl_content. The View callbacks forward to ArmsUtils or finish.
 */
package com.dy.njyp.mvp.ui.activity.home

import android.content.Intent
import android.os.Bundle

import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.open.BasePageManager
import com.hq.hardvoice.R
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class MineHomeActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun getContentView(): Int {
        // The layout comes from com.dy.njyp.R, while the container id comes from the imported
        // com.hq.hardvoice.R.
        return com.dy.njyp.R.layout.activity_mine_home
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        hideTitleBar()
        val mineFragment = BasePageManager.getMineFragmentInstance(false)
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the risk of it being lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.fl_content, mineFragment).commitAllowingStateLoss()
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


}
