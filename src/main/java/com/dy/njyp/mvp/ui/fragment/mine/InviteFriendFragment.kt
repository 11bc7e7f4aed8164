/*
 * Shows the invite-friends screen: a list of invited friends fetched ten per page, with a header
 * and a footer. The header holds a pulsing invite button, a marquee that scrolls sideways on its
 * own, a two-column prize grid and reward counters. initData builds the header and footer, wires
 * the listeners and fills the share-site list, then starts the invitation-info and friend-list
 * requests. The info response sets mInvitationBean, which feeds the prize grid, the counters, the
 * rules dialog and mShareInfo. Both share paths do nothing until that response arrives, and a
 * login event fetches both requests again.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.InviteFriendAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.InvitationBean
import com.dy.njyp.mvp.model.entity.InviteBean
import com.dy.njyp.mvp.model.entity.PrizeBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.PosterInviteActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.InviteRulesDialog
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 邀请好友
 */
class InviteFriendFragment : BaseListFragment<CommonPresenter?>(), CommonContract.View {
    /**
     * Drives the marquee by reposting scrollRunnable; onDestroy removes it. It is bound to the
     * looper of the thread that constructs the fragment.
     */
    private val mHandler = Handler()

    // 跑马灯适配器
    private var mMarqueeAdapter: BaseQuickAdapter<InviteBean, BaseViewHolder>? = null

    // 奖品列表适配器
    private var mPrizeAdapter: BaseQuickAdapter<PrizeBean, BaseViewHolder>? = null
    /**
     * Set only in getInviteInfo's success callback. Every reader either returns early while it is
     * null or runs after it has been set.
     */
    private var mInvitationBean: InvitationBean? = null
    /**
     * Built by handleShareInfo from mInvitationBean; share() and the share-layout click both
     * return early while it is null.
     */
    private var mShareInfo: ShareInfo? = null
    /**
     * Ordered share targets. The same list goes to the activity's share layout and to UmShareUtil,
     * so a clicked position in the layout indexes into this list.
     */
    private var mShareSites: ArrayList<SiteType> = ArrayList()
    /**
     * Set when a non-empty page returns fewer items than limit.
     */
    private var mHasNoMoreInViteData = false
    /**
     * Set before each friend-list request and cleared in its success callback.
     */
    private var mHasRequest = false
    private var mHeaderView: View? = null
    private var mFooterView: View? = null
    /**
     * These header and footer views are looked up lazily, so nothing may touch them before
     * setHeaderView inflates mHeaderView and mFooterView. An earlier access throws on the !!
     * dereference.
     */
    private val mIvInvite: ImageView by lazy {
        mHeaderView!!.findViewById<ImageView>(R.id.iv_invite)
    }
    private val mRvMarquee: RecyclerView by lazy {
        mHeaderView!!.findViewById<RecyclerView>(com.hq.hardvoice.R.id.rv_marquee)
    }
    private val mTvPoster: TextView by lazy {
        mHeaderView!!.findViewById<TextView>(R.id.tv_poster)
    }
    private val mTvGoExchange: TextView by lazy {
        mHeaderView!!.findViewById<TextView>(R.id.tv_go_exchange)
    }
    private val mRvShop: RecyclerView by lazy {
        mHeaderView!!.findViewById<RecyclerView>(R.id.rv_shop)
    }
    private val mTvRecord1: TextView by lazy {
        mHeaderView!!.findViewById<TextView>(R.id.tv_record1)
    }

    private val mTvRecord2: TextView by lazy {
        mHeaderView!!.findViewById<TextView>(R.id.tv_record2)
    }

    private val mTvRecord3: TextView by lazy {
        mHeaderView!!.findViewById<TextView>(R.id.tv_record3)
    }

