/*
 * Shows a bottom popup with a user's profile header, follow and chat actions, and a paged
 * three-column grid of that user's videos. onShow binds the views and starts the profile and first
 * video-page requests. The profile response fills mUserBean, and updateUi renders it. Video pages
 * go through copyData and setResultData, and the page field carries the paging cursor between
 * requests. EventBus messages keep follow state and player-driven paging in step with other
 * screens, and a LiveDataBus observer syncs counters back when the player returns; both are
 * released in onDismiss.
 */
package com.dy.njyp.widget.pop

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.VideoAdapter
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.VideoListLoadMoreEvent
import com.dy.njyp.mvp.eventbus.VideoScrollEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.RefreshUiExt
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.FollowTv
import com.dy.njyp.widget.setNoDoubleItemClickListener
import com.dy.njyp.widget.itemdecor.GridItemDecor
import com.dy.njyp.widget.view.CircleImageViewBlack
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalrivio.vebase.LiveDataBus
import com.dalrivio.vebase.model.RefreshEvent
import com.dalrivio.vebase.util.ScreenUtils

import com.google.gson.Gson
import com.jess.arms.utils.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor needs the activity itself, not a plain Context. It is the lifecycle owner for
 * the scroll observer and the host for every activity launched from the popup.
 */
@SuppressLint("ViewConstructor")
class UserInfoPopup(var context: AppCompatActivity, user_id: String) :
    BottomPopupView(context) {

    /**
     * View fields are looked up in onShow, so any access to them before the popup is shown throws
     * an uninitialized-property error.
     */
    private lateinit var iv_user_avatar: CircleImageViewBlack
    private lateinit var iv_auth: ImageView
    private lateinit var follow_tv: FollowTv
    private lateinit var tv_siliao: TextView

    //讲师
    private lateinit var iv_lecturer: ImageView
    private lateinit var iv_evip: ImageView
    private lateinit var tv_lecturer_name: TextView
    private lateinit var tv_lecturer: TextView
    private lateinit var iv_lecturer_right: ImageView

    private lateinit var tv_favors: TextView
    private lateinit var tv_fans: TextView
    private lateinit var tv_followers: TextView

    private lateinit var mVideoAdapter: VideoAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvVideo: RecyclerView
    /**
     * The observer is kept so onDismiss can detach it. Otherwise it would stay bound to the
     * activity's lifecycle after the popup closes.
     */
    private var scrollObserver: Observer<VideoScrollEvent>? = null

    private lateinit var llContent: LinearLayout
    private lateinit var ll_empty: LinearLayout

    /**
     * userID is the profile being shown. It is sent with every request and also parsed as an Int
     * when a video is opened.
     */
    var userID: String = ""
    /**
     * page holds the cursor returned by the previous video response, and 0 means first page.
     * setResultData reads it before it is overwritten, to choose between replacing and appending.
     */
    internal var page = 0
    /**
     * limit is the page-size threshold used to decide "no more data". Requests pass 20 directly.
     */
    private var limit = 20
    /**
     * preEntrance is the tracking entrance captured when the popup opens. Video clicks overwrite
     * that entrance, and onDismiss puts this value back.
     */
    private var preEntrance: String? = null

    init {
        userID = user_id
    }

    override fun onCreate() {
        super.onCreate()
        // The guard avoids a duplicate-registration error if onCreate runs again while the popup
        // is still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onShow() {
        super.onShow()
        // The entrance is saved before any click in this popup can change it.
        preEntrance = SensorDataManager.getEntrance("se_playvideo")

        iv_user_avatar = findViewById(R.id.iv_user_avatar)
        iv_auth = findViewById(R.id.iv_auth)
        follow_tv = findViewById(R.id.follow_tv)
        tv_siliao = findViewById(R.id.tv_siliao)

        //讲师
        iv_lecturer = findViewById(R.id.iv_lecturer)
        iv_evip = findViewById(R.id.iv_evip)
        tv_lecturer_name = findViewById(R.id.tv_lecturer_name)
        tv_lecturer = findViewById(R.id.tv_lecturer)
        iv_lecturer_right = findViewById(R.id.iv_lecturer_right)

        tv_favors = findViewById(R.id.tv_favor)
        tv_fans = findViewById(R.id.tv_fan)
        tv_followers = findViewById(R.id.tv_follower)

        refreshLayout = findViewById(R.id.refreshLayout)
        rvVideo = findViewById(R.id.rv_video)

        llContent = findViewById(R.id.ll_content)
        ll_empty = findViewById(R.id.ll_empty)

        // The order below matters: initRecycleVideo must create mVideoAdapter before the video
        // response reaches setResultData or the scroll observer reads it.
        getHomeUserInfo()

        setClickListener()
        initRecycleVideo()
        getVideoListData()
        observeScroll()
    }

    /**
     * Each handler reads mUserBean at click time, so taps made before the profile response arrives
     * do nothing.
     */
    private fun setClickListener() {
        tv_siliao.setOnClickListener {
            if (mUserBean == null) {
                return@setOnClickListener
            }
            // follow_type 2 blocks chatting and shows a toast instead. Every other value opens the
            // chat screen.
            if (mUserBean!!.follow_type == 2) {
                ToastUtil.toast("关注后私聊")
            } else {
                ChatActivity.show(
                    context, mUserBean!!.user_id, mUserBean!!.nick_name,
                    1
                )
            }
        }

        follow_tv.setOnClickListener {
            // Tourist accounts are sent through LoginUtils' check and the popup closes, so no
            // follow request is made.
            if (LoginUtils.checkIsTourist(context)) {
                dismiss()
                return@setOnClickListener
            }
            if (mUserBean == null) {
                return@setOnClickListener
            }
            // follow_type 2 or 4 sends "1" (follow). 3 and any other value send "2" (unfollow).
            // For example, follow_type 3 leads to followActionRequest("2").
            if (mUserBean!!.follow_type == 2) {
                followActionRequest("1")
            } else if (mUserBean!!.follow_type == 4) {
                followActionRequest("1")
            } else if (mUserBean!!.follow_type == 3) {
                followActionRequest("2")
            } else {
                followActionRequest("2")
            }
        }

        iv_user_avatar.setOnClickListener {
            if (mUserBean == null) {
                return@setOnClickListener
            }
            UserHomeActivity.show(context, mUserBean!!.user_id)
        }
    }

    /**
     * mUserBean is null until getHomeUserInfo succeeds. All UI that depends on the profile waits
     * on it.
     */
    private var mUserBean: UserBean? = null
    private fun updateUi() {
        if (mUserBean == null) {
            return
        }
        GlideUtils.getInstance()
            .loadUserImage(
                context,
                iv_user_avatar,
                mUserBean!!.avatar
            )
        // Only user_type 5, 4 and 3 set an auth badge. For any other type, iv_auth keeps whatever
        // the layout defines.
        if (mUserBean!!.user_type == 5) {
            iv_auth.setImageResource(R.drawable.ic_auth_mpt_lecture)
        } else if (mUserBean!!.user_type == 4) {
            iv_auth.setImageResource(R.drawable.ic_auth_mpt_company)
        } else if (mUserBean!!.user_type == 3) {
            iv_auth.setImageResource(R.drawable.ic_auth_mpt_person)
        }

        tv_favors.text = mUserBean!!.favors.toString()
        tv_fans.text = mUserBean!!.fans.toString()
        tv_followers.text = mUserBean!!.followers.toString()

        // Type 4 shows auth_info and a link to evip_url. The lecturer badge appears only when
        // lecture_auth_finish is 1.
        if (mUserBean!!.user_type == 4) {
            tv_lecturer_name.text = mUserBean!!.auth_info
            tv_lecturer.text = "进入企业号"
            iv_evip.visibility = View.VISIBLE

            if (mUserBean!!.lecture_auth_finish == 1) {
                iv_lecturer.visibility = View.VISIBLE
            } else {
                iv_lecturer.visibility = View.GONE
            }

            tv_lecturer.visibility = View.VISIBLE
            iv_lecturer_right.visibility = View.VISIBLE
            tv_lecturer.setOnClickListener {
                //跳转h5
                WebViewActivity.show(
                    context, "${mUserBean!!.nick_name}",
                    mUserBean!!.evip_url
                )
            }
        } else if (mUserBean!!.user_type == 5) {
            tv_lecturer_name.text = mUserBean!!.auth_info
            tv_lecturer.text = mUserBean!!.home_page_name
            iv_evip.visibility = View.GONE

            iv_lecturer.visibility = View.VISIBLE
            tv_lecturer.visibility = View.VISIBLE
            iv_lecturer_right.visibility = View.VISIBLE
            tv_lecturer.setOnClickListener {
                //跳转h5
                WebViewActivity.show(
                    context, "${mUserBean!!.nick_name}",
                    mUserBean!!.lecture_url
                )
            }
        } else {
            tv_lecturer_name.text = mUserBean!!.nick_name
            iv_evip.visibility = View.GONE
            iv_lecturer.visibility = View.GONE
            tv_lecturer.visibility = View.GONE
            iv_lecturer_right.visibility = View.GONE
        }

        initFollowView(mUserBean!!.follow_type)

        // The content area is revealed only after a profile has been rendered.
        llContent.visibility = View.VISIBLE
    }

    /**
     * follow_type must be non-null and mUserBean must already be set, or the !! operators throw.
     * It is called from updateUi, from follow responses and from follow events. On the viewer's
     * own profile, chat and follow become INVISIBLE, which keeps their layout space.
     */
    fun initFollowView(follow_type: Int?) {
        follow_tv.initFolloView(follow_type!!)
        var userInfo = SPULoginUtil.getUserInfo()
        if (userInfo != null && mUserBean!!.user_id == userInfo.user_id) {
            tv_siliao.visibility = View.INVISIBLE
            follow_tv.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets up a three-column grid with 2dp spacing. The footer's load-more gesture requests the
     * next page using the current page cursor.
     */
    private fun initRecycleVideo() {
        rvVideo.layoutManager = GridLayoutManager(context, 3)
        rvVideo.addItemDecoration(GridItemDecor().apply {
            setMargin(ComExt.dp2px(2))
        })
        mVideoAdapter = VideoAdapter(ArrayList())
        rvVideo.adapter = mVideoAdapter
        refreshLayout.setOnLoadMoreListener {
            getVideoListData()
        }
        // Switches the tracking entrance before launching the player. This is why onDismiss
        // restores preEntrance.
        mVideoAdapter.setNoDoubleItemClickListener { adapter, view, position ->
            SensorDataManager.setEntrance(
                "se_playvideo",
                SensorDataManager.DESC_USER_HOME_WORKS
            )
            val bean = adapter.data[position] as VideoBean
            // The player gets the adapter's live list and the tapped position. The final key names
            // the channel it uses to ask for more pages and to report scroll position, matching
            // dealEvent and scrollEvents.
            VideoPlayActivity.show(
                context, bean.id, Integer.parseInt(
                    userID
                ), false, adapter.data as MutableList<VideoBean>, position, false, false, 0, false,
                "request_video_load_more_data_user_video_pop"
            )
        }
    }

    /**
     * A successful response with null data throws at the !!, so updateUi is only reached with a
     * real profile.
     */
    private fun getHomeUserInfo() {
        RetrofitRequest.getUserInfo(userID)
            .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(
                context,
                BaseResponse::class.java
            ) {
                override fun success(responses: BaseResponse<UserBean>) {
                    mUserBean = responses.data!!
                    updateUi()
                }
            })
    }

    /**
     * 关注接口
     */
    private fun followActionRequest(type: String) {
        // The type string is "1" to follow and "2" to unfollow. It picks the toast and is
        // forwarded in the FollowEvent.
        RetrofitRequest.follow(mUserBean!!.user_id, type)
            .subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(
                context,
                BaseResponse::class.java
            ) {
                override fun success(baseResponse: BaseResponse<FollowReturnBean>) {
                    if (type == "1") {
                        ToastUtil.toast("关注成功")
                    } else if (type == "2") {
                        ToastUtil.toast("取消关注成功")
                    }
                    LogUtils.debugInfo("followActionRequest--follow-=" + Gson().toJson(baseResponse.data))
                    // The new follow_type is broadcast to other pages and then applied locally.
                    // This popup also receives its own broadcast in dealFollowEvent, which applies
                    // the same value again.
                    baseResponse.data?.let {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "refresh_page_follow_event",
                                FollowEvent(type, mUserBean!!.user_id, baseResponse.data!!.follow_type)
                            )
                        )
                        mUserBean!!.follow_type = it.follow_type
                        initFollowView(it.follow_type)
                    }

                }
            })
    }

    /**
     * 获取视频列表数据
     */
    private fun getVideoListData(postData: Boolean = false) {
        // When postData is true, the result is also sent to the player, which asked for it through
        // dealEvent.
        RetrofitRequest.getVideoList(page, 20, userID)
            .subscribe(object : Callbackbserver<BaseResponse<ApiReturnResultBean<VideoBean>>>(
                context,
                BaseResponse::class.java
            ) {
                override fun success(apiReturnResultBeanBaseResponse: BaseResponse<ApiReturnResultBean<VideoBean>>) {
                    // Responses that arrive after the popup closed are dropped, so no views or
                    // events are touched.
                    if (this@UserInfoPopup.isDismiss()) {
                        return
                    }
                    val list = ArrayList<VideoBean>()
                    // Each video gets a row type. review 4 uses the refused layout, and every
                    // other value uses the simple layout.
                    if (apiReturnResultBeanBaseResponse.data != null && !apiReturnResultBeanBaseResponse.data!!.data.isNullOrEmpty()) {
                        apiReturnResultBeanBaseResponse.data?.data?.forEach { bean: VideoBean ->
                            if (bean.review == 4) {
                                bean.itemType = VideoAdapter.VH_VIDEO_SIMPLE_REFUSE
                            } else {
                                bean.itemType = VideoAdapter.VH_VIDEO_SIMPLE
                            }
                            list.add(bean)
                        }
                    }

                    // Fields must be copied up from detail before the adapter or the player sees
                    // the beans.
                    copyData(list)
                    setResultData(list)
                    if (postData) {
                        EventBus.getDefault().post(
                            MessageEvent(
                                "add_video_load_more_data_request_video_load_more_data_user_video_pop",
                                VideoListLoadMoreEvent(list)
                            )
                        )
                    }
                    // The response's data id becomes the next cursor. A missing data object resets
                    // page to 0, so the next load replaces the list instead of appending.
                    page = apiReturnResultBeanBaseResponse.data?.id ?: 0
                }
            })
    }

    /**
     * With page 0, the list is replaced: zero items show the empty view, and fewer than limit
     * items (e.g. 12 < 20) mark the footer as finished. With any other page, items are appended.
     * An empty page ends loading and hides the classic footer's progress icon.
     */
    internal fun setResultData(datas: List<VideoBean>) {
        if (page == 0) {
            mVideoAdapter.setList(datas)
            refreshLayout.let {
                it.finishRefresh()
            }
            if (datas.size == 0) {
                ll_empty.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
            } else {
                ll_empty.visibility = View.GONE
                refreshLayout.visibility = View.VISIBLE
            }
            //想显示没有更多
            if (mVideoAdapter.data.size < limit) {
                // Checks the adapter's total size, which equals the new list on a first page.
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            mVideoAdapter.addData(datas)
            Log.e(RefreshUiExt.TAG, "mAdapter.addData---more")
            if (datas.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData()
                // Only the stock classic footer has this progress view. Other footers are left
                // alone.
                if (refreshLayout.refreshFooter is ClassicsFooter) {
                    (refreshLayout.refreshFooter as ClassicsFooter).findViewById<ImageView?>(R.id.srl_classics_progress)?.visibility =
                        View.GONE
                }
            } else {
                refreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * The player posts this request when it needs more videos. A list shorter than limit is
     * treated as complete, so nothing is fetched. Otherwise the next page is loaded and forwarded
     * to the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<RefreshEvent?>) {
        when {
            "request_video_load_more_data_user_video_pop" == event.type -> {
                if (mVideoAdapter.data.size < limit) {
                    return
                }
                getVideoListData(true)
            }
        }
    }

    /** The player's scroll-back events for this popup's video list. */
    private fun scrollEvents() = LiveDataBus.getInstance()
        .with(
            "return_scroll_video_list" + "request_video_load_more_data_user_video_pop",
            VideoScrollEvent::class.java
        )

    /**
     * The bus key joins the return-scroll prefix with the same key given to the player, so only
     * this popup's player session triggers it.
     */
    private fun observeScroll() {
        scrollEvents()
            .observe(context,
                Observer<VideoScrollEvent> {
                    val size: Int = mVideoAdapter.data.size
                    // Scrolls to the player's last position only when the adapter has at least
                    // that many items.
                    if (size >= it.position) {
                        rvVideo.scrollToPosition(it.position)
                        if (!it.videoData.isNullOrEmpty()) {
                            for (bean in it.videoData) {
                                // Follow state is copied to every video by the same author.
                                // Comment, share, like and collect counters are copied only to the
                                // video with the same id.
                                for (video in mVideoAdapter.data as List<VideoBean>) {
                                    if (bean.user_id == video.user_id) {
                                        video.user_info.is_follow = bean.user_info.is_follow
                                        if (bean.id == video.id) {
                                            video.comments = bean.comments
                                            video.sharetimes = bean.sharetimes
                                            video.is_favort = bean.is_favort
                                            video.favortimes = bean.favortimes
                                            video.is_collect = bean.is_collect
                                            video.collect_num = bean.collect_num
                                        }
                                    }
                                }
                            }
                            // The whole list is refreshed once, after every returned bean has been
                            // merged.
                            mVideoAdapter.notifyDataSetChanged()
                        }
                    }
                }.also { scrollObserver = it })
    }

    /**
     * Puts back the entrance saved in onShow and releases both subscriptions, so events arriving
     * later do not reach a closed popup.
     */
    override fun onDismiss() {
        super.onDismiss()
        preEntrance?.let {
            SensorDataManager.setEntrance(
                "se_playvideo",
                it
            )
        }
        EventBus.getDefault().unregister(this)
        scrollObserver?.let { scrollEvents().removeObserver(it) }
        scrollObserver = null
    }

    /**
     * 内容区域宽度
     * @return
     */
    override fun getPopupWidth(): Int {
        // Makes the popup content span the full screen width.
        return ScreenUtils.getScreenWidth(getContext())
    }

    /**
     * Reapplies the XPopup size rules after rotation or resize. The dialog window is then set to
     * match-parent width, with a height equal to the larger of the app height and the screen
     * height.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        XPopupUtils.applyPopupSize(
            this.popupContentView as ViewGroup, this.maxWidth, this.maxHeight,
            this.popupWidth, this.popupHeight, null
        )
        // When the dialog's special-case check is true, the window is also shifted up by the
        // status bar height before being resized.
        if (dialog.isFuckVIVORoom()) {
            dialog.window!!.decorView.translationY = -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext()))
            )
        } else {
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext()))
            )
        }
    }

    /**
     * List beans arrive with their fields nested under detail. This copies them onto the bean
     * itself so the adapter and the player can read them directly. The list is changed in place,
     * and nothing new is created.
     */
    fun copyData(lists: MutableList<VideoBean>) {
        lists.forEach {
            it.id = it.detail.id
            it.user_id = it.detail.user_id
            it.review = it.detail.review
            it.name = it.detail.name
            it.nick_name = it.detail.nick_name
            it.play_url = it.detail.play_url
            it.audio_name = it.detail.audio_name
            it.intro = it.detail.intro
            it.times = it.detail.times
            it.is_event = it.detail.is_event
            it.add_time = it.detail.add_time
            it.video_id = it.detail.video_id
            it.sharetimes = it.detail.sharetimes
            it.favortimes = it.detail.favortimes
            it.comments = it.detail.comments
            it.fileid = it.detail.fileid
            it.tencent_play_sign = it.detail.tencent_play_sign
            it.tencent_play_url = it.detail.tencent_play_url
            it.muti_user = it.detail.muti_user
            it.muti_talk = it.detail.muti_talk
            it.is_favort = it.detail.is_favort
            it.user_info = it.detail.user_info
            it.relation_info = it.detail.relation_info
            it.v_token = it.detail.v_token
            it.audio_id = it.detail.audio_id
            it.share_url = it.detail.share_url   //分享链接
            it.searchKey = it.detail.searchKey
            it.isLikeIcon = it.detail.isLikeIcon
            it.release_status = it.detail.release_status
            it.address = it.detail.address
            it.event_name = it.detail.event_name
            it.event_url = it.detail.event_url
            it.is_original = it.detail.is_original
            it.collect_id = it.detail.collect_id
            it.collect_name = it.detail.collect_name
            it.live_id = it.detail.live_id
            it.publish_time_format = it.detail.publish_time_format
            it.is_collect = it.detail.is_collect
            it.collect_num = it.detail.collect_num

            it.is_city = false  //pop不显示城市
            // The bottom comment area is turned off for every bean shown in the popup.
            it.isNeedBottomCom = false
        }
    }

    /**
     * Receives follow changes posted from anywhere, including this popup. Only events for the
     * displayed user update the follow button, and events with no content or no loaded profile are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealFollowEvent(event: MessageEvent<FollowEvent>) {
        when (event.type) {
            "refresh_page_follow_event" -> {
                if (event.content == null) {
                    return
                }
                if (mUserBean == null) {
                    return
                }
                if (event.content!!.user_id == mUserBean!!.user_id) {
                    mUserBean!!.follow_type = event.content.follow_type
                    initFollowView(mUserBean!!.follow_type)
                }
            }
        }
    }

    /**
     * Supplies the popup's layout, which holds every view ID looked up in onShow.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.user_info_pop
    }
}
