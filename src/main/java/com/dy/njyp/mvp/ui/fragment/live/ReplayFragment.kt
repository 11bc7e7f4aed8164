/*
 * Plays back a finished live broadcast, showing the recorded video, the room's top viewers and the
 * stored comments, with follow, share, speed and recruitment actions. initData registers with
 * EventBus, fills the views from the LiveBean in the arguments, wires the listeners and adapters,
 * then starts the network loads and two timers. One timer ticks every second and adds up watch
 * time per live_id. When the total reaches mTotalTime, it asks for a record form. The other timer
 * refreshes the viewer strip every 20 seconds. A third timer, started in onResume and cancelled in
 * onPause, advances the shared LiveStateManager task counter. Asynchronous callbacks check
 * mIsDestroy before touching views, and onDestroyView reports leaving, saves pending watch time
 * and then releases the player, EventBus and timers through destroyThis.
 */
package com.dy.njyp.mvp.ui.fragment.live

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.listener.SpeedChangedListener
import com.dy.njyp.mvp.adapter.ReplayCommentListAdapter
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
import com.dy.njyp.mvp.model.entity.ReplayCommentBean
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LiveStateManager
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.PicassoUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.LiveRecordDialog
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.dy.njyp.widget.pop.LiveThemePopup
import com.dy.njyp.widget.pop.SpeedSetPopup
import com.dy.njyp.widget.pop.UserInfoPopup
import com.dy.njyp.widget.pop.UserListPopup
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.fragment_replay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReplayFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Read once on first access. requireArguments throws when the fragment has no arguments, and
     * the non-null cast fails when the "liveBean" entry is missing, so instances are expected to
     * come from newInstance.
     */
    val liveBean by lazy {
        requireArguments().getSerializable("liveBean") as LiveBean
    }

    /**
     * Sent as the page parameter, but each comment response overwrites it with the server's id, so
     * it acts as a cursor. 0 means the next response replaces the list instead of being prepended.
     */
    var replayPage = 0
    /**
     * Page size for comment loads: a response shorter than this ends paging.
     */
    var replayLimit = 20

    var userPageId = 0
    var userLimit = 20
    /**
     * Last viewer total reported by the top-user request, shown in tv_num.
     */
    var mUserNum = 0

    /**
     * Milliseconds. It is compared with the stored total plus the current session, so viewing
     * spread over several visits to the same live_id adds up toward it.
     */
    var mTotalTime: Int = 300000 //观看5分钟
    /**
     * Wall-clock start of the session not yet saved. 0 means there is no unsaved time.
     */
    var mStartViewTime: Long = 0
    /**
     * Set once the view is going away. Network callbacks and timer ticks that arrive later check
     * it and return without touching views.
     */
    private var mIsDestroy = false
    /**
     * Drives the one-second watch-time ticks started in timeListen.
     */
    private var mRxTimerUtil = RxTimerUtil.instance()

    /**
     * Drives the 20-second viewer refresh. It is kept apart from the watch-time timer so each can
     * be cancelled on its own.
     */
    private var mRxTimerUtilRoomUser = RxTimerUtil.instance()

    /**
     * Kept so submitLive and destroyThis can dismiss the record form.
     */
    var liveRecordDialog: LiveRecordDialog? = null

    private var mJzDataSource: JZDataSource? = null

    companion object {
        /**
         * Stores the bean under the same "liveBean" key that the lazy liveBean property reads.
         */
        fun newInstance(liveBean: LiveBean): ReplayFragment {
            val fragment = ReplayFragment()
            val bundle = Bundle()
            bundle.putSerializable("liveBean", liveBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in setReplayCommentAdapter. Until then it is null, and setReplayCommentList skips
     * any data.
     */
    var mReplayCommentListAdapter: ReplayCommentListAdapter? = null

    /**
     * 设置依赖注入
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        // Builds the Dagger component with CommonModule bound to this view and injects the
        // presenter into this fragment.
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_replay
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registration is guarded because greenrobot EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        updateUi()
        setListener()
        // Both adapters are created before the first requests, because the response handlers fill
        // them through nullable references and would otherwise drop the data.
        setReplayCommentAdapter()
        setUserListAdapter()
        getUserListData()
        getReplayCommentListData()
        timeListen()
        timeRoomNumListen()
        getLiveJobInfo()
    }

    //用户离开直播间
    private fun getLiveLeave() {
        // Tells the server the viewer left this live_id. Only success is logged, and nothing in
        // the UI depends on the result.
        RetrofitRequest.getLiveLeave(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    LogUtils.debugInfo("用户离开直播间${liveBean.live_id}")
                }
            })
    }


    private fun updateUi() {
        // Only "1" shows the content panels. Any other value hides them, asks the parent
        // LiveContainerFragment to show the offline poster, and shows a toast. The avatar, name
        // and player setup below still run in both cases.
        if (liveBean.is_publiced == "1") {
            rl_user.visibility = View.VISIBLE
            rl_video_view.visibility = View.VISIBLE
            rl_content_comment.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
            tv_offline.visibility = View.GONE
        } else {
            (parentFragment as LiveContainerFragment).updatePosterOffLine(liveBean)

            rl_user.visibility = View.GONE
            rl_video_view.visibility = View.GONE
            rl_content_comment.visibility = View.GONE
            ll_bottom.visibility = View.GONE
            tv_offline.visibility = View.VISIBLE
            ToastUtil.toast("直播已下线")
        }
        // The same avatar goes into the page header and into the player's own overlay, which stays
        // visible when the player leaves the page layout.
        GlideUtils.getInstance().loadSmallUserImage(
            mContext,
            ci_anchor_avatar,
            liveBean.avatar,
            R.drawable.default_avatar,
            R.drawable.default_avatar,
            true,
            0
        )
        GlideUtils.getInstance().loadSmallUserImage(
            mContext,
            mPlayer.ciUser,
            liveBean.avatar,
            R.drawable.default_avatar,
            R.drawable.default_avatar,
            true,
            0
        )
        tv_name.text = liveBean.nick_name
        mPlayer.tvName.text = liveBean.nick_name

        initFollowView(liveBean.follow_type)

        // Only non-empty URLs ending in .m3u8 or .mp4 start the player. For example, a ".flv" URL
        // or an empty one shows the blurred cover with the empty panel instead. onResume applies
        // the same check before restarting.
        if (liveBean.vurl.isNullOrEmpty() || !(liveBean.vurl.endsWith(".m3u8") || liveBean.vurl.endsWith(".mp4"))) {
            PicassoUtils.loadImageBlur(mContext, iv_empty_avatar, liveBean.live_img)
            rl_replay_empty.visibility = View.VISIBLE
        } else {
            initPlayer()
            rl_replay_empty.visibility = View.GONE
        }
        tv_num_total.text = liveBean.watch_num
    }


    private fun updateUserNum(num: Int) {
        mUserNum = num
        tv_num.text = mUserNum.toString()
    }

    //初始化播放器
    private fun initPlayer() {
        // Display type and setUp must come before startPlay, which clicks the start button of the
        // prepared player.
        Jzvd.setVideoImageDisplayType(0)
        // Passes an empty title and screen mode 0.
        mPlayer.setUp(liveBean.vurl, "", 0)
        startPlay()
    }

    //开始播放
    private fun startPlay() {
        if (mPlayer != null) {
            // Playback is started through the player's own start button, so it goes through the
            // same state handling as a user tap.
            mPlayer.startButton.performClick()
        }
    }

    private fun setListener() {
        follow_tv.setOnClickListener {
            val isTourist = LoginUtils.checkIsTourist(mContext)
            if (isTourist) {
                return@setOnClickListener
            }
            // follow_type 2 or 4 sends "1", a follow. Every other value, including 3, sends "2",
            // an unfollow. For example, follow_type 4 → "1" and follow_type 0 → "2".
            if (liveBean.follow_type == 2 || liveBean.follow_type == 4) {
                followActionRequest("1")
            } else if (liveBean.follow_type == 3) {
                followActionRequest("2")
            } else {
                followActionRequest("2")
            }
        }
        // The player's follow button delegates to follow_tv, so the tourist check and the type
        // mapping live in one place.
        mPlayer.mFollowLiveTv.setOnClickListener {
            follow_tv.performClick()
        }
        mPlayer.shareButton.setOnClickListener {
            // The player's fullscreen button is clicked first to switch the player's screen mode
            // before the share panel opens.
            mPlayer.fullscreenButton.performClick()
            share()
        }
        mPlayer.ciUser.setOnClickListener {
            // Switches the player's screen mode, then reuses the header avatar's click to open the
            // anchor's profile popup.
            mPlayer.fullscreenButton.performClick()
            ci_anchor_avatar.performClick()
        }
        mPlayer.tvName.setOnClickListener {
            mPlayer.ciUser.performClick()
        }

        iv_close.setOnClickListener {
            requireActivity().onBackPressed()
        }

        tv_input.setOnClickListener {
            // Replays accept no new comments, so the input only shows a toast.
            ToastUtil.toast("回放暂不支持发言")
        }

        refreshLayout.setOnLoadMoreListener {
            // The increment is overwritten by the cursor from the response, so the request only
            // uses it when no response has set a cursor yet.
            replayPage++
            getReplayCommentListData()
        }

        ci_anchor_avatar.setOnClickListener {
            showHomePagePop(liveBean.user_id.toString())
        }
        tv_name.setOnClickListener {
            ci_anchor_avatar.performClick()
        }
        tv_num.setOnClickListener {
            // Also triggered when the viewer strip is scrolled to its last item.
            showUserListPop(liveBean.live_id.toString())
        }

        iv_theme.setOnClickListener {
            showThemePop(
                liveBean.live_title,
                liveBean.live_anchor_introduce,
                liveBean.live_introduce
            )
        }
        iv_share.setOnClickListener {
            share()
        }

        iv_more_live.setOnClickListener {
            (activity as LiveActivity).openDrawer(liveBean.user_id.toString())
        }
        mPlayer.tvSpeed.setOnClickListener {
            showSpeedSetPopup()
        }

        setNoDoubleClickListener(iv_job) {
            // Does nothing until a job has arrived. iv_job is only shown when list_url is
            // non-empty.
            jobBean?.let { jobBean ->
                DialogUtils.showLiveRecruitmentDialog(requireActivity(),jobBean.list_url)
            }
        }
    }


    /**
     * type "1" follows and "2" unfollows. On success, the change is broadcast as a
     * "refresh_page_follow_event" so other pages can update, and then the returned follow_type is
     * stored here.
     */
    private fun followActionRequest(type: String) {
        RetrofitRequest.follow(liveBean.user_id.toString(), type)
            .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<FollowReturnBean>) {
                    if (type == "1") {
                        ToastUtil.toast("关注成功")
                    } else if (type == "2") {
                        ToastUtil.toast("取消关注成功")
                    }
                    LogUtils.debugInfo("followActionRequest--follow-=${Gson().toJson(response.data)}")
                    response.data?.let {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "refresh_page_follow_event",
                                FollowEvent(type, liveBean.user_id.toString(), it.follow_type)
                            )
                        )
                        // Runs after the post, so when this fragment's own dealEvent is delivered
                        // during the post, the follow_type from the response is the value that
                        // remains.
                        liveBean.follow_type = it.follow_type
                        initFollowView(it.follow_type)
                    }
                }
            })
    }

    /**
     * Keeps the page button and the player overlay button on the same follow state.
     */
    fun initFollowView(follow_type: Int) {
        mPlayer.mFollowLiveTv.initFolloView(follow_type)
        follow_tv.initFolloView(follow_type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Only events for this anchor's user_id apply. The event's type is parsed with toInt,
        // which throws on a non-numeric string.
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            if (event.content!!.user_id == (liveBean.user_id.toString())) {
                liveBean.follow_type = event.content!!.type.toInt()
                initFollowView(event.content!!.type.toInt())
            }
        }
    }

    //直播间用户
    private var mUserAdapter: BaseQuickAdapter<UserBean, BaseViewHolder>? = null
    /**
     * Horizontal strip of viewer avatars, filled by getUserListData and refreshed every 20
     * seconds.
     */
    private fun setUserListAdapter() {
        rv_user.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mUserAdapter = object :
            BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_room_user) {
            override fun convert(holder: BaseViewHolder, item: UserBean) {
                GlideUtils.getInstance().loadSmallUserImage(
                    mContext,
                    holder.getView<CircleImageView>(R.id.iv_avatar),
                    item.avatar,
                    R.drawable.default_avatar,
                    R.drawable.default_avatar,
                    true,
                    0
                )
            }
        }
        rv_user.adapter = mUserAdapter
        mUserAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mUserAdapter!!.data[position].is_tourist == 2) {
                return@setOnItemClickListener
            }
            showHomePagePop((mUserAdapter!!.data[position].user_id).toString())
        }
        // Stopping on the last item opens the full viewer list. For example, with 10 items, an
        // idle state with last visible position 9 clicks tv_num.
        rv_user.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The adapter is set before this listener is added, so the non-null assertion
                // holds while the strip is attached.
                val itemCount = recyclerView.adapter!!.itemCount
                val lastVisibleItem =
                    linearLayoutManager.findLastVisibleItemPosition()
                val visibleItemCount = recyclerView.childCount
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem == itemCount - 1 && visibleItemCount > 0
                ) {
                    tv_num.performClick()
                }

            }
        })
    }


    private fun getUserListData() {
        RetrofitRequest.getTopUserList(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<LiveTopUserBean>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<LiveTopUserBean>) {
                    // A response after the view is gone is dropped, because the synthetic view
                    // references would no longer be valid.
                    if (mIsDestroy) {
                        return
                    }
                    response.data?.let {
                        // An empty list leaves the previous count and avatars unchanged. total is
                        // parsed with toInt.
                        if (it.data.size > 0) {
                            updateUserNum(it.total.toInt())
                            mUserAdapter?.setList(it.data)
                        }
                    }
                }
            })
    }

    /**
     * Updated from the size of each comment response. It stops the top-of-list trigger from
     * requesting again once a short page has come back.
     */
    private var hasMoreCommentListData = true
    /**
     * Comments read bottom-up, newest first after the initial scroll. Reaching the top while idle
     * loads older pages, which are prepended.
     */
    private fun setReplayCommentAdapter() {
        mReplayCommentListAdapter = ReplayCommentListAdapter(mutableListOf())
        rl_comment.setHasFixedSize(true)
        rl_comment.layoutManager = LinearLayoutManager(mContext)
        rl_comment.adapter = mReplayCommentListAdapter
        // Asks the comment list's parent views not to intercept touch events, so drags reach the
        // list.
        rl_comment.requestDisallowInterceptTouchEvent(true)
        rl_comment.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val visibleItemCount = recyclerView.childCount
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0
                    && visibleItemCount > 0
                ) {
                    if (hasMoreCommentListData) {
                        getReplayCommentListData()
                    }
                }
            }
        })
    }


    /**
     * Returns a LinearItemDecor with 20 dp spacing. The dp value is converted through
     * ComExt.dp2px.
     */
    fun getItemDecoration(): RecyclerView.ItemDecoration {
        return LinearItemDecor().apply {
            setSize(ComExt.dp2px(20))
        }
    }

    /**
     * Runs before replayPage takes the new cursor, so replayPage still holds the value used for
     * the request. With 0, the list is replaced and scrolled to its last entry, and the empty text
     * is toggled. Otherwise, entries go in at index 0 above the existing ones. For example, a
     * first page of 12 with a limit of 20 also marks load-more as finished.
     */
    private fun setReplayCommentList(data: MutableList<ReplayCommentBean>) {
        mReplayCommentListAdapter?.let {
            if (replayPage == 0) {
                refreshLayout.finishRefresh()
                if (data.size < replayLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }

                it.setList(data)
                if (it.data.size != 0) {
                    rl_comment.scrollToPosition(mReplayCommentListAdapter!!.data.size - 1)
                    tv_replay_empty.visibility = View.GONE
                } else {
                    tv_replay_empty.visibility = View.VISIBLE
                }
            } else {
                if (data.size < replayLimit) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
                it.addData(0, data)
            }
        }
    }

    private fun getReplayCommentListData() {
        RetrofitRequest.getReplayCommentListData(
            liveBean.live_id.toString(),
            replayPage.toString(),
            replayLimit.toString()
        ).subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<ReplayCommentBean>>>(
            mContext,
            BaseResponse::class.java
        ) {
            override fun success(response: BaseResponse<ApiReturnResultBean<ReplayCommentBean>>) {
                if (mIsDestroy) {
                    return
                }
                val listResult = mutableListOf<ReplayCommentBean>()
                // Every entry gets the same itemType before it is added. A missing body yields an
                // empty list.
                if (response.data?.data != null) {
                    response.data?.data?.forEach {
                        it.itemType = 2192
                        listResult.add(it)
                    }
                }

                // For example, 20 items with a limit of 20 → true, and 19 → false.
                hasMoreCommentListData = listResult.size >= replayLimit
                setReplayCommentList(listResult)
                // A missing data body resets the cursor to 0, so the next load replaces the list
                // as a first page.
                replayPage = response.data?.id ?: 0
            }
        })
    }


    /**
     * The popup is destroyed on dismiss, ignores drags and closes on back. The host activity must
     * be an AppCompatActivity.
     */
    fun showHomePagePop(user_id: String) {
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

    /**
     * Builds the share payload from liveBean. The cover URL goes through GlideUtils.dealUrl. The
     * order of the site list is the order of the entries in the bottom panel, including the custom
     * speed and report entries.
     */
    private fun share() {
        val shareInfo = ShareInfo().apply {
            url = liveBean.share_url
            sina_title = "${liveBean.live_title}"
            title = "${liveBean.live_title}"
            description = "${liveBean.live_introduce_text}"
            cover = GlideUtils.getInstance().dealUrl(liveBean.live_img).toString()
        }

        val sites = arrayListOf<SiteType>()
        sites.add(SiteType.WEIXIN_FRIEND)
        sites.add(SiteType.WEIXIN_FRIEND_CIRCLE)
        sites.add(SiteType.QQ_FRIEND)
        sites.add(SiteType.QQ_ZONE)
        sites.add(SiteType.SINA_WEIBO)
        sites.add(SiteType.URL_INVITE_YELLOW)
        sites.add(SiteType.SPEED)
        sites.add(SiteType.REPORT)

        UmShareUtil.shareBottom(requireActivity(), shareInfo,
            sites, object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onStart=")
                }

                override fun onResult(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onResult=")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    LogUtils.debugInfo("umShare-onError=${p1?.message}")
                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                    LogUtils.debugInfo("umShare-onCancel=")
                }
            }, object : SelfShareClickListener {
                override fun onVideoDownLoad() {

                }

                override fun onPicDownLoad() {
                }

                // The custom speed entry opens the same speed popup as the player's speed label.
                override fun onSpeedChange() {
                    showSpeedSetPopup()
                }
            }
        )
    }

    fun showThemePop(
        live_title: String,
        live_anchor_introduce: String,
        live_introduce: String,
    ) {
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .enableDrag(false)
            .asCustom(
                LiveThemePopup(
                    requireActivity() as AppCompatActivity,
                    live_title, live_anchor_introduce, live_introduce
                )
            )
            .show()
    }

    override fun showMessage(message: String) {
        // Presenter messages appear as snackbars. The loading hooks below do nothing on this page.
        ArmsUtils.snackbarText(message)
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    override fun setData(data: Any?) {

    }

    /**
     * Adds the unsaved session to the stored total. For example, 120000 stored plus 60000 elapsed
     * saves 180000.
     */
    private fun recordLiveTime() {
        // Zero means timeListen never started counting for this view or has already saved the
        // total, and no time is added.
        if (mStartViewTime != 0L) {
            val useTime = System.currentTimeMillis() - mStartViewTime

            val recordTime = SPURecordUtil.getLiveRecordTime(liveBean.live_id.toString())

            SPURecordUtil.setLiveRecordTime(liveBean.live_id.toString(), recordTime + useTime)
        }
    }

    /**
     * Skipped once the record form has been submitted for this live_id. Each tick only computes
     * stored plus elapsed time without writing it. Unsaved time is written either here, when the
     * threshold is reached, or by recordLiveTime when the view is destroyed.
     */
    private fun timeListen() {
        if (liveBean.is_finish_form == "1") {
            return
        }
        mStartViewTime = System.currentTimeMillis()
        mRxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {

            override fun doNext(number: Long) {
                if (!mIsDestroy && liveBean.is_finish_form != "1") {

                    //记录观看时间
                    val useTime = System.currentTimeMillis() - mStartViewTime

                    val recordTime = SPURecordUtil.getLiveRecordTime(liveBean.live_id.toString())

                    val totalTime = useTime + recordTime

                    // For example, 200000 stored plus 100000 elapsed gives 300000 ≥ 300000, so the
                    // timer stops and the total is saved. mStartViewTime is reset so
                    // recordLiveTime does not add the same time again, and then the live data
                    // check runs.
                    if (totalTime >= mTotalTime) {
                        timeCancel()
                        SPURecordUtil.setLiveRecordTime(liveBean.live_id.toString(), totalTime)
                        mStartViewTime = 0L
                        checkLiveData()
                    }
                }
            }
        })
    }

    /**
     * Cancels only after is_finish_form has been set to "1", which submitLive does just before
     * calling it.
     */
    private fun timeCancelWithFinishForm() {
        if (liveBean.is_finish_form == "1") {
            if (mRxTimerUtil != null) {
                mRxTimerUtil.cancel()
            }
        }
    }

    private fun timeCancel() {
        if (mRxTimerUtil != null) {
            mRxTimerUtil.cancel()
        }
    }

    private fun timeRoomNumListen() {
        // 20000 ms: the top viewers and the count are reloaded every 20 seconds for as long as the
        // view lives.
        mRxTimerUtilRoomUser.interval(20000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (mIsDestroy) {
                    return
                }
                getUserListData()
            }
        })
    }

    private fun timeRoomNumCancel() {
        if (mRxTimerUtilRoomUser != null) {
            mRxTimerUtilRoomUser.cancel()
        }
    }

    private fun dialogDismiss() {
        if (liveRecordDialog != null) {
            liveRecordDialog?.dismiss()
        }
    }

    /**
     * mIsDestroy is set first so that callbacks already in flight stop touching views. The leave
     * report and the time saving run before super and destroyThis.
     */
    override fun onDestroyView() {
        mIsDestroy = true
        getLiveLeave()
        recordLiveTime()
        super.onDestroyView()
        destroyThis()
    }

    override fun onResume() {
        // When no video is current and the URL passes the same playable check as updateUi,
        // playback restarts through the start button. Otherwise, the paused player resumes.
        if (Jzvd.CURRENT_JZVD == null && mPlayer != null) {
            if (!liveBean.vurl.isNullOrEmpty() && (liveBean.vurl.endsWith(".m3u8") || liveBean.vurl.endsWith(
                    ".mp4"
                ))
            ) {
                mPlayer.startButton.performClick()
            }
        } else {
            Jzvd.goOnPlayOnResume()
        }
        super.onResume()
        // The task timer only runs while the page is resumed. onPause cancels it.
        liveTaskTimeListen()
    }


    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
        liveTaskTimeCancel()
    }

    /**
     * Also sets mIsDestroy, so calling it directly guards the callbacks in the same way. It
     * releases every Jzvd video, unregisters from EventBus, cancels all three timers and dismisses
     * the record dialog.
     */
    fun destroyThis() {
        mIsDestroy = true
        Jzvd.releaseAllVideos()
        EventBus.getDefault().unregister(this)
        timeCancel()
        timeRoomNumCancel()
        dialogDismiss()
        liveTaskTimeCancel()
    }

    /**
     * The form is only requested when the server returns a non-empty data list and the view still
     * exists.
     */
    private fun checkLiveData() {
        RetrofitRequest.getLiveData(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveDataBean>>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<LiveDataBean>>) {
                    response.data?.let {
                        if (!it.data.isNullOrEmpty()) {
                            if (mIsDestroy) {
                                return
                            }
                            commitForm()
                        }
                    }
                }
            })
    }

    private var mShouldShowLiveRecordDialog = false
    private fun commitForm() {
        // In landscape, the dialog is deferred. The flag is set and the fullscreen button is
        // clicked, and onConfigurationChanged shows the dialog when portrait arrives.
        if (resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mShouldShowLiveRecordDialog = true
            mPlayer.fullscreenButton.performClick()
        } else {
            showLiveRecordDialog()
        }
    }

    /**
     * Exiting leaves through a back press. Submitting marks the form locally, stops the watch-time
     * timer and closes the dialog.
     */
    private fun showLiveRecordDialog() {
        liveRecordDialog = LiveRecordDialog(requireContext())
        liveRecordDialog?.show()
        liveRecordDialog?.setContent(requireActivity(), 1, liveBean.live_id)
        liveRecordDialog?.setMOnButtonListener(object : LiveRecordDialog.OnButtonListener {
            override fun exitLive() {
                //退出直播
                requireActivity().onBackPressed()
            }

            override fun submitLive() {
                //提交直播记录
                liveBean.is_finish_form = "1"
                timeCancelWithFinishForm()
                dialogDismiss()
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flag is cleared before showing, so a later rotation does not open a second dialog.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mShouldShowLiveRecordDialog) {
            mShouldShowLiveRecordDialog = false
            showLiveRecordDialog()
        }
    }

    /**
     * Drives the one-second task counter. It is cancelled on pause, on destroy, and when the task
     * completes.
     */
    private var mRxTaskTimerUtil = RxTimerUtil.instance()
    /**
     * Only runs for task_com_status 11. The task day stored in LiveStateManager is compared with
     * liveBean.task_day, and a different day resets the shared counter to 0 before counting
     * starts. For example, a stored day that differs from task_day → currentTime 0.
     */
    private fun liveTaskTimeListen() {
        if (mIsDestroy) {
            return
        }
        //任务日期变化时，直播任务时间置0
        if (liveBean.task_com_status == 11) {
            if (LiveStateManager.getLiveTaskTime().isNullOrEmpty()) {
                LiveStateManager.setLiveTaskTime(liveBean.task_day)
            } else if (LiveStateManager.getLiveTaskTime() != liveBean.task_day) {
                LiveStateManager.currentTime = 0
                LiveStateManager.setLiveTaskTime(liveBean.task_day)
            }
        } else {
            return
        }
        // A counter that has already reached totalTime starts no timer, so completion is not
        // reported again on a later resume.
        if (LiveStateManager.currentTime >= LiveStateManager.totalTime) return

        mRxTaskTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {

            override fun doNext(number: Long) {
                if (mIsDestroy) {
                    return
                }
                // One increment per one-second tick, so currentTime counts seconds. It is shared
                // through LiveStateManager and keeps its value between resumes.
                LiveStateManager.currentTime++
                LogUtils.debugInfo("直播任务时间----------" + LiveStateManager.currentTime)
                if (LiveStateManager.currentTime >= LiveStateManager.totalTime) {
                    taskComplete()
                    liveTaskTimeCancel()
                }

            }
        })
    }

    private fun liveTaskTimeCancel() {
        if (mRxTaskTimerUtil != null) {
            mRxTaskTimerUtil.cancel()
        }
    }

    /**
     * Reports completion once the counter reaches totalTime. Only success is logged.
     */
    private fun taskComplete() {
        RetrofitRequest.liveTaskComplete()
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<Any>) {
                    LogUtils.debugInfo("直播任务完成")
                }
            })
    }

    //弹出倍速的窗口
    private var mSpeed: Float = 1F

    /**
     * The popup opens with the current mSpeed. A change updates the stored speed, the player's
     * label and the playback speed, so reopening shows the last choice.
     */
    private fun showSpeedSetPopup() {
        XPopup.Builder(mContext)
            .asCustom(
                SpeedSetPopup(mContext, mSpeed, object : SpeedChangedListener {
                    override fun onSpeedChanged(speed: Float, speedS: String) {
                        mSpeed = speed
                        mPlayer.tvSpeed.text = speedS
                        setSpeed(mSpeed)
                    }
                })
            )
            .show()
    }

    private fun setSpeed(mSpeed: Float) {
        mPlayer.setSpeed(mSpeed)
    }

    var testUrl = "http://media.elecfans.com/topic/gongkaike/2021/07/721ae4913269e6773799239909c3b8d6/30/hls/index.m3u8"
    var jobBean: JobBean? = null
    /**
     * A non-empty detail_url shows the live recruitment view and hides the reserve view.
     * Otherwise, a non-empty list_url shows the reserve view, and with neither, both are hidden.
     * iv_job depends only on list_url. For example, an empty detail_url with a set list_url →
     * reserve view and iv_job both visible.
     */
    private fun handleLiveRecruitmentView(job: JobBean) {
        jobBean = job
        jobBean?.let { jb ->
            if (jb.list_url.length > 0) {
                iv_job.visibility = View.VISIBLE
            } else {
                iv_job.visibility = View.GONE
            }
            if (jb.detail_url.length > 0) {
                liveRecruitmentView.show(job)
                reserveRecruitmentView.hide()
            } else {
                liveRecruitmentView.hide()
                if (jb.list_url.length > 0) {
                    reserveRecruitmentView.show(job)
                } else {
                    reserveRecruitmentView.hide()
                }
            }
        }
    }

    /**
     * A returned job only applies when its live_id matches this replay's live_id.
     */
    private fun getLiveJobInfo() {
        RetrofitRequest.getLiveJobInfo(liveBean.live_id)
            .subscribe(object : Callbackbserver<BaseResponse<JobData>>(
                mContext,
                BaseResponse::class.java
            ) {
                override fun success(response: BaseResponse<JobData>) {
                    response.data?.job?.let { job ->
                        if (mIsDestroy) {
                            return
                        }
                        if (job.live_id == liveBean.live_id) {
                            handleLiveRecruitmentView(job)
                        }
                    }
                }
            })
    }

    /**
     * Pushed job updates follow the same live_id match as the initial load. return@let only leaves
     * the let block.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealJobUpdateEvent(event: MessageEvent<JobBean>) {
        if ("push_live_job_update_event" == event.type) {
            event.content?.let { job ->
                if (mIsDestroy) {
                    return@let
                }
                if (job.live_id == liveBean.live_id) {
                    handleLiveRecruitmentView(job)
                }
            }

        }
    }
}
