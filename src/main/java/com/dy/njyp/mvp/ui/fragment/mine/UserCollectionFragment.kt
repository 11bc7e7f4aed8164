/*
 * Shows a "my collections" screen with six tabs picked from a RadioGroup, each backed by a child
 * fragment that is created on first selection and then kept alive. initData wires the RadioGroup
 * listener to showFragment, recovers any child fragments the child FragmentManager already holds,
 * and then selects the video tab. Each switch hides every known child and then adds or shows the
 * chosen one in a single transaction. setScroll asks a parent MineFragment to readjust its height,
 * and it runs after configuration changes and visibility-hint updates.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 类描述：我的收藏
 */
class UserCollectionFragment : BaseFragment<CommonPresenter>() , CommonContract.View {

    /**
     * Each child field stays null until its tab is first selected, or until initData finds a
     * matching restored instance. hideFragment and refresh skip null fields, so a tab that has
     * never been opened costs nothing.
     */
    private var mMyCollectVideoFragment: MyCollectVideoFragment? = null
    private var mMyCollectArticleFragment: MyCollectArticleFragment? = null
    private var mMyCollectCourseFragment: MyCollectCourseFragment? = null
    private var mMyCollectInvitationFragment: MyCollectPostFragment? = null
    private var mMyCollectTopicFragment: MyCollectTopicFragment? = null
    private var mMyCollectCollectionFragment: MyCollectCollectionFragment? = null
    /**
     * This is set only when the host activity implements the interface and is otherwise left null,
     * so any use of it needs a null check.
     */
    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null
    /**
     * It defaults to true, so setScroll can act before any visibility hint arrives;
     * setUserVisibleHint overwrites it.
     */
    var isVisibleToUser = true
    var parentIsVisibleToUser = false

