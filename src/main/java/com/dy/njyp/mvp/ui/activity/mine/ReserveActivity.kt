/*
 * Tabbed "my reservations" screen built on BaseTabActivity. initTabs fills two parallel lists, tab
 * titles and ReserveListFragment instances, with one entry per live status. startTab calls
 * getTabAt(0). It implements ChangeTabTitleTxtListener but ignores title updates, so the tab
 * labels stay fixed.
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
import com.dy.njyp.mvp.ui.fragment.mine.ReserveListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class ReserveActivity : BaseTabActivity<CommonPresenter>(), CommonContract.View, ChangeTabTitleTxtListener {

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

    override fun initTabs() {
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("我的预约")

        //标题数据
        mTabsList.add("未开播")
        mTabsList.add("直播中")
        mTabsList.add("已结束")
        // Fragments are matched to titles by position, so each status key (notstart, ing,
        // playback) must be added in the same order as its title. Reordering one list without the
        // other shows the wrong list under a tab.
        mFragments.add(ReserveListFragment("notstart"))
        mFragments.add(ReserveListFragment("ing"))
        mFragments.add(ReserveListFragment("playback"))
    }

    override fun startTab() {
        getTabAt(0)
    }

    override fun isTabCustomView() = true
    /**
     * Does nothing, so counts reported through this listener never change the tab text.
     */
    override fun changeText(type: String, total: String) {

    }

    override fun onCommon() {
        // Explicitly calls the CommonContract.View implementation of onCommon.
        super<CommonContract.View>.onCommon()
    }

    companion object {
        fun show(context: Context) {
            // Passes an empty Bundle where the other screens pass null.
            IntentUtil.redirect(context, ReserveActivity::class.java, false, Bundle())
        }
    }
}
