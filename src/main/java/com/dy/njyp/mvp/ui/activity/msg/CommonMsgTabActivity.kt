/*
 * Hosts a two-tab screen of message lists. `show` packs a notice type's value into the launch
 * extras, and the lazy `msgType` reads it back under the same key. `setupActivityComponent` builds
 * the Dagger component with this activity as the view and injects the presenter. `initTabs` fills
 * parallel title and fragment lists that the base tab activity pairs by index, and `startTab` then
 * picks the first tab.
 */
package com.dy.njyp.mvp.ui.activity.msg

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dy.njyp.R
import com.dy.njyp.common.ComNoticeType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseTabActivity
import com.dy.njyp.mvp.ui.fragment.msg.CommonMsgListFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

class CommonMsgTabActivity : BaseTabActivity<CommonPresenter>(), CommonContract.View, ChangeTabTitleTxtListener {

    companion object {

        /**
         * The "msgType" key written here must match the key read in `msgType`, or the extra comes
         * back null.
         */
        fun show(context: Context?, msgType: ComNoticeType) {
           val bundle = Bundle()
            bundle.putString("msgType", msgType.value)
            IntentUtil.redirect(context, CommonMsgTabActivity::class.java, false, bundle)
        }

    }

    /**
     * Evaluated on first access, once the intent is attached, and cached after that; null when no
     * such extra was sent.
     */
    val msgType: String? by lazy {
        intent.getStringExtra("msgType")
    }

    /**
     * Passing `this` into `CommonModule` makes this activity the view that the injected
     * `CommonPresenter` talks to.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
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
     * Titles and fragments are added in the same order, so "视频" pairs with `newInstance(false)`
     * and "课时" with `newInstance(true)`.
     */
    override fun initTabs() {
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("活动中心")
        mTabsList.add("视频")
        mTabsList.add("课时")

        mFragments.add(CommonMsgListFragment.newInstance(false))
        mFragments.add(CommonMsgListFragment.newInstance(true))
    }

    override fun startTab() {
        getTabAt(0)
    }


    override fun isTabCustomView(): Boolean {
       return true
    }

    override fun changeText(type: String, total: String) {

    }


}
