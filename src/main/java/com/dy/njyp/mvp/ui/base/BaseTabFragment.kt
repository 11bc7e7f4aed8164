/*
 * Builds a fragment whose page is a TabLayout linked to a ViewPager, with pages and titles
 * supplied by subclasses. In onViewCreated the subclass fills mTabsList and mFragments in
 * initTabs, then initTabsView wraps them in a MyPagerAdapter, links the tabs and attaches a
 * selection listener, and only then is startTab called. The listener restyles custom tab titles
 * and forwards selection and reselection to overridable hooks. Subclasses can change the layout,
 * the fragment manager and the tab views through the open methods.
 */
package com.dy.njyp.mvp.ui.base

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dy.njyp.R
import com.dy.njyp.common.KeyStatus
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 需要实现的抽象方法
 * protected abstract fun initTabs()
 * protected abstract fun startTab()
 * 如果要自定义tab布局，请参考[isTabCustomView]
 */
abstract class BaseTabFragment<P : IPresenter> : BaseFragment<P>() {

    /**
     * Tab titles by index; initTabs must fill this before initTabsView reads it, and in the
     * default path it sets the text of each tab.
     */
    protected var mTabsList: ArrayList<String> = ArrayList()
    protected var mFragments: ArrayList<Fragment> = ArrayList()
    private var mTabPageAdapter: MyPagerAdapter? = null
    protected lateinit var tabs: TabLayout
    protected lateinit var mViewPager: ViewPager
    private var ll_base_tabs: LinearLayout? = null
    /**
     * Set true only after initTabs, initTabsView and startTab have all run.
     */
    protected var mViewInitialized: Boolean = false

    protected override fun onCreateFragmentView(): Int {
        // A custom layout is used only when getExtLayoutRes returns something other than 0; it
        // must still contain the ids listed below.
        return if (getExtLayoutRes() == 0) R.layout.base_tabs else getExtLayoutRes()
    }

    /**
     * 除了布局使用默认的base_tabs ，其他控件ID必须跟 layout 中一致
     * <id = base_tabs>
     * <id = base_tab_vp>
     * <id = tab_top_line>  tab上分割线
     */
    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.debugInfo("onViewCreated=" + view)
        tabs = view.findViewById(R.id.base_tabs)
        mViewPager = view.findViewById(R.id.base_tab_vp)

        ll_base_tabs = view.findViewById(R.id.ll_base_tabs)
        // Read from the host activity's intent under KeyStatus.TAB_TYPE.name, not under
        // KEY_TAB_TYPE; it falls back to "0" when there is no activity or no such extra.
        this.tabType = activity?.intent?.getStringExtra(KeyStatus.TAB_TYPE.name) ?: "0"
        // Order matters: initTabs fills the lists, initTabsView builds the adapter and tabs from
        // them, and startTab runs once the pager has its first page.
        initTabs()
        initTabsView(tabs)
        startTab()
        mViewInitialized = true
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    var tabType: String = "0" // 区分tab页面 类型的参数值

    /**
     * 设置 viewPage Tab
     */
    protected abstract fun initTabs()

    /**
     * viewPage有了第一个显示之后调用
     */
    protected abstract fun startTab()

    /**
     * 选择某个tab
     */
    fun getTabAt(index: Int) {
        // Moves the pager first, then selects the matching tab; view!! throws if called before the
        // view exists or after it is destroyed.
        mViewPager.currentItem = index
        (view!!.findViewById(R.id.base_tabs) as TabLayout?)?.getTabAt(index)?.select()
    }

    /**
     * 隐藏 标签下划线
     */
    fun hideTabLine() {
        view!!.findViewById<View>(R.id.tab_top_line)?.visibility = View.GONE
    }

    /**
     * ll_base_tabs may be absent in a custom layout, so it is null-checked; mViewPager is
     * lateinit, so this must not run before onViewCreated.
     */
    protected fun setBaseTabsBackgroundColor(color: Int) {
        ll_base_tabs?.setBackgroundColor(color)
        mViewPager.setBackgroundColor(color)
    }

    private fun initTabsView(tabs: TabLayout) {
        // When true, the pages belong to this fragment's childFragmentManager rather than the
        // activity's manager.
        mTabPageAdapter = if (isNeedSupportChildFragment()) {
            MyPagerAdapter(childFragmentManager, requireActivity())
        } else {
            MyPagerAdapter(requireActivity().supportFragmentManager, requireActivity())
        }
        mTabPageAdapter?.mTabsList = mTabsList
        mTabPageAdapter?.mFragments = mFragments
        mViewPager.adapter = mTabPageAdapter
        mViewPager.currentItem = 0
        tabs.setupWithViewPager(mViewPager)

        if (isTabCustomView()) { // 判断是否是自定义tab布局
            val tabCount = tabs.tabCount
            if (tabCount >= 0) {
                for (i in 0..tabCount) {
                    val tab: TabLayout.Tab? = tabs.getTabAt(i)
                    // The adapter builds the view for tab i; tabs without a custom view are left
                    // unchanged.
                    tab?.customView = mTabPageAdapter?.addTabCustomView(i)
                }
            }
        } else {
            // 默认添加Tab
            mTabsList.forEachIndexed { index, _ ->
                tabs.getTabAt(index)?.text = mTabsList[index]
            }
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Besides restyling, it notifies the subclass hook and reports the selection to
            // Sensors Data analytics.
            override fun onTabSelected(tab: TabLayout.Tab) {
                baseTabSelected(tab, true)
                onMyPageSelected(tab.position)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                baseTabSelected(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                baseTabSelected(tab, true)

                onReselected(tab)
            }
        })
        // This runs after the listener is attached, so selecting tab 0 reaches the listener and
        // gives the first tab its selected style.
        mViewPager.currentItem = 0
        tabs.getTabAt(0)?.select()
    }

    /**
     * Only tabs whose custom view contains tv_tab_title are restyled; both states use 16sp, so
     * only the colour, the weight and the cleared drawables tell them apart.
     */
    protected open fun baseTabSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            (tab.customView?.findViewById(R.id.tv_tab_title) as TextView?)?.let {
                it.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_ff2200))
                it.typeface = Typeface.DEFAULT_BOLD
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            }
        } else {
            (tab.customView?.findViewById(R.id.tv_tab_title) as TextView?)?.let {
                it.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_c7a7a7a))
                it.typeface = Typeface.DEFAULT
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                it.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * 是否需要对tab 自定义布局，默认是false
     */
    open fun isTabCustomView(): Boolean {
        return false
    }

    /**
     * 当前类为fragment，且含viewPage，在viewpage嵌套viewpage的情况下为true，此时使用childFragmentManager
     */
    protected open fun isNeedSupportChildFragment(): Boolean {
        return false
    }

    protected open fun getExtLayoutRes(): Int {
        return 0
    }

    protected open fun onMyPageSelected(position: Int) {
    }

    protected open fun onReselected(tab: TabLayout.Tab) {
    }

    companion object {
        /**
         * Not the key read in onViewCreated, which uses KeyStatus.TAB_TYPE.name.
         */
        var KEY_TAB_TYPE = "KEY_TAB_TYPE" // tab页面类型传递的key
    }
}