    private val mTvRegister: TextView by lazy {
        // Comes from the footer, not the header, so it depends on mFooterView.
        mFooterView!!.findViewById<TextView>(R.id.tv_register)
    }


    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the injection component with this fragment as the view in CommonModule and
        // injects the presenter.
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setBgColor(Color.parseColor("#ffffff"))
        setLimit(10)
        // Pull-to-refresh is off, so further pages arrive only through load-more.
        mSwipeRefreshLayout.setEnableRefresh(false)
        // Must run before initListener, because the listeners resolve the lazy header views, which
        // need mHeaderView.
        setHeaderView()
        initListener()

        // Fills mShareSites before initShareLayout hands that list to the activity's share layout.
        handleShareSites() // 先处理share sites，请求邀请好友的详情数据成功后才赋值给 mShareInfo

        getInviteInfo()
        // Creates mMarqueeAdapter, which getInviteMarqueeData dereferences with !!, so this order
        // must stay.
        initMarqueeRecyclerView()
        getInviteMarqueeData()
        startAnimator()
        getInviteListData()
        initShareLayout()
    }

    private fun setHeaderView() {
        // Inflated with no parent and attached to the list adapter as a header; the footer below
        // is handled the same way.
        mHeaderView = View.inflate(mContext, R.layout.invite_friend_header, null)
        mAdapter.addHeaderView(mHeaderView!!)
        mFooterView = View.inflate(mContext, R.layout.invite_friend_footer, null)
        mAdapter.addFooterView(mFooterView!!)
        // Hidden until a friend-list page comes back shorter than limit.
        mFooterView!!.visibility = View.GONE
    }

    private fun initListener() {
        // Uses the no-double-click listener so that rapid taps do not open the share sheet twice.
        mIvInvite.setNoDoubleClickListener { share() }
        // Tourists, and any tap made before the invitation info has loaded, are ignored; otherwise
        // the poster screen opens with the invite URL.
        mTvPoster.setOnClickListener {
            if (LoginUtils.checkIsTourist(mContext)) return@setOnClickListener
            if (mInvitationBean == null) return@setOnClickListener
            PosterInviteActivity.show(mContext, mInvitationBean!!.invitation_url)
        }
        mTvGoExchange.setOnClickListener { ExchangeCenterActivity.show(mContext) }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The layout manager is the LinearLayoutManager from getLayoutManager. If it is
                // missing, the code throws with an explicit message.
                val layoutManager = recyclerView.layoutManager
                        ?: throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.LinearLayoutManager")
                val linearLayoutManager = layoutManager as LinearLayoutManager
                val firstVisibleItem: Int = linearLayoutManager.findFirstVisibleItemPosition() //找到屏幕可见的第一个item
                val firstVisibleView: View? = linearLayoutManager.findViewByPosition(firstVisibleItem)  //返回对应于所传入的位置的view,有了view才能获取对应的高度
                if (firstVisibleView != null) {
                    // Estimates how far the list has scrolled by assuming every row above is as
                    // tall as the first visible one. For example, the header at position 0 with
                    // top -30 gives 0*h+30 = 30, which is more than 20, so the title turns white.
                    // Position 1 with height 400 and top -10 gives 410.
                    val y = firstVisibleItem * firstVisibleView.height - firstVisibleView.top
                    if (y > 20) {
                        (activity as InviteFriendActivity?)!!.handelTitleWhite()
                    } else {
                        (activity as InviteFriendActivity?)!!.handelTitleTransparent()
                    }
                }
            }
        })
    }

    /*
     * 显示邀请规则
     */
    fun showInviteRulesDialog() {
        // Can be called from outside the fragment. Does nothing until the invitation info has
        // loaded, because the rule text comes from mInvitationBean.
        if (mInvitationBean == null) return
        val dialog = InviteRulesDialog(mContext)
        dialog.show()
        dialog.setContent(mInvitationBean!!.rule_info.content)
    }

    private fun getInviteInfo() {
        // On success, the response is stored first, because the prize grid, the counters and the
        // share data below all read mInvitationBean.
        RetrofitRequest.invitationIndex()
            .subscribe(object : Callbackbserver<BaseResponse<InvitationBean>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<InvitationBean>) {
                    mInvitationBean = response.data
                    // Builds a new prize adapter on every response, including the refetch after a
                    // login event.
                    initPrizeRecyclerView(mInvitationBean!!.prizes)
                    updateUi()
                    handleShareInfo()
                }
            })
    }

    private fun updateUi() {
        // Shows the three reward counters from the achievement block.
        mTvRecord1!!.text = mInvitationBean!!.achievement.total_coin
        mTvRecord2!!.text = mInvitationBean!!.achievement.coins
        mTvRecord3!!.text = mInvitationBean!!.achievement.invite_total
        // An is_old value of "1" hides the footer's register prompt; any other value, including
        // null, shows it.
        if (mInvitationBean!!.is_old == "1") {
            mTvRegister!!.visibility = View.GONE
        } else {
            mTvRegister!!.visibility = View.VISIBLE
        }
    }

    /**
     * 第一页重新赋值，其他页追加数据
     * @param datas
     */
    private fun setMarqueeData(datas: List<InviteBean>?) {
        // Page 1 replaces the marquee list and starts scrolling. Later pages append only non-empty
        // data, and only once the adapter exists.
        if (page == 1) {
            mMarqueeAdapter!!.setList(datas)
            scroll()
        } else {
            if (mMarqueeAdapter != null) {
                if (!datas.isNullOrEmpty()) {
                    mMarqueeAdapter!!.addData(datas)
                }
            }
        }
    }

    /**
     * Fills the marquee with a single fixed entry and starts its scroll loop.
     */
    private fun getInviteMarqueeData() {
        val data: MutableList<InviteBean> = java.util.ArrayList()
        val inviteBean = InviteBean()
        inviteBean.nick_name = "恭喜01****56获得100硬币"
        data.add(inviteBean)
        mMarqueeAdapter!!.setList(data)
        scroll()
    }

    private var scrollRunnable: Runnable = object : Runnable {
        override fun run() {
            // Moves the marquee 1 px, then reposts itself after 10 ms, which is about 100 px per
            // second until onDestroy removes it.
            mRvMarquee!!.scrollBy(1, 0)
            mHandler.postDelayed(this, 10)
        }
    }

    /**
     * 初始化跑马灯 RecyclerView
     */
    private fun initMarqueeRecyclerView() {
        // 拦截触摸事件，跑马灯不响应手动滑动
        mRvMarquee!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning true intercepts every touch, and onTouchEvent ignores them, so the user
            // cannot drag the marquee.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        mRvMarquee!!.layoutManager = layoutManager
        // Each row binds only nick_name, into a tv_name id taken from another package's R class.
        mMarqueeAdapter = object : BaseQuickAdapter<InviteBean, BaseViewHolder>(R.layout.item_marquee_invite) {
            override fun convert(holder: BaseViewHolder, item: InviteBean) {
                holder.setText(com.hq.hardvoice.R.id.tv_name, item.nick_name)
            }
        }
        mRvMarquee!!.adapter = mMarqueeAdapter
    }

    /**
     * 处理跑马灯数据，无限循环
     */
    private fun scroll() {
        mHandler.post(scrollRunnable)
    }

    /**
     * 中间大图标按钮的动画
     */
    private fun startAnimator() {
        // Scales the invite button 1 → 0.95 → 1 on both axes over 1000 ms. It repeats forever with
        // linear timing, and both axes play together, which makes the button pulse.
        val animatorSet = AnimatorSet().apply {
            val animatorInviteX: ObjectAnimator = ObjectAnimator.ofFloat(mIvInvite!!, "scaleX", 1f, 0.95f, 1f)
                .setDuration(1000)
            animatorInviteX.repeatCount = ValueAnimator.INFINITE
            animatorInviteX.interpolator = LinearInterpolator()
            val animatorInviteY: ObjectAnimator = ObjectAnimator.ofFloat(mIvInvite!!, "scaleY", 1f, 0.95f, 1f)
                .setDuration(1000)
            animatorInviteY.repeatCount = ValueAnimator.INFINITE
            animatorInviteY.interpolator = LinearInterpolator()
            playTogether(animatorInviteX, animatorInviteY)
        }
        animatorSet.start()
    }

    private fun initPrizeList() {
    }

    private fun initPrizeRecyclerView(items: MutableList<PrizeBean>) {
        // Two-column grid. The adapter is built directly on the response's prize list, which the
        // click handler below also indexes.
        mRvShop!!.layoutManager = GridLayoutManager(mContext, 2) // 这个是布局管理器

        mPrizeAdapter = object : BaseQuickAdapter<PrizeBean, BaseViewHolder>(R.layout.item_prize_list, items) {
            override fun convert(holder: BaseViewHolder, item: PrizeBean) {
                val image = holder.getView<ImageView>(R.id.iv_shop)
                GlideUtils.getInstance().loadImage(mContext, image, item.pic_url)
                holder.setText(com.hq.hardvoice.R.id.tv_name, item.name.toString())
                holder.setText(com.hq.hardvoice.R.id.tv_coin, item.need_coin.toString())
            }
        }
        mRvShop!!.adapter = mPrizeAdapter
        mPrizeAdapter?.setOnItemClickListener(OnItemClickListener { _, _, _ -> })
        mPrizeAdapter?.addChildClickViewIds(R.id.tv_exchange)
        // Replaces the empty listener set above. A tap opens the exchange center with a path built
        // from the tapped prize's fields, for example
        // "/detail?name=A&unique_code=B&pic_url=C&inventory=D&need_coin=E&id=F&", which ends with
        // a trailing '&'.
        mPrizeAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            ExchangeCenterActivity.show(mContext,
                "/detail?name=" + items[position].name
                    + "&unique_code=" + items[position].unique_code
                    + "&pic_url=" + items[position].pic_url
                    + "&inventory=" + items[position].inventory
                    + "&need_coin=" + items[position].need_coin
                    + "&id=" + items[position].id
                    + "&")
        })
        // Adds the spacing only once, because this method runs again on each info response;
        // stacked decorations would multiply the margins.
        if (mRvShop.itemDecorationCount == 0) mRvShop!!.addItemDecoration(itemPrizeDecoration)
    }

    /**
     * Gridview 每项之间的间距
     */
    private val itemPrizeDecoration: RecyclerView.ItemDecoration
        get() {
            // Each access creates a new GridItemDecor with a 9 dp margin.
            val itemPrizeDecoration = GridItemDecor()
            itemPrizeDecoration.setMargin(ComExt.dp2px(9))
            return itemPrizeDecoration
        }

    /*
     * 获取邀请好友的列表
     */
    private fun getInviteListData() {
        mHasRequest = true
        // Requests the current page and limit from the base list fragment.
        RetrofitRequest.invitationFriends(page, limit)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<InviteBean>>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<InviteBean>>) {
                    if (response.data?.data != null) {
                        // For example, with a limit of 10, a page of 7 items sets the flag, while
                        // an empty page does not set it.
                        if (!(response.data?.data!!.isEmpty())) {
                            if (response.data?.data!!.size < limit) {
                                mHasNoMoreInViteData = true
                            }
                        }
                    }
                    // Hands the page to the base class. The !! means a response without a data
                    // list throws here.
                    setResultData(response.data?.data!!)
                    // Any short page, including an empty one, reveals the footer with its register
                    // prompt.
                    if (response.data?.data!!.size < limit) {
                        if (mFooterView!!.visibility == View.GONE) mFooterView!!.visibility = View.VISIBLE
                    }
                    mHasRequest = false
                }

            })
    }

    override fun setData(data: Any?) {}
    private fun share() {
        // Tourists and any tap made before the share data exists are ignored; otherwise the share
        // sheet opens over the activity with the invite share listener.
        if (LoginUtils.checkIsTourist(mContext)) return
        if (mShareInfo == null) return
        UmShareUtil.shareBottomInvite(requireActivity(), mShareInfo!!, mShareSites, InviteShareListener())
    }

    /*
     * 获取常用的分享按钮
     */
    private fun initShareLayout() {
        (activity as InviteFriendActivity?)!!.getShareLayout().setSiteList(mShareSites)
        (activity as InviteFriendActivity?)!!.getShareLayout().setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The same guards as share() apply. The clicked position selects an entry from
                // mShareSites.
                if (LoginUtils.checkIsTourist(mContext)) return
                if (mShareInfo == null) return
                UmShareUtil.shareClick(requireActivity(), mShareInfo!!, mShareSites, position, ShareResultListener())
            }
        })
    }

    /**
     * 处理分享需要的数据。
     */
    private fun handleShareInfo() {
        if (mInvitationBean == null) return
        // The shared link is the invitation URL from the info response, and the titles and
        // description are fixed texts.
        mShareInfo = ShareInfo()
        mShareInfo!!.url = mInvitationBean!!.invitation_url
        mShareInfo!!.title = "我在硬声获得了100硬币，你也快来吧！"
        mShareInfo!!.sina_title = "我在硬声获得了100硬币，你也快来吧！"
        mShareInfo!!.description = "加入硬声领取硬币，兑换好礼"
    }

    /**
     * 处理分享图标
     */
    private fun handleShareSites() {
        // Clears the list first so that repeated calls do not duplicate entries. The order set
        // here fixes each site's position in the share layout.
        mShareSites.clear()
        mShareSites.add(SiteType.WEIXIN_FRIEND)
        mShareSites.add(SiteType.QQ_FRIEND)
        mShareSites.add(SiteType.SINA_WEIBO)
        mShareSites.add(SiteType.FACE_INVITE)
        mShareSites.add(SiteType.URL_INVITE_YELLOW)
        mShareSites.add(SiteType.WEIXIN_FRIEND_CIRCLE)
        mShareSites.add(SiteType.QQ_ZONE)
    }

    /**
     * 处理分享回调
     */
    private inner class ShareResultListener : UMShareListener {
        /**
         * Every share callback is empty, so share results produce no feedback. InviteShareListener
         * below works the same way.
         */
        override fun onStart(share_media: SHARE_MEDIA) {}
        override fun onResult(share_media: SHARE_MEDIA) {}

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {

        }

        override fun onCancel(share_media: SHARE_MEDIA) {}
    }

    private inner class InviteShareListener : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {}
        override fun onResult(share_media: SHARE_MEDIA) {}

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {}
        override fun onCancel(share_media: SHARE_MEDIA) {}
    }

    override fun isPageAutoAdd(): Boolean {
        return true
    }

    /**
     * Refresh and load-more both just request again with whatever page the base class holds.
     */
    override fun onChildOnRefresh() {
        getInviteListData()
    }

    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    override fun onChildOnLoadMore() {
        getInviteListData()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // Creates the InviteFriendAdapter on first use and returns the same instance after that,
        // so the header and footer stay attached to it.
        if (mAdapter == null) {
            mAdapter = InviteFriendAdapter()
        }
        return mAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun isFooterFollowWithCustom(): Boolean {
        return true
    }

    protected fun defaultNeedStatus(): Boolean {
        return false
    }

    override fun needStatus(): Boolean {
        return defaultNeedStatus()
    }

    override fun getExtLayoutRes(): Int {
        return R.layout.fragment_invite
    }

    override fun onCommon() {
        super<CommonContract.View>.onCommon()
    }

    override fun onDestroy() {
        // Removing the pending runnable stops the 10 ms repost chain, which would otherwise keep
        // calling into mRvMarquee after the fragment is destroyed.
        super.onDestroy()

        // 释放Handel，防止内存泄露
        mHandler.removeCallbacks(scrollRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        if ("user_login_success" == event.type && event.content != null) {
            getInviteInfo()
            getInviteListData()
        }
    }

    companion object {
        /**
         * Builds a fragment with no arguments; all of its data comes from the network requests
         * started in initData.
         */
        fun newInstance(): InviteFriendFragment {
            return InviteFriendFragment()
        }
    }
}
