/*
 * Shows one paged message list whose data source, title, row type and divider style all depend on
 * a notice type string passed in the launch intent. show() stores the enum's value under
 * "msgType", and initData copies it into msgType, sets up the header, registers with EventBus and
 * requests the first page. Refresh and load-more both re-run getListData, which picks the endpoint
 * by msgType, tags each item with a MsgAdapter view type and hands the list to setResultData. Fan
 * rows can change follow state through the network, and the row is patched in place. System and
 * activity lists can mark everything read, which triggers a reload.
 */
package com.dy.njyp.mvp.ui.activity.msg

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.common.ComNoticeType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.MsgAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CheckNotificationAuthorityEvent
import com.dy.njyp.mvp.eventbus.FollowEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.PushMsgEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.AtMeBean
import com.dy.njyp.mvp.model.entity.CommentBean
import com.dy.njyp.mvp.model.entity.FollowReturnBean
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.model.entity.ZanBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.mvp.ui.base.BaseListActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.LiveDataBus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.dy.njyp.util.ext.YSExt

class CommonMsgListActivity : BaseListActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Holds a ComNoticeType value string. If the intent extra is missing it stays empty, so no
     * title branch matches and getListData sends no request.
     */
    var msgType: String = ""
    companion object {
        /**
         * The Bundle key "msgType" must match the key read in initData, pageAutoAdd and
         * getItemDecoration; the last two read the intent directly instead of this field.
         */
        fun show(context: Context?, msgType: ComNoticeType) {
            IntentUtil.redirect(context, CommonMsgListActivity::class.java, false, Bundle().apply {
                putString("msgType", msgType.value)
            })
        }
    }

    /**
     * Hands this activity to CommonModule and injects the built component back into it.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * Left empty, so loading callbacks from the presenter show nothing on this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBgColor(Color.parseColor("#ffffff"))
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initData runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Must be set before the when below and before getListData, since both branch on it.
        msgType = intent.getStringExtra("msgType") ?: ""
        when (msgType) {
            // System and Activity share the same setup: a grey background, a
            // CheckNotificationAuthorityEvent posted on the LiveDataBus key, and a "mark all read"
            // label on the right header text. The other types use setBaseTopTitle and leave that
            // label unset.
            ComNoticeType.System.value -> {
                setBaseTopCenterTitle("系统通知")
                mSwipeRefreshLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"))
                // postValue hands the event to observers of this key on the main thread rather
                // than synchronously.
                LiveDataBus.getInstance().with("return_check_notification_authority",CheckNotificationAuthorityEvent::class.java).postValue(CheckNotificationAuthorityEvent())
                findViewById<TextView>(R.id.tv_base_top_right).text = "全部设为已读"
            }
            ComNoticeType.Activity.value -> {
                setBaseTopCenterTitle("活动通知")
                mSwipeRefreshLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"))
                LiveDataBus.getInstance().with("return_check_notification_authority",CheckNotificationAuthorityEvent::class.java).postValue(CheckNotificationAuthorityEvent())
                findViewById<TextView>(R.id.tv_base_top_right).text = "全部设为已读"
            }
            ComNoticeType.ASSISTANT.value -> {
                setBaseTopTitle("硬声小助手")
            }
            ComNoticeType.Fans.value -> {
                setBaseTopTitle("粉丝")
            }
            ComNoticeType.Zan.value -> {
                setBaseTopTitle("赞")
            }
            ComNoticeType.AtMe.value -> {
                setBaseTopTitle("@我")
            }
            ComNoticeType.Comment.value -> {
                setBaseTopTitle("评论")
            }
        }
        // The request is asynchronous, so the listeners set up below are in place before any rows
        // can arrive.
        getListData()
        mAdapter.setOnItemChildClickListener { adapter, view, i->
            when(adapter.getItemViewType(i)) {
                // Only fan rows react to child clicks, and only to the tv_attention button.
                MsgAdapter.VH_MSG_FANS -> {
                    when(view.id) {
                        R.id.tv_attention -> {
                            val userBean = adapter.data[i] as UserBean
                            // Sends the row's user id together with a follow type that
                            // YSExt.dealFollowType derives from the row's current follow_type. The
                            // response then reports the resulting state.
                            RetrofitRequest.follow(userBean.user_id.toString(), YSExt.dealFollowType(userBean.follow_type.toString())).subscribe(object:Callbackbserver<BaseResponse<FollowReturnBean>>(this, BaseResponse::class.java){
                                override fun success(response: BaseResponse<FollowReturnBean>) {
                                    if(response.data!=null){
                                        // Broadcasts the requested type, the user id and the
                                        // server's returned follow_type as
                                        // "refresh_page_follow_event", so other subscribers can
                                        // update their own copies.
                                        EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent(YSExt.dealFollowType(userBean.follow_type.toString()),userBean.user_id, response.data!!.follow_type)))

                                        (adapter.data[i] as UserBean).let {
                                            it.follow_type = response.data?.follow_type ?: 0 //只需修改关注状态
                                        }
                                        // Redraws only this row rather than the whole list.
                                        adapter.notifyItemChanged(i)
                                    }
                                }
                            })
                        }
                    }
                }
            }

        }
        // Tapping a fan row opens that user's home page. Other row types ignore item clicks here.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            when(adapter.getItemViewType(i)) {
                MsgAdapter.VH_MSG_FANS -> {
                    (adapter.data[i] as UserBean).let {
                        UserHomeActivity.show(this, it.user_id)
                    }
                }
            }
        }
        // The codes "5" for System and "1" for Activity match the ones getListData sends for the
        // same types. For any other msgType a click does nothing.
        findViewById<TextView>(R.id.tv_base_top_right).setNoDoubleClickListener {
            when(msgType) {
                ComNoticeType.System.value -> {
                    readAllMessage("5")
                }
                ComNoticeType.Activity.value -> {
                    readAllMessage("1")
                }
            }
        }
    }

    /**
     * On success the list reloads through baseRefresh. The fail override only defers to the base
     * observer.
     */
    private fun readAllMessage(type: String) {
        RetrofitRequest.readAllMessage(type).subscribe(object: Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
            override fun success(response: BaseResponse<Any>) {
                baseRefresh()
            }

            override fun fail() {
                super.fail()
            }
        })
    }

    //列表数据
    private fun getListData() {

        // Only the Fans branch uses this, for its user_id.
        val userInfo = SPULoginUtil.getUserInfo()
        when(msgType) {
            ComNoticeType.Activity.value -> {
                // page and limit come from the base list activity and are sent as strings. Refresh
                // and load-more differ only in the page value the base class holds.
                RetrofitRequest.getClientMessageList(page.toString(), limit.toString(), "1").subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<NoticeBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<NoticeBean>>) {
                        val list = arrayListOf<NoticeBean>()
                        // A null data object or null inner list still leads to a setResultData
                        // call, just with an empty list.
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_SYSTEM
                                list.add(l)
                            }
                        }
                        // The second argument is the response's id, or 0 when data is null.
                        setResultData(list, response.data?.id ?: 0)
                    }
                })
            }
            ComNoticeType.System.value -> {
                RetrofitRequest.getClientMessageList(page.toString(), limit.toString(), "5").subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<NoticeBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<NoticeBean>>) {
                        val list = arrayListOf<NoticeBean>()
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_SYSTEM
                                list.add(l)
                            }
                        }
                        setResultData(list, response.data?.id ?: 0)
                    }
                })
            }
            ComNoticeType.Fans.value -> {
                RetrofitRequest.getFansByUserId(page.toString(), limit.toString(), userInfo.user_id).subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<UserBean>>) {
                        val list = arrayListOf<UserBean>()
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_FANS
                                list.add(l)
                            }
                        }
                        setResultData(list, response.data?.id ?: 0)
                    }
                })
            }
            // This is the only branch that calls setResultData without an id argument. Zan is also
            // the only type for which pageAutoAdd returns true.
            ComNoticeType.Zan.value -> {
                RetrofitRequest.getFavorList(page.toString(), limit.toString()).subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<ZanBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<ZanBean>>) {
                        val list = arrayListOf<ZanBean>()
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_ZAN
                                list.add(l)
                            }
                        }
                        setResultData(list)
                    }
                })
            }
            ComNoticeType.AtMe.value -> {
                RetrofitRequest.getAtMeList(page.toString(), limit.toString()).subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<AtMeBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<AtMeBean>>) {
                        val list = arrayListOf<AtMeBean>()
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_AT_ME
                                list.add(l)
                            }
                        }
                        setResultData(list, response.data?.id ?: 0)
                    }
                })
            }
            // Unlike the other branches, the value passed along here is comts_id, not id.
            ComNoticeType.Comment.value -> {
                RetrofitRequest.getMsgCommentList(page.toString(), limit.toString()).subscribe(object: Callbackbserver<BaseResponse<ApiReturnResultBean<CommentBean>>>(this, BaseResponse::class.java){
                    override fun success(response: BaseResponse<ApiReturnResultBean<CommentBean>>) {
                        val list = arrayListOf<CommentBean>()
                        response.data?.data?.run {
                            for (l in this) {
                                l.itemType = MsgAdapter.VH_MSG_COMMENT
                                list.add(l)
                            }
                        }
                        // For example, a null response.data gives an empty list and 0.
                        setResultData(list, response.data?.comts_id ?: 0)
                    }
                })
            }
        }
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Pull-to-refresh reuses the same request path as the initial load.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    /**
     * Load-more calls the same request, relying on the base class to have advanced page.
     */
    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the adapter lazily and returns the same instance on later calls, so listeners
     * attached in initData stay bound to it.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null)
            mAdapter = MsgAdapter(arrayListOf())
        return mAdapter
    }

    override fun pageAutoAdd(): Boolean {
        // Compares the raw intent extra, so the result is true only when the list was opened for
        // Zan.
        return intent.getStringExtra("msgType") == ComNoticeType.Zan.value
    }
    /**
     * System and Activity get zero-height grey dividers, matching the grey background set in
     * initData. Every other type gets 16dp white dividers.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return LinearItemDecor().apply {
            when(intent.getStringExtra("msgType")) {
                ComNoticeType.System.value -> {
                    size = ComExt.dp2px(0)
                    color = Color.parseColor("#FFF8F8F8")
                }
                ComNoticeType.Activity.value -> {
                    size = ComExt.dp2px(0)
                    color = Color.parseColor("#FFF8F8F8")
                }
                else -> {
                    size = ComExt.dp2px(16)
                    color = Color.WHITE
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so baseRefresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<PushMsgEvent>) {
        // Only "update_home_avatar" events cause a reload, and only on System and Activity lists.
        // Every other event type or msgType is ignored.
        when (event.type) {
            "update_home_avatar" -> {
                when(msgType) {
                    ComNoticeType.System.value -> {
                        baseRefresh()
                    }
                    ComNoticeType.Activity.value -> {
                        baseRefresh()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this)
    }
}
