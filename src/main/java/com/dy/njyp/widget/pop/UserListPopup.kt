/*
 * Shows a bottom sheet listing the users of one live room, fetched page by page and appended as
 * the user pulls up for more. Each time it is shown, it resets to page 1, binds its views, wires
 * the load-more and row-click listeners, and requests the first page. setResultData then chooses
 * between the list and the empty view and decides whether more pages remain. Tapping a row's
 * follow button sends a follow or unfollow request; its result updates that row and is posted on
 * EventBus as a refresh_page_follow_event, which dealEvent receives to sync every row with that
 * user_id. The popup registers on EventBus in onCreate and onShow and unregisters in onDismiss.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dy.njyp.mvp.adapter.RoomUserAdapter
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.RefreshUiExt
import com.dy.njyp.widget.FollowLiveUserTv
import com.hq.hardvoice.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dalrivio.vebase.util.ScreenUtils

import com.google.gson.Gson
import com.jess.arms.utils.LogUtils

import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity serves as the context for requests, the layout manager and chat navigation. The
 * room id is kept as a string and parsed with toInt on every list request, so a non-numeric id
 * throws there.
 */
class UserListPopup(appCompatActivity: AppCompatActivity, live_id: String) :
    BottomPopupView(appCompatActivity) {

    var context: AppCompatActivity
    var liveId: String
    private var rvVideo: RecyclerView? = null
    private var llContent: LinearLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var mRoomUserAdapter: RoomUserAdapter? = null
    /**
     * 1-based page number sent with each list request. Load-more raises it before the request, and
     * a failed later page lowers it back so the same page is asked for again.
     */
    private var userPageId: Int = 1
    init {
        context = appCompatActivity
        liveId = live_id
    }

    override fun getImplLayoutId(): Int {
        return com.dy.njyp.R.layout.user_list_pop
    }

    override fun onCreate() {
        super.onCreate()
        // The guard is needed because onShow registers too, and EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private var iv_close: ImageView? = null
    private var ll_empty: LinearLayout? = null
    /**
     * Page size sent to the server. A first page shorter than this means there is nothing more to
     * load.
     */
    private var limit: Int = 20

    /**
     * Runs on every show, so views are looked up again, listeners are rebuilt and a new empty
     * adapter replaces any rows from an earlier showing before page 1 is requested. The lookups
     * must come first because the next two calls dereference these fields with !!.
     */
    override fun onShow() {
        super.onShow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        userPageId = 1
        iv_close = findViewById(R.id.iv_close)

        refreshLayout = findViewById(R.id.refreshLayout)
        rvVideo = findViewById(R.id.rv_video)
        llContent = findViewById(R.id.ll_content)
        ll_empty = findViewById(R.id.ll_empty)
        setClickListener()
        initRecycleVideo()
        getUserListData()
    }

    private fun setClickListener() {
        iv_close!!.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Builds a fresh adapter with an empty mutable list. The two listeners here drive paging and
     * the per-row follow and chat buttons.
     */
    private fun initRecycleVideo() {
        rvVideo!!.layoutManager = LinearLayoutManager(context)
        mRoomUserAdapter = RoomUserAdapter(mutableListOf())
        rvVideo!!.adapter = mRoomUserAdapter

        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request; loadMoreFailed undoes this if the
                // request fails.
                userPageId++
                getUserListData()
            }

        })


        mRoomUserAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Tourists cannot follow anyone; the tap just closes the popup.
                if (view.id == com.dy.njyp.R.id.tv_attention) {
                    if (LoginUtils.checkIsTourist(context)) {
                        dismiss()
                        return
                    }
                    // Tapping your own row does nothing, because the follow request is only sent
                    // when the row's user_id differs from the logged-in user's.
                    if (SPULoginUtil.getUserInfo().user_id != (mRoomUserAdapter!!.data
                            .get(position) as UserBean).user_id
                    ) {
                        followClick(
                            (mRoomUserAdapter!!.data.get(position) as UserBean).user_id.toInt(),
                            (mRoomUserAdapter!!.data.get(position) as UserBean).follow_type,
                            position,
                            view as FollowLiveUserTv
                        )
                    }
                } else if (view.id == R.id.tv_private) {
                    //跳转私聊
                    if (LoginUtils.checkIsTourist(context)) {
                        ToastUtil.toast("关注后私聊")
                        return
                    }
                    if (SPULoginUtil.getUserInfo().user_id != (mRoomUserAdapter!!.data
                            .get(position) as UserBean).user_id
                    ) {
                        // A follow_type of 2 blocks the chat with a toast. Any other value opens
                        // ChatActivity with the row's id and nickname.
                        if ((mRoomUserAdapter!!.data.get(position) as UserBean).follow_type == 2) {
                            ToastUtil.toast("关注后私聊")
                        } else {
                            ChatActivity.show(
                                context,
                                (mRoomUserAdapter!!.data.get(position) as UserBean).user_id,
                                (mRoomUserAdapter!!.data.get(position) as UserBean).nick_name, 1
                            )
                        }

                    }
                }
            }

        })
    }

    /**
     * Maps the row's current follow_type to the action sent to the server: 2 and 4 send "1", while
     * 1, 3 and any other value send "2". For example, a row holding 4 sends "1", which the success
     * toast reports as a follow.
     */
    private fun followClick(
        user_id: Int,
        follow_type: Int,
        position: Int,
        view: FollowLiveUserTv
    ) {
        when (follow_type) {
            1 -> {
                followActionRequest(user_id, "2", position, view)
            }
            2 -> {
                followActionRequest(user_id, "1", position, view)
            }
            3 -> {
                followActionRequest(user_id, "2", position, view)
            }
            4 -> {
                followActionRequest(user_id, "1", position, view)
            }
            else -> {
                followActionRequest(user_id, "2", position, view)
            }
        }
    }

    private fun followActionRequest(
        user_id: Int,
        type: String,
        position: Int,
        view: FollowLiveUserTv
    ) {
        // position is the index captured at tap time and is used again when the response arrives,
        // so it assumes the list has not changed in between.
        RetrofitRequest.follow(user_id.toString(), type)
            .subscribe(object :
                Callbackbserver<BaseResponse<FollowReturnBean>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<FollowReturnBean>) {
                    if (type == "1") {
                        ToastUtil.toast("关注成功")
                    } else if (type == "2") {
                        ToastUtil.toast("取消关注成功")
                    }
                    LogUtils.debugInfo("followActionRequest--follow-=" + Gson().toJson(response.getData()))

                    // State changes only when the response carries data. An empty body still shows
                    // the toast but leaves the row and the button unchanged.
                    if (response.getData() != null) {
                        // This popup is itself subscribed, so dealEvent may also rewrite rows for
                        // this user from the event. The two lines after the post then set the
                        // tapped row and its button to the server's follow_type.
                        EventBus.getDefault().post(
                            MessageEvent(
                                "refresh_page_follow_event",
                                FollowEvent(
                                    type,
                                    user_id.toString(),
                                    response.data!!.follow_type
                                )
                            )
                        )
                        (mRoomUserAdapter!!.data.get(position) as UserBean)
                            .follow_type = response.data!!.follow_type
                        view.initFolloView(response.data!!.follow_type)
                    }
                }
            })
    }

    private fun getUserListData() {
        RetrofitRequest.getRoomUserList(liveId.toInt(), userPageId, limit)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<UserBean>>) {
                    // A response arriving after the popup has closed is dropped, so no views are
                    // touched.
                    if (isDismiss) {
                        return
                    }
                    val list: ArrayList<UserBean> = ArrayList()

                    // A null or empty payload becomes an empty list, which setResultData treats as
                    // an empty first page or as the end of paging.
                    if (response.getData() != null && response.getData()!!.data != null && !response.getData()!!.data.isEmpty()) {
                        for (data in response.data!!.data!!) {
                            // Each row is tagged with the adapter's room-user view type before it
                            // is added.
                            data.itemType = RoomUserAdapter.VH_ROOM_USER
                            list.add(data)
                        }
                    }
                    setResultData(list)
                }

                // Both failure paths go through loadMoreFailed. A failed first page leaves the
                // views as they were.
                override fun fail() = loadMoreFailed()

                override fun error() = loadMoreFailed()
            })
    }

    // A later page that fails ends the footer's loading and is asked for again on the next pull.
    private fun loadMoreFailed() {
        // Nothing is rolled back on page 1, since the counter would go below 1, or after
        // dismissal.
        if (isDismiss || userPageId == 1) return
        userPageId -= 1
        refreshLayout?.finishLoadMore(false)
    }

    /**
     * Page 1 replaces the adapter's data and shows either the empty view or the list; later pages
     * are appended. For example, with limit 20, a first page of 12 rows ends paging at once, while
     * 20 rows keeps load-more enabled. A later page ends paging only when it comes back empty.
     */
    private fun setResultData(datas: List<UserBean>) {
        if (userPageId == 1) {
            mRoomUserAdapter!!.setList(datas)
            if (refreshLayout != null) {
                refreshLayout!!.finishRefresh()
            }
            if (datas.size == 0) {
                ll_empty!!.visibility = View.VISIBLE
                refreshLayout!!.visibility = View.GONE
            } else {
                ll_empty!!.visibility = View.GONE
                refreshLayout!!.visibility = View.VISIBLE
            }
            // Compares the adapter's total row count with limit, so any first page shorter than
            // limit disables further loading.
            if (mRoomUserAdapter!!.data.size < limit) {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }
        } else {
            mRoomUserAdapter!!.addData(datas)

            Log.e(RefreshUiExt.TAG, "mAdapter.addData---more")
            if (datas.isEmpty()) {

                refreshLayout!!.finishLoadMoreWithNoMoreData()

                // When the footer is a ClassicsFooter, its progress image is also hidden once
                // no-more-data is set. For any other footer, only the no-more-data state is
                // applied.
                if (refreshLayout!!.refreshFooter is ClassicsFooter) {
                    val refreshFooter = refreshLayout!!.refreshFooter as ClassicsFooter

                    val imageView: ImageView? =
                        refreshFooter.findViewById<View>(com.dy.njyp.R.id.srl_classics_progress) as ImageView?
                    if (imageView != null) {
                        imageView.visibility = View.GONE
                    }
                }
            } else {
                refreshLayout!!.finishLoadMore()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent?>) {
        // Every row whose user_id equals the event's is updated and redrawn, so repeated entries
        // for one user all change. The stored value is the event's type string parsed as an int.
        if ("refresh_page_follow_event" == event.type && event.content != null) {
            // The adapter only exists after the first onShow, so an event arriving before that is
            // ignored.
            if (mRoomUserAdapter == null) {
                return
            }
            val size = mRoomUserAdapter!!.data.size
            for (i in 0 until size) {
                if (event.content!!.user_id == (mRoomUserAdapter!!.data.get(i) as UserBean).user_id) {
                    (mRoomUserAdapter!!.data.get(i) as UserBean).follow_type = event.content!!.type.toInt()
                    mRoomUserAdapter!!.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Unregistering on every dismiss is matched by the registration in onShow when the popup
        // is shown again.
        EventBus.getDefault().unregister(this)
    }


    /**
     * The popup always spans the full screen width.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(getContext())
    }

    /**
     * After a configuration change, the content is resized within the popup's size limits. The
     * dialog window is then set to full width (-1 is MATCH_PARENT) and to the larger of the app
     * height and the screen height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //重新设置宽高
        val popupContentView = popupContentView as ViewGroup
        XPopupUtils.applyPopupSize(
            popupContentView,
            maxWidth,
            maxHeight,
            popupWidth,
            popupHeight,
            null
        )
        // When isFuckVIVORoom is set, the window's decor view is first shifted up by the status
        // bar height. Both branches then apply the same window layout.
        if (dialog.isFuckVIVORoom) {
            //移动Dialog
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                -1,
                max(
                    XPopupUtils.getAppHeight(getContext()),
                    XPopupUtils.getScreenHeight(getContext())
                )
            )
        } else {
            dialog.window!!.setLayout(
                -1,
                max(
                    XPopupUtils.getAppHeight(getContext()),
                    XPopupUtils.getScreenHeight(getContext())
                )
            )
        }

    }






    }
