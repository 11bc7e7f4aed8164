/*
 * Shows the signed-in user's own profile page: a header with avatar, background, counters and
 * tags, and a pager with two video-list pages under two synced tab strips. initData seeds userInfo
 * from the SPULoginUtil cache and calls initView, which builds the pages, adapter, tabs and every
 * click, scroll and pull-to-refresh listener. Each successful getMyUserInfo call stores the server
 * user in that cache and calls setViewData, which rereads the cache and fills the header by
 * user_type. UCrop is started on the activity, so a cropped background reaches this fragment only
 * when picResult is called with the result. mTitles and mFirstLoadBg sit in the companion object
 * and are shared by every instance.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerMineComponent
import com.dy.njyp.di.module.MineModule
import com.dy.njyp.mvp.adapter.MyPagerAdapter
import com.dy.njyp.mvp.contract.MineContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AuthVBean
import com.dy.njyp.mvp.model.entity.TagBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.MinePresenter
import com.dy.njyp.mvp.ui.activity.home.MineHomeActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.FansActivity
import com.dy.njyp.mvp.ui.activity.mine.MyQRCodeActivity
import com.dy.njyp.mvp.ui.activity.mine.PersonalActivity
import com.dy.njyp.mvp.ui.activity.mine.PicActivity
import com.dy.njyp.mvp.ui.activity.mine.SetActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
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
import com.dy.njyp.widget.FlowLayout
import com.dy.njyp.widget.ScrollViewPager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.EnterpriseCertificationDialog
import com.dy.njyp.widget.view.CircleImageViewBlack
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnMultiListener
import com.dalrivio.vebase.util.ScreenUtils
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * MVP view for MinePresenter, which Dagger injects in setupFragmentComponent; the page itself
 * loads its data through direct RetrofitRequest calls, and setData does nothing.
 */
