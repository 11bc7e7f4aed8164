/*
 * Shows two topic lists, official and hot, as pages of a ViewPager linked to a TabLayout whose
 * tabs use custom title views. initData builds the pages and tabs first, then requests topic
 * counts; when they arrive, each count is appended to its title in mTitles and written into the
 * tab views. A tab listener restyles titles: the selected one red and bold, the others grey and
 * plain. mTitles is the title list handed to the pager adapter and also the list that the count
 * response rewrites.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.ReleaseBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.release.SelTalkOfficialFragment
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.sensordata.SensorDataManager
import com.google.android.material.tabs.TabLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_sel_talk.*

class SelTalkActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, SelTalkActivity::class.java, false, null)
        }
    }

    private var mTabPageAdapter: MyPagerAdapter? = null

    private val mFragments = ArrayList<Fragment>()

    // Index 0 is the official title and index 1 the hot title; success replaces these entries in
    // place, so the list always holds two items.
    private var mTitles = arrayListOf("官方话题", "热点话题")

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the Dagger component with this activity as the CommonModule view and injects the
        // presenter.
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("选择话题")
        initView()
        // initView must run first so that the tabs exist when the response arrives.
        // Otherwise the refresh in success is skipped.
        getTopicCount()
    }

    private fun getTopicCount() {
        // Only official_count and hot_count from the response are used; any list data in it is
        // ignored here.
        RetrofitRequest.getTalkOfficial(
            0,
            10,
            2
        )
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReleaseBean>>>(
                this,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<ReleaseBean>>) {
                    val data = response.data
                    // With a null data field the titles keep their default text without counts.
                    if (data != null) {
                        // Each title becomes its base text, a space, then the count as returned by
                        // ComExt.formatBigNum.
                        mTitles[0] = "官方话题 ${ComExt.formatBigNum(data.official_count)}"
                        mTitles[1] = "热点话题 ${ComExt.formatBigNum(data.hot_count)}"
                        for (i in 0 until mine_tabs.tabCount) {
                            // Writes into the tv_tab_title view that initView put in each tab; a
                            // tab without that custom view is skipped by the safe calls.
                            mine_tabs.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tv_tab_title)?.text = mTitles[i]
                        }
                    }


                }
            })
    }

    private fun initView() {
        SensorDataManager.setEntrance("se_playvideo", "创作页-话题详情")
        // mFragments belongs to this instance. Clearing it
        // keeps exactly two fragments, one for each entry in mTitles.
        mFragments.clear()
        // The arguments "1" and "2" pick which topic list each page loads, matching title order 0
        // and 1.
        mFragments.add(SelTalkOfficialFragment.newInstance("1"))
        mFragments.add(SelTalkOfficialFragment.newInstance("2"))
        mTabPageAdapter = MyPagerAdapter(supportFragmentManager, this).apply {
            mFragments = this@SelTalkActivity.mFragments
            mTabsList = mTitles
        }
        // A limit of 2 is more than the one other page, so both fragments stay alive while
        // switching tabs.
        vp_mine.offscreenPageLimit = 2
        vp_mine.adapter = mTabPageAdapter
        // This creates the tabs from the adapter, so the custom views can only be attached after
        // it.
        mine_tabs.setupWithViewPager(vp_mine)
        for (i in 0..mine_tabs.tabCount) {
            val tab = mine_tabs.getTabAt(i)
            tab?.customView = mTabPageAdapter?.addTabCustomView(i)
        }
        mine_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // A reselect reapplies the selected style, which matters for the call at the end of
            // initView.
            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab, true)
                // Reports the tab change to the Sensors analytics SDK, only on a real selection.
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

        })
        // setupWithViewPager usually has tab 0 selected already, so this fires onTabReselected,
        // which gives tab 0 its selected style.
        mine_tabs.getTabAt(0)!!.select()
    }

    // Both branches keep the text at 16sp, so switching tabs changes only color and weight, not
    // layout size.
    private fun theSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            val tvSelected = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
            tvSelected?.setTextColor(ContextCompat.getColor(this, R.color.c_ff2200))
            tvSelected?.typeface = Typeface.DEFAULT_BOLD
            tvSelected?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            val tvUnSelected = tab.customView?.findViewById<TextView>(R.id.tv_tab_title)
            tvUnSelected?.setTextColor(ContextCompat.getColor(this, R.color.c_c7a7a7a))
            tvUnSelected?.typeface = Typeface.DEFAULT
            tvUnSelected?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // Only the unselected branch clears compound drawables; the selected branch leaves
            // them as they are.
            tvUnSelected?.setCompoundDrawables(null, null, null, null)
        }
    }

    override fun getContentView(): Int = R.layout.activity_sel_talk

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
