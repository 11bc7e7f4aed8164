/*
 * Shows a live room that has not started yet (the reservation screen) and keeps it current while
 * open. On creation it registers for EventBus events, wires click handlers, fills the header from
 * the LiveBean argument and starts three background jobs: a countdown to the start, a repeating
 * poll of the top-user list and a one-off fetch of recruitment info. Network callbacks and timer
 * ticks all check the shared mIsDestroy flag before touching views, because they can fire after
 * the view is gone. onDestroyView sets that flag, reports the leave to the server and then stops
 * every timer and the EventBus subscription through destroyThis.
 */
package com.dy.njyp.mvp.ui.fragment.live

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.dy.njyp.mvp.ui.activity.mine.ReserveActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.FollowLiveTv
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.dialog.LiveRecordDialog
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

import kotlinx.android.synthetic.main.fragment_reserve.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//预约fragment
class ReserveFragment : BaseFragment<CommonPresenter>(), CommonContract.View {
    /**
     * Read once on first access from the arguments that newInstance packs; requireArguments throws
     * if the fragment was created without them.
     */
    val liveBean by lazy { requireArguments().getSerializable("liveBean") as LiveBean }

    var userPageId = 0
    /**
     * Set in onDestroyView and destroyThis; async callbacks return early when true so they do not
     * write to views that no longer exist.
     */
    private var mIsDestroy = false// 是否销毁该fragment
    private var mUserAdapter: BaseQuickAdapter<UserBean, BaseViewHolder>? = null
    /**
     * Mirrors the total shown in tv_num; it is written only through updateUserNum.
     */
    var mUserNum = 0//top用户数量
    var userLimit = 20//top用户列表个数
    private var mCountDownTimer: CountDownTimer? = null // 开播倒计时
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    var mTotalTime = 5 * 60 * 1000// 5分钟
    var mStartViewTime: Long = 0//开始观看时间
    private val mRxTimerUtilRoomUser = RxTimerUtil.instance()
    @Suppress("DEPRECATION")
    private var mHandler: Handler = Handler()
    /**
     * Posted 1.5 seconds after the countdown finishes so the hosting LiveActivity can rebuild its
     * UI for the same LiveBean; this requires the host to be a LiveActivity.
     */
    private var mRunnable: Runnable = Runnable {
        if (!mIsDestroy) {
            (activity as LiveActivity).refreshUi(liveBean)
        }
    }
    /**
     * Latest recruitment info for this room, set by handleReserveRecruitmentView and read by the
     * tv_job click handler; null until a matching job arrives.
     */
    var jobBean: JobBean? = null

    /**
     * Builds the Dagger graph that injects the presenter, passing this fragment as the contract
     * view.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * Order matters here: the adapter is created before getUserListData so its success callback
     * has a list to fill, and updateUi writes tv_time before the countdown's first tick overwrites
     * it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The guard avoids a second registration if initData runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setListener()
        setUserListAdapter()
        updateUi()
        reserveCountTime()
        getUserListData()
        timeRoomNumListen()
        getLiveJobInfo()
    }

    /**
     * Fire-and-forget notice that the user left this room; the success callback only logs.
     */
    private fun getLiveLeave() {
        RetrofitRequest.getLiveLeave(liveBean.live_id)
                .subscribe(object : Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {

                    override fun success(response: BaseResponse<Any>) {
                        LogUtils.debugInfo("用户离开直播间${liveBean.live_id}")
                    }

                })
    }

