/*
 * Fetches article categories from the network and shows them as tabs over a ViewPager that holds
 * one ArticleFragment per category. Loading, success and network-error layouts are switched
 * through a LoadService registered on the pager. Control runs from lazyInitData to fixHeight, then
 * getArticleCategory; its success callback refills mClassifyBeans and calls setTab, and a failure
 * or reload tap leads back to another request. Created pages are tracked in mPageReferenceMap so
 * that visibility changes can be passed to the page currently shown.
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
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.StudyClassifyBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.loadsirbase.NetNotAvailableCallbackWhite
import com.dy.njyp.widget.loadsirbase.PostUtil
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.android.synthetic.main.fragment_home_article.*
import org.greenrobot.eventbus.EventBus

class HomeArticleFragment: BaseLazyFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Built again by setTab after each successful category load, replacing the pager's previous
     * adapter.
     */
    var mTabPageAdapter: FragmentStatePagerAdapter? = null
    /**
     * Backs the adapter's page count, titles and ids. It is cleared and refilled on each
     * successful response, so a reload replaces the tabs rather than adding to them.
     */
    val mClassifyBeans: ArrayList<StudyClassifyBean> = ArrayList()

    override fun needStatus(): Boolean = false
    private lateinit var loadService: LoadService<*>

    /**
     * Builds the Dagger component with a CommonModule bound to this view, so the presenter is
     * injected before use.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateFragmentView(): Int = R.layout.fragment_home_article

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The load-state overlay wraps vp_article. Tapping it in the error state calls
        // onNetReload, which repeats the category request.
        loadService = LoadSir.getDefault().register(vp_article, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                onNetReload(v)
            }
        })
    }

    override fun onNetReload(v: View) {
        getArticleCategory()
    }

    override fun showSuccessLayout() {
        PostUtil.postSuccess(loadService)
    }

    override fun showErrorLayout() {
        PostUtil.postCallbackDelayed(loadService, NetNotAvailableCallbackWhite::class.java)
    }

    override fun lazyInitData() {
        fixHeight()
        initUi()
    }
    /**
     * Only the "default" channel gets this spacer. Its height becomes the status bar height plus
     * 44dp, for example 24 + 44dp converted to pixels.
     */
    private fun fixHeight() {
        if ("default" == ChannelHelper.getChannelName(mContext)) {
            if (view_space != null) {
                val layoutParams = view_space.layoutParams
                layoutParams.height =
                        ImmersionBar.getStatusBarHeight(requireActivity()) + MvpUtils.dip2px(44F)
                view_space.layoutParams = layoutParams
            }
        }
    }
    private fun initUi() {
        getArticleCategory()
        setListener()
    }
    private fun setListener() {
        vp_article.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Marks only the selected category. With three beans and position 1, the flags become
            // false, true, false.
            override fun onPageSelected(position: Int) {
                (0 until mClassifyBeans.size).map {
                    mClassifyBeans[it].isSelect = it == position
                }
            }
        })
    }
    /**
     * Preselects the first category only when the list is non-empty. An empty response yields an
     * adapter with zero pages.
     */
    private fun setTab() {
        if (mClassifyBeans.isNotEmpty()) {
            mClassifyBeans[0].isSelect = true
        }
        mTabPageAdapter = object : FragmentStatePagerAdapter(childFragmentManager) {

            override fun getItem(position: Int): Fragment {
                val articleFragment: Fragment =
                        ArticleFragment(mClassifyBeans[position].id.toString())
                // Records each created page by position so updateChildFragmentVisibleState can
                // reach it. destroyItem removes the entry again.
                mPageReferenceMap[position] = articleFragment
                return articleFragment
            }

            override fun getCount(): Int {
                return mClassifyBeans.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mClassifyBeans[position].name
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                mPageReferenceMap.remove(position)
            }

            // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged.
            // POSITION_UNCHANGED, used while mIsNotify is false, keeps existing pages.
            override fun getItemPosition(`object`: Any): Int {
                return if (mIsNotify) {
                    POSITION_NONE
                } else {
                    POSITION_UNCHANGED
                }
            }
        }
        vp_article.adapter = mTabPageAdapter
        study_tabs.setupWithViewPager(vp_article)
        // Keeps up to five pages on each side of the current page alive. With ten categories and
        // page 0 shown, pages 0 to 5 exist.
        vp_article.offscreenPageLimit = 5
        vp_article.currentItem = 0
        study_tabs.getTabAt(0)?.select()
        mTabPageAdapter!!.notifyDataSetChanged()
    }
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var mIsNotify = false

    override fun setData(data: Any?) {

    }

    /**
     * Records this fragment's own visibility and pushes the combined state to the current child
     * once the pager view exists. The tab click is tracked only when the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (vp_article != null) {
            updateChildFragmentVisibleState()
            if (isVisibleToUser) {
                SensorDataManager.tabClick("资讯")
            }
        }
    }

    private var mIsVisibleToUser = false

    /**
     * The setter forwards a change to the current child page, but only after vp_article exists;
     * before that, the stored value is applied on the next update.
     */
    var mParentIsVisibleToUser = true
        set(value) {
            field = value
            if (vp_article != null) {
                // 如果 ViewPager 已经初始化
                // 更新子 Fragment 的可见性
                updateChildFragmentVisibleState()
            }
        }

    /**
     * 更新子 Fragment 的可见性
     */
    private fun updateChildFragmentVisibleState() {
        // The current page may not have been created yet, or may already have been destroyed, so
        // there may be no fragment to update.
        if (getFragment(vp_article.currentItem) == null) {
            return
        }
        val currentFragment =
                getFragment(vp_article.currentItem) as ArticleFragment
        // The child counts as visible only when this fragment is visible and its parent is too. If
        // either flag is false, the child sees false.
        currentFragment.mParentIsVisibleToUser = mIsVisibleToUser && mParentIsVisibleToUser
    }

    /*****************************************************fragment进行管理 */
    private val mPageReferenceMap = HashMap<Int, Fragment>()

    private fun getFragment(key: Int): Fragment? = mPageReferenceMap[key]

    private fun getArticleCategory() {
        RetrofitRequest
                .getArticleCategory()
                .subscribe(object :
                        Callbackbserver<BaseResponse<ApiReturnResultBean<StudyClassifyBean>>>(
                                context,
                                BaseResponse::class.java
                        ) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<StudyClassifyBean>>) {
                        ll_tab?.visibility = View.VISIBLE
                        v_line?.visibility = View.VISIBLE
                        showSuccessLayout()
                        mClassifyBeans.clear()
                        mClassifyBeans.addAll(
                                response.data?.data?: mutableListOf()
                        )
                        setTab()
                    }

                    // Both a non-success response and a transport error show the delayed
                    // network-unavailable layout, from which the user can reload.
                    override fun fail() {
                        showErrorLayout()
                    }

                    override fun onError(e: Throwable) {
                        showErrorLayout()
                    }
                })
    }
}
