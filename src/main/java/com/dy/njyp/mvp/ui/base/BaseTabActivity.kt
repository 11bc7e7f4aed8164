/*
 * Base activity for screens that show a row of tabs over a pager of fragments. During initData it
 * finds the views, lets the subclass fill the title and fragment lists in initTabs, builds the
 * pager adapter from those lists, links the TabLayout to the pager, and then calls startTab. After
 * that, the tab listener calls onMyPageSelected and baseTabSelected, so the selected position and
 * the tab styling follow the user's taps.
 */
package com.dy.njyp.mvp.ui.base

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dy.njyp.R
import com.dy.njyp.common.KeyStatus
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.widget.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 *  Fragment切换Activity
 *
 */
abstract class BaseTabActivity<P : IPresenter> : BaseActivity<P>() {

    /**
     * Created in initTabsView and given the same list objects as mTabsList and mFragments, so
     * changes to those lists show up in the adapter.
     */
    var mTabPageAdapter: MyPagerAdapter? = null

    /**
     * Starts at 0 to match the pager's first page; it changes only through onMyPageSelected.
     */
    var selectedPosition = 0

    protected lateinit var tabs: TabLayout
    protected lateinit var mViewPager: NoScrollViewPager

    private var ll_base_tabs: LinearLayout? = null

    // TabLayout的标题栏
    protected var mTabsList: ArrayList<String> = ArrayList()

    //fragment对象
    protected var mFragments: ArrayList<Fragment> = ArrayList()

    protected lateinit var mFlContainer: FrameLayout
    /**
     * Empty string when the launching intent has no TAB_TYPE extra, so subclasses can read it in
     * initTabs without a null check.
     */
    protected lateinit var tabType: String
    var tabBgColorBoolean = true


    override fun initView(savedInstanceState: Bundle?): Int {
        // A subclass layout must still contain the view ids that initData looks up, because only
        // ll_base_tabs is allowed to be missing.
        return if (getExtLayoutRes() == 0) R.layout.base_tabs else getExtLayoutRes()
    }

    /**
     * 初始化所有实例
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mFlContainer = findViewById(R.id.mFlContainer)
        tabs = findViewById(R.id.base_tabs)
        mViewPager = findViewById(R.id.base_tab_vp)
        ll_base_tabs = findViewById(R.id.ll_base_tabs)
        tabType = this.intent?.getStringExtra(KeyStatus.TAB_TYPE.name) ?: ""

        // Order matters: the lists must be filled before the adapter reads them, and startTab runs
        // only after tabs and pager are linked.
        initTabs()
        initTabsView(tabs)
        startTab()
    }

    private fun initTabsView(tabs: TabLayout) {
        mTabPageAdapter = MyPagerAdapter(supportFragmentManager, this@BaseTabActivity)
        mTabPageAdapter?.mTabsList = mTabsList
        mTabPageAdapter?.mFragments = mFragments
        mViewPager.setNoScroll(false)
        mViewPager.adapter = mTabPageAdapter
        mViewPager.currentItem = 0

        // The TabLayout takes its tabs from the adapter, so the tab count equals the adapter's
        // page count.
        tabs.setupWithViewPager(mViewPager)
        if (isTabCustomView()) {
            val tabCount: Int = tabs.tabCount
            for (i in 0..tabCount) {
                val tabAt = tabs.getTabAt(i)
                tabAt?.customView = mTabPageAdapter?.addTabCustomView(i)
            }
        } else {
            for (i in 0 until mTabsList.size) {
                // Replaces the titles that setupWithViewPager took from the adapter with the
                // entries in mTabsList, matched by index.
                tabs.getTabAt(i)?.text = mTabsList[i]
            }
        }
        //监听点击tab位置
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Records the position first, then styles the tab, then reports the selection to
            // Sensors Data tracking.
            override fun onTabSelected(tab: TabLayout.Tab) {
                //fragment切换
                onMyPageSelected(tab.position)
                //判断tabLayout中的标题，是否选中的还是有点击的
                baseTabSelected(tab, true)

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                LogUtils.debugInfo("TAG  tab.position: ${tab.position}")
                //判断tabLayout中的标题，是否选中的还是有点击的
                baseTabSelected(tab, false)

            }

            // Tapping the current tab again reapplies the selected style but does not call
            // onMyPageSelected.
            override fun onTabReselected(tab: TabLayout.Tab) {
                baseTabSelected(tab, true)
            }
        })

    }


    /**
     * 返回值为0时使用默认布局文件
     */
    protected open fun getExtLayoutRes(): Int {
        return 0
    }

    /**
     * 定义Tabs
     */
    protected abstract fun initTabs()

    /**
     * Tab初始化完成后调用
     */
    protected abstract fun startTab()

    /**
     * 判断自定义tab样式，返回true
     */
    open fun isTabCustomView(): Boolean {
        return false
    }

    /**
     * 选中tab更换样式
     */
    fun baseTabSelected(tab: TabLayout.Tab, isSelect: Boolean) {

        LogUtils.debugInfo("TAG  tab.position: ${tab.position}")
        // Does nothing for plain-text tabs. mTabsList needs an entry for every tab position, or
        // indexing fails.
        if (isTabCustomView()) {
            if (isSelect) {
                val tv_tab_title: TextView? = tab.customView?.findViewById<TextView>(
                    R.id.tv_tab_title
                )
                tv_tab_title?.text = mTabsList[tab.position]
                // Both states use 16sp, so only colour, bold weight and the selected flag tell the
                // tabs apart.
                tv_tab_title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tv_tab_title?.setTextColor(
                    ContextCompat.getColor(
                        this@BaseTabActivity,
                        R.color.c_ff2200
                    )
                )
                tv_tab_title?.isSelected = true
                tv_tab_title?.typeface = Typeface.DEFAULT_BOLD

            } else {
                val tv_tab_title: TextView? = tab.customView?.findViewById<TextView>(
                    R.id.tv_tab_title
                )
                tv_tab_title?.setTextColor(
                    ContextCompat.getColor(
                        this@BaseTabActivity,
                        R.color.c_c7a7a7a
                    )
                )
                tv_tab_title?.text = mTabsList[tab.position]
                tv_tab_title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tv_tab_title?.isSelected = false
                tv_tab_title?.typeface = Typeface.DEFAULT
            }
        }
    }


    protected fun fefreshPageAdapter() {
    }

    /**
     * Overrides should call super, or getTabSelectedPosition will return a stale value.
     */
    protected open fun onMyPageSelected(position: Int) {
        selectedPosition = position
    }


    fun getTabAt(index: Int) {
        mViewPager.currentItem = index
        // Selecting a different tab fires onTabSelected and so updates selectedPosition. Selecting
        // the current tab fires only onTabReselected.
        findViewById<TabLayout>(R.id.base_tabs)?.getTabAt(index)?.select()
    }


    fun getTabSelectedPosition(): Int {
        return selectedPosition
    }


    fun hideTabLine() {
        findViewById<View>(R.id.tab_top_line)?.visibility = View.GONE
    }


    protected fun setBaseTabsBackgroundColor(color: Int) {
        // ll_base_tabs is null when the layout has no such view, and then only the pager is
        // recoloured.
        ll_base_tabs?.setBackgroundColor(color)
        mViewPager?.setBackgroundColor(color)

    }


    open fun isTabBgColor(tabBgColor: Boolean) {
        // Only stores the flag; nothing shown in this class reads it.
        tabBgColorBoolean = tabBgColor
    }

}
