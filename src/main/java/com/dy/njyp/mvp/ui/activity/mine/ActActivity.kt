/*
 * A two-tab activity-centre screen: one tab lists ongoing activities and the other ended ones,
 * each an ActListFragment built with its own type code. BaseTabActivity drives the layout and
 * calls initTabs and startTab. Dagger injects the CommonPresenter through setupActivityComponent.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseTabActivity
import com.dy.njyp.mvp.ui.fragment.mine.ActListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

/**
 * 活动中心
 */
class ActActivity : BaseTabActivity<CommonPresenter>(), CommonContract.View, ChangeTabTitleTxtListener {

    /**
     * Builds the Dagger component with a CommonModule bound to this view and injects this
     * activity's fields, including the presenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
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

    /**
     * Titles and fragments are appended in the same order, so position 0 pairs the first title
     * with the ACT_CENTER_START list and position 1 with ACT_CENTER_END. Adding to one list
     * without the other would misalign tabs and pages.
     */
    override fun initTabs() {
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("活动中心")
        mTabsList.add("进行中")
        mTabsList.add("已结束")
        mFragments.add(ActListFragment(ACT_CENTER_START))
        mFragments.add(ActListFragment(ACT_CENTER_END))
    }

    override fun startTab() {
        getTabAt(0)
    }

    /**
     * Left empty, so tab titles stay fixed whatever values arrive through the listener.
     */
    override fun changeText(type: String, total: String) {

    }

    override fun isTabCustomView(): Boolean {
        return true
    }

    /**
     * The type codes tell each ActListFragment which list to load; show opens the screen with an
     * empty Bundle.
     */
    companion object {
        const val ACT_CENTER_START = "1"
        const val ACT_CENTER_END = "2"
        fun show(context: Context?){
            IntentUtil.redirect(context,ActActivity::class.java,false, Bundle())
        }
    }
}