class NewMineFragment :BaseFragment<MinePresenter>(), MineContract.View {
    companion object {
        /**
         * Tab titles in pager order. The page listeners overwrite the entries with a count
         * appended, e.g. "视频 12", and because the list lives in the companion object, that text
         * stays for every later instance until a page reports again.
         */
        private val mTitles = arrayListOf("视频", "喜欢")
        /**
         * Cleared once a cropped background is shown, so later refreshes stop reloading the server
         * image over the local crop. Each new page sets it back to true.
         */
        var mFirstLoadBg = true
        private var mFirstLoadAvatar = true

        /**
         * Puts isMain into the arguments. False makes initView show a back arrow and cast the host
         * to MineHomeActivity, so false is only valid when that activity hosts the fragment.
         */
        fun newInstance(isMain: Boolean = true): NewMineFragment {
            val fragment = NewMineFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMain", isMain)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read lazily from the arguments on first use; a missing key gives true, the main-tab mode.
     */
    internal val mIsMain by lazy { requireArguments().getBoolean("isMain", true) }


    /**
     * Passes this fragment as the view to MineModule, builds the component from the
     * application-wide AppComponent and injects this fragment's fields.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerMineComponent
            .builder()
            .appComponent(appComponent)
            .mineModule(MineModule(this))
            .build()
            .inject(this)
    }

    /**
     * Pages in pager order, index 0 for the user's videos and index 1 for liked videos;
     * updateHeight indexes this list by the pager's current item, so the order must match the
     * tabs.
     */
    private val mFragments = ArrayList<Fragment>()
    /**
     * Created with type "0" and the extra true flag; refreshed on pull-to-refresh and on every
     * setUserVisibleHint call.
     */
    var myVideoListFragment: NewMyVideoListFragment? = null
    /**
     * Created with type "1"; refreshed only on pull-to-refresh.
     */
    var mLikeVideoListFragment: NewMyVideoListFragment? = null
    /**
     * Sets up the page once the view exists. Header fields stay empty here and are filled by
     * setViewData after the first successful getMyUserInfo reply from onResume or
     * setUserVisibleHint.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        mFirstLoadBg = true
        // initView takes the pages' user id from userInfo, so it has to be set first; a null cache
        // gives the pages an empty user id.
        userInfo = SPULoginUtil.getUserInfo()
        initView()
    }

    override fun onCreateFragmentView(): Int =  R.layout.fragment_mine_new

    override fun setData(data: Any?) {

    }

    override fun immersionBarEnabled(): Boolean = true

    /**
     * Each resume fetches the user again; the badge check runs only if the last setUserVisibleHint
     * call marked the page visible.
     */
    override fun onResume() {
        super.onResume()
        getMyUserInfo()
        if (mIsVisibleToUser) {
            handleAuthSuccess()
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter messages appear as a snackbar.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    /**
     * User currently shown. setViewData reloads it from the cache, and setViewData (default
     * avatar) and picResult (local background path) patch it in place; click handlers read it at
     * click time, so they always see the latest object.
     */
    var userInfo: UserBean? = null;

    /**
     * Rebuilds the whole header from the cached user; the first statements use userInfo!!, so the
     * cache must hold a user. user_type chooses the header layout, then the auth icon, background,
     * avatar, gender icon, identity line, counters and three tag flows are set, and the expanded
     * tag row is collapsed.
     */
    private fun setViewData(){
        userInfo = SPULoginUtil.getUserInfo()
        when (userInfo!!.user_type) {
            // Lecturer type: the ordinary block stays, plus a row with auth_info and
            // home_page_name that opens lecture_url in WebViewActivity titled with nick_name.
            5 ->{ // 讲师
                requireView().findViewById<LinearLayout>(R.id.ll_user).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_enterprise).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_lecturer).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_lecturer_name).text = userInfo!!.auth_info
                requireView().findViewById<TextView>(R.id.tv_lecturer).text = userInfo!!.home_page_name
                requireView().findViewById<LinearLayout>(R.id.ll_lecturer).setOnClickListener {
                    WebViewActivity.show(
                        activity,
                        userInfo!!.nick_name.toString(),
                        userInfo!!.lecture_url
                    )
                }
            }
            // Enterprise type: the ordinary block is swapped for the enterprise block, whose row
            // opens evip_url; label text, color and arrow are set again on every call.
            4->{ // 企业
                requireView().findViewById<LinearLayout>(R.id.ll_user).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_enterprise).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_evip_name).text = userInfo!!.auth_info
                // The completion prompt shows only while auth_info is null or empty.
                requireView().findViewById<LinearLayout>(R.id.ll_complete).visibility = if (userInfo!!.auth_info.isNullOrEmpty()){View.VISIBLE}else{View.GONE}
                requireView().findViewById<ImageView>(R.id.iv_evip).visibility = View.VISIBLE
                // For an enterprise account the lecturer badge shows only when lecture_auth_finish
                // equals 1.
                if (userInfo!!.lecture_auth_finish ==1) {
                    requireView().findViewById<ImageView>(R.id.iv_teacher).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_teacher).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_evip).text = "进入企业号"
                requireView().findViewById<TextView>(R.id.tv_evip).setTextColor(resources.getColor(R.color.c_ff6600))
                requireView().findViewById<ImageView>(R.id.iv_evip_right).setImageResource(R.drawable.icon_user_home_evip_right_yellow)
                val  signatureEnterprise=requireView().findViewById<TextView>(R.id.tv_user_sign_enterprise)
                // The text is set even when the row is hidden; a null signature becomes the string
                // "null" there but is not visible.
                signatureEnterprise.visibility=if(userInfo?.signature.isNullOrEmpty())View.GONE else View.VISIBLE
                signatureEnterprise.text=userInfo?.signature
                    .toString()
                requireView().findViewById<LinearLayout>(R.id.ll_evip).setOnClickListener {
                    WebViewActivity.show(activity, userInfo!!.nick_name.toString(), userInfo!!.evip_url)
                }
            }
            else->{
                // Any other user_type shows the ordinary block and hides the lecturer row, which
                // an earlier type-5 load may have left visible.
                requireView().findViewById<LinearLayout>(R.id.ll_user).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_enterprise).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_lecturer).visibility = View.GONE
            }
        }

        // Second pass over user_type for the auth icon and the edit and apply buttons: 5 and 3 get
        // their own icons, 4 gets the enterprise icon and hides both buttons, and any other type
        // leaves the icon as it was and shows both buttons.
        if (userInfo != null && userInfo!!.user_type == 5) {
            // 讲师
            requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.drawable.ic_auth_mpt_lecture)
            requireView().findViewById<TextView>(R.id.mine_edituser).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mine_apply_auth).visibility = View.VISIBLE
        } else if (userInfo != null && userInfo!!.user_type == 4) {
            // 企业
            requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.drawable.ic_auth_mpt_company)
            requireView().findViewById<TextView>(R.id.mine_edituser).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mine_apply_auth).visibility = View.GONE
        } else if (userInfo != null && userInfo!!.user_type == 3) {
            requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.drawable.ic_auth_mpt_person)
            requireView().findViewById<TextView>(R.id.mine_edituser).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mine_apply_auth).visibility = View.VISIBLE
        } else {
            // 个人
            requireView().findViewById<TextView>(R.id.mine_edituser).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mine_apply_auth).visibility = View.VISIBLE
        }

        // An empty background_pic leaves the image view untouched instead of clearing it.
        if (!userInfo!!.background_pic.isNullOrEmpty() && mFirstLoadBg) {
            GlideUtils.getInstance().loadImageNoAnimate(requireContext(), requireView().findViewById<ImageView>(R.id.bg_mine_top), userInfo?.background_pic ?: null)
        }

        // The default address is written into the cached object itself, so the avatar tap later
        // passes it to PicActivity as well.
        if (userInfo?.avatar.isNullOrEmpty()) {
            userInfo?.avatar = "http://img.example/default_avatar.png"
        }

        loadUserAvatar()

        mFirstLoadAvatar = false

        LogUtils.debugInfo("userInfo=" + Gson().toJson(userInfo))
        // Handing the shared title list to the adapter again redraws the labels with any counts
        // the page listeners have written.
        mTabPageAdapter?.mTabsList = mTitles
        mTabPageAdapter?.notifyDataSetChanged()

        // gender 1 and 2 pick the male and female icons; any other value hides the icon.
        if (userInfo != null && userInfo!!.gender == 1) {
            requireView().findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_gender_male)
            requireView().findViewById<ImageView>(R.id.iv_sex).visibility = View.VISIBLE
        } else if (userInfo != null && userInfo!!.gender == 2) {
            requireView().findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_gender_female)
            requireView().findViewById<ImageView>(R.id.iv_sex).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_sex).visibility = View.GONE
        }

        // identify chooses the tag line: 0 hides it, 2 joins job, company and school, and any
        // other value builds a student line. A part is added only when it is non-empty and its
        // _status is "1"; e.g. job "A" (status "1"), company "B" (status "0"), school "C" (status
        // "1") gives "A  C".
        if (userInfo != null && userInfo!!.identify == 0) {
            requireView().findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
        } else if (userInfo != null && userInfo!!.identify == 2) {
            // 工作
            var job = ""
            if (!userInfo?.job.isNullOrEmpty() && userInfo?.job_status == "1") {
                job = "${userInfo?.job}  "
            }
            if (!userInfo?.company.isNullOrEmpty() && userInfo?.company_status == "1") {
                job = "$job${userInfo?.company}  "
            }
            if (!userInfo?.school.isNullOrEmpty() && userInfo?.school_status == "1") {
                job = "$job${userInfo?.school}"
            }
            finishTagText(job)
        } else {
            // 学生
            var school = "学生  "
            if (!userInfo?.school.isNullOrEmpty() && userInfo?.school_status == "1") {
                school = "学生  ${userInfo?.school}  "
            }

            if (!userInfo?.major.isNullOrEmpty() && userInfo?.major_status == "1") {
                school = "$school${userInfo?.major}"
            }
            finishTagText(school)
        }

        //绑定数据
        requireView().findViewById<TextView>(R.id.tv_username).text = userInfo?.nick_name ?: ""
        requireView().findViewById<TextView>(R.id.tv_username_qi).text = userInfo?.nick_name ?: ""
        requireView().findViewById<TextView>(R.id.tv_top_name).text = userInfo?.nick_name ?: ""
        requireView().findViewById<TextView>(R.id.tv_use_id).text ="硬声号: ${userInfo?.user_id}"
        requireView().findViewById<TextView>(R.id.tv_enterprise_id).text ="硬声号: ${userInfo?.user_id}"
        val signature=requireView().findViewById<TextView>(R.id.tv_user_sign)
        signature.visibility=if(userInfo?.signature.isNullOrEmpty())View.GONE else View.VISIBLE
        signature.text=userInfo?.signature.toString()
        // Counters fall back to "0" when null; both blocks get the same numbers since only one of
        // them is visible.
        requireView().findViewById<TextView>(R.id.tv_favors).text = "${userInfo?.favors ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_favors_enterprise).text = "${userInfo?.favors ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_fans).text = "${userInfo?.fans ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_fans_enterprise).text = "${userInfo?.fans ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_followers).text = "${userInfo?.followers ?: "0"}"
        requireView().findViewById<TextView>(R.id.tv_followers_enterprise).text = "${userInfo?.followers ?: "0"}"

        //流动布局
        val showTagList = mutableListOf<TagBean>()
        // 行业和兴趣标签各最多取两个
        // 地址放在最前面
        if (!userInfo?.city.isNullOrEmpty()){
            val tagBean = TagBean()
            tagBean.name = userInfo?.city!!
            showTagList.add(tagBean)
        }
        // 插入标签
        var index = 0
        userInfo?.application?.let {
            // Stops at index 2 or at the end of the list, whichever comes first; index is reset to
            // 0 before the second list.
            while (index < it.size) {
                // 最多取两个
                if (index != 2) {
                    showTagList.add(it[index])
                    index++
                } else {
                    break
                }
            }
        }
        // 插入标签
        index = 0
        userInfo?.technical?.let {
            while (index < it.size) {
                // 最多取两个
                if (index != 2) {
                    showTagList.add(it[index])
                    index++
                } else {
                    break
                }
            }
        }
        context?.let {
            // Passes whether evip_url is non-empty as a flag, together with the collapsed ll_down
            // row.
            YSExt.initUserTag(showTagList, it, requireView().findViewById<FlowLayout>(R.id.ll_flow), !userInfo!!.evip_url.isNullOrEmpty(),requireView().findViewById<LinearLayout>(R.id.ll_down))
        }

        // The industry and interest flows get the full lists with no two-tag cap, and pass 1 and 2
        // as the last argument.
        val jobTagList = mutableListOf<TagBean>()
        // 插入标签
        userInfo?.application?.let {
            jobTagList.addAll(it)
        }
        context?.let {
            YSExt.initUserTag(jobTagList, it, requireView().findViewById<FlowLayout>(R.id.ll_flow_industry), !userInfo!!.evip_url.isNullOrEmpty(),requireView().findViewById<LinearLayout>(R.id.ll_industry),1)
        }

        val interestTagList = mutableListOf<TagBean>()
        // 插入标签
        userInfo?.technical?.let {
            interestTagList.addAll(it)
        }
        context?.let {
            YSExt.initUserTag(interestTagList, it, requireView().findViewById<FlowLayout>(R.id.ll_flow_interest), !userInfo!!.evip_url.isNullOrEmpty(),requireView().findViewById<LinearLayout>(R.id.ll_interest),2)
        }

        // The location row hides when city is empty; ll_up is hidden on every call, so the
        // expanded tag row collapses whenever fresh data arrives.
        requireView().findViewById<LinearLayout>(R.id.ll_location).visibility = if (userInfo?.city.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_location).text = userInfo!!.city
        requireView().findViewById<LinearLayout>(R.id.ll_up).visibility = View.GONE
    }

    /**
     * Shows the tag line only for non-empty text; for identify 2 with no approved part the text is
     * "" and the line hides.
     */
    private fun finishTagText(text: String){
        val tags : TextView = requireView().findViewById(R.id.tv_tag)
        if (text.isNotEmpty()) {
            tags.text = text
            tags.visibility = View.VISIBLE
        }else{
            tags.visibility = View.GONE
        }
    }



    /**
     * Styles a tab's custom title: selected is bold in c_ff2200, unselected is regular in
     * c_c7a7a7a with its compound drawables removed; both stay at 16sp. A tab without a
     * tv_tab_title view is left alone.
     */
    private fun theSelected(tab: TabLayout.Tab,isSelect : Boolean){
        if (isSelect) {
            val tvTabTxt: TextView? = tab.customView?.findViewById(R.id.tv_tab_title)
            tvTabTxt?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_ff2200))
            tvTabTxt?.typeface = Typeface.DEFAULT_BOLD
            tvTabTxt?.setTextSize(TypedValue.COMPLEX_UNIT_SP,  16F)
        } else {
            val tvTabTxt: TextView? = tab.customView?.findViewById(R.id.tv_tab_title)
            tvTabTxt?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c_c7a7a7a))
            tvTabTxt?.typeface = Typeface.DEFAULT
            tvTabTxt?.setTextSize(TypedValue.COMPLEX_UNIT_SP,  16F)
            tvTabTxt?.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Builds both pages, the adapter, both tab strips on one pager and every listener. userInfo
     * must already be set, because the page user ids come from it here and the click handlers read
     * it later.
     */
    private fun initView() {

        val user_id = userInfo?.user_id ?: ""

        myVideoListFragment = NewMyVideoListFragment("0", user_id, true)
        // Writes the video count into slot 0 of the shared titles and redraws; calls with any type
        // other than "0" change nothing.
        myVideoListFragment?.changeTabTitleTxtListener = (object : ChangeTabTitleTxtListener {
            override fun changeText(type: String, total: String) {
                if (type == "0") {
                    mTitles.set(0, "视频 " + total)
                    mTabPageAdapter?.mTabsList = mTitles
                    mTabPageAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Clearing mFragments keeps pages from an earlier initView from staying in the list.
        mFragments.clear()
        mFragments.add(myVideoListFragment!!)

        val likeUserId = userInfo?.user_id ?: ""

        mLikeVideoListFragment = NewMyVideoListFragment("1", likeUserId)
        // Same as the video listener, for slot 1 and type "1".
        mLikeVideoListFragment?.changeTabTitleTxtListener = (object : ChangeTabTitleTxtListener {
            override fun changeText(type: String, total: String) {
                if (type == "1") {
                    mTitles.set(1, "喜欢 " + total)
                    mTabPageAdapter?.mTabsList = mTitles
                    mTabPageAdapter?.notifyDataSetChanged()
                }
            }
        })
        mFragments.add(mLikeVideoListFragment!!)


        // The child fragment manager makes this fragment own the pages; with no context the
        // adapter stays null and every later ?. call on it does nothing.
        mTabPageAdapter = context?.let { MyPagerAdapter(childFragmentManager, it) }
        mTabPageAdapter?.mFragments = mFragments
        mTabPageAdapter?.mTabsList = mTitles
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them and their
        // refresh() calls reach live fragments.
        requireView().findViewById<ScrollViewPager>(R.id.vp_mine)!!.offscreenPageLimit = 2
        requireView().findViewById<ScrollViewPager>(R.id.vp_mine)!!.adapter = mTabPageAdapter

        // Both strips follow the same pager, so choosing a tab in either one changes the page for
        // both.
        requireView().findViewById<TabLayout>(R.id.mine_tabs)!!.setupWithViewPager(requireView().findViewById<ScrollViewPager>(R.id.vp_mine)!!)
        requireView().findViewById<TabLayout>(R.id.mine_tabs_top)!!.setupWithViewPager(requireView().findViewById<ScrollViewPager>(R.id.vp_mine)!!)

        // setupWithViewPager rebuilds the tabs, so the custom title views are set after it; each
        // strip asks addTabCustomView for its own views because an Android view can have only one
        // parent.
        for (i in 0..requireView().findViewById<TabLayout>(R.id.mine_tabs).tabCount) {
            requireView().findViewById<TabLayout>(R.id.mine_tabs).getTabAt(i)?.customView =
                mTabPageAdapter?.addTabCustomView(i)
        }

        for (i in 0..requireView().findViewById<TabLayout>(R.id.mine_tabs_top).tabCount) {
            requireView().findViewById<TabLayout>(R.id.mine_tabs_top).getTabAt(i)?.customView =
                mTabPageAdapter?.addTabCustomView(i)
        }

        // Each strip restyles only its own tab titles; reselecting a tab styles it as selected
        // again.
        requireView().findViewById<TabLayout>(R.id.mine_tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab,true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab,false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab,true)

            }
        })

        requireView().findViewById<TabLayout>(R.id.mine_tabs_top).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                theSelected(tab,true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                theSelected(tab,false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                theSelected(tab,true)

            }
        })

        // Page 0 is selected on both strips so the selected styling is applied from the start.
        requireView().findViewById<ScrollViewPager>(R.id.vp_mine)!!.currentItem = 0
        requireView().findViewById<TabLayout>(R.id.mine_tabs).getTabAt(0)?.select()
        requireView().findViewById<TabLayout>(R.id.mine_tabs_top).getTabAt(0)?.select()


        // Both praise rows just show the favors count in a toast.
        requireView().findViewById<LinearLayout>(R.id.ll_my_praise).setOnClickListener{
            ComExt.showToast("获赞${userInfo?.favors}")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my_praise_enterprise).setOnClickListener{
            ComExt.showToast("获赞${userInfo?.favors}")
        }
        requireView().findViewById<ImageView>(R.id.iv_user_id).setOnClickListener {
            MyQRCodeActivity.show(mContext)
        }
        requireView().findViewById<ImageView>(R.id.iv_enterprise_id).setOnClickListener {
            MyQRCodeActivity.show(mContext)
        }

        // The down and up arrows swap the collapsed ll_down row and the expanded ll_up row.
        requireView().findViewById<ImageView>(R.id.iv_mine_down).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_down).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_up).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.iv_mine_up).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_down).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_up).visibility = View.GONE
        }

        // Fans rows pass "1" and attention rows pass "0" as the FansActivity mode, with the same
        // user id, name and counters.
        requireView()
            .findViewById<LinearLayout>(R.id.ll_my_fans)
            .setOnClickListener {
                FansActivity.show(
                    requireActivity(),
                    "1",
                    userInfo?.user_id ?: "",
                    userInfo?.nick_name,
                    userInfo?.fans,
                    userInfo?.followers
                )
            }

        requireView()
            .findViewById<LinearLayout>(R.id.ll_my_fans_enterprise)
            .setOnClickListener {
                FansActivity.show(
                    requireActivity(),
                    "1",
                    userInfo?.user_id ?: "",
                    userInfo?.nick_name,
                    userInfo?.fans,
                    userInfo?.followers
                )
            }

        requireView()
            .findViewById<LinearLayout>(R.id.ll_my_attention)
            .setOnClickListener {
                FansActivity.show(
                    requireActivity(),
                    "0",
                    userInfo?.user_id ?: "",
                    userInfo?.nick_name,
                    userInfo?.fans,
                    userInfo?.followers
                )
            }

        requireView()
                .findViewById<LinearLayout>(R.id.ll_my_attention_enterprise)
                .setOnClickListener {
                    FansActivity.show(
                            requireActivity(),
                            "0",
                            userInfo?.user_id ?: "",
                            userInfo?.nick_name,
                            userInfo?.fans,
                            userInfo?.followers
                    )
                }

        requireView()
            .findViewById<TextView>(R.id.mine_apply_auth)
            .setOnClickListener {
                CertificateActivity.show(requireContext())
            }

        requireView()
            .findViewById<TextView>(R.id.mine_edituser)
            .setOnClickListener {
                PersonalActivity.show(requireActivity())
            }

        // The avatar tap opens PicActivity in mode 2 with the current avatar; the three background
        // targets go through selBg, which uses mode 1.
        requireView()
                .findViewById<CircleImageViewBlack>(R.id.mine_avatar)
                .setOnClickListener {
                    PicActivity.show(context, "", userInfo?.avatar?:"", 2, true)
                }

        requireView().findViewById<ImageView>(R.id.bg_mine_top).setOnClickListener {
            selBg()
        }

        requireView().findViewById<ImageView>(R.id.iv_user_bg).setOnClickListener {
            selBg()
        }

        requireView().findViewById<ConstraintLayout>(R.id.mine_title_top).setOnClickListener {
            selBg()
        }


        requireView().findViewById<ImageView>(R.id.iv_top_set).setNoDoubleClickListener {
            LogUtils.debugInfo("iv_top_set")
            SetActivity.show(requireActivity())
        }

        // Opens the EasyPhotos album with camera. callback is read at click time, and
        // picCallResult assigns it later in initView, before any click can run; the authority is
        // the package name plus ".fileprovider", which a FileProvider entry in the manifest has to
        // match.
        requireView().findViewById<ImageView>(R.id.iv_camera_gray).setNoDoubleClickListener {
            LogUtils.debugInfo("activity?.packageName=" + activity?.packageName)
            EasyPhotos.createAlbum(activity,true,false, GlideEngine.getInstance())
                .setFileProviderAuthority("${activity?.packageName}.fileprovider")
                .setCameraLocation(0)
                .start(callback)
        }

        // Up to a scrollY of 155 the header keeps its gradient, the compact title bar hides,
        // mScrollY resets to 0 and the status bar is transparent; past 155 the header turns white,
        // the title bar shows and the status bar goes white. The background is moved by mOffset -
        // mScrollY, e.g. mOffset 20 and scrollY 300 give -280.
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener{ _, _, scrollY, _, _ ->
            if (scrollY <= 155F) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_top).background = ContextCompat.getDrawable(mContext, R.drawable.icon_mine_top_gredient)
                requireView().findViewById<ConstraintLayout>(R.id.cl_title_top).visibility = View.GONE
                mScrollY = 0
                requireView().findViewById<ImageView>(R.id.bg_mine_top).translationY = (mOffset.toFloat() - mScrollY)
                StatusBarUtil.setImmersive(mContext,Color.TRANSPARENT,0.2f)
            }else{
                mScrollY = scrollY
                requireView().findViewById<ImageView>(R.id.bg_mine_top).translationY = (mOffset.toFloat() - mScrollY)
                requireView().findViewById<ConstraintLayout>(R.id.cl_top).background = ColorDrawable(Color.WHITE)
                requireView().findViewById<ConstraintLayout>(R.id.cl_title_top).visibility = View.VISIBLE
                StatusBarUtil.setImmersive(mContext,ContextCompat.getColor(mContext, R.color.white),1f)
            }

        }

        // Non-main mode: shows the back arrow and lets MineHomeActivity set up the toolbar; the
        // cast throws if another activity hosts the fragment.
        if (!mIsMain) {
            requireView().findViewById<ImageView>(R.id.iv_user_home_back).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_user_home_back).setOnClickListener {
                activity?.finish()
            }
            (activity as MineHomeActivity).setStatusBar(requireView().findViewById<Toolbar>(R.id.toolbar_mine))
        }
        // Has to run inside initView so callback exists before the camera icon can be tapped.
        picCallResult()


        requireView().findViewById<ImageView>(R.id.iv_complete).setOnClickListener {
            showEnterpriseCertificationDialog()
        }

        //复制
        requireView().findViewById<TextView>(R.id.tv_use_id).setOnClickListener {
            copy(userInfo?.user_id!!)
        }
        requireView().findViewById<TextView>(R.id.tv_enterprise_id).setOnClickListener {
            copy(userInfo?.user_id!!)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnMultiListener(object: OnMultiListener {
            override fun onHeaderMoving(header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
                // mOffset is half the header offset, so the background follows the finger at half
                // speed. Up to an offset of 100 px the image also grows by the offset and moves
                // left by half the extra width to stay centered, with a top margin of -200dp; e.g.
                // offset 60 on a 1080 px screen gives width 1140 and left margin -30. Past 100 the
                // size stays where the last call left it.
                mOffset = offset / 2

                requireView().findViewById<ImageView>(R.id.bg_mine_top).translationY = (mOffset.toFloat() - mScrollY)
                if (offset <= 100){
                    val layoutParams = requireView().findViewById<ImageView>(R.id.bg_mine_top).layoutParams
                    layoutParams.width = ScreenUtils.getScreenWidth(mContext) + offset
                    val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.setMargins(-(layoutParams.width - ScreenUtils.getScreenWidth(mContext))/2,-MvpUtils.dip2px(mContext,200F),0,0)
                    requireView().findViewById<ImageView>(R.id.bg_mine_top).requestLayout()
                }

            }

            override fun onFooterMoving(footer: RefreshFooter?, isDragging: Boolean, percent: Float, offset: Int, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, maxDragHeight: Int) {
            }

            override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
            }

            override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            }

            // Pull-to-refresh fetches the user and the badge again and reloads both pages; the
            // spinner is stopped in the getMyUserInfo success handler.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMyUserInfo()
                handleAuthSuccess()
                myVideoListFragment?.refresh()
                mLikeVideoListFragment?.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

        })
    }

    /**
     * Sets the pager's height to the current page's full content height, measured with UNSPECIFIED
     * specs, but never less than the screen height minus 44dp minus cl_top's height, so short
     * lists still fill the screen. E.g. a 2000 px screen, 132 px for 44dp and a 300 px cl_top give
     * a floor of 1568. Returns early when the current page or its view is missing.
     */
    fun updateHeight(){
        val childAt: View = mFragments.getOrNull(requireView().findViewById<ScrollViewPager>(R.id.vp_mine).currentItem)?.view ?: return
        childAt.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        var height = childAt.measuredHeight
        if (height < (ScreenUtils.getScreenHeight(mContext) - MvpUtils.dip2px(44f)) - requireView().findViewById<ConstraintLayout>(R.id.cl_top).height) {
            height = (ScreenUtils.getScreenHeight(mContext) - MvpUtils.dip2px(44f)) - requireView().findViewById<ConstraintLayout>(R.id.cl_top).height
        }
        val layoutParams = (requireView().findViewById<ScrollViewPager>(R.id.vp_mine).layoutParams) as LinearLayout.LayoutParams
        layoutParams.height = height
        requireView().findViewById<ScrollViewPager>(R.id.vp_mine).layoutParams = layoutParams
    }

    /**
     * Posts the scroll so it runs after any pending layout, then smooth-scrolls the outer scroll
     * view to the given view's top, a value measured in that view's parent.
     */
    fun scrollPosition(viewByPosition :View){
        requireView().findViewById<NestedScrollView>(R.id.scrollView).post(Runnable {
            requireView().findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, viewByPosition.top)
        })
    }

    /**
     * The pull offset and the scroll position are both kept because both listeners set
     * translationY from the two values together, so neither overwrites the other's effect.
     */
    private var mOffset = 0
    private var mScrollY = 0
    /**
     * Puts the text on the clipboard as plain text with the label "text", then confirms with a
     * toast.
     */
    private fun copy(text: String) {
        //获取粘贴板管理器:
        val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        //设置内容到粘贴板
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("硬声号已复制")
    }

    /**
     * Opens PicActivity in mode 1 with the current background address, or an empty string when
     * there is none.
     */
    fun selBg(){
        PicActivity.show(context, "",userInfo?.background_pic?: "",1, true)
    }

    /**
     * On confirm, the user is fetched again so the header shows the new certification state; the
     * listener is set right after show(), before any tap can reach it.
     */
    private fun showEnterpriseCertificationDialog(){
        val dialog = EnterpriseCertificationDialog(mContext)
        dialog.show()
        dialog.mOnSureListener = (object : EnterpriseCertificationDialog.OnSureListener{
            override fun onSure() {
                getMyUserInfo()
            }

        })
    }

    /**
     * Album selection callback; null until picCallResult runs.
     */
    var callback: SelectCallback? = null

    var newAvatarfile: File? = null

    /**
     * Builds the album callback: the first photo is cropped 1:1 into a new PNG in the activity's
     * cache directory, at compression quality 50 with the bottom controls hidden, and UCrop is
     * started on the activity. Cancelling does nothing.
     */
    fun picCallResult(){
        callback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                if (photos != null) {
                    // Only photos[0] is used.
                    LogUtils.debugInfo("photos[0].path=" + photos[0])
                    //对主页传入背景图进行剪切并压缩
                    val destinationFile = File(activity!!.cacheDir, "${System.currentTimeMillis()}.png")
                    if (destinationFile.exists()) {
                        destinationFile.delete()
                    }
                    val destinationUri = Uri.fromFile(destinationFile)
                    val options = UCrop.Options()
                    //设置状态栏颜色
                    options.setStatusBarColor(Color.parseColor("#00000000"))
                    //是否隐藏底部工具栏
                    options.setHideBottomControls(true)
                    options.setCompressionQuality(50)
                    UCrop.of(photos[0].uri, destinationUri).withAspectRatio(1f,1f).withOptions(options).start(activity as Activity)
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Handles only a successful REQUEST_CROP that carries data, or RESULT_ERROR; every other
     * result is ignored. On success the crop is shown at once, mFirstLoadBg is cleared, the local
     * path goes into userInfo.background_pic and the file is uploaded. setViewData reloads
     * userInfo from the cache, so that local path lasts only until the next fetch.
     */
    fun picResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            data?.let {
                val resultUri = UCrop.getOutput(it)
                LogUtils.debugInfo("resultUri=" + resultUri)
                GlideUtils.getInstance().loadImageNoAnimate(requireContext(), requireView().findViewById<ImageView>(R.id.bg_mine_top), resultUri)
                mFirstLoadBg = false

                if (userInfo != null) {
                    userInfo!!.background_pic = resultUri?.path!!
                }

                resultUri?.let {
                    uploadMeBgImg(File(it.path))
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Shows UCrop's error message, or a fixed text when there is none.
            ComExt.showToast(UCrop.getError(data!!)?.message ?: "图片裁剪失败")
        }
    }

    /**
     * Runs uploadMeBgImgStep in a coroutine on the main dispatcher, so it can suspend without
     * blocking the caller.
     */
    private fun uploadMeBgImg(imgFile: File) {
        CoroutineScope(Dispatchers.Main).launch {

            this@NewMineFragment.uploadMeBgImgStep(imgFile)
        }
    }

    /**
     * Fetches the user. On success it stops the refresh spinner, saves the user to the cache,
     * redraws the header with setViewData (which reads that cache back) and sends the avatar and
     * nickname to ImUtil; only the success case is handled here.
     */
    private fun getMyUserInfo(){
        RetrofitRequest.getMyUserInfo().subscribe(object :Callbackbserver<BaseResponse<UserBean>>(context, BaseResponse::class.java){
            override fun success(response: BaseResponse<UserBean>) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                SPULoginUtil.setUserInfo(response.data)
                setViewData()
                ImUtil.modifySelfProfile(response.data!!.avatar, response.data!!.nick_name)
            }
        })
    }

    /**
     * Set only by setUserVisibleHint; it starts false, so onResume skips the badge check until the
     * pager has marked the page visible.
     */
    internal var mIsVisibleToUser = false
    /**
     * Every visibility change, shown or hidden, fetches the user and refreshes the video page.
     * When shown, it applies the immersive status bar, shows the enterprise certification reminder
     * for a type-4 user with empty auth_info while the stored remind flag is true, clears that
     * flag so the reminder appears once, then checks the badge.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        mIsVisibleToUser = isVisibleToUser
        getMyUserInfo()
        myVideoListFragment?.refresh()
        if (mIsVisibleToUser) {
            StatusBarUtil.setImmersive(this,requireView().findViewById<Toolbar>(R.id.toolbar_mine))
            // 企业认证提醒
            if (null!= SPULoginUtil.getUserInfo() && SPULoginUtil.getUserInfo().auth_info.isNullOrEmpty() && SPURecordUtil.getAuthInfoRemind() && SPULoginUtil.getUserInfo().user_type == 4){
                showEnterpriseCertificationDialog()
                SPURecordUtil.setAuthInfoRemind(false)
            }
            handleAuthSuccess()
        }
    }

    /**
     * Built in initView; nullable, so the title updates do nothing until the adapter exists.
     */
    var mTabPageAdapter: MyPagerAdapter? = null

    /**
     * Loads the avatar now and again after 1 s and after 3 s. The delayed runs look the view up
     * through view?, return when the view is gone, and read userInfo when they run, so they load
     * the latest avatar.
     */
    private fun loadUserAvatar(){
        GlideUtils.getInstance().loadImageNoAnimate(requireContext(), requireView().findViewById<CircleImageViewBlack>(R.id.mine_avatar), userInfo?.avatar ?: null)
        requireView().findViewById<CircleImageViewBlack>(R.id.mine_avatar).postDelayed(object :Runnable{
            override fun run() {
                val avatar = view?.findViewById<CircleImageViewBlack>(R.id.mine_avatar) ?: return
                GlideUtils.getInstance().loadImageNoAnimate(requireContext(), avatar, userInfo?.avatar ?: null)
            }
        },1000)
        requireView().findViewById<CircleImageViewBlack>(R.id.mine_avatar).postDelayed(object :Runnable{
            override fun run() {
                val avatar = view?.findViewById<CircleImageViewBlack>(R.id.mine_avatar) ?: return
                GlideUtils.getInstance().loadImageNoAnimate(requireContext(), avatar, userInfo?.avatar ?: null)
            }
        },3000)

    }

    //    判断是否认证
    private fun handleAuthSuccess() {
        // Asks the server for a badge. With a non-empty v_icon it shows the success dialog with
        // v_icon as an Int, e.g. "2" gives 2, then reports the badge back with receiveAuthV; toInt
        // throws on non-numeric text.
        RetrofitRequest.getAuthV().subscribe(object : Callbackbserver<BaseResponse<AuthVBean>>(context,BaseResponse::class.java){
            override fun success(response: BaseResponse<AuthVBean>) {
                if (response.data != null && !response.data!!.v_icon.isNullOrEmpty()) {
                    DialogUtils.showAuthSuccessDialog(activity as Activity,response.data!!.v_icon.toInt())
                    receiveAuthV(response.data!!.v_icon)
                }

            }
        })
    }

    /**
     * Sends v_icon back to the server; the reply is not used.
     */
    private fun receiveAuthV(v_icon: String) {
        RetrofitRequest.receiveAuthV(v_icon).subscribe(object : Callbackbserver<BaseResponse<Any>>(context,BaseResponse::class.java){
            override fun success(response: BaseResponse<Any>) {

            }
        })
    }

}
