/*
 * A bottom sheet lists the users of a live room, fetched page by page, and lets the viewer follow
 * or unfollow them. Each time it shows, it binds its views, registers with EventBus, builds a
 * fresh adapter, resets to page 1 and requests the list. Pulling up asks for the next page of 20
 * rows. Every response goes through setResultData, which replaces the rows and toggles the empty
 * view on page 1, and appends rows and settles the footer on later pages. A follow tap posts the
 * new state on EventBus, and dealEvent applies any such event to matching rows, so this list and
 * other screens stay in step until onDismiss unregisters.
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
import com.dy.njyp.mvp.adapter.UserAdapter
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.ext.RefreshUiExt
import com.dy.njyp.widget.FollowTv
import com.google.gson.Gson
import com.hq.hardvoice.R
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dalrivio.vebase.util.ScreenUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * liveId is passed through Integer.parseInt before every list request, so a value that is not a
 * number throws at request time.
 */
class RecommendFollowUserListPopup(var context: AppCompatActivity, live_id: String = "1727") :
    BottomPopupView(
        context
    ) {

    private var refreshLayout: SmartRefreshLayout? = null
    private var rvVideo: RecyclerView? = null
    private var iv_close: ImageView? = null
    private var mUserAdapter: UserAdapter? = null

    //空态
    private var llContent: LinearLayout? = null
    private var ll_empty: LinearLayout? = null
    /**
     * Public and mutable: setting it before the popup shows changes which room is queried.
     */
    var liveId:String = live_id


    override fun onCreate() {
        super.onCreate()
        // Guarded because onShow registers too, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onShow() {
        super.onShow()
        iv_close = findViewById(R.id.iv_close)
        refreshLayout = findViewById(R.id.refreshLayout)
        rvVideo = findViewById(R.id.rv_video)
        llContent = findViewById(R.id.ll_content)
        ll_empty = findViewById(R.id.ll_empty)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setClickListener()
        // A new adapter is created on every show, so rows from an earlier show are dropped.
        initRecycleVideo()
        // Starting from page 1 makes setResultData replace the rows instead of appending to them.
        userPageId = 1
        getUserListData()

    }

    private fun setClickListener() {
        iv_close!!.setOnClickListener {
            dismiss()
        }
    }

    private fun initRecycleVideo() {
        rvVideo!!.layoutManager = LinearLayoutManager(context)
        mUserAdapter = UserAdapter(ArrayList())
        rvVideo!!.adapter = mUserAdapter

        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; loadMoreFailed lowers it again if the
                // request fails.
                userPageId += 1
                getUserListData()
            }
        })
        mUserAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    com.dy.njyp.R.id.tv_attention -> {
                        // A tourist gets the sheet closed instead of a follow request.
                        if (LoginUtils.checkIsTourist(
                                context
                            )
                        ) {
                            dismiss()
                            return
                        }
                        val userInfo = SPULoginUtil.getUserInfo()
                        // The viewer's own row is ignored by comparing the user_id strings.
                        if ((mUserAdapter!!.data[position] as UserBean).user_id != userInfo.user_id) {
                            // user_id is parsed to Int here, so a non-numeric id throws.
                            followClick(Integer.parseInt((mUserAdapter!!.data[position] as UserBean).user_id),
                                (mUserAdapter!!.data[position] as UserBean).follow_type, position, view as FollowTv)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    //关注与取关
    private fun followClick(user_id: Int, follow_type: Int, position: Int, view: FollowTv) {
        // Only follow_type 2 or 4 sends type "1" (follow); every other value, 3 included, sends
        // "2". For example, a row with follow_type 3 sends "2" and gets the unfollow toast.
        if (follow_type == 2 || follow_type == 4) {
            followActionRequest(user_id, "1", position, view)
        } else if (follow_type == 3) {
            followActionRequest(user_id, "2", position, view)
        } else {
            followActionRequest(user_id, "2", position, view)
        }
    }

    //关注接口
    private fun followActionRequest(user_id: Int, type: String, position: Int, view: FollowTv) {
        RetrofitRequest.follow(user_id.toString(), type)
            .subscribe(
                object : Callbackbserver<BaseResponse<FollowReturnBean>>(
                    context,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<FollowReturnBean>) {
                        if (type == "1") {
                            ToastUtil.toast("关注成功")
                        } else if (type == "2") {
                            ToastUtil.toast("取消关注成功")
                        }
                        LogUtils.debugInfo("followActionRequest--follow-=" + Gson().toJson(response.data));
                        // Nothing is broadcast or updated when data is null. The broadcast also
                        // reaches this popup's own dealEvent.
                        response.data?.let {
                            EventBus.getDefault().post(
                                MessageEvent(
                                    "refresh_page_follow_event",
                                    FollowEvent(type, user_id.toString(), response.data!!.follow_type)
                                )
                            )
                            (mUserAdapter!!.data[position] as UserBean).follow_type = it.follow_type
                            view.initFolloView(it.follow_type)


                        }
                    }

                })
    }


    /**
     * userPageId is the 1-based page of the latest request, and limit is the page size sent with
     * it.
     */
    private var userPageId = 1
    private var limit = 20
    private fun getUserListData() {
        RetrofitRequest.getRoomUserList(Integer.parseInt(liveId), userPageId, limit)
            .subscribe(
                object : Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<ApiReturnResultBean<UserBean>>) {

                        // A response that arrives after the sheet is closed is dropped, so no
                        // views are touched.
                        if (isDismiss) return

                        var userbean = ArrayList<UserBean>()
                        // Null or empty data passes an empty list on. On page 1 that shows the
                        // empty view; on a later page it ends load-more.
                        if (response.data?.data != null && !response.data?.data?.isEmpty()!!) {
                            response.data?.data!!.forEach {
                                it.itemType = UserAdapter.VH_RECOMMEND_FOLLOW_USER
                                userbean.add(it)
                            }
                        }
                        setResultData(userbean)
                    }

                    // A failure and an error are handled the same way.
                    override fun fail() = loadMoreFailed()

                    override fun error() = loadMoreFailed()
                }
            )
    }

    // A later page that fails ends the footer's loading and is asked for again on the next pull.
    private fun loadMoreFailed() {
        // For example, if page 3 fails, userPageId drops back to 2 and the next pull requests 3
        // again. A page-1 failure changes nothing.
        if (isDismiss || userPageId == 1) return
        userPageId -= 1
        refreshLayout?.finishLoadMore(false)
    }

    private fun setResultData(datas: List<UserBean>) {

        if (userPageId == 1) {
            mUserAdapter!!.setList(datas)
            refreshLayout?.finishRefresh()
            if (datas.size == 0) {
                ll_empty!!.visibility = View.VISIBLE
                refreshLayout!!.visibility = View.GONE

            } else {
                ll_empty!!.visibility = View.GONE
                refreshLayout!!.visibility = View.VISIBLE
            }

            //如果加载全部后，数据较少的时候，就不触发上拉刷新
            if (mUserAdapter!!.data.size < limit) {
                // For example, 12 rows is fewer than 20, so the footer is marked as having no more
                // data and pulling up fetches nothing.
                refreshLayout!!.finishLoadMoreWithNoMoreData()
            }

        } else {
            mUserAdapter!!.addData(datas)
            Log.e(RefreshUiExt.TAG, "mAdapter.addData---more")
            // An empty later page marks the end of the list and hides the classic footer's
            // progress image when the footer has one.
            if (datas.isEmpty()) {
                refreshLayout!!.finishLoadMoreWithNoMoreData()
                if (refreshLayout!!.refreshFooter is ClassicsFooter) {
                    val v=((refreshLayout!!.refreshFooter as ClassicsFooter).findViewById<ImageView?>(com.dy.njyp.R.id.srl_classics_progress))
                    if (v!=null){
                        v.visibility = View.GONE
                    }
                }
            } else {
                refreshLayout!!.finishLoadMore()
            }

        }

    }


    /**
     * Runs on the main thread. Every row whose user_id matches is updated, duplicates included,
     * with follow_type set from the parsed event type; a non-numeric type throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent?>) {
        if ("refresh_page_follow_event" == event.type) {
            if (event.content != null) {
                if (mUserAdapter == null) return
                for (i in 0 until mUserAdapter?.data!!.size) {
                    if (event.content!!.user_id == (mUserAdapter!!.data[i] as UserBean).user_id) {
                        (mUserAdapter!!.data[i] as UserBean).follow_type =
                            Integer.parseInt(event.content!!.type)
                        mUserAdapter!!.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Pairs with the guarded register calls, so the next show can register again.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The sheet always spans the full screen width.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(getContext())
    }

    /**
     * Sizing is applied again after a configuration change such as rotation. The window height
     * becomes the larger of the app height and the screen height, and -1 is MATCH_PARENT for the
     * width.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup, getMaxWidth(),
            getMaxHeight(),
            getPopupWidth(),
            getPopupHeight(),
            null
        )
        //VIVO 全面屏下窗口上移状态栏高度
        if (dialog.isFuckVIVORoom) {
            // Both branches set the same layout; this branch only adds the upward shift by the
            // status bar height.
            dialog.window!!.decorView.translationY = (-XPopupUtils.getStatusBarHeight()).toFloat()
            dialog.window!!.setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())))
        } else {
            dialog.window!!.setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())))
        }
    }

    override fun getImplLayoutId(): Int {
        return com.dy.njyp.R.layout.recommned_follow_user_list_pop
    }

}
