/*
 * Hosts three child screens (a live list, a study screen and a city video search) under one radio
 * group and swaps between them. It also slides that radio group open or shut with a height
 * animation. lazyInitData attaches the radio listener before checking a starting button, so
 * showFragment runs once to create the first child. Each later selection hides every child created
 * so far and adds or shows the chosen one in a single transaction. Scroll reports, visibility
 * hints and the isLocationViewAniHide flag together decide when the tab bar collapses or expands.
 * Selecting the course tab may read or fetch user config and open the course customisation screen.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.home.CourseCustomMakeActivity
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Of the CommonContract.View callbacks, only showMessage and launchActivity do anything;
 * setupFragmentComponent builds the Dagger component that injects the presenter.
 */
class HomeMergeFragment : BaseLazyFragment<CommonPresenter>(), CommonContract.View {
    private var mHomeLiveListFragment: LiveSortFragment? = null
    private var mHomeStudyFragment: HomeStudyFragment? = null
    private var mHomeCityVideoSearchFragment: HomeCityVideoSearchFragment? = null

    private var isLocationViewAniHide = false//判断顶部标签栏是否已经收起

    /**
     * Read only when showFragment first creates the live child through newInstance; once that
     * child exists, showLiveFragment passes the choice on through selectRecruitment instead.
     */
    private var mIsSelectLiveWithRecruitment = false

    /**
     * If the live child does not exist yet, this only stores the flag, which takes effect when the
     * user or lazyInitData later selects the live tab.
     */
    fun showLiveFragment(isSelectLiveWithRecruitment: Boolean) {
        mIsSelectLiveWithRecruitment = isSelectLiveWithRecruitment
        if (mHomeLiveListFragment != null) {
            requireView().findViewById<RadioGroup>(R.id.radioGroup)?.check(com.hq.hardvoice.R.id.rb_live)
            // The existing child is never rebuilt, so the new flag has to be pushed to it
            // directly.
            if (isSelectLiveWithRecruitment) {
                mHomeLiveListFragment?.selectRecruitment()
            }
        }
    }

    override fun setData(data: Any?) {
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_home_merge
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // At this point isLocationViewAniHide is still false, so the tab bar starts collapsed
        // unless the view is not yet available.
        handleLocationViewAniHide()
    }