    /**
     * is_publiced equal to "1" shows the bottom bar, user strip and more-button and hides the
     * offline label; any other value does the reverse and shows a toast. Both branches cast
     * parentFragment to LiveContainerFragment, so the fragment must be hosted there.
     */
    private fun updateUi() {
        if (liveBean.is_publiced == "1") {
            ll_bottom.visibility = View.VISIBLE
            rl_user.visibility = View.VISIBLE
            ll_more.visibility = View.VISIBLE
            tv_offline.visibility = View.GONE
            (parentFragment as LiveContainerFragment).updatePoster(liveBean)
        } else {
            // 已下线
            (parentFragment as LiveContainerFragment).updatePosterOffLine(liveBean)
            ll_bottom.visibility = View.GONE
            rl_user.visibility = View.GONE
            ll_more.visibility = View.GONE
            tv_offline.visibility = View.VISIBLE
            ToastUtil.toast("直播已下线")
        }
        GlideUtils.getInstance().loadSmallUserImage(
                mContext,
                ci_anchor_avatar,
                liveBean.avatar,
                R.drawable.default_avatar,
                R.drawable.default_avatar,
                true,
                0)

        tv_name.text = liveBean.nick_name
        // begin_time is taken as seconds and multiplied by 1000; for example "90" becomes 90000 ms
        // before formatting.
        tv_time.text = MvpUtils.stringForTime(liveBean.begin_time.toLong() * 1000)
        updateReserveState()
        initFollowView(liveBean.follow_type)
        tv_num_total.text = liveBean.watch_num
    }

    private fun updateUserNum(num: Int) {
        mUserNum = num
        tv_num.text = mUserNum.toString()
    }

    /**
     * is_reserve "1" shows the already-reserved label and background; any other value shows the
     * plain reserve button.
     */
    private fun updateReserveState() {
        if (liveBean.is_reserve == "1") {
            tv_live_reserve.text = "我的预约"
            tv_live_reserve.setBackgroundResource(R.drawable.bg_reserve_go_already)
        } else {
            tv_live_reserve.text = "预约"
            tv_live_reserve.setBackgroundResource(R.drawable.bg_reserve_go)
        }
    }

    /**
     * Tourist checks run first in the follow and reserve handlers, so a guest gets the login flow
     * and no request is sent.
     */
    private fun setListener() {
        //关注
        follow_tv.setOnClickListener {
            if (LoginUtils.checkIsTourist(mContext)) return@setOnClickListener
            // follow_type 2 or 4 sends "1", which the success toast treats as a follow; every
            // other value, 3 included, sends "2" for unfollow.
            if (liveBean.follow_type == 2 || liveBean.follow_type == 4) {
                followActionRequest("1")
            } else if (liveBean.follow_type == 3) {
                followActionRequest("2")
            } else {
                followActionRequest("2")
            }
        }
        //关闭
        iv_close.setOnClickListener {
            requireActivity().onBackPressed()
        }
        //主播个人主页
        ci_anchor_avatar.setOnClickListener {
            showHomePagePop(liveBean.user_id.toString())
        }
        // Tapping the name does the same as tapping the avatar.
        tv_name.setOnClickListener {
            ci_anchor_avatar.performClick()
        }
        //展开用户列表
        tv_num.setOnClickListener {
            showUserListPop(liveBean.live_id.toString())
        }
        //直播主题
        tv_live_theme.setOnClickListener {
            showThemePop(
                    liveBean.live_title,
                    liveBean.live_anchor_introduce,
                    liveBean.live_introduce
            )
        }
        //分享
        tv_live_share.setOnClickListener {
            share()
        }
        //更多更多
        tv_more_live.setOnClickListener {
           (activity as LiveActivity).openDrawer(liveBean.user_id.toString())
        }
        //预约
        tv_live_reserve.setOnClickListener {
            if (LoginUtils.checkIsTourist(mContext)) return@setOnClickListener
            // Only is_reserve "2" triggers a reservation request; an existing reservation opens
            // ReserveActivity instead.
            if (liveBean.is_reserve == "2") {
                reserveLive()
            } else {
                ReserveActivity.show(mContext)
            }
        }
        // The click does nothing until recruitment info has arrived and set jobBean.
        setNoDoubleClickListener(tv_job) {
            jobBean?.apply {
            DialogUtils.showLiveRecruitmentDialog(requireActivity(), this.list_url)
            }
        }
    }

