/*
 * Builds a study screen whose tabs come from the user's course categories: a locally added "推荐"
 * entry at index 0, then one classify page per category returned by the server. The tabs are built
 * only when the cached or freshly fetched user config has first_course_tags equal to 2. Three
 * flags (its own visibility hint, the parent's visibility and the resumed state) decide when the
 * current child page gets its visible state and when its video starts or pauses. The same flags
 * decide when the config is fetched again to offer the course-category sync dialog. EventBus login
 * and refresh messages trigger a config fetch or a tab rebuild.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.CourseCateSyncDialog
import com.dy.njyp.widget.loadsirbase.NetNotAvailableCallback
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.dy.njyp.widget.pop.ClassifySelectPop
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.dalrivio.vebase.model.RefreshEvent

import kotlinx.android.synthetic.main.fragment_home_study.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeStudyFragment : BaseLazyFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Read by getItemPosition: when true, notifyDataSetChanged makes the pager destroy and
     * recreate every page; when false, the existing pages stay as they are.
     */
    internal var mIsNotify = false

    /**
     * Rebuilt by getCourseCate with the recommend entry first. isSelect flags follow the selected
     * page and are read by ClassifySelectPop and saveCourseCate.
     */
    val mClassifyBeans: ArrayList<StudyClassifyBean> = ArrayList()

    /**
     * Filled by getItem and cleared by destroyItem, so it holds only pages the adapter currently
     * keeps alive; other positions look up as null.
     */
    private val mPageReferenceMap: HashMap<Int, Fragment> = HashMap()

    /**
     * Own visibility as reported by setUserVisibleHint; initData sets it to true.
     */
    private var mIsVisibleToUser = false
    /**
     * Set from outside this class; the setter forwards the change to the current child page only
     * once the view exists, because vp_study is null before that.
     */
    var mParentIsVisibleToUser: Boolean = true
        set(value) {
            field = value
            if (vp_study != null) {
                updateChildFragmentVisibleState()
                checkVideoStartOrPause(value)
            }
        }

    /**
     * Created in setTab, so it stays null until categories have loaded.
     */
    var mTabPageAdapter: FragmentStatePagerAdapter? = null

    /**
     * Assigned in initData; showSuccessLayout and showErrorLayout must not run before that, or the
     * lateinit access throws.
     */
    private lateinit var loadService: LoadService<*>

    override fun onCreateFragmentView(): Int = R.layout.fragment_home_study

    override fun needStatus(): Boolean = needStatusDefault()
    override fun setData(data: Any?) {

    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this);
    }

    /**
     * The isRegistered guard is needed because EventBus throws if the same subscriber registers
     * twice.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.initData(savedInstanceState)
        // Wraps the pager in LoadSir; tapping the error view calls onNetReload, which restarts the
        // flow at checkUserConfig.
        loadService = LoadSir.getDefault().register(vp_study) { v -> onNetReload(v) }

        mIsVisibleToUser = true
    }

    override fun onNetReload(v: View?) {
        checkUserConfig()
    }

    override fun showSuccessLayout() {
        PostUtil.postSuccess(loadService);
    }

    override fun showErrorLayout() {
        PostUtil.postCallbackDelayed(loadService, NetNotAvailableCallback::class.java);
    }

    /**
     * Deferred first load: the same config check the reload callback uses.
     */
    override fun lazyInitData() {
        checkUserConfig()
    }

    /**
     * Applies only to the "default" channel: sets view_space to the status bar height plus 44dp in
     * pixels. For example, a 72px status bar at density 3 gives 72 + 132 = 204px.
     */
    private fun fixHeight() {
        if ("default" == ChannelHelper.getChannelName(mContext)) {
            if (view_space != null) {
                val layoutParams = view_space.layoutParams
                layoutParams.height =
                    ImmersionBar.getStatusBarHeight(requireActivity()) + MvpUtils.dip2px(
                        44F
                    )
                with(view_space) {
                    this.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * With no cached config, fetches it using the stored user id, or an empty id when no user is
     * stored. With a cached config, builds tabs only when first_course_tags is 2; any other value
     * leaves the tabs unbuilt.
     */
    private fun checkUserConfig() {
        if (SPULoginUtil.getUserConfig() == null) {
            val userInfo = SPULoginUtil.getUserInfo()
            if (userInfo != null) {
                getUserConfig(userInfo.user_id)
            } else {
                getUserConfig("")
            }
        } else {
            if (SPULoginUtil.getUserConfig().first_course_tags == 2) {
                initUi()
            }
        }
    }

    /**
     * Caches the returned config, then does one of two things. With isCheckSync, it shows the sync
     * dialog when tourist_tag_show is 1. Otherwise it builds the tabs when first_course_tags is 2.
     * A null data field does nothing.
     */
    private fun getUserConfig(user_id: String, isCheckSync: Boolean = false) {
        RetrofitRequest.getUserConfig(user_id).subscribe(object :
            Callbackbserver<BaseResponse<UserConfigModel>>(
                context,
                BaseResponse::class.java
            ) {
            override fun success(response: BaseResponse<UserConfigModel>) {
                val userConfig = response.data

                userConfig?.let {
                    SPULoginUtil.setUserConfig(userConfig)
                    if (isCheckSync) {
                        if (userConfig.tourist_tag_show == 1) {
                            showSyncCourseSyncDialog()
                        }
                    } else {
                        if (userConfig.first_course_tags == 2) {
                            initUi()
                        }
                    }
                }
            }
        })
    }

    /**
     * Can run many times (refresh event, login, sync); each run refetches categories and rebuilds
     * the adapter.
     */
    internal fun initUi() {
        getCourseCate()
        setListener()
    }

    /**
     * Only the "home_study_make_success" type is handled; it rebuilds the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent>) {
        when (event.type) {
            "home_study_make_success" -> {
                initUi()
            }
        }
    }

    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null

    private fun setListener() {
        iv_select_classify.setNoDoubleClickListener {
            showClassifySelectPop()
        }

        // Removes the previous listener first; otherwise every initUi call would stack another one
        // onto the pager.
        mPageChangeListener?.let { vp_study.removeOnPageChangeListener(it) }
        mPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps exactly one bean flagged: the one at the selected page.
            override fun onPageSelected(position: Int) {
                mClassifyBeans.forEachIndexed { index, studyClassifyBean ->
                    studyClassifyBean.isSelect = index == position
                }
            }

        }
        vp_study.addOnPageChangeListener(mPageChangeListener!!)
    }


    /**
     * Anchors the popup on view_space. A true callback result saves the selection first and
     * refreshes after the save succeeds. A false result refreshes at once with mIsNotify false, so
     * existing pages are kept.
     */
    private fun showClassifySelectPop() {
        XPopup.Builder(context).atView(view_space)
            .isClickThrough(true)
            .isDestroyOnDismiss(true)
            .asCustom(
                ClassifySelectPop(mContext, mClassifyBeans, object :
                    ClassifySelectPop.DismissWithNotifyListener {
                    override fun notifyPage(isNotify: Boolean) {
                        if (isNotify) {         //点击了完成 要更新用户标签 完成tab页面刷新
                            saveCourseCate(isNotify)
                        } else {                //点击了取消 完成tab页面刷新
                            mIsNotify = isNotify
                            mTabPageAdapter?.notifyDataSetChanged()
                        }
                    }
                })
            ).show()
    }


    /**
     * Each call replaces the adapter and resets the pager and tabs to index 0.
     */
    private fun setTab() {
        if (mClassifyBeans.isNotEmpty()) {
            mClassifyBeans[0].isSelect = true
        }

        mTabPageAdapter = object :
            androidx.fragment.app.FragmentStatePagerAdapter(childFragmentManager) {
            // Index 0 is always the recommend page; every other index gets a classify page for
            // that bean's id. Recording each page in the map is what lets the visibility and video
            // calls reach it.
            override fun getItem(position: Int): Fragment {
                val fragment: Fragment
                if (position == 0) {
                    fragment = StudyRecommendFragment()
                } else {
                    fragment = StudyClassifyFragment(mClassifyBeans[position].id)
                }
                mPageReferenceMap[position] = fragment
                return fragment
            }

            override fun getCount(): Int = mClassifyBeans.size

            override fun getPageTitle(position: Int): CharSequence? =
                mClassifyBeans[position].name

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                mPageReferenceMap.remove(position)
            }

            // POSITION_NONE tells ViewPager the page is gone, so it is recreated on the next
            // notifyDataSetChanged.
            override fun getItemPosition(`object`: Any): Int =
                if (mIsNotify) POSITION_NONE else POSITION_UNCHANGED

        }
        vp_study!!.adapter = mTabPageAdapter
        study_tabs.setupWithViewPager(vp_study)
        // Keeps up to five pages on each side of the current one alive, so their entries stay in
        // mPageReferenceMap.
        vp_study!!.offscreenPageLimit = 5
        vp_study!!.currentItem = 0
        study_tabs.getTabAt(0)?.select()

        mTabPageAdapter!!.notifyDataSetChanged()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun killMyself() {
    }

    protected fun needStatusDefault(): Boolean = false


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * 当前 Fragment 是否对用户可见
     *
     * fragment在每次显示隐藏时都回调此方法，第一个参数为true，表示可见，为false，表示隐藏。
     */

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser

        // When first_course_tags is 1, only the flag is recorded: children are not notified and no
        // sync check runs.
        val userConfig = SPULoginUtil.getUserConfig()
        if (userConfig != null && userConfig.first_course_tags == 1) {
            return
        }
        if (vp_study != null) {
            updateChildFragmentVisibleState()
            checkVideoStartOrPause(isVisibleToUser)
            checkShouldSyncCourse()
        }
    }

    /**
     * 通知子 fragment 可见状态
     * 在父fragment 可见状态改变时调用
     */
    private fun updateChildFragmentVisibleState() {
        // A child counts as visible only when both this fragment and its parent are visible; for
        // example, own true and parent false gives false. The casts rely on getItem's layout:
        // index 0 is StudyRecommendFragment and every other index is StudyClassifyFragment.
        if (getFragment(vp_study.currentItem) == null) {
            return
        }
        if (vp_study.currentItem == 0) {
            (getFragment(vp_study.currentItem) as StudyRecommendFragment).mParentIsVisibleToUser =
                (mIsVisibleToUser && mParentIsVisibleToUser)
        } else {
            (getFragment(vp_study.currentItem) as StudyClassifyFragment).mParentIsVisibleToUser =
                (mIsVisibleToUser && mParentIsVisibleToUser)
        }
    }

    /**
     * 检查视频于当前页面的开始与暂停
     * 在父fragment「可见状态」改变时调用
     * @param isVisibleToUser 「可见状态」
     */
    private fun checkVideoStartOrPause(isVisibleToUser: Boolean) {
        // Dispatches to videoStart or videoPause on the current page.
        if (isVisibleToUser) {
            videoStart()
        } else {
            videoPause()
        }
    }

    /**
     * 视频开始播放
     * 在子fragment「可见状态」改变时调用
     */
    fun videoStart() {
        // Returns early when the current page is not in the map, that is, not created yet or
        // already destroyed.
        if (getFragment(vp_study.currentItem) == null) {
            return
        }
        if (vp_study.currentItem == 0) {
            (getFragment(vp_study.currentItem) as StudyRecommendFragment).videoStart()
        } else {
            (getFragment(vp_study.currentItem) as StudyClassifyFragment).videoStart()
        }
    }

    /**
     * 视频暂停播放
     * 在子fragment「可见状态」改变时调用
     */
    fun videoPause() {
        // Same lookup and casts as videoStart, pausing instead.
        if (getFragment(vp_study.currentItem) == null) {
            return
        }
        if (vp_study.currentItem == 0) {
            (getFragment(vp_study.currentItem) as StudyRecommendFragment).videoPause()
        } else {
            (getFragment(vp_study.currentItem) as StudyClassifyFragment).videoPause()
        }
    }

    /**
     * Returns null for any position whose page is not alive.
     */
    private fun getFragment(key: Int): Fragment? {
        return mPageReferenceMap[key]
    }

    /**
     * 获取我的课程分类
     */
    private fun getCourseCate() {
        // On success, shows the tab bar and the content, then rebuilds the list: recommend entry
        // first, then the server's categories. When data is null, only the recommend entry
        // remains. Failure and error both show the network-error layout.
        RetrofitRequest.getMyCategory()
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<StudyClassifyBean>>) {
                    ll_tab?.visibility = View.VISIBLE
                    showSuccessLayout()

                    mClassifyBeans.clear()
                    val recommendBean = StudyClassifyBean()
                    recommendBean.name = "推荐"
                    mClassifyBeans.add(recommendBean)
                    response.data?.data?.let {
                        mClassifyBeans.addAll(it)
                    }

                    setTab()
                }

                override fun fail() {
                    showErrorLayout()
                }

                override fun onError(e: Throwable) {
                    showErrorLayout()
                }
            })
    }

    /**
     * 保存用户课程分类设置
     */
    private fun saveCourseCate(isNotify: Boolean) {

        // On success, applies the pending refresh, then moves the pager to the flagged bean. If
        // several beans are flagged, the last one wins because the loop does not stop early.
        RetrofitRequest.saveSelectCategory(getCategoryIds()).subscribe(object :
            Callbackbserver<BaseResponse<Any>>(
                context,
                BaseResponse::class.java
            ) {
            override fun success(response: BaseResponse<Any>) {
                mIsNotify = isNotify
                mTabPageAdapter?.notifyDataSetChanged()

                for (i in 0 until mClassifyBeans.size) {
                    if (mClassifyBeans[i].isSelect) {
                        vp_study.currentItem = i
                    }
                }

            }
        })
    }

    /**
     * 返回分类id
     */
    private fun getCategoryIds(): String {

        // Joins the ids with commas, skipping any id of 0. For example, ids 0, 3, 7 give "3,7",
        // and if every id is 0 the result is empty.
        var categoryIds = ""
        mClassifyBeans.forEach {
            if (it.id != 0) {
                if (categoryIds.isEmpty()) {
                    categoryIds = it.id.toString()
                } else {
                    categoryIds += ",${it.id.toString()}"
                }
            }
        }
        return categoryIds
    }


    /**
     * Only acts for "user_login_success" with non-null content and a stored user; it refetches
     * config in non-sync mode, which may build the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        when (event.type) {
            "user_login_success" -> {
                if (event.content != null) {
                    val userInfo = SPULoginUtil.getUserInfo()
                    userInfo?.let {
                        getUserConfig(userInfo.user_id)
                    }
                }
            }
        }
    }

    /**
     * True only between onResume and onPause; this is one of the three gates for the sync dialog.
     */
    private var mIsResume = false

    override fun onResume() {
        super.onResume()
        mIsResume = true
        checkShouldSyncCourse()
    }

    override fun onPause() {
        super.onPause()
        mIsResume = false
    }

    /**
     * 显示课程分类导入对话框
     */
    private fun checkShouldSyncCourse() {
        // Runs only for a stored user and only when resumed and visible to both itself and the
        // parent. It fetches config in sync mode, so the dialog depends on tourist_tag_show.
        if (mIsResume && mParentIsVisibleToUser && mIsVisibleToUser) {
            val userInfo = SPULoginUtil.getUserInfo()
            userInfo?.let {
                getUserConfig(userInfo.user_id, true)
            }
        }
    }

    internal fun showSyncCourseSyncDialog() {
        // Rechecks the gates because the config request is asynchronous and the fragment may have
        // been paused or hidden in the meantime.
        if (mIsResume && mParentIsVisibleToUser && mIsVisibleToUser && SPULoginUtil.getUserInfo() != null) {
            DialogUtils.showCourseCateSyncDialog(
                requireActivity(),
                object : CourseCateSyncDialog.CourseCateSyncListener {
                    override fun sync() {
                        LogUtils.debugInfo("CourseCateSyncDialog--sync()")
                        syncTouristTag(true)
                    }

                    override fun cancel() {
                        LogUtils.debugInfo("CourseCateSyncDialog--cancel()")
                        syncTouristTag(false)
                    }
                })
        }
    }

    /**
     * Sends 1 when the user chooses sync and 2 when they cancel; only a successful sync rebuilds
     * the tabs.
     */
    private fun syncTouristTag(sync: Boolean) {
        RetrofitRequest.syncTouristTag(if (sync) 1 else 2)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    if (sync) {
                        initUi()
                    }
                }
            })
    }
}
