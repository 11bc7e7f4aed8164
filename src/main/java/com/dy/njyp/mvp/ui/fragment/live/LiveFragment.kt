/*
 * Runs one live room page. It loads the room's web page in a WebView with an auth cookie, and
 * shows the anchor, the follow button, the audience avatars, the job card and an offline state. It
 * also keeps several timers running while the view exists. initData wires listeners, configures
 * the WebView and fills the UI from the LiveBean in the arguments. It then starts the audience
 * polling, the viewing-time check, the countdown, the login prompt and the job request. Network
 * and timer callbacks check mIsDestroy, which teardown sets before it cancels timers, unregisters
 * EventBus and destroys the WebView and cookies. Fullscreen video from the page is moved onto the
 * activity's decor view and back, and a pending record dialog waits until the screen is portrait
 * again.
 */
package com.dy.njyp.mvp.ui.fragment.live

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.JobBean
import com.dy.njyp.mvp.model.entity.JobData
import com.dy.njyp.mvp.model.entity.LiveBean
import com.dy.njyp.mvp.model.entity.LiveDataBean
import com.dy.njyp.mvp.model.entity.LiveTopUserBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LiveStateManager
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.LiveRecordDialog
import com.dy.njyp.widget.pop.EmptyPopup
import com.dy.njyp.widget.pop.LiveThemePopup
import com.dy.njyp.widget.pop.UserInfoPopup
import com.dy.njyp.widget.pop.UserListPopup
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_live.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * Puts the LiveBean into the arguments as a Serializable. The lazy liveBean property reads
         * it back with requireArguments, so a fragment not built through this factory fails on
         * first access.
         */
        fun newInstance(liveBean: LiveBean): LiveFragment {
            val fragment = LiveFragment()
            val bundle = Bundle()
            bundle.putSerializable("liveBean", liveBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned only in showLiveRecordDialog. dialogDismiss closes it when the form is submitted or
     * the fragment is torn down.
     */
    var liveRecordDialog: LiveRecordDialog? = null

    /**
     * Becomes true once the keyboard has been seen. The keyboard-hidden branch of
     * controlKeyboardLayout then returns focus to the WebView.
     */
    private var isShouldRequestFocus = false

    // 首次定位
    private var firstLocation = 0
    var userPageId = 0
    private var mUserAdapter: BaseQuickAdapter<UserBean, BaseViewHolder>? = null
    /**
     * Resolved on first access. follow_type, is_finish_form and needReLoadUrl are changed on this
     * object as the user acts, and later checks read those changed values.
     */
    val liveBean: LiveBean by lazy {
        (requireArguments().getSerializable("liveBean") as LiveBean)
    }
    var userLimit = 20
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Last audience total received from the server, shown in tv_num.
     */
    var mUserNum = 0
    /**
     * Set first thing in onDestroyView and destroyThis. Timer ticks and network callbacks that
     * arrive later test it and do nothing.
     */
    private var mIsDestroy = false
    /**
     * Timer handles for the viewing-time check, the audience polling and the guest login prompt.
     * Each one is stopped through its own cancel method, and all of them are stopped in
     * destroyThis.
     */
    private var mRxTimerUtil = RxTimerUtil.instance()
    private var mRxTimerUtilRoomUser = RxTimerUtil.instance()
    private var mRxTimerUtilLogin = RxTimerUtil.instance()
    /**
     * Stays 0 when timeListen returns early because the form is already finished, and
     * recordLiveTime then stores nothing.
     */
    var mStartViewTime: Long = 0L
    /**
     * Viewing threshold in milliseconds: 300 * 1000 = 300000 ms, measured across visits because
     * the stored total is added in.
     */
    var mTotalTime: Int = 300 * 1000
    private var mRxTaskTimerUtil = RxTimerUtil.instance()
    /**
     * Set when the form is due while the screen is landscape. onConfigurationChanged shows the
     * dialog once the screen is portrait.
     */
    private var mShouldShowLiveRecordDialog: Boolean = false
    /**
     * View handed over by the page's fullscreen request. gotoNormalScreen does nothing while it is
     * null.
     */
    private var mCustomView: View? = null
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreateFragmentView(): Int = R.layout.fragment_live
    /**
     * EventBus is registered only when not already registered, because registering the same
     * subscriber twice throws. initLiveView runs before updateUi, so for a room that is not public
     * the URL load has already begun when updateUi destroys the WebView.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setListener()
        initLiveView()
        setUserListAdapter()
        updateUi()
        getUserListData()
        timeListen()
        timeRoomNumListen()
        handleFreeze()
        liveCountTime()
        loginTimeListen()
        getLiveJobInfo()
    }


    /**
     * The input button is visible for users who are not logged in, and for logged-in users only
     * when user_status is 2. Otherwise it is gone.
     */
    private fun handleFreeze() {
        DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n禁止发言")
        if (SPULoginUtil.isLogin()) {
            if (SPULoginUtil.getUserInfo().user_status == 2) {
                bt_input.visibility = View.VISIBLE
            } else {
                bt_input.visibility = View.GONE
            }
        } else {
            bt_input.visibility = View.VISIBLE
        }
    }

    /**
     * Tells the server this user left the room. Called from onDestroyView, and the result is only
     * logged.
     */
    private fun getLiveLeave() {
        RetrofitRequest.getLiveLeave(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    LogUtils.debugInfo("用户离开直播间" + liveBean.live_id)
                }
            })
    }

    /**
     * When is_publiced is "1" the player, the audience row and the more-menu are shown. Any other
     * value asks the parent, which must be a LiveContainerFragment or the cast throws, to show the
     * offline poster. It then destroys the WebView and shows the offline text and a toast.
     */
    private fun updateUi() {
        GlideUtils.getInstance().loadSmallUserImage(mContext, ci_anchor_avatar, liveBean.avatar, R.drawable.default_avatar, R.drawable.default_avatar, true, 0)
        tv_name.text = liveBean.nick_name
        initFollowView(liveBean.follow_type)
        tv_num_total.text = liveBean.watch_num
        if (liveBean.is_publiced == "1") {
            webView.visibility = View.VISIBLE
            rl_user.visibility = View.VISIBLE
            ll_more.visibility = View.VISIBLE
            tv_offline.visibility = View.GONE
        } else {
            (parentFragment as LiveContainerFragment).updatePosterOffLine(liveBean)
            webView.visibility = View.GONE
            webView.destroy()
            rl_user.visibility = View.GONE
            ll_more.visibility = View.GONE
            tv_offline.visibility = View.VISIBLE
            ToastUtil.toast("直播已下线")
        }
    }

    private fun updateUserNum(num: Int) {
        mUserNum = num
        tv_num.text = mUserNum.toString()
    }

    /**
     * The keyboard listener is attached to rl_content and keeps the WebView in view. The settings
     * enable JavaScript, DOM storage and databases, bypass the cache, block file access and turn
     * zoom off.
     */
    private fun initLiveView() {
        controlKeyboardLayout(rl_content, webView)
        val set: WebSettings = webView.settings
        webView.requestFocus(View.FOCUS_DOWN)
        webView.isEnabled = true
        webView.setBackgroundColor(0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The compatibility mode lets the page load some insecure subresources instead of
            // blocking all of them.
            set.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        set.javaScriptEnabled = true
        set.pluginState = WebSettings.PluginState.ON
        set.loadsImagesAutomatically = true
        set.useWideViewPort = true
        set.loadWithOverviewMode = true
        set.builtInZoomControls = false
        set.javaScriptCanOpenWindowsAutomatically = true
        set.setGeolocationEnabled(true)
        set.domStorageEnabled = true
        set.databaseEnabled = true
        set.allowFileAccess = false
        set.setSupportZoom(false)
        set.cacheMode = WebSettings.LOAD_NO_CACHE
        // The page sees the default user agent with appAndroid appended directly after it.
        set.userAgentString = set.userAgentString + "appAndroid"

        // Routes the page's fullscreen enter and exit requests to gotoFullscreen and
        // gotoNormalScreen.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                gotoFullscreen(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                gotoNormalScreen()
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }

        // The auth cookie is set only for logged-in users, and always before loadUrl so the first
        // request carries it.
        if (SPULoginUtil.isLogin()) {
            syncCookie()
        }
        LogUtils.debugInfo("liveBean.h5_url=" + liveBean.h5_url)
        webView.loadUrl(liveBean.h5_url)
    }

    /**
     * The view is first detached from any parent, because addView throws for a child that already
     * has one. It is then stretched over the whole decor view, and the status bar and system UI
     * are hidden while the fullscreen orientation is requested.
     */
    fun gotoFullscreen(view: View) {
        mCustomView = view
        if (mCustomView?.parent != null) {
            (mCustomView!!.parent as ViewGroup).removeView(mCustomView)
        }

        val decor = JZUtils.scanForActivity(mContext).window.decorView as ViewGroup
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        decor.addView(mCustomView, layoutParams)

        JZUtils.hideStatusBar(mContext)
        JZUtils.setRequestedOrientation(mContext, Jzvd.FULLSCREEN_ORIENTATION)
        JZUtils.hideSystemUI(mContext)
    }

    /**
     * Reverses gotoFullscreen: it removes the view from the decor view, restores the bars and
     * requests the normal orientation. It then opens an EmptyPopup. commitForm also calls it to
     * leave landscape before the record dialog.
     */
    fun gotoNormalScreen() {
        if (mCustomView == null) {
            return
        }

        val decor = JZUtils.scanForActivity(mContext).window.decorView as ViewGroup
        decor.removeView(mCustomView)

        JZUtils.showStatusBar(mContext)
        JZUtils.setRequestedOrientation(mContext, Jzvd.NORMAL_ORIENTATION)
        JZUtils.showSystemUI(mContext)
        showEmptyPop()
    }

    /**
     * Landscape swaps FORCE_NOT_FULLSCREEN for FULLSCREEN, and portrait swaps them back. For
     * example, commitForm in landscape sets the pending flag and calls gotoNormalScreen. The later
     * portrait change clears the flag and shows the dialog once.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

                if (mShouldShowLiveRecordDialog) {
                    mShouldShowLiveRecordDialog = false
                    showLiveRecordDialog()
                }
            }
        }
    }

    private fun syncCookie() {
        // If auth_t is null or empty, both the name and the value come from webinar_event_auth,
        // and otherwise from auth_t. For example, auth_t = "abc" gives "auth_t=abc;path=/".
        val cookieString =
            (if (liveBean.auth_t.isNullOrEmpty()) "webinar_event_auth" else "auth_t") + "=" + (if (liveBean.auth_t.isNullOrEmpty()) liveBean.webinar_event_auth else liveBean.auth_t) + ";path=" + "/"
        val cookieManager: CookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Session cookies, and then all cookies, are removed before the new cookie is set.
            // Third-party cookies are accepted for this WebView on API 21 and above.
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        } else {
            cookieManager.removeSessionCookie()
            CookieSyncManager.getInstance().sync()
        }
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()

        // The cookie is bound to h5_url, the same URL that initLiveView loads next.
        cookieManager.setCookie(liveBean.h5_url, cookieString)
        // Only whether a cookie is present is logged, not its value
        LogUtils.debugInfo("直播cookie=====" + (cookieManager.getCookie(liveBean.h5_url) != null))
    }

    /**
     * Called from webViewDestroy during teardown, so no cookie remains after the room closes.
     */
    private fun clearCookies() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    private fun setListener() {
        // checkIsTourist returns true to stop the click. follow_type 2 or 4 sends request type
        // "1", and every other value sends "2". followActionRequest's toasts treat "1" as follow
        // and "2" as unfollow.
        follow_tv.setOnClickListener {
            if (LoginUtils.checkIsTourist(mContext)) return@setOnClickListener
            if (liveBean.follow_type == 2 || liveBean.follow_type == 4) {
                followActionRequest("1")
            } else if (liveBean.follow_type == 3) {
                followActionRequest("2")
            } else {
                followActionRequest("2")
            }
        }

        iv_close.setOnClickListener {
            requireActivity().onBackPressed()
        }

        ci_anchor_avatar.setOnClickListener {
            showHomePagePop(liveBean.user_id.toString())
        }

        // Clicking the name behaves exactly like clicking the avatar.
        tv_name.setOnClickListener {
            ci_anchor_avatar.performClick()
        }

        tv_num.setOnClickListener {
            showUserListPop(liveBean.live_id.toString())
        }
        tv_live_theme.setOnClickListener {
            showThemePop(liveBean.live_title, liveBean.live_anchor_introduce, liveBean.live_introduce)
        }
        tv_live_share.setOnClickListener {
            share()
        }
        // Casts the host to LiveActivity, which must be the activity holding this fragment.
        tv_more_live.setOnClickListener {
            (activity as LiveActivity).openDrawer(liveBean.user_id.toString())
        }
        // Tourists are stopped first. Everyone else gets the frozen-account dialog.
        bt_input.setOnClickListener {
            if (LoginUtils.checkIsTourist(mContext)) return@setOnClickListener
            DialogUtils.showFreezeDialog(mContext, "您的账号已被冻结\n禁止发言")
        }
        iv_close_empty.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Does nothing until a job has been received through handleLiveRecruitmentView.
        tv_job.setNoDoubleClickListener {
            jobBean?.let { DialogUtils.showLiveRecruitmentDialog(requireActivity(), it.list_url) }
        }
    }


    /**
     * Set by handleLiveRecruitmentView, either from getLiveJobInfo or from a push event.
     */
    var jobBean: JobBean? = null

    /**
     * On success it shows a toast for the request type. If data is present, it broadcasts
     * refresh_page_follow_event and stores the returned follow_type. This fragment's dealEvent may
     * also receive the event during post, but the two assignments after the post set the
     * response's follow_type.
     */
    private fun followActionRequest(type: String) {
        RetrofitRequest.follow(liveBean.user_id.toString(), type)
            .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<FollowReturnBean>) {
                    if (type == "1") {
                        ToastUtil.toast("关注成功")
                    } else if (type == "2") {
                        ToastUtil.toast("取消关注成功")
                    }
                    LogUtils.debugInfo("followActionRequest--follow-=" + Gson().toJson(response.data))
                    response.data?.let {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "refresh_page_follow_event",
                                FollowEvent(type, liveBean.user_id.toString(), response.data!!.follow_type)
                            ),
                        )
                        liveBean.follow_type = it.follow_type
                        initFollowView(it.follow_type)
                    }
                }
            })
    }

    fun initFollowView(follow_type: Int) {
        follow_tv.initFolloView(follow_type)
    }

    /**
     * Any page that changes follow state for the same user id updates this button. The event's
     * type string is parsed with toInt, which throws on a non-numeric value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        if ("refresh_page_follow_event" == event.type) {
            if (event.content != null && event.content!!.user_id == liveBean.user_id.toString()) {
                liveBean.follow_type = event.content!!.type.toInt()
                initFollowView(event.content!!.type.toInt())
            }
        }
    }

    /**
     * Builds a horizontal row of audience avatars. Items with is_tourist == 2 ignore clicks, and
     * other items open the user's info popup.
     */
    private fun setUserListAdapter() {
        rv_user.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mUserAdapter = object : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_room_user) {
            override fun convert(holder: BaseViewHolder, item: UserBean) {
                val avatarView = holder.getView<CircleImageView>(R.id.iv_avatar)
                GlideUtils.getInstance().loadSmallUserImage(mContext, avatarView, item.avatar, R.drawable.default_avatar, R.drawable.default_avatar, true, 0)
            }
        }

        rv_user.adapter = mUserAdapter
        mUserAdapter!!.setOnItemClickListener { _, _, position ->
            if (mUserAdapter!!.data[position].is_tourist == 2) {
                return@setOnItemClickListener
            }
            showHomePagePop(mUserAdapter!!.data[position].user_id.toString())
        }
        rv_user.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // When the list settles with its last item visible, the click on tv_num opens
                    // the full audience popup.
                    val lastVisibleItemPosition: Int =
                        layoutManager.findLastVisibleItemPosition()
                    val totalItemCount: Int = recyclerView.adapter!!.itemCount
                    val visibleItemCount: Int = recyclerView.childCount
                    // Scrolled to the last avatar: open the full user list
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && visibleItemCount > 0) {
                        tv_num.performClick()
                    }
                }
            }
        })
    }

    /**
     * The result is ignored after destroy. A null or empty list leaves both the old count and the
     * old avatars in place. total is parsed with toInt.
     */
    private fun getUserListData() {
        RetrofitRequest.getTopUserList(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<LiveTopUserBean>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<LiveTopUserBean>) {
                    if (mIsDestroy) {
                        return
                    }
                    if (response.data != null && response.data!!.data.isNotEmpty()) {
                        updateUserNum(response.data!!.total.toInt())
                        mUserAdapter?.setList(response.data!!.data)
                    }
                }

            })
    }

    /**
     * Each popup below is built anew, destroyed on dismiss, closable with back and not draggable.
     * The host activity must be an AppCompatActivity.
     */
    private fun showHomePagePop(user_id: String) {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(UserInfoPopup(requireActivity() as AppCompatActivity, user_id))
            .show()
    }

    fun showUserListPop(live_id: String) {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(UserListPopup(requireActivity() as AppCompatActivity, live_id))
            .show()
    }

    fun showEmptyPop() {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(EmptyPopup(requireActivity() as AppCompatActivity))
            .show()
    }

    /**
     * The share card takes its link, title and description from liveBean, and the cover passes
     * through dealUrl. Seven targets are offered, and the listener only logs the share outcome.
     */
    private fun share() {
        val info = ShareInfo()
        info.url = liveBean.share_url
        info.sina_title = liveBean.live_title.toString()
        info.title = liveBean.live_title.toString()
        info.description = liveBean.live_introduce_text.toString()
        info.cover = GlideUtils.getInstance().dealUrl(liveBean.live_img).toString()
        val list: ArrayList<SiteType> = arrayListOf(
            SiteType.WEIXIN_FRIEND, SiteType.WEIXIN_FRIEND_CIRCLE, SiteType.QQ_FRIEND, SiteType.QQ_ZONE, SiteType.SINA_WEIBO, SiteType.URL_INVITE_YELLOW, SiteType.REPORT
        )
        UmShareUtil.shareBottom(requireActivity(), info, list, object : UMShareListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onStart=")
            }

            override fun onResult(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onResult=")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                LogUtils.debugInfo("umShare-onError=" + p1?.message)
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onCancel=")
            }

        })
    }

    fun showThemePop(live_title: String, live_anchor_introduce: String, live_introduce: String) {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(LiveThemePopup(requireActivity() as AppCompatActivity, live_title, live_anchor_introduce, live_introduce))
            .show()
    }

    /**
     * CommonContract.View requires these callbacks. Only showMessage and launchActivity do
     * anything, and the rest are left empty.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    override fun setData(data: Any?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Adds the time since mStartViewTime to the stored total for this live_id. For example, 120000
     * ms stored plus 60000 ms watched stores 180000.
     */
    private fun recordLiveTime() {
        val currentTime = System.currentTimeMillis()
        if (mStartViewTime != 0L) {
            val totalTime: Long = currentTime - mStartViewTime + SPURecordUtil.getLiveRecordTime(liveBean.live_id.toString())
            SPURecordUtil.setLiveRecordTime(liveBean.live_id.toString(), totalTime)
        }
    }

    /**
     * Skipped when the form is already finished. Each second it computes the stored total plus the
     * current session. For example, with 240000 ms stored, the tick near 60 s reaches 300000,
     * cancels the timer, saves the total and asks checkLiveData whether to show the form.
     */
    private fun timeListen() {
        if (liveBean.is_finish_form == "1") return
        mStartViewTime = System.currentTimeMillis()
        mRxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (!mIsDestroy && liveBean.is_finish_form != "1") {
                    val totalTime: Long = System.currentTimeMillis() - mStartViewTime + SPURecordUtil.getLiveRecordTime(liveBean.live_id.toString())
                    if (totalTime >= mTotalTime) {
                        timeCancel()
                        SPURecordUtil.setLiveRecordTime(liveBean.live_id.toString(), totalTime)
                        checkLiveData()
                    }
                }
            }
        })
    }

    /**
     * Stops the viewing timer only when the form is marked finished, as submitLive does just
     * before calling it.
     */
    private fun timeCancelWithFinishForm() {
        if (liveBean.is_finish_form == "1") {
            mRxTimerUtil?.cancel()
        }
    }

    private fun timeCancel() {
        mRxTimerUtil?.cancel()
    }

    /**
     * Refreshes the audience count and avatars every 20000 ms until teardown.
     */
    private fun timeRoomNumListen() {
        mRxTimerUtilRoomUser.interval((1000 * 20).toLong(), object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (mIsDestroy) {
                    return
                }
                getUserListData()
            }

        })
    }

    private fun timeRoomNumCancel() {
        mRxTimerUtilRoomUser?.cancel()
    }

    private fun dialogDismiss() {
        liveRecordDialog?.dismiss()
    }

    /**
     * 当你销毁视图
     */
    override fun onDestroyView() {
        // The flag is set before the leave request and the time save, so callbacks arriving during
        // teardown stop. destroyThis runs after super.onDestroyView.
        mIsDestroy = true
        //销毁后调用
        getLiveLeave()
        recordLiveTime()
        super.onDestroyView()
        destroyThis()
    }

    /**
     * 当你 Fragment 可见时
     */
    override fun onResume() {
        super.onResume()
        // The synthetic view lookup can return null when no view exists, hence the check.
        if (webView != null) {
            webView?.onResume()
            reLoadUrl()
        }
        // Task time counts only while the fragment is resumed, because onPause cancels this timer.
        liveTaskTimeListen()
    }

    private fun reLoadUrl() {
        // A one-shot flag: it is cleared before the reload, so each request reloads the page once.
        if (liveBean.needReLoadUrl) {
            liveBean.needReLoadUrl = false
            webView.reload()
        }
    }

    /**
     * 当你切换视图时
     */
    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView?.onPause()
        }
        liveTaskTimeCancel()
    }

    /**
     * The WebView is paused before it is destroyed, and the cookies are cleared afterwards.
     */
    private fun webViewDestroy() {
        if (webView != null) {
            webView?.onPause()
            webView?.destroy()
            clearCookies()
        }
    }

    /**
     * Public teardown that cancels every timer and the countdown, destroys the WebView, dismisses
     * the record dialog and unregisters from EventBus. onDestroyView calls it.
     */
    fun destroyThis() {
        mIsDestroy = true
        EventBus.getDefault().unregister(this)
        timeCancel()
        liveCountTimeCancel()
        webViewDestroy()
        timeRoomNumCancel()
        dialogDismiss()
        liveTaskTimeCancel()
        loginTimeCancel()
    }

    /**
     * No countdown runs when remain_second is 0 or less. Otherwise it lasts 5 s longer than
     * remain_second, so remain_second 60 gives 65000 ms. On finish it asks the LiveActivity host
     * to refresh with this liveBean.
     */
    private fun liveCountTime() {
        if (liveBean.remain_second <= 0) return
        mCountDownTimer = object : CountDownTimer(1000 * (liveBean.remain_second.toLong() + 5), 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                if (mIsDestroy) {
                    return
                }
                (activity as LiveActivity).refreshUi(liveBean)
            }
        }
        mCountDownTimer!!.start()
    }

    private fun liveCountTimeCancel() {
        mCountDownTimer?.cancel()
    }

    /**
     * The record form opens only when the server returns a non-empty list and the fragment is
     * still alive.
     */
    private fun checkLiveData() {
        RetrofitRequest.getLiveData(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveDataBean>>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<ApiReturnResultBean<LiveDataBean>>) {
                    if (response.data != null && response.data!!.data != null) {
                        if (response.data!!.data!!.isNotEmpty() && !mIsDestroy) {
                            commitForm()
                        }
                    }
                }

            })
    }

    private fun commitForm() {
        // In landscape the dialog is deferred. gotoNormalScreen requests portrait, and
        // onConfigurationChanged shows the dialog when portrait arrives.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mShouldShowLiveRecordDialog = true
            gotoNormalScreen()
            return
        }
        showLiveRecordDialog()
    }

    private fun showLiveRecordDialog() {
        liveRecordDialog = LiveRecordDialog(requireContext())
        // show runs before setContent and the listener are attached. Exiting presses back, while
        // submitting marks the form finished, stops the viewing timer and closes the dialog.
        liveRecordDialog!!.show()
        liveRecordDialog!!.setContent(requireActivity(), 1, liveBean.live_id)
        liveRecordDialog!!.setMOnButtonListener(object : LiveRecordDialog.OnButtonListener {
            override fun exitLive() {
                requireActivity().onBackPressed()
            }

            override fun submitLive() {
                liveBean.is_finish_form = "1"
                timeCancelWithFinishForm()
                dialogDismiss()
            }

        })
    }

    /**
     * The keyboard counts as open when the window's hidden height exceeds 100 px. firstLocation
     * keeps the largest y seen for scrollToView, so the scroll is measured from its unshifted
     * place. For example, rect.bottom 1200, firstLocation 1000 and height 400 scroll root by 200.
     */
    private fun controlKeyboardLayout(root: View, scrollToView: View) {
        root.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @SuppressLint("NewApi")
                override fun onGlobalLayout() {
                    val rect = Rect()
                    // 获取root在窗体的可视区域
                    root.getWindowVisibleDisplayFrame(rect)
                    // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                    val rootInvisibleHeight: Int = root.getRootView()
                        .getHeight() - rect.bottom
                    // 若不可视区域高度大于100，则键盘显示 其实相当于键盘的高度
                    if (rootInvisibleHeight > 100) {
                        val location = IntArray(2)

                        // 获取scrollToView在窗体的坐标
                        scrollToView.getLocationInWindow(location)
                        // 计算root滚动高度，使scrollToView在可见区域的底部
                        if (firstLocation < location[1]) {
                            firstLocation = location[1]
                        }

                        LogUtils.debugInfo(" RECT.BOTTOM = " + rect.bottom + " rootInvisibleHeight = " + rootInvisibleHeight
                            + " location[1] = " + location[1])
                        val scrollHeight: Int = (firstLocation +
                            scrollToView.height

                            - rect.bottom)
                        // 滚动软键盘 root
                        root.scrollTo(0, scrollHeight)
                        isShouldRequestFocus = true
                    } else {
                        //键盘隐藏

                        root.scrollTo(0, 0)
                        // After the keyboard closes, focus returns to the WebView only in
                        // portrait, and only once the keyboard had been seen while the view is
                        // alive.
                        if (!mIsDestroy && isShouldRequestFocus) {
                            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                webView.requestFocusFromTouch()
                            }
                        }

                    }
                }
            })
    }

    private fun liveTaskTimeListen() {
        // Runs only when task_com_status is 11. The count is kept in LiveStateManager rather than
        // in this fragment. When task_day differs from the stored day, the count resets to 0 and
        // the new day is stored.
        if (mIsDestroy || liveBean.task_com_status != 11) return
        val liveTaskTime = LiveStateManager.getLiveTaskTime()
        if (liveTaskTime.isNullOrEmpty()) {
            LiveStateManager.setLiveTaskTime(liveBean.task_day)
        } else {
            if (LiveStateManager.getLiveTaskTime() != liveBean.task_day) {
                LiveStateManager.currentTime = 0
                LiveStateManager.setLiveTaskTime(liveBean.task_day)
            }
        }
        // Does not start once the count has reached totalTime. Each tick of about a second adds 1,
        // and reaching totalTime reports completion once and stops the timer.
        if (LiveStateManager.currentTime >= LiveStateManager.totalTime) return
        mRxTaskTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (mIsDestroy) {
                    return
                }
                LiveStateManager.currentTime += 1
                LogUtils.debugInfo("直播任务时间----------" + LiveStateManager.currentTime)
                if (LiveStateManager.currentTime >= LiveStateManager.totalTime) {
                    taskComplete()
                    liveTaskTimeCancel()
                }
            }
        })
    }

    private fun liveTaskTimeCancel() {
        mRxTaskTimerUtil?.cancel()
    }

    /**
     * Reports the finished task to the server, and the result is only logged.
     */
    private fun taskComplete() {
        RetrofitRequest.liveTaskComplete()
            .subscribe(object : Callbackbserver<BaseResponse<*>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<*>) {
                    LogUtils.debugInfo("直播任务完成")
                }

            })
    }

    private fun loginTimeListen() {
        // Only for users not logged in, and only while LiveStateManager.loginPopShow is false. The
        // flag is set when the popup opens, so later rooms skip the prompt.
        if (SPULoginUtil.isLogin() || LiveStateManager.loginPopShow) return
        val startTime = System.currentTimeMillis()
        mRxTimerUtilLogin.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (mIsDestroy) {
                    return
                }
                if (!SPULoginUtil.isLogin()) {
                    val currentTime = System.currentTimeMillis()
                    // After 10000 ms without a login, the timer stops and the login popup opens.
                    // If the user logs in first, the ticks do nothing until teardown.
                    if (currentTime - startTime >= 1000 * 10) {
                        loginTimeCancel()
                        LoginUtils.jumpLoginPop(requireActivity(), true)
                        LiveStateManager.loginPopShow = true
                    }
                }
            }
        })
    }

    private fun loginTimeCancel() {
        mRxTimerUtilLogin?.cancel()
    }

    /**
     * The job button appears only when list_url is non-empty. The recruitment card is shown only
     * when detail_url is non-empty.
     */
    private fun handleLiveRecruitmentView(job: JobBean) {
        jobBean = job
        jobBean?.let { bean ->
            if (bean.list_url.isNotEmpty()) {
                tv_job.visibility = View.VISIBLE
            } else {
                tv_job.visibility = View.GONE
            }
            if (bean.detail_url.isNotEmpty()) {
                liveRecruitmentView.show(bean)
            } else {
                liveRecruitmentView.hide()
            }
        }
    }

    /**
     * A job whose live_id is not this room's live_id is ignored, and so is any result after
     * destroy.
     */
    private fun getLiveJobInfo() {
        RetrofitRequest.getLiveJobInfo(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<JobData>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<JobData>) {
                    response.data?.let {
                        it.job?.let { job ->
                            if (mIsDestroy) {
                                return
                            }
                            if (job.live_id == liveBean.live_id) {
                                handleLiveRecruitmentView(job)
                            }

                        }
                    }
                }

            })
    }

    /**
     * Pushed job updates for this room's live_id replace the stored job and refresh both views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealJobUpdateEvent(event: MessageEvent<JobBean>) {
        if ("push_live_job_update_event" == event.type) {
            event.content?.let {
                if (mIsDestroy) {
                    return
                }
                if (it.live_id == liveBean.live_id) {
                    handleLiveRecruitmentView(it)
                }
            }
        }
    }

}