    /**
     * 请求网络关注接口
     */
    private fun followActionRequest(type: String) {
        // On success the server's returned follow_type is used, not the requested one. It is
        // broadcast so other pages showing the same user can update, then stored on liveBean and
        // drawn.
        RetrofitRequest.follow(liveBean.user_id.toString(), type)
                .subscribe(object :
                        Callbackbserver<BaseResponse<FollowReturnBean>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<FollowReturnBean>) {
                        if (type == "1") {
                            ToastUtil.toast("关注成功")
                        } else if (type == "2") {
                            ToastUtil.toast("取消关注成功")
                        }
                        LogUtils.debugInfo("followActionRequest--follow-=${Gson().toJson(response.data)}")
                        if (response.data != null) {
                            // This fragment is also subscribed, so dealEvent receives this post
                            // too and writes the same follow_type a second time.
                            EventBus.getDefault().post(
                                    MessageEvent(
                                            "refresh_page_follow_event",
                                            FollowEvent(type, liveBean.user_id.toString(), response.data!!.follow_type)
                                    )
                            )
                            liveBean.follow_type = response.data!!.follow_type
                            initFollowView(response.data!!.follow_type)//更新关注状态
                        }
                    }
                })
    }

    //初始化view
    fun initFollowView(follow_type: Int) {
        // Looks the view up through the nullable view, so the call does nothing once the
        // fragment's view is destroyed.
        val follow_tv = view?.findViewById<FollowLiveTv>(R.id.follow_tv)
        follow_tv?.initFolloView(follow_type)
    }

    //接收关注成功的event事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Applies follow changes posted from anywhere, but only when the event's user_id matches
        // this room's anchor.
        if (event.type == "refresh_page_follow_event" && event.content != null) {
            if (event.content!!.user_id == liveBean.user_id.toString()) {
                liveBean.follow_type = event.content!!.follow_type
                initFollowView(event.content!!.follow_type)
            }
        }
    }

    //直播间预约
    private fun reserveLive() {
        // After a successful reservation the local flag becomes "1" so the button switches state
        // without a reload, and checkLiveData may then show a follow-up dialog.
        RetrofitRequest.reserveLive(liveBean.live_id)
                .subscribe(object :
                        Callbackbserver<BaseResponse<Any>>(mContext, BaseResponse::class.java) {

                    override fun success(response: BaseResponse<Any>) {
                        if (mIsDestroy) return
                        ToastUtil.toast("预约成功")
                        liveBean.is_reserve = "1"
                        updateReserveState()
                        checkLiveData()
                    }
                })
    }

    //设置用户adapter
    private fun setUserListAdapter() {
        // Horizontal strip of viewer avatars fed by getUserListData.
        rv_user.layoutManager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mUserAdapter = object : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_room_user) {
            override fun convert(holder: BaseViewHolder, item: UserBean) {
                GlideUtils.getInstance().loadSmallUserImage(
                        mContext,
                        holder.getView<CircleImageView>(R.id.iv_avatar),
                        item.avatar,
                        R.drawable.default_avatar,
                        R.drawable.default_avatar,
                        true,
                        0)
            }
        }
        rv_user.adapter = mUserAdapter
        // Users whose is_tourist is 2 do not open a profile popup.
        mUserAdapter!!.setOnItemClickListener { _, _, position ->
            if (mUserAdapter!!.data[position].is_tourist == 2) return@setOnItemClickListener
            showHomePagePop(mUserAdapter!!.data[position].user_id.toString())
        }
        rv_user.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = recyclerView.adapter!!.itemCount
                val visibleItemPosition = lm.findLastVisibleItemPosition()
                val visibleItemCount = recyclerView.childCount
                // When scrolling stops with the last item visible, the full user-list popup opens.
                // With 20 items, a last visible position of 19 triggers it; childCount > 0
                // excludes an empty list.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemPosition == totalItemCount - 1 && visibleItemCount > 0)) {
                    //加载更多
                    tv_num.performClick()
                }
            }
        })
    }

    //获取顶部用户列表
    private fun getUserListData() {
        // Runs once from initData and again on every poll tick. A response with an empty list
        // changes nothing, so the previous count and avatars stay on screen.
        RetrofitRequest.getTopUserList(liveBean.live_id).subscribe(object : Callbackbserver<BaseResponse<LiveTopUserBean>>(mContext, BaseResponse::class.java) {
            override fun success(response: BaseResponse<LiveTopUserBean>) {
                if (mIsDestroy) return
                if (response.data != null) {
                    if (response.data!!.data.size > 0) {
                        // The displayed number comes from the server's total, not from the size of
                        // the returned page.
                        updateUserNum(response.data!!.total.toInt())//用户数量
                        mUserAdapter?.setList(response.data!!.data)//用户列表
                    }
                }
            }
        })
    }

    //个人主页弹框
    private fun showHomePagePop(user_id: String) {
        // Each of the three popups is built the same way: destroyed on dismiss, closed by back,
        // and drag-to-close turned off.
        val popup = UserInfoPopup(requireActivity() as AppCompatActivity, user_id)
        XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(false) //默认为true，false表示屏蔽拖拽关闭
                .asCustom(popup)
                .show()
    }

    //展示用户列表
    fun showUserListPop(live_id: String) {
        val popup = UserListPopup(requireActivity() as AppCompatActivity, live_id)
        XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(false) //默认为true，false表示屏蔽拖拽关闭
                .asCustom(popup)
                .show()
    }
    //友盟分享
    private fun share() {
        // Share content comes entirely from liveBean; the cover URL goes through
        // GlideUtils.dealUrl first.
        val info = ShareInfo()
        info.url = liveBean.share_url
        info.sina_title = liveBean.live_title.toString()
        info.title = liveBean.live_title.toString()
        info.description = liveBean.live_introduce_text.toString()
        info.cover = GlideUtils.getInstance().dealUrl(liveBean.live_img).toString()
        val typeList = ArrayList<SiteType>()
        typeList.run {
            add(SiteType.WEIXIN_FRIEND)
            add(SiteType.WEIXIN_FRIEND_CIRCLE)
            add(SiteType.QQ_FRIEND)
            add(SiteType.QQ_ZONE)
            add(SiteType.SINA_WEIBO)
            add(SiteType.URL_INVITE_YELLOW)
            add(SiteType.REPORT)
        }
        // The listener only logs, so share success, failure or cancel does not change this screen.
        UmShareUtil.shareBottom(requireActivity(), info, typeList, object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA) {
                LogUtils.debugInfo("umShare-onStart=")
            }

            override fun onResult(share_media: SHARE_MEDIA) {
                LogUtils.debugInfo("umShare-onResult=")
            }

            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable?) {
                LogUtils.debugInfo("umShare-onError=${throwable?.message}")
            }

            override fun onCancel(share_media: SHARE_MEDIA) {
                LogUtils.debugInfo("umShare-onCancel=")
            }
        })
    }
    //显示主题弹框
    fun showThemePop(live_title: String, live_anchor_introduce: String, live_introduce: String) {
        val popup = LiveThemePopup(requireActivity() as AppCompatActivity, live_title, live_anchor_introduce, live_introduce)
        XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(false) //默认为true，false表示屏蔽拖拽关闭
                .asCustom(popup)
                .show()
    }
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * The loading hooks and killMyself are empty, so presenter calls to them have no visible
     * effect.
     */
    override fun hideLoading() {}

    override fun showLoading() {}

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {}

    companion object {
        /**
         * The only way to supply liveBean: it is put into the arguments Bundle under the same key
         * the lazy property reads.
         */
        fun newInstance(liveBean: LiveBean) = ReserveFragment().apply {
            arguments = Bundle().apply {
                putSerializable("liveBean", liveBean)
            }
        }
    }

    /**
     * Adds the time since mStartViewTime to the stored total for this live_id. Starting at 10000
     * with a current time of 70000 gives 60000, and a stored 30000 makes 90000. A start time of 0
     * means no viewing began and nothing is written.
     */
    private fun recordLiveTime() {
        if (mStartViewTime == 0L) {
            //没有过记录时间 不处理
        } else {
            var duration = System.currentTimeMillis() - mStartViewTime
            duration += SPURecordUtil.getLiveRecordTime(liveBean.live_id.toString())
            SPURecordUtil.setLiveRecordTime(liveBean.live_id.toString(), duration)
        }
    }

    private fun timeRoomNumListen() {
        // Re-fetches the top users on each tick of the shared RxTimerUtil with a period of 20000
        // until timeRoomNumCancel runs; ticks after destruction return early.
        mRxTimerUtilRoomUser.interval(20000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (mIsDestroy) return
                getUserListData()
            }
        })
    }

    private fun timeRoomNumCancel() {
        mRxTimerUtilRoomUser?.cancel()
    }

    private fun reserveCountTime() {
        // Counts down begin_time seconds in 1-second steps, so begin_time 90 gives 90 ticks that
        // each redraw tv_time with the remaining milliseconds. When it finishes, the refresh
        // runnable is posted instead of being run at once.
        mCountDownTimer = object : CountDownTimer(liveBean.begin_time.toLong() * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (mIsDestroy) return
                tv_time.text = MvpUtils.stringForTime(millisUntilFinished)
            }

            override fun onFinish() {
                if (mIsDestroy) return
                mHandler.postDelayed(mRunnable, 1500)
            }
        }.apply {
            start()
        }
    }

    private fun reserveCountTimeCancel() {
        mCountDownTimer?.cancel()
    }

    /**
     * Clearing everything on the handler removes a pending mRunnable, so a countdown that finished
     * just before destruction cannot call refreshUi afterwards.
     */
    private fun removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * The flag is set before anything else so callbacks already in flight stop touching views. The
     * leave report goes out before teardown.
     */
    override fun onDestroyView() {
        mIsDestroy = true
        getLiveLeave()
        super.onDestroyView()
        destroyThis()
    }

    /**
     * Public and also called from onDestroyView. It unregisters from EventBus and stops the
     * countdown, the pending refresh and the user-list poll.
     */
    fun destroyThis() {
        mIsDestroy = true
        EventBus.getDefault().unregister(this)
        reserveCountTimeCancel()
        removeCallbacksAndMessages()
        timeRoomNumCancel()
    }

    override fun setData(data: Any?) {}

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_reserve
    }

    /**
     * Called after a successful reservation. When the returned list is non-empty it opens
     * LiveRecordDialog with mode 2 for this live_id. The destroy check sits inside the non-empty
     * branch, just before the dialog is built.
     */
    private fun checkLiveData(){
        RetrofitRequest.getLiveData(liveBean.live_id).subscribe(
                object : Callbackbserver<BaseResponse<ApiReturnResultBean<LiveDataBean>>>(mContext, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<LiveDataBean>>) {
                        if (response.data != null) {
                            if (response.data!!.data?.isNotEmpty() == true) {
                                if (mIsDestroy) return
                                LiveRecordDialog(requireContext()).apply {
                                    show()
                                    setContent(requireActivity(), 2, liveBean.live_id)
                                }
                            }
                        }
                    }
                }
        )
    }
    /**
     * Stores the job either way. A non-empty list_url shows the tv_job button and the recruitment
     * view, and an empty one hides both, so a later update can hide a previously shown job.
     */
    private fun handleReserveRecruitmentView(it: JobBean) {
        jobBean = it
        jobBean?.let {
            if (it.list_url.isNotEmpty()) {
                tv_job.visibility = View.VISIBLE
                reserveRecruitmentView.show(it)
            } else {
                tv_job.visibility = View.GONE
                reserveRecruitmentView.hide()
            }
        }
    }
    /**
     * One-off fetch at startup; the job is applied only if its live_id matches this room, so data
     * for another room is ignored.
     */
    private fun getLiveJobInfo() {
        RetrofitRequest.getLiveJobInfo(liveBean.live_id).subscribe(
                object : Callbackbserver<BaseResponse<JobData>>(mContext, BaseResponse::class.java) {
                    override fun success(response: BaseResponse<JobData>) {
                        if (response.data != null) {
                            response.data?.let { jobData ->
                                if (jobData.job != null) {
                                    if (mIsDestroy) return
                                    if (jobData.job!!.live_id == liveBean.live_id) {
                                        handleReserveRecruitmentView(jobData.job!!)
                                    }
                                }
                            }
                        }
                    }
                }
        )
    }
    /**
     * Pushed recruitment updates go through the same live_id filter and display path as the
     * startup fetch, and are dropped once the fragment is destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealJobUpdateEvent(event: MessageEvent<JobBean>) {
        if (event.type == "push_live_job_update_event") {
            event.content?.let {jobBean->
                if (mIsDestroy) return@let
                if (jobBean.live_id == liveBean.live_id) {
                    handleReserveRecruitmentView(jobBean)
                }
            }
        }
    }
}
