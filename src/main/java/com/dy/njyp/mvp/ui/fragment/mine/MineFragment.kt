/*
 * Shows the user's own profile page: a collapsing header with avatar, background, counts, tags and
 * verification labels, above a tabbed pager of the user's videos, optional live streams, liked
 * videos, courses and collections. Everything starts from the user record cached by SPULoginUtil,
 * which lazyInitData uses to build the tabs and wire the views. getMyUserInfo refreshes that
 * record from the server on resume, on visibility change and on pull-to-refresh, and each
 * successful reply writes the cache and redraws through setViewData. A live-list request sets
 * mHasLive, which shifts every tab after the first by one place and makes setTab rebuild the pager
 * when it changes. A new avatar or background goes through an album picker, a square crop whose
 * result reaches picResult, an upload and a profile update, with optType carrying which image is
 * meant across that round trip.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.Manifest
import android.animation.FloatEvaluator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerMineComponent
import com.dy.njyp.di.module.MineModule
import com.dy.njyp.mvp.adapter.MyStatePagerAdapter
import com.dy.njyp.mvp.contract.MineContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AuthVBean
import com.dy.njyp.mvp.model.entity.FinishRateBean
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.UserConfigModel
import com.dy.njyp.mvp.presenter.MinePresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.home.MineHomeActivity
import com.dy.njyp.mvp.ui.activity.live.LiveRecruitmentManageActivity
import com.dy.njyp.mvp.ui.activity.mine.ActActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.FansActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.MyQRCodeActivity
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.UserFieldActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseLazyFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.listeners.ChangeTabTitleTxtListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.AlertDialogUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.EnterpriseCertificationDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.dalrivio.vebase.util.ScreenUtils
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.fragment_mine.*

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class MineFragment : BaseLazyFragment<MinePresenter>(), MineContract.View {

    companion object {
        /**
         * Passes isMain through the arguments bundle so it survives fragment re-creation; mIsMain
         * reads it back with true as the default.
         */
        fun newInstance(isMain:Boolean =true): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMain",isMain)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * True unless the arguments say false; when false the page shows a back button, expects
     * MineHomeActivity as host and reserves no bottom space in adaptHeight.
     */
    internal val mIsMain by lazy { arguments?.getBoolean("isMain",true)?:true }
    /**
     * Tab index requested by the hosting activity's intent; null when the intent has no extras,
     * and a value of 0 means setTab applies no override.
     */
    private val selectTab by lazy { requireActivity().intent.extras?.getInt("selectTab", 0) }
    /**
     * Last user record read from SPULoginUtil; notifyUI and setViewData reload it, and the click
     * handlers read it at click time.
     */
    var userInfo: UserBean? = null
    var optType: Int = 1 // 1：背景图 2头像图
    var mTabPageAdapter: MyStatePagerAdapter? = null
    private var mTitles = ArrayList<String>()
    private var mFragments = ArrayList<Fragment>()
    var myVideoListFragment: MyVideoListFragment? = null
    var mLikeVideoListFragment: MyVideoListFragment? = null
    var mMyCourseListFragment: MyCourseListFragment? = null
    var mMyLiveListFragment: MyLiveListFragment? = null
    var mMyCollectionListFragment: UserCollectionFragment? = null
    /**
     * URL of the background last sent to Glide by loadUserBg, so setViewData reloads the image
     * only when the server returns a different one.
     */
    private var background_pic: String? = null


    /**
     * Linear mapper used by the app bar offset listener: evaluate(f, 0, 255) returns 255·f.
     */
    private val mFloatEvaluator = FloatEvaluator()

    /**
     * Mirrors setUserVisibleHint; it gates the V-verification check in onResume, the adaptHeight
     * calls from the offset listener and getMaxDragY.
     */
    internal var mIsVisibleToUser = false
    var mTag = 1

    /**
     * Whether the user has at least one live item; when true a live tab sits at index 1 and pushes
     * the liked, course and collection tabs one place to the right.
     */
    private var mHasLive = false
    private var mHasNavigationBar = false
    /**
     * Stays 0 when getBarHeight finds no navigation bar, so adaptHeight then subtracts nothing for
     * it.
     */
    private var mNavigationBarHeight = 0
    private var mStatusBarHeight = 0
    /**
     * Set first thing in onDestroyView; asynchronous callbacks test it because the synthetic view
     * references are null once the view is gone.
     */
    private var mIsDestroyView = false

    /**
     * Builds the Dagger graph with this fragment as the MineModule view and injects it, which
     * supplies the presenter.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerMineComponent
                .builder()
                .appComponent(appComponent)
                .mineModule(MineModule(this))
                .build()
                .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Bar heights are read before notifyUI because adaptHeight, reached through the listeners that
     * notifyUI installs, uses mNavigationBarHeight.
     */
    override fun lazyInitData() {
        getBarHeight()
        notifyUI()
    }

    private fun getBarHeight() {
        // The status bar height is always read; the navigation bar height is read only when a
        // navigation bar exists.
        mHasNavigationBar = ImmersionBar.hasNavigationBar(this)
        if (mHasNavigationBar) {
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this)
    }

    /**
     * Without a cached user nothing is built: no tabs, no listeners and no live request. setTab(0)
     * runs with mHasLive still false, and getUserLiveList may rebuild the tabs once its reply
     * arrives.
     */
    private fun notifyUI() {
        userInfo = SPULoginUtil.getUserInfo()
        if (userInfo == null) {
            return
        }
        setTab(0)
        initView()
        getUserLiveList()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Refetches the profile on every resume; the V-verification check runs only while this page is
     * the one shown.
     */
    override fun onResume() {
        super.onResume()
        getMyUserInfo()
        if (mIsVisibleToUser) {
            handleAuthSuccess()
        }
    }

    override fun setData(data: Any?) {}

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

    override fun killMyself() {}


    /**
     * Reloads the user from SPULoginUtil instead of trusting the field, so the header reflects the
     * record getMyUserInfo has just stored.
     */
    private fun setViewData() {
        userInfo = SPULoginUtil.getUserInfo()
        if (userInfo == null) return


        // Visibility depends on user_type. Types 3 and 5 show a badge and the edit button. Types 4
        // and 5 show the home-page link, and type 4 hides editing and the gender icon. Every other
        // type hides the badge and offers the apply-for-verification button.
        when (userInfo!!.user_type) {
            3 -> {
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_person)
                mine_edituser.visibility = View.VISIBLE
                v_place.visibility = View.GONE
                tv_auth_page.visibility = View.GONE
                mine_apply_auth.visibility = View.GONE
                iv_sex.visibility = View.VISIBLE
                // Type 3 and the default case build the verification label from identify in
                // setTagInfo; types 4 and 5 show auth_info directly.
                setTagInfo()
            }
            4 -> {
                tv_auth_name.text = userInfo!!.auth_info
                // For type 4 the complete-info row appears only while auth_info is empty;
                // iv_complete inside it opens the enterprise certification dialog.
                ll_complete.visibility = if (userInfo!!.auth_info.isNullOrEmpty())  View.VISIBLE else View.GONE
                tv_auth_page.text = "进入企业号"
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_company)
                mine_edituser.visibility = View.GONE
                v_place.visibility = View.VISIBLE
                tv_auth_page.visibility = View.VISIBLE
                mine_apply_auth.visibility = View.GONE
                iv_sex.visibility = View.GONE
                ll_auth.visibility = View.VISIBLE
            }
            5 -> {
                tv_auth_name.text = userInfo!!.auth_info
                tv_auth_page.text = userInfo!!.home_page_name
                iv_auth.visibility = View.VISIBLE
                iv_auth.setImageResource(R.drawable.ic_auth_mpt_lecture)
                mine_edituser.visibility = View.VISIBLE
                v_place.visibility = View.GONE
                tv_auth_page.visibility = View.VISIBLE
                mine_apply_auth.visibility = View.GONE
                iv_sex.visibility = View.VISIBLE
                ll_auth.visibility = View.VISIBLE
            }
            else -> {
                iv_auth.visibility = View.GONE
                mine_edituser.visibility = View.VISIBLE
                v_place.visibility = View.GONE
                tv_auth_page.visibility = View.GONE
                mine_apply_auth.visibility = View.VISIBLE
                iv_sex.visibility = View.VISIBLE
                setTagInfo()
            }
        }

        // Loads the background only when a non-empty URL differs from the one last loaded, so a
        // refresh with the same URL does not reload it.
        if (!userInfo?.background_pic.isNullOrEmpty() && userInfo?.background_pic != background_pic) {
            loadUserBg()
        }

        if (userInfo?.avatar.isNullOrEmpty()) {
            rl_shadow.visibility = View.VISIBLE
            GlideUtils.getInstance().loadUserImage(mContext, mine_avatar, userInfo?.avatar)
        } else {
            loadUserAvatar()
        }
        mTabPageAdapter?.mTabsList = mTitles
        mTabPageAdapter?.notifyData(false)
        // Gender 1 and 2 pick an icon; any other value hides the icon, overriding the visibility
        // set in the type branch above.
        when (userInfo?.gender) {
            1 -> {
                iv_sex.setImageResource(R.drawable.ic_gender_male)
            }
            2 -> {
                iv_sex.setImageResource(R.drawable.ic_gender_female)
            }
            else -> {
                iv_sex.visibility = View.GONE
            }
        }
        tv_username.text = userInfo?.nick_name
        tv_top_name.text = userInfo?.nick_name
        tv_use_id.text = "硬声号: " + userInfo?.user_id


        // With no signature, the prompt row ll_sign invites the user to write one, except for type
        // 4, which cannot edit here. With a signature, the text shows instead, again hidden for
        // type 4.
        if (userInfo?.signature.isNullOrEmpty()) {
            tv_user_sign.visibility = View.GONE
            if (userInfo?.user_type == 4) {
                ll_sign.visibility = View.GONE
            } else {
                ll_sign.visibility = View.VISIBLE
            }
        } else {
            if (userInfo?.user_type == 4) {
                tv_user_sign.visibility = View.GONE
            } else {
                tv_user_sign.visibility = View.VISIBLE
            }
            ll_sign.visibility = View.GONE
            tv_user_sign.setContent(userInfo?.signature)
        }
        // Counts are shortened for display by ComExt.formatBigNum before being set.
        tv_favors.text = ComExt.formatBigNum(userInfo?.favors.toString()).toString()
        tv_fans.text = ComExt.formatBigNum(userInfo?.fans.toString()).toString()
        tv_followers.text = ComExt.formatBigNum(userInfo?.followers.toString()).toString()


        // The summary row holds at most three tags, in order: city, the first application tag
        // marked tagType 2 and the first technical tag marked tagType 1. The apply calls change
        // the shared TagBean objects, so the same items in the full lists below also carry these
        // tagType values.
        val tagBeans = ArrayList<TagBean>()

        val location = userInfo?.city
        if (!location.isNullOrEmpty()) tagBeans.add(TagBean().apply { name = location })
        userInfo?.application?.let {
            if (it.size > 0)
                tagBeans.add(it[0].apply { tagType = 2 })
        }
        userInfo?.technical?.let {
            if (it.size > 0)
                tagBeans.add(it[0].apply { tagType = 1 })
        }

        // Tags are drawn only while attached, because context is null once the fragment is
        // detached.
        if (context != null) {
            YSExt.initUserTag(tagBeans, context!!, ll_flow, userInfo!!.user_type == 4, ll_down)
        }


        // The full application and technical lists go to their own flow views, each passing
        // whether evip_url is set and its own type code, 1 or 2.
        val applicationList = ArrayList<TagBean>().apply {
            userInfo?.application?.let { addAll(it) }
        }

        if (context != null) {
            YSExt.initUserTag(
                    applicationList,
                    context!!,
                    ll_flow_industry,
                    userInfo!!.evip_url.isNullOrEmpty().not(),
                    ll_industry,
                    1
            )
        }

        val technicalList = ArrayList<TagBean>().apply {
            userInfo?.technical?.let { addAll(it) }
        }
        if (context != null) {
            YSExt.initUserTag(
                    technicalList,
                    context!!,
                    ll_flow_interest,
                    userInfo!!.evip_url.isNullOrEmpty().not(),
                    ll_interest,
                    2
            )
        }

        ll_location.visibility = if (userInfo?.city.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_location.text = userInfo?.city


        // The expanded-tags row starts hidden; iv_mine_up in initView also hides it and shows
        // ll_down.
        ll_up.visibility = View.GONE
        tv_coin.text = userInfo?.coins

        mTabPageAdapter?.mTabsList = mTitles
        mTabPageAdapter?.notifyData(false)
    }

    /**
     * Builds the verification label. identify 0 hides it; 2 joins company and job, each used only
     * when its status is "1", with a dash between; any other value does the same with school and
     * major. Example: company A with status "1" and job B with status "0" gives "A"; both verified
     * gives "A-B"; neither gives a fixed fallback label, so the text is never empty once identify
     * is not 0.
     */
    private fun setTagInfo() {
        if (userInfo?.identify == 0) {
            ll_auth.visibility = View.GONE
        } else {
            var authContent = ""
            if (userInfo?.identify == 2) {
                val company = userInfo?.company
                if (!company.isNullOrEmpty() && userInfo?.company_status == "1") {
                    authContent += "${userInfo?.company}"
                }
                val job = userInfo?.job
                if (!job.isNullOrEmpty() && userInfo?.job_status == "1") {
                    if (authContent.isNotEmpty()) {
                        authContent += "-"
                    }
                    authContent += "${userInfo?.job}"
                }
                if (authContent.isEmpty()) {
                    authContent = "职场人士"
                }
            } else {
                val school = userInfo?.school
                if (!school.isNullOrEmpty() && userInfo?.school_status == "1") {
                    authContent += "${userInfo?.school}"
                }
                val major = userInfo?.major
                if (!major.isNullOrEmpty() && userInfo?.major_status == "1") {
                    if (authContent.isNotEmpty()) {
                        authContent += "-"
                    }
                    authContent += "${userInfo?.major}"
                }
                if (authContent.isEmpty()) {
                    authContent = "学生"
                }
            }

            ll_auth.visibility = if (authContent.isEmpty()) View.GONE else View.VISIBLE
            tv_auth_name.text = authContent
        }
    }

    /**
     * Styles a tab's custom title view: selected tabs get c_ff2200 and bold, others c_c7a7a7a,
     * normal weight and no compound drawables; both keep 16sp. A tab with no custom view is left
     * unchanged.
     */
    private fun theSelected(tab: TabLayout.Tab, isSelect: Boolean) {
        val customView = tab.customView
        val v = customView?.findViewById<TextView>(R.id.tv_tab_title)
        if (isSelect) {
            v?.setTextColor(
                    ContextCompat.getColor(
                            requireActivity(),
                            R.color.c_ff2200
                    )
            )
            v?.typeface = Typeface.DEFAULT_BOLD
            v?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)

        } else {
            v?.setTextColor(
                    ContextCompat.getColor(
                            requireActivity(),
                            R.color.c_c7a7a7a
                    )
            )
            v?.typeface = Typeface.DEFAULT
            v?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            v?.setCompoundDrawables(null, null, null, null)
        }
    }


    /**
     * Wires every click, scroll and refresh listener; it is called only from notifyUI, so a page
     * opened without a cached user has no handlers.
     */
    private fun initView() {
        tv_auth_page.setOnClickListener {
            // Type 4 opens evip_url and all other types lecture_url, with the nickname as the page
            // title.
            val title = userInfo!!.nick_name.toString()
            val url = if (userInfo?.user_type==4) userInfo!!.evip_url else userInfo!!.lecture_url
            WebViewActivity.show(activity, title, url)
        }
        iv_auth.setOnClickListener {
            CertificateActivity.show(requireContext())
        }
        // The label forwards to the badge only for types 3, 4 and 5, the types for which
        // setViewData shows the badge.
        tv_auth_name.setOnClickListener {
            if (userInfo?.user_type == 3 || userInfo?.user_type == 4 || userInfo?.user_type == 5) {
                iv_auth.performClick()
            }
        }
        ll_my_praise.setOnClickListener {
            ComExt.showToast("获赞" + userInfo?.favors)
        }
        iv_user_id.setOnClickListener { MyQRCodeActivity.show(mContext) }
        iv_mine_down.setOnClickListener { UserFieldActivity.show(mContext, true, false, userInfo!!.user_id) }
        iv_mine_up.setOnClickListener {
            ll_down.visibility = View.VISIBLE
            ll_up.visibility = View.GONE
        }

        // The two counter rows open FansActivity with identical data except the first argument:
        // "1" here and "0" for ll_my_attention.
        ll_my_fans.setOnClickListener {
            FansActivity.show(
                    requireActivity(),
                    "1",
                    userInfo?.user_id ?: "",
                    userInfo?.nick_name,
                    userInfo?.fans,
                    userInfo?.followers
            )
        }

        ll_my_attention.setOnClickListener {
            FansActivity.show(
                    requireActivity(),
                    "0",
                    userInfo?.user_id ?: "",
                    userInfo?.nick_name,
                    userInfo?.fans,
                    userInfo?.followers
            )
        }
        mine_apply_auth.setOnClickListener {
            CertificateActivity.show(requireContext())
        }
        mine_edituser.setOnClickListener {
            if (userInfo?.user_type==4) return@setOnClickListener
            PersonalActivity.show(requireActivity())
        }
        // Type 4 users cannot change the avatar here. Without an avatar the tap goes straight to
        // the picker with optType 2; with one it opens profile editing through mine_edituser.
        mine_avatar.setOnClickListener {
            if (userInfo?.user_type==4) return@setOnClickListener
            if (userInfo?.avatar.isNullOrEmpty()) {
                optType = 2
                selPic()
            } else {
                mine_edituser.performClick()
            }
        }
        bg_mine_top.setOnClickListener {
            selBg()
        }
        iv_user_bg.setOnClickListener { selBg() }

        mine_title_top.setOnClickListener {
            selBg()
        }

        // The settings icon opens the drawer only when the host is MainActivity.
        iv_top_set.setNoDoubleClickListener {
            if (activity is MainActivity) (activity as MainActivity).openDrawer()
        }
        // optType must be set before selPic, because uploadImg reads it after the pick, crop and
        // upload to decide which field to update.
        tv_set_cover.setNoDoubleClickListener {
            optType = 1
            selPic()
        }


        ll_sign.setOnClickListener {
            if (userInfo?.user_type==4) return@setOnClickListener
            PersonalActivity.show(requireActivity(),true)
        }

        mine_unique_top.visibility = if (mIsMain) View.VISIBLE else View.GONE
        // Drives the header fading and the collapse limit from the app bar offset, which is 0 when
        // fully expanded and grows more negative as the bar collapses.
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(p0: AppBarLayout?, offset: Int) {
                // Both alphas are 255 minus evaluate(fraction, 0, 255). The fraction is (screen
                // height − offset) divided by screen height / 1.5 for c1 and by screen height /
                // 2.2 for c2, so c2's fraction is 2.2/1.5 times c1's at the same offset.
                val c1 = 255 - mFloatEvaluator.evaluate(
                        (ScreenUtils.getScreenHeight(mContext) - offset).toFloat() / (ScreenUtils.getScreenHeight(
                                mContext
                        ) / 1.5f), 0f, 255f
                ).toInt()

                val c2 = 255 - mFloatEvaluator.evaluate(
                        (ScreenUtils.getScreenHeight(mContext) - offset).toFloat() / (ScreenUtils.getScreenHeight(
                                mContext
                        ) / 2.2f), 0f, 255f
                ).toInt()

                // Masking with 0x00ffffff keeps the RGB bits of the resource color, and the OR
                // with Color.argb supplies alpha c1 for the SRC_ATOP overlay on bg_mine_top.
                bg_mine_top.colorFilter = PorterDuffColorFilter(
                        ContextCompat.getColor(
                                mContext,
                                R.color.c_000000
                        ) and 0x00ffffff or Color.argb(c1, 0, 0, 0),
                        PorterDuff.Mode.SRC_ATOP
                )

                appbar.alpha = 1.0F
                // Only at full expansion does view_fade get the color with alpha c2; any collapse
                // makes it the opaque primary color.
                if (offset >= 0) {
                    view_fade.setBackgroundColor(
                            ContextCompat.getColor(
                                    mContext,
                                    R.color.colorPrimary
                            ) and 0x00ffffff or Color.argb(c2, 0xff, 0x22, 0x00)
                    )
                } else {
                    view_fade.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                }
                // The collapsed distance, made positive, feeds adaptHeight while the page is
                // visible.
                if (mIsVisibleToUser) {
                    adaptHeight(-offset)
                }
            }
        })

        // Outside the main screen the host is cast to MineHomeActivity, so with isMain false this
        // fragment must be hosted by that activity.
        if (!mIsMain){
            iv_user_home_back.visibility = View.VISIBLE
            iv_user_home_back.setOnClickListener {
                activity?.finish()
            }
            (activity as MineHomeActivity).setStatusBar(toolbar_mine)

        }


        // The picker callback is created here, before any click that calls selPic can run; selPic
        // hands picCallBack to the album.
        picCallResult()
        iv_complete.setOnClickListener {
            showEnterpriseCertificationDialog()
        }
        tv_use_id.setOnClickListener {
            copy(userInfo!!.user_id)
        }

        refreshLayout.setOnMultiListener(object : OnMultiListener {

            override fun onFooterMoving(
                    footer: RefreshFooter?,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    footerHeight: Int,
                    maxDragHeight: Int
            ) {
            }

            override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
            }


            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            // Reloads the profile and every list. finishRefresh is called from getMyUserInfo's
            // callbacks, or right away when logged out.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (!SPULoginUtil.isLogin()) refreshLayout.finishRefresh()
                getMyUserInfo()
                handleAuthSuccess()
                myVideoListFragment?.refresh()
                mLikeVideoListFragment?.refresh()
                mMyCourseListFragment?.refresh()
                mMyCollectionListFragment?.refresh()
                getUserLiveList()
                getTabCount()
            }


            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // Parallax while pulling: the background moves by half the header offset and
                // scales by a third of the pull percentage, so percent 0.6 gives a scale of 1.2.
                bg_mine_top.translationY = offset.toFloat() / 2
                bg_mine_top.scaleX = 1 + percent / 3
                bg_mine_top.scaleY = 1 + percent / 3
                LogUtils.debugInfo("onHeaderMoving_params____percent+${percent}__offset=$offset")
            }
        })

        fl_coin.setOnClickListener {
            ExchangeCenterActivity.show(mContext)
        }

        rl_shop.setOnClickListener {
            SensorDataManager.myCenterClick("兑换中心")
            ExchangeCenterActivity.show(mContext)
        }
        rl_task.setOnClickListener {
            SensorDataManager.myCenterClick("任务中心")
            SensorDataManager.goMission("用户页-任务中心")
            TaskCenterActivity.show(mContext)
        }
        rl_invite.setOnClickListener {
            InviteFriendActivity.show(mContext)
        }
        iv_scan.setOnClickListener {
            if (activity is MainActivity) {
                (activity as MainActivity).checkScanPermission()
            }
        }
        rl_course.setNoDoubleClickListener {
            CoursePageActivity.show(mContext,userInfo!!.user_id.toInt())
        }
        rl_act.setNoDoubleClickListener {
            SensorDataManager.myCenterClick("活动中心")
            ActActivity.show(mContext)
        }
        rl_job.setNoDoubleClickListener {
            SensorDataManager.myCenterClick("求职管理")
            LiveRecruitmentManageActivity.show(mContext)
        }
        // The job management entry is hidden whenever SPURecordUtil.appIsB() returns true.
        rl_job.visibility = if (SPURecordUtil.appIsB().not()) View.VISIBLE else View.GONE
    }


    /**
     * Shows the course entry only when the config reply has course_home_show == 1 and hides it for
     * any other value; a reply with no data leaves the visibility unchanged.
     */
    private fun getUserConfig(user_id: String) {
        RetrofitRequest.getUserConfig(user_id)
                .subscribe(object : Callbackbserver<BaseResponse<UserConfigModel>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<UserConfigModel>) {
                        if (mIsDestroyView) return
                        response.data?.let {
                            if (it.course_home_show == 1 && rl_course != null) {
                                rl_course.visibility = View.VISIBLE
                            } else {
                                rl_course.visibility = View.GONE
                            }
                        }
                    }
                })
    }

    /**
     * Without camera and storage permissions it shows a warning dialog built with
     * PicPermissionListener(this) instead of the album. With permissions, the album result goes to
     * picCallBack.
     */
    internal fun selPic() {
        // The authority is the package name plus ".fileprovider", which has to match a
        // FileProvider declared in the manifest for camera capture to hand back a file.
        if (hasPicPermission()) EasyPhotos.createAlbum(activity, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(activity?.packageName+".fileprovider")
                .setCameraLocation(0)
                .start(picCallBack)
        else {
            AlertDialogUtils.getInstance().permissionWarnDialog(activity, "修改照片功能需要获取你的摄像头权限和本地存储权限，是否同意?", PicPermissionListener(this))
        }
    }


    /**
     * All three permissions are checked together in one EasyPermission.isPermissionGrant call.
     */
    private fun hasPicPermission(): Boolean {
        return EasyPermission.isPermissionGrant(
                activity, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Collapses the app bar when passed true; false leaves the bar as it is.
     */
    fun setExpandedNot(notExpanded: Boolean) {
        if (notExpanded) {
            appbar.setExpanded(false)
        }
    }

    /**
     * Measures the current page's root view with no size limit, adds 60 dp and hands the total to
     * adaptHeight. Returns early when the pager is gone or the page has no view yet.
     */
    fun handleHeight() {
        val viewPager = vp_mine ?: return
        val view = mFragments.getOrNull(viewPager.currentItem)?.view ?: return
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val h: Int = view.measuredHeight + MvpUtils.dip2px(60f)
        adaptHeight(h)
    }

    /**
     * Sets how far the header may collapse for content of height h; nHeight is 49 dp on the main
     * screen and 0 otherwise. Short content pins part of the header and turns load-more off; tall
     * content lets the header collapse to the title plus 44 dp and turns load-more on.
     */
    fun adaptHeight(h: Int) {
        val nHeight = if (!mIsMain) 0 else MvpUtils.dip2px(49f)

        val minHeadHeight = ScreenUtils.getScreenHeight(mContext) - MvpUtils.dip2px(44f)
        if (h < minHeadHeight - mine_title_top.height - nHeight - mNavigationBarHeight) {
            // Example at 3x density: screen 2000 px, title 150 px, nHeight 147 px, no navigation
            // bar gives a threshold of 2000−132−150−147 = 1571. h = 600 gives 2000−600−147 = 1253,
            // then capped at cl_top's height, say 900.
            var minHeight = ScreenUtils.getScreenHeight(mContext) - h - nHeight - mNavigationBarHeight
            if (minHeight > cl_top.height) {
                minHeight = cl_top.height
            }
            setHeight(minHeight)
            setEnableLoadMore(false)
        } else {
            setHeight(mine_title_top.height + MvpUtils.dip2px(44f))
            setEnableLoadMore(true)
        }
    }

    /**
     * Restores the fully collapsible header and load-more, as the else branch of adaptHeight does.
     */
    fun adaptDefaultHeight() {
        setHeight(mine_title_top.height + MvpUtils.dip2px(44f))
        setEnableLoadMore(true)
    }

    /**
     * With the exit-until-collapsed flag an app bar child stops scrolling at its minimum height,
     * so this value decides how much of the header stays pinned.
     */
    private fun setHeight(value: Int = 0) {
        ctl_top.minimumHeight = value
    }

    /**
     * Maps the pager index to its list fragment according to mHasLive. Without live the order is 0
     * video, 1 liked, 2 course; with live it is 0 video, 1 live, 2 liked, 3 course. The
     * collections tab at the last index is not changed.
     */
    private fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        when (vp_mine.currentItem) {
            0 -> {
                myVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
            }
            1 -> {
                if (mHasLive) {
                    mMyLiveListFragment?.setEnableLoadMore(isEnableLoadMore)
                } else {
                    mLikeVideoListFragment!!.setEnableLoadMore(isEnableLoadMore)
                }
            }
            2 -> {
                if (mHasLive) {
                    mLikeVideoListFragment?.setEnableLoadMore(isEnableLoadMore)
                } else {
                    mMyCourseListFragment!!.setEnableLoadMore(isEnableLoadMore)
                }
            }
            3 -> {
                if (mHasLive) {
                    mMyCourseListFragment!!.setEnableLoadMore(isEnableLoadMore)
                }
            }
        }
    }

    /**
     * Keeps the background at full screen width after a rotation or resize; the cast requires
     * FrameLayout layout params on bg_mine_top.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val params = bg_mine_top.layoutParams as FrameLayout.LayoutParams
        params.width = ScreenUtils.getScreenWidth(mContext)
        bg_mine_top.layoutParams = params
    }

    /**
     * Assigned by picCallResult during initView; selPic passes it to the album picker.
     */
    var picCallBack: SelectCallback? = null


    /**
     * Copies the given user id as plain text under the label "text" and confirms with a toast.
     */
    private fun copy(text: String) {
        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("硬声号复制成功")
    }


    /**
     * When the user confirms the dialog, the profile is fetched again so the header shows the new
     * company state.
     */
    private fun showEnterpriseCertificationDialog() {
        with(EnterpriseCertificationDialog(mContext)) {
            show()
            mOnSureListener = (object : EnterpriseCertificationDialog.OnSureListener {
                override fun onSure() {
                    getMyUserInfo()
                }
            })
        }
    }

    private fun picCallResult() {
        picCallBack = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                // Only the first selected photo is used, and its uri is the crop source.
                photos?.let {
                    LogUtils.debugInfo("photos[0].path=${it[0]}")
                    // The crop target in the app cache is named by the current time in
                    // milliseconds; any existing file with that name is deleted first.
                    val destinationUri = Uri.fromFile(File(activity!!.cacheDir, "${System.currentTimeMillis()}.png").apply {
                        if (exists()) {
                            delete()
                        }
                    })
                    // Transparent status bar, hidden bottom controls and 50% compression quality.
                    val options = UCrop.Options().apply {
                        setStatusBarColor(Color.parseColor("#00000000"))
                        setHideBottomControls(true)
                        setCompressionQuality(50)
                    }

                    // The square crop is started from the activity, so UCrop's result arrives in
                    // the activity's onActivityResult; picResult takes the values handed on from
                    // there.
                    UCrop.of(it[0].uri, destinationUri).withAspectRatio(1f, 1f)
                            .withOptions(options).start(activity!!)
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Uploads the cropped file when a UCrop.REQUEST_CROP request returns RESULT_OK with data. A
     * UCrop.RESULT_ERROR from any request logs the error and shows a failure toast; other results,
     * such as a cancelled crop, do nothing.
     */
    fun picResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri: Uri? = UCrop.getOutput(data)
                LogUtils.debugInfo("resultUri=$resultUri")
                val imgFile = File(resultUri?.path)
                uploadImg(imgFile)
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = data?.let { UCrop.getError(it) }
            LogUtils.debugInfo("cropError=$cropError")
            ToastUtil.toast("图片裁剪失败")
        }
    }


    private fun uploadImg(imgFile: File) {
        // Runs on the main dispatcher, so the toasts and the follow-up requests start on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from the upload ends the coroutine with a failure toast.
            val picBeanOnly = try {
                RetrofitRequest.uploadImg(imgFile)
            } catch (e: Exception) {
                LogUtils.debugInfo("uploadImg error=$e")
                ToastUtil.toast("上传失败")
                return@launch
            }
            LogUtils.debugInfo("picBeanOnly=" + Gson().toJson(picBeanOnly))
            val picData = picBeanOnly.data
            // A reply without data fails; a reply with data but an empty url is treated as
            // rejected content and gets its own message.
            if (picData == null) {
                ToastUtil.toast("上传失败")
                return@launch
            }
            if (picData.url.isNullOrEmpty()) {
                ToastUtil.toast("系统检测上传的头像含有违规信息，上传失败")
                return@launch
            }
            // optType 1 updates the background; any other value updates the avatar.
            if (optType == 1) {
                uploadMeBgImg(picData.url)
            } else {
                uploadAvatarImg(picData.url)
            }

        }
    }


    /**
     * Sends the uploaded URL as the new background; BgUploadObserver receives this fragment and
     * the URL to handle the reply.
     */
    private fun uploadMeBgImg(url: String) {
        RetrofitRequest.modifyBackgroundPic(url)
                .subscribe(BgUploadObserver(this@MineFragment, url, requireActivity(), BaseResponse::class.java, false))
    }

    /**
     * Sends the uploaded URL as the new avatar; AvatarUploadObserver receives this fragment and
     * the URL to handle the reply.
     */
    private fun uploadAvatarImg(url: String) {
        RetrofitRequest.modifyAvatar(url)
                .subscribe(AvatarUploadObserver(this@MineFragment, url, mContext, BaseResponse::class.java, false))
    }

    /**
     * Does nothing when logged out. getFinishRate and getTabCount are started alongside the
     * profile request, not after it.
     */
    private fun getMyUserInfo() {
        if (!SPULoginUtil.isLogin()) return
        getFinishRate()
        RetrofitRequest.getMyUserInfo()
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(context, BaseResponse::class.java, false) {
                    // The reply is cached before setViewData, because setViewData reads the cache,
                    // not the reply. Afterwards the avatar and nickname go to the IM profile, and
                    // the user config is fetched with the returned user_id.
                    override fun success(response: BaseResponse<UserBean>) {
                        if (mIsDestroyView) return
                        refreshLayout?.finishRefresh()
                        SPULoginUtil.setUserInfo(response.data)
                        setViewData()
                        ImUtil.modifySelfProfile(response.data!!.avatar,response.data!!.nick_name)
                        getUserConfig(response.data!!.user_id)
                    }

                    // With isToast false a failed reply reaches toast(), not fail().
                    override fun toast(message: String?) {
                        if (mIsDestroyView) return
                        refreshLayout?.finishRefresh()
                    }

                    // Network errors also end the pull-to-refresh spinner, provided the view still
                    // exists.
                    override fun error() {
                        if (mIsDestroyView) return
                        refreshLayout?.finishRefresh()
                    }
                })
        getTabCount()
    }

    /**
     * Called as the page is shown or hidden. It always refetches the profile; when shown it also
     * sets the immersive status bar, may show the enterprise prompt, checks V verification and
     * refreshes the collection and video lists.
     */
    @SuppressLint("RestrictedApi")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        mMyCollectionListFragment?.let {
            // The collections page learns the parent's visibility through this flag.
            it.parentIsVisibleToUser = isVisibleToUser
        }
        getMyUserInfo()
        if (mIsVisibleToUser) {
            StatusBarUtil.setImmersiveDefault(this, toolbar_mine)
            //是否弹出企业认证提示
            SPULoginUtil.getUserInfo()?.let {
                // The enterprise prompt shows only for type 4 users with no auth_info while the
                // remind flag is set; the flag is cleared right away, so the prompt appears once
                // until something sets the flag again.
                if (it.auth_info.isNullOrEmpty() && SPURecordUtil.getAuthInfoRemind() && it.user_type == 4) {
                    showEnterpriseCertificationDialog()
                    SPURecordUtil.setAuthInfoRemind(false)
                }
            }

            handleAuthSuccess()
            mMyCollectionListFragment?.refresh()
            myVideoListFragment?.refresh()
            handleJobGuide()
        }
    }

    /**
     * Hides the shadow placeholder, loads the avatar, then repeats the same load after 1 s and 3
     * s. Each delayed load first checks that the view still exists, since the synthetic reference
     * is null after the view is destroyed.
     */
    fun loadUserAvatar() {
        if (rl_shadow.visibility == View.VISIBLE) {
            rl_shadow.visibility = View.GONE
        }
        GlideUtils.getInstance().loadImageNoAnimate(requireContext(), mine_avatar, userInfo?.avatar)
        mine_avatar.postDelayed({
            if (mine_avatar == null) return@postDelayed
            GlideUtils.getInstance().loadImageNoAnimate(requireContext(), mine_avatar, userInfo?.avatar)
        }, 1000)
        mine_avatar.postDelayed({
            if (mine_avatar == null) return@postDelayed
            GlideUtils.getInstance().loadImageNoAnimate(requireContext(), mine_avatar, userInfo?.avatar)
        }, 3000)
    }

    /**
     * Records the URL in background_pic before loading, so setViewData skips that URL next time;
     * the load is repeated after 1 s and 3 s, as in loadUserAvatar.
     */
    fun loadUserBg() {
        background_pic = userInfo?.background_pic
        GlideUtils.getInstance().loadImageNoAnimate(requireContext(), bg_mine_top, userInfo?.background_pic)
        bg_mine_top.postDelayed({
            if (bg_mine_top == null) return@postDelayed
            GlideUtils.getInstance().loadImageNoAnimate(requireContext(), bg_mine_top, userInfo?.background_pic)
        }, 1000)
        bg_mine_top.postDelayed({
            if (bg_mine_top == null) return@postDelayed
            GlideUtils.getInstance().loadImageNoAnimate(requireContext(), bg_mine_top, userInfo?.background_pic)
        }, 3000)
    }

    /**
     * True gives the first app bar child the scroll and exit-until-collapsed flags, so it scrolls
     * up to its minimum height; false clears the flags and the header stays fixed. The params are
     * set again so the change takes effect.
     */
    fun banAppBarScroll(isScroll: Boolean) {
        val child = appbar.getChildAt(0)
        val params = child.layoutParams as AppBarLayout.LayoutParams
        if (isScroll) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            child.layoutParams = params
        } else {
            params.scrollFlags = 0
            child.layoutParams = params
        }
    }

    /**
     * Asks the server for a V-verification result. When v_icon is non-empty it shows the success
     * dialog with v_icon parsed as an Int, then reports receipt through receiveAuthV. Called from
     * onResume, onRefresh and setUserVisibleHint.
     */
    private fun handleAuthSuccess() {
        RetrofitRequest.getAuthV()
            .subscribe(object : Callbackbserver<BaseResponse<AuthVBean>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<AuthVBean>) {
                    if (mIsDestroyView) return
                    response.data?.v_icon?.let {
                        if (!it.isNullOrEmpty()) {
                            //V认证弹框
                            DialogUtils.showAuthSuccessDialog(activity!!, response.data!!.v_icon.toInt())
                            receiveAuthV(response.data!!.v_icon)
                        }
                    }
                }
            })
    }


    /**
     * Reports that the given v_icon was received; the reply is ignored.
     */
    private fun receiveAuthV(v_icon: String) {
        RetrofitRequest.receiveAuthV(v_icon)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(context, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<Any>) {
                    }
                })
    }

    /**
     * While visible the limit is the top of ll_mine_vp minus 48 dp; a hidden page reports 0.
     */
    fun getMaxDragY(): Int {
        return if (mIsVisibleToUser) {
            ll_mine_vp.top - MvpUtils.dip2px(48f)
        } else {
            0
        }
    }

    /**
     * Fetches the first page of ten live items only to learn whether any exist. Success sets
     * mHasLive from the list size and failure sets it false; either way handleUserLiveData
     * reconciles the tabs.
     */
    private fun getUserLiveList() {
        if (userInfo == null) return
        RetrofitRequest.getUserLiveList(userInfo!!.user_id.toInt(), 1, 10)
                .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveBean>>>(mContext, BaseResponse::class.java, true) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<LiveBean>>) {
                        if (mIsDestroyView) return
                        mHasLive = (response.data?.data?.size ?: 0) > 0
                        LogUtils.debugInfo("是否有直播==============$mHasLive")
                        handleUserLiveData()
                    }

                    override fun fail() {
                        mHasLive = false
                        handleUserLiveData()
                    }
                })
    }

    /**
     * Four cases: live with no live tab rebuilds the tabs, keeping the current index; live with a
     * tab already present refreshes it; no live with a tab present drops the reference and
     * rebuilds; no live and no tab does nothing.
     */
    fun handleUserLiveData() {
        //根据是否有直播重建标签页或刷新直播列表
        if (mHasLive) {
            if (mMyLiveListFragment == null) {
                setTab(vp_mine.currentItem)
            } else {
                mMyLiveListFragment?.refresh()
            }
        } else {
            if (mMyLiveListFragment != null) {
                mMyLiveListFragment = null
                setTab(vp_mine.currentItem)
            }
        }
    }

    /**
     * Tears down and rebuilds every page with new fragment instances, in order: videos, live (only
     * when mHasLive), liked, courses, collections. The adapter is detached first so the pager
     * drops the old pages. Returns without change when no user is cached.
     */
    private fun setTab(currentItem: Int) {
        if (userInfo == null) return
        mTitles.clear()
        mFragments.clear()
        vp_mine.adapter = null

        mTitles.add("视频")
        myVideoListFragment = MyVideoListFragment("0", userInfo?.user_id ?: "", true)
        // The video list reports its total through this listener; only type "0" rewrites the first
        // title, appending formatBigNum(total) to the label.
        myVideoListFragment?.changeTabTitleTxtListener = (object : ChangeTabTitleTxtListener {
            override fun changeText(type: String, total: String) {
                if (type == "0") {
                    mTitles[0] = "视频 ${ComExt.formatBigNum(total)}"
                    mTabPageAdapter?.mTabsList = mTitles
                    mTabPageAdapter?.notifyData(false)
                }
            }
        })
        mFragments.add(myVideoListFragment!!)

        if (mHasLive) {
            mTitles.add("直播")
            mMyLiveListFragment = MyLiveListFragment.newInstance(userInfo?.user_id ?: "")
            mFragments.add(mMyLiveListFragment!!)
        }

        mTitles.add("喜欢")
        mLikeVideoListFragment = MyVideoListFragment("1", userInfo?.user_id ?: "")
        mFragments.add(mLikeVideoListFragment!!)

        mTitles.add("学习")
        mMyCourseListFragment = MyCourseListFragment(userInfo?.user_id ?: "")
        mFragments.add(mMyCourseListFragment!!)

        mTitles.add("收藏")
        mMyCollectionListFragment = UserCollectionFragment()
        mFragments.add(mMyCollectionListFragment!!)

        // With no context the adapter stays null, and the pager is left without an adapter.
        mTabPageAdapter = if (context != null) {
            MyStatePagerAdapter(childFragmentManager, context!!)
        } else {
            null
        }
        mTabPageAdapter?.mFragments = mFragments
        mTabPageAdapter?.mTabsList = mTitles
        // Keeps every page alive off screen, so switching tabs does not recreate the lists.
        vp_mine.offscreenPageLimit = mTitles.size
        vp_mine.adapter = mTabPageAdapter
        mine_tabs.setupWithViewPager(vp_mine)
        // Replaces each tab's view with the adapter's custom view for the same index, for indexes
        // 0 to tabCount − 1.
        var i = 0
        val size: Int = mine_tabs.tabCount - 1
        while (i <= size) {
            val tabAt = mine_tabs.getTabAt(i)
            if (tabAt != null) {
                tabAt.customView = mTabPageAdapter?.addTabCustomView(i)
            }
            if (i == size) {
                break
            }
            ++i
        }

        // Restyles titles on selection changes; reselecting keeps the selected style.
        mine_tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab, true)
            }
        })


        // Indexes above 2 are clamped to 2. Example: rebuilding from index 3 (courses with a live
        // tab) after the live tab is dropped lands on 2, which is now courses; an index of 1 stays
        // 1.
        if (currentItem >= 2) {
            vp_mine.currentItem = 2
            mine_tabs.getTabAt(2)?.select()
        } else {
            vp_mine.currentItem = currentItem
            mine_tabs.getTabAt(currentItem)?.select()
        }

        // A tab requested through the intent then overrides the index chosen above; 0 is ignored.
        selectTab?.let {
            if (it != 0) {
                // With the live tab at index 1, a requested index of 1 or above is moved up by one
                // to reach the same page. For example, 2 becomes 3. A request below 1 is used
                // as is.
                if (mHasLive && it >= 1) {
                    vp_mine.currentItem = it + 1
                    mine_tabs.getTabAt(it + 1)?.select()
                } else {
                    vp_mine.currentItem = it
                    mine_tabs.getTabAt(it)?.select()
                }
            }
        }


    }

    /**
     * Writes the live count into title 1, which is the live tab only when mHasLive is true;
     * otherwise nothing changes.
     */
    fun refreshLiveCount(total: String) {
        if (mHasLive) {
            mTitles[1] = "直播 ${ComExt.formatBigNum(total)}"
            mTabPageAdapter?.notifyData(false)
        }
    }

    private fun getTabCount() {
    }

    private fun handleJobGuide() {
    }

    fun selBg() {
    }


    /**
     * The flag is raised before the base class tears down the view, so callbacks that arrive later
     * return early.
     */
    override fun onDestroyView() {
        mIsDestroyView = true
        super.onDestroyView()
    }

    /**
     * Puts the profile completion rate from the server into the edit button's text.
     */
    internal fun getFinishRate(){
        RetrofitRequest.finishRate()
            .subscribe(object :
                Callbackbserver<BaseResponse<FinishRateBean>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<FinishRateBean>) {
                    if (mIsDestroyView) return
                    mine_edituser.text = "编辑资料 ${response.data!!.data_rate}"
                }
            })
    }
}
