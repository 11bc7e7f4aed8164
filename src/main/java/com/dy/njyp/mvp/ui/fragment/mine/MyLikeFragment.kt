/*
 * Shows a user's liked items on two pager pages: the first is LikeVideoListFragment and the second
 * is MyCourseLikeListFragment, both built in initData for the user id taken from the arguments.
 * Both children must exist before setTab attaches the adapter, because getItem dereferences them
 * with !!. Each child reports its own total through a listener. Once both have reported, their sum
 * goes to the listener captured from the host activity in onAttach. When nested in MineFragment
 * and visible, it measures the current page and passes the resulting height to the parent.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.google.android.material.tabs.TabLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import org.greenrobot.eventbus.EventBus

class MyLikeFragment : BaseFragment<CommonPresenter?>,
    CommonContract.View {
    /**
     * getCount returns this list's size and getPageTitle indexes it, so there are two pages, and
     * each title matches the page at the same position.
     */
    private var mTabsList = arrayListOf("视频", "课时")
    var mLikeVideoListFragment: LikeVideoListFragment? = null
    var mMyCourseLikeListFragment: MyCourseLikeListFragment? = null
    /**
     * getItem fills this map and destroyItem removes entries from it, so it holds only the pages
     * the adapter currently keeps, keyed by position.
     */
    private val mPageReferenceMap =
        HashMap<Int, Fragment>()
    var mTabPageAdapter: FragmentStatePagerAdapter? = null
    var user_id = ""

    // The system re-creates a saved page through the no-argument form; initData takes the user
    // back from the arguments.
    @JvmOverloads constructor(user_id: String = ""){
        this.user_id = user_id
        arguments = Bundle().apply { putString("user_id", user_id) }
    }
    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_my_like
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The argument wins over the field, so a fragment re-created with an empty field still
        // gets its id back; if the key is absent, the field's current value is kept.
        user_id = arguments?.getString("user_id") ?: user_id
        mLikeVideoListFragment = LikeVideoListFragment(user_id)
        mMyCourseLikeListFragment = MyCourseLikeListFragment(user_id)

        // The listeners are attached after the children are built; swapping these calls with the
        // creations above would leave setChangeTabTitleTxtListener with null children.
        setTab()
        setChangeTabTitleTxtListener()
    }

    /**
     * 初始化Tab
     */
    private fun setTab() {
        mTabPageAdapter = object : FragmentStatePagerAdapter(
            childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 maps to the video list and every other position maps to the course
                // list.
                val fragment = if (position == 0) {
                    mLikeVideoListFragment!!
                } else {
                    mMyCourseLikeListFragment!!
                }

                mPageReferenceMap[position] = fragment
                return fragment
            }

            override fun getCount(): Int {
                return mTabsList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTabsList[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
                mPageReferenceMap.remove(position)
            }
        }
        val vpLike: ViewPager = requireView().findViewById(R.id.vp_like)
        vpLike.adapter = mTabPageAdapter
        val tabs: TabLayout = requireView().findViewById(R.id.like_tabs)
        tabs.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_like))
        // With a limit of 10 and only two pages, neither page is destroyed when the user switches
        // tabs.
        vpLike.offscreenPageLimit = 10
        vpLike.setCurrentItem(0)
        tabs.getTabAt(0)?.select()
        mTabPageAdapter!!.notifyDataSetChanged()
    }

    /**
     * Both children reload whichever tab is showing; the call throws if it comes before initData.
     */
    fun refresh() {
        mLikeVideoListFragment!!.refresh()
        mMyCourseLikeListFragment!!.refresh()
    }
    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        // The visible page decides which child receives the flag: item 0 goes to the video list,
        // and anything else goes to the course list.
        if (requireView().findViewById<ViewPager>(R.id.vp_like).currentItem == 0) {
            mLikeVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
        } else {
            mMyCourseLikeListFragment!!.setEnableLoadMore(isEnableLoadMore)
        }
    }


    /**
     * 延迟处理高度
     */
    fun handleHeightDelay() {
        // Acts only when the parent is MineFragment and the last visibility hint was true. The
        // measurement then waits 100 ms, and handleHeight posts once more before measuring.
        if (parentFragment is MineFragment && mIsVisibleToUser) {
            val view: ViewPager? = requireView().findViewById(R.id.vp_like)
            if (view != null) {
                view.postDelayed({ handleHeight() }, 100)
            }
        }
    }

    var changeTabTitleTxtListener: ChangeTabTitleTxtListener? = null
    private var mVideoDataTotal = 0
    private var mCourseDataTotal = 0
    private var mVideoDataRequestSuccess = false
    private var mCourseDataRequestSuccess = false
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host activity that does not implement the listener is allowed; totals are then
            // simply not forwarded.
            if (activity is ChangeTabTitleTxtListener) {
                changeTabTitleTxtListener = activity
            } else {
                LogUtils.debugInfo("没有实现，可以不用---must implement OnArticleSelectedListener")
            }
        } catch (e: Exception) {
            LogUtils.debugInfo("没有---must implement OnArticleSelectedListener")
        }
    }
    private fun setChangeTabTitleTxtListener() {

        if (null != mLikeVideoListFragment) {
            mLikeVideoListFragment!!.changeTabTitleTxtListener = (object :
                ChangeTabTitleTxtListener {
                override fun changeText(type: String, total: String) {
                    // The flag is set before the check, so whichever child reports second triggers
                    // the forward. For example, video "12" followed by course "3" sends "15". A
                    // non-numeric total counts as 0. The flags are never reset, so later reports
                    // resend the updated sum.
                    mVideoDataRequestSuccess = true
                    mVideoDataTotal = total.toIntOrNull() ?: 0
                    if (mCourseDataRequestSuccess) {
                        // The type passed up is always "1", whatever type the child reported.
                        changeTabTitleTxtListener?.changeText("1",
                            "${mVideoDataTotal + mCourseDataTotal}"
                        )
                    }
                }
            })
        }
        if (null != mMyCourseLikeListFragment) {
            mMyCourseLikeListFragment!!.changeTabTitleTxtListener = (object :
                ChangeTabTitleTxtListener {
                override fun changeText(type: String, total: String) {
                    mCourseDataRequestSuccess = true
                    mCourseDataTotal = total.toIntOrNull() ?: 0
                    if (mVideoDataRequestSuccess) {
                        changeTabTitleTxtListener?.changeText("1",
                            "${mCourseDataTotal + mVideoDataTotal}"
                        )
                    }
                }
            })
        }

    }

    private fun getFragment(key: Int): Fragment? {
        return mPageReferenceMap[key]
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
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
    override fun setData(data: Any?) {
    }

    private var mIsVisibleToUser = false

    /**
     * fragment改变显示状态
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // The hint is stored before handleHeightDelay runs, because that method reads it.
        super.setUserVisibleHint(isVisibleToUser)

        mIsVisibleToUser = isVisibleToUser
        handleHeightDelay()
    }

    private fun handleHeight() {
        val view: ViewPager? = requireView().findViewById(R.id.vp_like)
        if (view != null) {
            view?.post(Runnable {
                val child: View = view.getChildAt(view.currentItem)
                // Measuring with UNSPECIFIED in both directions makes the page report its full
                // content height rather than a size clipped by the pager.
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // For example, a page measured at 800 px gives the parent 800 plus the pixel
                // values of 60 dp and 44 dp.
                val h = child.getMeasuredHeight() + MvpUtils.dip2px(60f) + MvpUtils.dip2px(
                    44f
                )
                LogUtils.debugInfo("喜歡高度================$h")
                (parentFragment as MineFragment).adaptHeight(h)
            })
        }
    }

    /**
     * 交给父Fragment设置是否不展开
     */
    fun setExpandedNot(notExpanded: Boolean) {
        (parentFragment as MineFragment).setExpandedNot(notExpanded)
    }
}
