/*
 * Hosts eight search-result tabs, each a child list fragment built from the current keyword and
 * input type, and passes later searches on to them. initTabs fills mTabsList and mFragments in the
 * same order, and setData and release then reach the children by fixed index, so those positions
 * must stay aligned: 0 is the all-results fragment, 1 and 4 are both SearchResultVideoFragment
 * (built with 0 and 1), and 7 is the course fragment. onResume sets two analytics entrance labels
 * and onDestroyView clears all of them. The Dagger component injects the presenter with this
 * fragment as the contract view.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSearchComponent
import com.dy.njyp.di.module.SearchModule
import com.dy.njyp.mvp.contract.SearchContract
import com.dy.njyp.mvp.model.SearchInput
import com.dy.njyp.mvp.presenter.SearchPresenter
import com.dy.njyp.mvp.ui.base.BaseTabFragment
import com.dy.njyp.util.sensordata.SensorDataManager
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

/**
 * 搜索结果页
 *
 */
class SearchResultTabFragment(var dataType: String = "0", var keyword: String = "", var inputType: Int = 1)
    : BaseTabFragment<SearchPresenter>(), SearchContract.View {

    /**
     * Builds the Dagger search component with this fragment as the SearchContract view and injects
     * the SearchPresenter into it.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerSearchComponent.builder()
            .appComponent(appComponent)
            .searchModule(SearchModule(this))
            .build()
            .inject(this)
    }

    override fun hideLoading() {

    }

    /**
     * Picks the starting tab: getTabAt(0) when tabType is "0", and getTabAt(1) for any other
     * value, such as "1" or "".
     */
    override fun startTab() {
        if (tabType.equals("0")) {
            getTabAt(0)
        } else {
            getTabAt(1)
        }
    }

    override fun killMyself() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The labels are set again on every resume because onDestroyView clears all entrances, so
        // returning to this page needs them restored.
        SensorDataManager.setEntrance("se_playvideo", "搜索结果页")
        SensorDataManager.setEntrance("se_Gopostvideo", "搜索-参与话题")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SensorDataManager.clearAllEntrance()
    }

    /**
     * Touches only the all-results child at index 0 and asks it to recreate its video engine; it
     * does nothing before initTabs has added children.
     */
    fun release() {
        if (mFragments.size > 0) {
            val fragment: SearchResultAllFragment = mFragments.get(0)!! as SearchResultAllFragment
            fragment.reCreateTtVideoEngine()
        }
    }

    override fun showLoading() {

    }

    /**
     * Stores keyword and type first, so tabs created afterwards start from the new query. Then it
     * pushes the same input to all eight children by fixed index. When mFragments is still empty,
     * only the fields change. Each cast relies on the order set in initTabs.
     */
    override fun setData(data: Any?) {
        LogUtils.debugInfo("0setData--keyword=$keyword")
        if (data != null) {
            val input = data as SearchInput
            keyword = input.keyword
            inputType = input.type
            if (mFragments.isNotEmpty()) {
                val fragment0: SearchResultAllFragment = mFragments.get(0)!! as SearchResultAllFragment
                fragment0.setData(input)
                val fragment1: SearchResultVideoFragment = mFragments.get(1)!! as SearchResultVideoFragment
                fragment1.setData(input)
                val fragment2: SearchResultPostFragment = mFragments.get(2)!! as SearchResultPostFragment
                fragment2.setData(input)
                val fragment3: SearchResultArticleFragment = mFragments.get(3)!! as SearchResultArticleFragment
                fragment3.setData(input)
                val fragment4: SearchResultVideoFragment = mFragments.get(4)!! as SearchResultVideoFragment
                fragment4.setData(input)
                val fragment5: SearchResultLiveFragment = mFragments.get(5)!! as SearchResultLiveFragment
                fragment5.setData(input)
                val fragment6: SearchResultTopicFragment = mFragments.get(6)!! as SearchResultTopicFragment
                fragment6.setData(input)
                val fragment7: SearchCourseFragment = mFragments.get(7)!! as SearchCourseFragment
                fragment7.setData(input)
            }
        }
    }


    override fun getExtLayoutRes(): Int {
        return R.layout.base_tabs_auto
    }

    override fun isNeedSupportChildFragment(): Boolean {
        return true
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun initTabs() {
        // Titles are added in the same order as the fragments below, so title i labels fragment i.
        mTabsList.add("全部")
        mTabsList.add("视频")
        mTabsList.add("帖子")
        mTabsList.add("文章")
        mTabsList.add("用户")
        mTabsList.add("直播")
        mTabsList.add("话题")
        mTabsList.add("课程")

        LogUtils.debugInfo("1-setData--keyword=$keyword")
        mFragments.add(SearchResultAllFragment(keyword, inputType))
        mFragments.add(SearchResultVideoFragment(0, keyword, inputType))
        mFragments.add(SearchResultPostFragment(keyword, inputType))
        mFragments.add(SearchResultArticleFragment(keyword, inputType))
        mFragments.add(SearchResultVideoFragment(1, keyword, inputType))
        mFragments.add(SearchResultLiveFragment(keyword, inputType))
        mFragments.add(SearchResultTopicFragment(keyword, inputType))
        mFragments.add(SearchCourseFragment(keyword, inputType))
        // Keeps all eight pages alive off-screen, so none are torn down while swiping and setData
        // can reach every child.
        mViewPager.offscreenPageLimit = mTabsList.size
    }
}