    override fun lazyInitData() {
        fixHeight()
        // The listener must be attached before the check calls below, or the first child would
        // never be created.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            showFragment(checkedId)
            handleLocationViewAniHide()
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        // In the B app variant, the live tab is hidden and the course tab becomes the starting
        // selection.
        if (SPURecordUtil.appIsB()) {
            requireView().findViewById<RadioButton>(R.id.rb_live).visibility = View.GONE
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_course)
        } else {
            requireView().findViewById<RadioButton>(R.id.rb_live).visibility = View.VISIBLE
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(com.hq.hardvoice.R.id.rb_live)
        }
        addListener()
    }

    private fun showFragment(checkedId: Int) {
        // One transaction per selection; commitAllowingStateLoss avoids an exception if state is
        // already saved, at the cost of possibly dropping the change.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // This also hides the child about to be chosen; the later show in the same transaction
        // makes it visible again.
        hideFragment(fragmentTransaction)
        when (checkedId) {
            com.hq.hardvoice.R.id.rb_live -> {
                if (mHomeLiveListFragment == null) {
                    mHomeLiveListFragment = LiveSortFragment.newInstance(mIsSelectLiveWithRecruitment)
                    fragmentTransaction.add(
                        com.hq.hardvoice.R.id.fl_content,
                        mHomeLiveListFragment!!
                    ).commitAllowingStateLoss()
                } else {
                    fragmentTransaction.show(mHomeLiveListFragment!!).commitAllowingStateLoss()
                }
                updateTopTabText("直播")
                SensorDataManager.tabClick("直播")
            }
            // The course tab runs checkCourseCustomMakeState on every selection, not only the
            // first.
            R.id.rb_course -> {
                if (mHomeStudyFragment == null) {
                    mHomeStudyFragment = HomeStudyFragment()
                    fragmentTransaction.add(
                        com.hq.hardvoice.R.id.fl_content,
                        mHomeStudyFragment!!
                    ).commitAllowingStateLoss()
                } else {
                    fragmentTransaction.show(mHomeStudyFragment!!).commitAllowingStateLoss()
                }
                updateTopTabText("课程")
                checkCourseCustomMakeState()
                SensorDataManager.tabClick("学习")
            }
            com.hq.hardvoice.R.id.rb_city -> {
                if (mHomeCityVideoSearchFragment == null) {
                    mHomeCityVideoSearchFragment = HomeCityVideoSearchFragment()
                    fragmentTransaction.add(
                        com.hq.hardvoice.R.id.fl_content,
                        mHomeCityVideoSearchFragment!!
                    ).commitAllowingStateLoss()
                } else {
                    fragmentTransaction.show(mHomeCityVideoSearchFragment!!)
                        .commitAllowingStateLoss()
                }
                // The city title uses the button's current text, so a name set by updateCityText
                // carries over into the parent tab title.
                updateTopTabText(requireView().findViewById<RadioButton>(R.id.rb_city).text.toString())
                SensorDataManager.playVideo("首页-同城")
                SensorDataManager.tabClick("同城")
            }
        }
    }

    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (mHomeLiveListFragment != null) fragmentTransaction.hide(mHomeLiveListFragment!!)
        if (mHomeStudyFragment != null) fragmentTransaction.hide(mHomeStudyFragment!!)
        if (mHomeCityVideoSearchFragment != null) fragmentTransaction.hide(mHomeCityVideoSearchFragment!!)
    }

    private fun addListener() {
        // Tapping the city button opens the picker only when the city child already exists and
        // reports isVisibleToUser.
        requireView().findViewById<RadioButton>(R.id.rb_city).setNoDoubleClickListener {
            mHomeCityVideoSearchFragment?.apply {
                if (isVisibleToUser) {
                    showPickerDialog()
                }
            }
        }
    }

    private fun fixHeight() {
        // Only for the "default" channel: view_space becomes status bar height plus 44dp, for
        // example 48px + 88px = 136px when dip2px(44f) gives 88.
        if ("default" == ChannelHelper.getChannelName(mContext)) {
            requireView().findViewById<View>(R.id.view_space)?.also {
                val layoutParams =
                    requireView().findViewById<View>(R.id.view_space).layoutParams
                layoutParams.height =
                    ImmersionBar.getStatusBarHeight(requireActivity()) + MvpUtils.dip2px(
                        44f
                    )
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Estimates the scroll offset as position × item height − top, which assumes all items share
     * the first one's height. Example: position 2, height 300, top −50 gives 650. This can
     * collapse the tab bar when scrolling down past 10dp, but it never expands it.
     */
    fun scrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiableItem = layoutManager.findFirstVisibleItemPosition()
        val firstItem: View? = layoutManager.findViewByPosition(firstVisiableItem)

        // If no view is found for the position, top and height count as 0, so the offset becomes 0
        // and nothing happens.
        val itemTop = firstItem?.top ?: 0
        val itemHeight = firstItem?.height ?: 0

        val firstItemDy = firstVisiableItem * (itemHeight) - itemTop
        if (firstItemDy > MvpUtils.dip2px(10f) && dy > 0) {
            handleLocationView(true)
        }
    }

    /**
     * true runs the collapse animation and false the expand animation.
     */
    fun handleLocationView(isShowLocationView: Boolean) {
        if (isShowLocationView) {
            handleLocationViewAniHide()
        } else {
            handleLocationViewAniShow()
        }
    }

    private fun handleLocationViewAniHide() {
        // The flag is set as soon as the animation starts, so repeated calls during a running
        // animation do nothing.
        if (isLocationViewAniHide) {
            return
        }
        if (view?.findViewById<RadioGroup>(R.id.radioGroup) == null) {
            return
        }
        // Animates the radio group height from 60dp down to 0 over 300ms, rewriting its
        // RelativeLayout params on every frame.
        val anim = ValueAnimator.ofInt(MvpUtils.dip2px(60f), 0)
        anim.duration = 300
        anim.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams = requireView().findViewById<RadioGroup>(R.id.radioGroup)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = value
            requireView().findViewById<RadioGroup>(R.id.radioGroup).layoutParams = layoutParams
        }
        anim.start()
        (activity as MainActivity).setTabTextDrawable(1)
        isLocationViewAniHide = true
    }

    private fun handleLocationViewAniShow() {
        // Only expands if the bar is currently marked as collapsed.
        if (!isLocationViewAniHide) {
            return
        }
        if (view?.findViewById<RadioGroup>(R.id.radioGroup) == null) {
            return
        }
        // Mirror of the collapse: height grows from 0 back to 60dp, and the flag is cleared
        // straight away.
        val anim = ValueAnimator.ofInt(0, MvpUtils.dip2px(60f))
        anim.duration = 300
        anim.addUpdateListener {
            val value = it.animatedValue as Int
            val layoutParams = requireView().findViewById<RadioGroup>(R.id.radioGroup)?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = value
            requireView().findViewById<RadioGroup>(R.id.radioGroup).layoutParams = layoutParams
        }
        anim.start()
        (activity as MainActivity).setTabTextDrawable(1)
        isLocationViewAniHide = false
    }

    /**
     * Passes visibility on to the children, collapses the tab bar when this fragment becomes
     * hidden, and, once the view exists, lets MainActivity update its location view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        setChildVisibleState()
        if (!isVisibleToUser && !isLocationViewAniHide) {
            handleLocationViewAniHide()
        }
        if (isViewCreated) {
            (activity as MainActivity).handleLocationView()
        }
    }

    /**
     * A child counts as visible only when both this fragment and its parent are visible; the live
     * child is not updated here.
     */
    private fun setChildVisibleState() {
        if (mHomeCityVideoSearchFragment != null)
            mHomeCityVideoSearchFragment?.mParentIsVisibleToUser =
                mParentIsVisibleToUser && isVisibleToUser
        if (mHomeStudyFragment != null)
            mHomeStudyFragment?.mParentIsVisibleToUser =
                mParentIsVisibleToUser && isVisibleToUser
    }

    /**
     * Set by the parent; each change is passed straight on to the children through
     * setChildVisibleState.
     */
    var mParentIsVisibleToUser = true
        set(value) {
            field = value
            setChildVisibleState()
        }

    /**
     * Called without an argument, this resets both the city button and the parent tab title to the
     * default label.
     */
    fun updateCityText(city: String = "同城") {
        requireView().findViewById<RadioButton>(R.id.rb_city).text = city
        updateTopTabText(city)
    }

    private fun updateTopTabText(title: String) {
        (parentFragment as HomeFragment).updateTabTitle(title)
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
    }

    /**
     * With no cached config, it fetches one, passing the user id or an empty string when there is
     * no user info. With a cached config and first_course_tags == 1, it opens the customisation
     * screen at once.
     */
    private fun checkCourseCustomMakeState() {
        if (SPULoginUtil.getUserConfig() == null) {
            getUserConfig(if (SPULoginUtil.getUserInfo() == null) "" else SPULoginUtil.getUserInfo().user_id)
        } else if (SPULoginUtil.getUserConfig().first_course_tags == 1) {
            //如果是没选标签的状态
            CourseCustomMakeActivity.show(mContext)
        }
    }

    private fun getUserConfig(user_id: String) {
        // A successful response is cached, so later course selections use the cache; when data is
        // null nothing is stored, and the next selection fetches again.
        RetrofitRequest.getUserConfig(user_id).subscribe(object : Callbackbserver<BaseResponse<UserConfigModel>>(mContext, BaseResponse::class.java) {
            override fun success(response: BaseResponse<UserConfigModel>) {
                response.data?.apply {
                    SPULoginUtil.setUserConfig(this)
                    if (first_course_tags == 1) {
                        CourseCustomMakeActivity.show(this@HomeMergeFragment.mContext)
                    }
                }
            }
        })
    }
}
