/*
 * Shows a paged, pull-to-refresh list of recommended users to follow. It starts hidden and fades
 * in once the first page arrives. Each page comes from RetrofitRequest.recommendFollowList through
 * getUserListData into setResultData, which replaces or appends adapter rows depending on the
 * shared userPageId counter. Tapping an item's follow button sends a follow or unfollow request
 * and writes the returned state back into that row. EventBus links the view to the rest of the
 * app: a refresh posts a page-refresh message, and subscribers sync follow state changed elsewhere
 * and stop the refresh indicator.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.dy.njyp.R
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
import com.dy.njyp.util.visibleWithFade
import com.google.gson.Gson
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.dalrivio.vebase.model.RefreshEvent
import kotlinx.android.synthetic.main.recommned_follow_user_list_pop.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendFollowFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Created in initRecycleVideo during init; later code dereferences it with !!, so it must not
     * be used before that call.
     */
    private var mUserAdapter: UserAdapter? = null
    private var userPageId = 1 //用户列表请求页数
    /**
     * Page size sent with each request and also the threshold in setResultData: a first page with
     * fewer rows, such as 12 of 20, marks the list as having no more data.
     */
    private var limit = 20

    init {
        // Skipped in the layout editor, where no inflation, EventBus registration or network
        // request takes place.
        if (!isInEditMode) {
            // Stays hidden until setResultData fades the view in after the first page loads.
            visibility = GONE
            inflate(context, R.layout.recommned_follow_user_list_pop, this)
            // Guarded because onAttachedToWindow registers too, and EventBus rejects registering
            // the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            initRecycleVideo()
            // Loads the first page right away, since userPageId starts at 1.
            getUserListData()
        }
    }

    private fun initRecycleVideo() {
        rv_video?.layoutManager = LinearLayoutManager(context)
        mUserAdapter = UserAdapter(arrayListOf())
        rv_video.adapter = mUserAdapter

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Advances the page before requesting it, so setResultData sees a page other than
                // 1 and appends.
                userPageId++
                getUserListData()
            }
        })
        refreshLayout.setOnRefreshListener {
            // Asks other listeners to reload their current page; refreshFinish stops the indicator
            // once they post the matching finish message.
            EventBus.getDefault()
                .post(MessageEvent("refresh_current_page_data", RefreshEvent().apply {
                    needRightStatus = false
                }))
            // Resetting to 1 makes setResultData replace the list instead of appending to it.
            userPageId = 1
            getUserListData()
        }

        mUserAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {
                R.id.tv_attention -> {
                    // Returns without any request when checkIsTourist reports a tourist.
                    if (LoginUtils.checkIsTourist(context)) {
                        return@setOnItemChildClickListener
                    }
                    val user = SPULoginUtil.getUserInfo()
                    // Skips the request when the tapped row is the logged-in user.
                    if ((mUserAdapter!!.data[position] as UserBean).user_id != user.user_id) {
                        followClick(
                            Integer.parseInt((mUserAdapter!!.data[position] as UserBean).user_id),
                            (mUserAdapter!!.data[position] as UserBean).follow_type,
                            position,
                            view as FollowTv
                        )
                    }
                }
            }
        }
    }



    private fun followClick(
        user_id: Int,
        follow_type: Int,
        position: Int,
        view: FollowTv
    ) {
        // Follow types 2 and 4 send request type "1"; 3 and every other value send "2".
        when (follow_type) {
            2, 4 -> {
                followActionRequest(user_id, "1", position, view)
            }
            3 -> {
                followActionRequest(user_id, "2", position, view)
            }
            else -> {
                followActionRequest(user_id, "2", position, view)
            }
        }
    }


    /**
     * type ：1 关注  2取消关注
     */
    private fun followActionRequest(
        user_id: Int,
        type: String,
        position: Int,
        view: FollowTv
    ) {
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
                    LogUtils.debugInfo("followActionRequest--follow-=" + Gson().toJson(response.data))
                    // Inside apply, follow_type is the value from the response, so the row and its
                    // button take the state the server returned; null data leaves both unchanged.
                    response.data?.apply {
                        (mUserAdapter!!.data[position] as UserBean).follow_type = follow_type
                        view.initFolloView(follow_type)
                    }
                }

            })
    }

    fun getUserListData() {
        // rv_video is looked up from the inflated layout; when it is absent no request is made.
        if (rv_video == null) {
            return
        }
        RetrofitRequest.recommendFollowList(userPageId, limit)
            .subscribe(object :
                Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(
                    context,
                    BaseResponse::class.java
                ) {
                override fun success(response: BaseResponse<ApiReturnResultBean<UserBean>>) {
                    // Stays empty when the response has no data, and an empty list still reaches
                    // setResultData so the refresh or load-more indicator gets finished.
                    val kans = arrayListOf<UserBean>()
                    response.data?.data?.run {
                        if (!this.isNullOrEmpty()) {
                            response.data?.data!!.forEach {
                                it.apply {
                                    itemType = UserAdapter.VH_RECOMMEND_FOLLOW_USER
                                    kans.add(this)
                                }
                            }
                        }
                    }
                    setResultData(kans)
                }
            })
    }

    private fun setResultData(datas: List<UserBean>) {
        if (userPageId == 1) {
            // Page 1 replaces all rows, whether it was reached from init or from pull-to-refresh.
            mUserAdapter!!.setList(datas)
            refreshLayout?.finishRefresh()
            // An empty first page hides the refresh layout, but the widget itself is still faded
            // in below.
            if (datas.size == 0) {
                refreshLayout.visibility = View.GONE
            } else {
                refreshLayout.visibility = View.VISIBLE
            }
            // Compares the whole adapter size against limit: 8 rows with limit 20 means scrolling
            // requests no further pages.
            if (mUserAdapter!!.data.size < limit) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
            this@RecommendFollowFrameLayout.visibleWithFade()
        } else {
            //不是第一页，说明时加载更多
            mUserAdapter!!.addData(datas)
            Log.e(RefreshUiExt.TAG, "mAdapter.addData---more")
            // A non-empty page only finishes this load; an empty one ends paging and hides the
            // classic footer's progress image so it does not stay on screen.
            if (!datas.isNullOrEmpty()) {
                refreshLayout.finishLoadMore()
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
                if (refreshLayout.refreshFooter is ClassicsFooter) {
                    val footer = refreshLayout.refreshFooter
                    val progressBarView =
                        (footer as ClassicsFooter).findViewById<ImageView>(R.id.srl_classics_progress)
                    progressBarView?.visibility = View.GONE
                }
            }
        }

    }

    /**
     * 当前页面刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<FollowEvent>) {
        // Syncs follow state changed elsewhere: every row whose user_id matches gets the event's
        // type as its follow_type and is redrawn.
        if (event.type == "refresh_page_follow_event") {
            if (event.content == null) {
                return
            }
            if (mUserAdapter == null) {
                return
            }
            for (i in 0 until mUserAdapter!!.data.size) {
                if (event.content!!.user_id == (mUserAdapter!!.data[i] as UserBean).user_id) {
                    (mUserAdapter!!.data[i] as UserBean).follow_type =
                        event.content!!.type.toInt()
                    mUserAdapter!!.notifyItemChanged(i)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFinish(event: MessageEvent<RefreshEvent>) {
        // Ends the refresh begun in the refresh listener once the page refresh it posted has
        // finished.
        if (event.type == "refresh_current_page_data_finish") {
            refreshLayout?.finishRefresh()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers after a detach, since onDetachedFromWindow unregisters; the check avoids a
        // second registration when init already registered.
        if (!isInEditMode && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Registration happens in init and again on each attach, so this view receives no events
        // while it is detached.
        EventBus.getDefault().unregister(this)
    }
}