    /**
     * The host listener is optional: a host that does not implement it only produces a debug log
     * and leaves the field null.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }

    override fun onCreateFragmentView(): Int = R.layout.fragment_user_collection

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The listener is registered before the fields are recovered and before the default tab is
        // checked. A later check() call reaches showFragment through this listener.
        view!!.findViewById<RadioGroup>(R.id.radioGroup)
                .setOnCheckedChangeListener { group, checkedId ->
                    showFragment(checkedId)
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
                }
        // After the fragment is recreated, the child FragmentManager may already hold restored
        // tabs. Putting them back into the fields lets showFragment reuse them instead of adding a
        // second copy on top.
        childFragmentManager.fragments.forEach {
            when (it) {
                is MyCollectVideoFragment -> mMyCollectVideoFragment = it
                is MyCollectArticleFragment -> mMyCollectArticleFragment = it
                is MyCollectCourseFragment -> mMyCollectCourseFragment = it
                is MyCollectPostFragment -> mMyCollectInvitationFragment = it
                is MyCollectTopicFragment -> mMyCollectTopicFragment = it
                is MyCollectCollectionFragment -> mMyCollectCollectionFragment = it
            }
        }
        // Checking the default tab runs last, so the restored fields are in place before
        // showFragment decides whether to add or show.
        view!!.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_video)
    }

    /**
     * For example, tapping rb_course while video is showing hides video, creates the course
     * fragment, adds it to fl_content and commits. Tapping rb_video again hides both and only
     * shows video, so the course fragment keeps its state.
     */
    fun showFragment(checkedId: Int) {
        val fragmentManager: FragmentManager = childFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // 先隐藏掉所有的fragment，以防止有多个fragment显示在界面上的情况
        hideFragment(transaction)
        // An id with no matching branch leaves the transaction with only its hides queued and
        // never commits it, so the screen stays as it was.
        when (checkedId) {
            R.id.rb_video -> {
                if (mMyCollectVideoFragment == null) {
                    mMyCollectVideoFragment = MyCollectVideoFragment()
                    // commitAllowingStateLoss lets the switch go through even after the instance
                    // state has been saved. In that case the change may simply not survive a
                    // restore.
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectVideoFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectVideoFragment!!).commitAllowingStateLoss()
                }
            }
            R.id.rb_course -> {
                if (mMyCollectCourseFragment == null) {
                    mMyCollectCourseFragment = MyCollectCourseFragment()
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectCourseFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectCourseFragment!!).commitAllowingStateLoss()
                }
            }
            R.id.rb_article -> {
                if (mMyCollectArticleFragment == null) {
                    mMyCollectArticleFragment = MyCollectArticleFragment()
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectArticleFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectArticleFragment!!).commitAllowingStateLoss()
                }
            }
            R.id.rb_invitation -> {
                if (mMyCollectInvitationFragment == null) {
                    mMyCollectInvitationFragment = MyCollectPostFragment()
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectInvitationFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectInvitationFragment!!).commitAllowingStateLoss()
                }
            }
            R.id.rb_topic -> {
                if (mMyCollectTopicFragment == null) {
                    mMyCollectTopicFragment = MyCollectTopicFragment()
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectTopicFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectTopicFragment!!).commitAllowingStateLoss()
                }
            }
            R.id.rb_collection -> {
                if (mMyCollectCollectionFragment == null) {
                    mMyCollectCollectionFragment = MyCollectCollectionFragment()
                    transaction.add(com.hq.hardvoice.R.id.fl_content, mMyCollectCollectionFragment!!).commitAllowingStateLoss()
                } else {
                    transaction.show(mMyCollectCollectionFragment!!).commitAllowingStateLoss()
                }
            }
            else -> {
            }
        }
    }

    /**
     * This only queues hide operations on the given transaction. The caller must show or add the
     * target fragment and commit the transaction itself.
     */
    fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (mMyCollectVideoFragment != null) {
            fragmentTransaction.hide(mMyCollectVideoFragment!!)
        }
        if (mMyCollectArticleFragment != null) {
            fragmentTransaction.hide(mMyCollectArticleFragment!!)
        }
        if (mMyCollectInvitationFragment != null) {
            fragmentTransaction.hide(mMyCollectInvitationFragment!!)
        }
        if (mMyCollectCourseFragment != null) {
            fragmentTransaction.hide(mMyCollectCourseFragment!!)
        }
        if (mMyCollectTopicFragment != null) {
            fragmentTransaction.hide(mMyCollectTopicFragment!!)
        }
        if (mMyCollectCollectionFragment != null) {
            fragmentTransaction.hide(mMyCollectCollectionFragment!!)
        }
    }

    /**
     * Only tabs that have already been created are reloaded. Each one also has load-more switched
     * back on, so paging works again after the reload.
     */
    fun refresh() {
        if (mMyCollectVideoFragment != null) {
            mMyCollectVideoFragment?.baseRefresh()
            mMyCollectVideoFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
        if (mMyCollectArticleFragment != null) {
            mMyCollectArticleFragment?.baseRefresh()
            mMyCollectArticleFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
        if (mMyCollectInvitationFragment != null) {
            mMyCollectInvitationFragment?.baseRefresh()
            mMyCollectInvitationFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
        if (mMyCollectCourseFragment != null) {
            mMyCollectCourseFragment?.baseRefresh()
            mMyCollectCourseFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
        if (mMyCollectTopicFragment != null) {
            mMyCollectTopicFragment?.baseRefresh()
            mMyCollectTopicFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
        if (mMyCollectCollectionFragment != null) {
            mMyCollectCollectionFragment?.baseRefresh()
            mMyCollectCollectionFragment?.swipeRefreshLayout?.setEnableLoadMore(true)
        }
    }

    /**
     * Presenter messages appear as a snackbar. The loading, data and finish callbacks below are
     * left empty.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setData(data: Any?) {
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent);
    }

    override fun killMyself() {
    }

    /**
     * This does nothing unless the direct parent is a MineFragment and this fragment is currently
     * marked visible.
     */
    fun setScroll() {
        if (parentFragment != null && parentFragment is MineFragment && isVisibleToUser) {
            (parentFragment as MineFragment).adaptDefaultHeight()
        }
    }

    /**
     * A configuration change such as a rotation can alter the layout size, so the parent's height
     * is adjusted again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setScroll()
    }

    /**
     * The new visibility is stored before setScroll runs, because setScroll reads it to decide
     * whether to act.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setScroll()
    }
}
