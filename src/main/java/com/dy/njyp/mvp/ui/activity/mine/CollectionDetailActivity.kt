/*
 * Shows one collection's detail page: a collapsing header with cover, tagged name, creator, play
 * count, item count, intro and collect buttons, above a CollectionDetailFragment placed in
 * fl_fragment that holds the content list. initData measures the system bar heights, wires the
 * listeners and installs the fragment. The public methods updateUi, updateErrorUi,
 * handleHeightDelay and banAppBarScroll are the entry points other code uses to push data and
 * layout changes in. updateUi stores mCollectDetailBean, which share and the nickname click need.
 * collect flips mIsCollect, which drives both collect labels. handleHeight sets mCanShow, which
 * the app bar offset listener checks before it shows the bottom collect bar.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout

import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.CollectDetailBean
import com.dy.njyp.mvp.model.entity.CollectionShareBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.mine.CollectionDetailFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.dalrivio.vebase.util.ScreenUtils
import kotlinx.android.synthetic.main.activity_collection_detail.*
import kotlin.math.abs

class CollectionDetailActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object{
        /**
         * Packs the id and the origin flag into the bundle under the keys the lazy fields below
         * read back. isFromMine defaults to false.
         */
        fun show(context: Context ,id :Int ,isFromMine :Boolean =false){
            val bundle = Bundle()
            bundle.putInt("id",id)
            bundle.putBoolean("isFromMine",isFromMine)
            IntentUtil.redirect(context, CollectionDetailActivity::class.java, false, bundle)
        }
    }

    /**
     * 是否来自我的合集
     */
    private val mIsFromMine :Boolean by lazy {
        intent.getBooleanExtra("isFromMine",false)
    }

    /**
     * Falls back to 0 when no id extra was passed. The value is handed to the fragment, the
     * collect request and the share URL request.
     */
    private val mId :Int by lazy {
        intent.getIntExtra("id",0)
    }

    private var mCollectionDetailFragment :CollectionDetailFragment?=null
    private var mHasNavigationBar = false
    private var mNavigationBarHeight: Int = 0
    /**
     * Set only by handleHeight: true when the content is taller than the space left on screen. The
     * app bar listener shows the bottom collect bar only when this is true.
     */
    private var mCanShow = false
    private var mStatusBarHeight :Int =0
    /**
     * Local collected state, seeded from is_collect in updateUi and flipped after each successful
     * collect request.
     */
    private var mIsCollect = false
    private var mCollectDetailBean :CollectDetailBean?=null

    override fun getContentView(): Int {
        return R.layout.activity_collection_detail
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * The bar heights are read before showFragment, because handleHeight subtracts them from the
     * screen height.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        tv_base_top_right.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_collect_detail_share,0)

        tv_base_top_title.visibility = View.GONE

        // Without a navigation bar, mNavigationBarHeight stays 0, so it takes nothing off the
        // available height.
        mHasNavigationBar=ImmersionBar.hasNavigationBar(this)
        if (mHasNavigationBar) {
            mNavigationBarHeight = ImmersionBar.getNavigationBarHeight(this)
        }
        mStatusBarHeight = ImmersionBar.getStatusBarHeight(this)
        setListener()

        showFragment()
    }

    private fun setListener() {
        tv_base_top_right.setOnClickListener {
            share()
        }

        tv_nick_name.setOnClickListener {
            if (mCollectDetailBean ==null){
                return@setOnClickListener
            }
            // When the page was opened from the user's own collections and the creator is the
            // logged-in user, it closes the CollectionAllActivity and this page instead of opening
            // a user home page.
            if (mIsFromMine &&mCollectDetailBean!!.create_user_id ==SPULoginUtil.getUserInfo().user_id){
                ActivityUtils.finishActivity(CollectionAllActivity::class.java)
                finish()
                return@setOnClickListener
            }
            UserHomeActivity.show(this,mCollectDetailBean!!.create_user_id)
        }

        // The top and bottom collect buttons take the same path: tourists are stopped by
        // LoginUtils before any request is sent.
        ll_collect.setOnClickListener {
            if (LoginUtils.checkIsTourist(this)){
                return@setOnClickListener
            }
            collect()
        }
        ll_collect_bottom.setOnClickListener {
            if (LoginUtils.checkIsTourist(this)){
                return@setOnClickListener
            }
            collect()
        }

        refreshLayout.setOnRefreshListener {
            mCollectionDetailFragment?.refresh()
        }

        // The ratio is the collapsed fraction. With a totalScrollRange of 400, an offset of -40
        // gives 0.1 and shows the title, and -400 gives 1 (fully collapsed). If the range and
        // offset are both 0, 0/0f is NaN, both comparisons are false, and the title stays hidden.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollRangePercent = (abs(verticalOffset)/(appBarLayout.totalScrollRange).toFloat())
            if (scrollRangePercent>=0.1){
                tv_base_top_title.visibility = View.VISIBLE
            }else{
                tv_base_top_title.visibility = View.GONE
            }

            if (scrollRangePercent>=1){
                // At full collapse, the bottom bar appears only when the item is not yet
                // collected. The 86 dp bottom margin keeps the fragment's content from sitting
                // under it.
                if (mCanShow) {

                    if (mIsCollect) {
                        ll_collect_bottom.visibility = View.GONE
                        setMarginBottom(0f)
                    } else {
                        ll_collect_bottom.visibility = View.VISIBLE
                        setMarginBottom(86f)
                    }
                }
            }else{
                // Any state short of full collapse hides the bottom bar and removes the margin
                // again, but only when mCanShow allows the bar at all.
                if (mCanShow){
                    ll_collect_bottom.visibility = View.GONE
                    setMarginBottom(0f)
                }
            }

        })

    }

    /**
     * replace swaps out any fragment already in fl_fragment. The reference is kept for refresh,
     * content height and load-more control.
     */
    private fun showFragment() {
        mCollectionDetailFragment =CollectionDetailFragment.newInstance(mId)
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mCollectionDetailFragment!!).commit()

    }

    /**
     * finishRefresh runs before the null check, so a null result still stops the pull-to-refresh
     * spinner. A null result also clears the stored bean, so share and the nickname click do
     * nothing.
     */
    fun updateUi(collectDetailBean: CollectDetailBean?){
        refreshLayout.finishRefresh()
        mCollectDetailBean =collectDetailBean
        if (mCollectDetailBean ==null){
            return
        }
        view_empty.visibility = View.GONE
        ll_content.visibility =View.VISIBLE

        GlideUtils.getInstance().loadImageWithPlaceRound(this,iv_cover, mCollectDetailBean!!.cover_url)

        setCollectionName()

        tv_base_top_title.text = mCollectDetailBean!!.collection_name
        tv_nick_name.text = mCollectDetailBean!!.create_name
        tv_views.text = ComExt.formatBigNum(mCollectDetailBean!!.plays.toString())+"播放"
        tv_update.text = mCollectDetailBean!!.count
        tv_intro.text = mCollectDetailBean!!.intro

        // Any value other than "1", including null, counts as not collected.
        mIsCollect = mCollectDetailBean!!.is_collect=="1"
        setCollectState()

    }

     /**
      * Shows the empty view, then closes the page 500 ms later through a Handler on the current
      * thread's looper.
      */
     fun updateErrorUi(){
        view_empty.visibility = View.VISIBLE
        ll_content.visibility =View.GONE
        Handler().postDelayed({
            finish()
        },500)
    }

    /**
     * The text starts with two spaces, and the span covers only index 0. The first space becomes
     * the tag icon and the second separates it from the name. The bean must be non-null here, as
     * it is when updateUi calls this.
     */
    fun setCollectionName() {
        val span = ImageSpan(this,R.drawable.ic_my_collection_tag, ImageSpan.ALIGN_BOTTOM)
        val ssb = SpannableString("  " + mCollectDetailBean!!.collection_name)
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_collection_name.text = ssb
    }

    /**
     * Only ll_collect is disabled while the request runs; doFinally re-enables it on success or
     * failure. The new state is not read from the response but toggled locally once the request
     * succeeds.
     */
    private fun collect(){
        ll_collect.isEnabled =false
        RetrofitRequest.collect(mId.toString(),"1")
            .doFinally { ll_collect.isEnabled =true }
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<ApiReturnResultBean<Any>>) {
                    ll_collect.isEnabled =true
                    // The state is flipped before toast runs, so the message reflects the new
                    // state.
                    mIsCollect =!mIsCollect
                    toast()
                    setCollectState()
                }
            })
    }

    fun toast(){
        if (mIsCollect) {
            ToastUtil.toast("合集收藏成功")
        }else{
            ToastUtil.toast("合集取消收藏成功")
        }
    }

    /**
     * The bounds are set by hand because setCompoundDrawables draws with the bounds it is given.
     * One drawable instance is shared by both text views. Collecting also hides the bottom bar at
     * once. Un-collecting leaves its visibility to the app bar listener.
     */
    fun setCollectState(){
        if (mIsCollect){
            val drawable :Drawable =resources.getDrawable(R.drawable.ic_collection_left_collect)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            tv_collect.setCompoundDrawables(drawable,null,null,null)
            tv_collect.text = "已收藏"

            tv_collect_bottom.setCompoundDrawables(drawable,null,null,null)
            tv_collect_bottom.text = "已收藏"
            ll_collect_bottom.visibility = View.GONE
            setMarginBottom(0f)
        }else{
            val drawable :Drawable =resources.getDrawable(R.drawable.ic_collection_left_collect_nor_black)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            tv_collect.setCompoundDrawables(drawable,null,null,null)
            tv_collect.text = "收藏合集"

            tv_collect_bottom.setCompoundDrawables(drawable,null,null,null)
            tv_collect_bottom.text = "收藏合集"
        }
    }

    /**
     * Converts dp to px before writing the margin. The cast requires fl_fragment's parent to be a
     * LinearLayout.
     */
    private fun setMarginBottom(value: Float){
        val layoutParams = (fl_fragment.layoutParams as LinearLayout.LayoutParams)
        layoutParams.bottomMargin =MvpUtils.dip2px(value)
        fl_fragment.layoutParams =layoutParams
    }

    private fun getShareUrl(){
        RetrofitRequest.collectionShareUrl(mId)
            .subscribe(object : Callbackbserver<BaseResponse<CollectionShareBean>>(this, BaseResponse::class.java){
                override fun success(t: BaseResponse<CollectionShareBean>) {
                    share()
                }
            })
    }

    /**
     * The freeze check comes first, so a frozen account sees its dialog even before the data has
     * loaded.
     */
    private fun share() {
        if (DialogUtils.showFreezeDialog(this, "您的账号已被冻结\n无法分享")) {
            return
        }
        if (mCollectDetailBean==null){
            return
        }

        val shareInfo = ShareInfo()
        shareInfo.url = mCollectDetailBean!!.share_url
        // The Weibo title uses the raw play count, while the general title uses the count
        // formatted by ComExt.formatBigNum.
        shareInfo.sina_title = "${mCollectDetailBean!!.collection_name} @${mCollectDetailBean!!.plays}次播放"
        shareInfo.title = "${mCollectDetailBean!!.collection_name} @${ComExt.formatBigNum(mCollectDetailBean!!.plays)}次播放"
        shareInfo.description = mCollectDetailBean!!.intro
        shareInfo.cover = GlideUtils.getInstance().dealUrl(mCollectDetailBean!!.cover_url).toString()

        val list =
            arrayListOf(SiteType.WEIXIN_FRIEND, SiteType.WEIXIN_FRIEND_CIRCLE, SiteType.QQ_FRIEND, SiteType.QQ_ZONE,
                SiteType.SINA_WEIBO, SiteType.URL_INVITE, SiteType.REPORT)//分享的渠道

        UmShareUtil.shareBottom(this, shareInfo, list, object : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onResult=")
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onCancel=")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                LogUtils.debugInfo("umShare-onError=${p1?.message}")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onStart=")
            }
        })
    }

    /**
     * true restores scroll plus exit-until-collapsed, so the header scrolls away down to its
     * minimum height. false clears all flags, which freezes the app bar. Assigning layoutParams
     * back applies the change.
     */
    fun banAppBarScroll(isScroll :Boolean){
        val appBarChild = appbar.getChildAt(0)

        val params = appBarChild.layoutParams as AppBarLayout.LayoutParams

        if (isScroll) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            appBarChild.layoutParams = params
        } else {
            //禁止appBarLayout滑动操作
            params.scrollFlags = 0
            appBarChild.layoutParams = params
        }
    }

    /**
     * With isDelay, handleHeight is posted to run 300 ms later on the current thread's looper;
     * otherwise it runs at once.
     */
    fun handleHeightDelay(isDelay :Boolean =false){
        if (isDelay){
            Handler().postDelayed(
                    {handleHeight()}, 300
            )
        }else{
            handleHeight()
        }

    }

    /**
     * Example with a 2000 px screen, a 100 px nav bar, a 60 px status bar and a 120 px top bar:
     * 1720 px are available. Content of 1000 px plus 80 dp (240 px at density 3) gives 1240, which
     * is less, so the gap is 480. That becomes cl_top's minimum height, the collapse stop, and
     * load-more is turned off. Content of 1600 px gives 1840, which is not less: the minimum
     * height becomes 0, load-more is on, and mCanShow is true.
     */
    private fun handleHeight(){
        if (mCollectionDetailFragment !=null &&!isFinishing){
            val nestChildHeight =mCollectionDetailFragment!!.getContentHeight()+MvpUtils.dip2px(60f)+MvpUtils.dip2px(20f)//内容高度
            val availableHeight =ScreenUtils.getScreenHeight(this)-mNavigationBarHeight-mStatusBarHeight-base_top_layout.height//可用高度
            if (nestChildHeight < availableHeight) {
                var height =
                    ScreenUtils.getScreenHeight(this)-mNavigationBarHeight-mStatusBarHeight-base_top_layout.height - nestChildHeight//最小布局近文字部分的高度
                // The gap is capped at cl_top's own height, so the minimum height never exceeds
                // the header.
                height = if (height > cl_top.height) {
                    //高度大于顶部布局的高度时，设为顶部布局的高度
                    cl_top.height
                } else {
                    height
                }

                setHeight(height)
                setEnableLoadMore(false)
                mCanShow =false
            } else {
                setHeight()
                setEnableLoadMore(true)
                mCanShow =true
            }
        }
    }

    /**
     * The default of 0 lets the header collapse fully.
     */
    private fun setHeight(value :Int =0){
        cl_top.minimumHeight =value
    }

    /**
     * The fragment must exist; handleHeight calls this only after its null check.
     */
    private fun setEnableLoadMore(isEnableLoadMore :Boolean){
        mCollectionDetailFragment!!.setEnableLoadMore(isEnableLoadMore)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Messages from the presenter appear as a snackbar. The loading hooks above do nothing.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

}
