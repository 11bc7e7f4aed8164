/*
 * Shows one kind of message list, picked by the host activity's msgType and by the isCourse
 * argument, inside the inherited paged list screen. initData registers for EventBus and sets the
 * title and styling for that kind. It then loads the first page and wires the follow button on fan
 * rows and the top-right read-all button. getListData picks the endpoint for the kind, tags every
 * returned item with a MsgAdapter view-type constant and passes the list to the inherited
 * setResultData; refresh and load-more both reuse it. System and Activity lists reload through
 * baseRefresh after a read-all succeeds or after an "update_home_avatar" event.
 */
package com.dy.njyp.mvp.ui.fragment.msg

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
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity
import com.dy.njyp.mvp.ui.base.BaseListFragment
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.ext.YSExt
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.dalrivio.vebase.LiveDataBus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommonMsgListFragment : BaseListFragment<CommonPresenter>(), CommonContract.View {

    /**
     * Read from the host activity on first access, so the fragment must be attached to a
     * CommonMsgTabActivity by then; any other host fails the cast with ClassCastException. Every
     * per-kind branch in this class switches on this value.
     */
    val msgType by lazy { ( activity as CommonMsgTabActivity ).msgType }

    /**
     * Read through requireArguments, which throws IllegalStateException when the fragment was
     * built without arguments; newInstance always supplies them.
     */
    private val isCourse by lazy { requireArguments().getBoolean("isCourse", false) }

    /**
     * The view lives in the activity's layout, not the fragment's, so it is found through
     * requireActivity and only works while the fragment is attached. The lookup happens once and
     * the result is cached.
     */
    private val tv_base_top_right: TextView by lazy { requireActivity().findViewById<TextView>(com.hq.hardvoice.R.id.tv_base_top_right) }

    companion object {
        /**
         * The only shown way to supply the isCourse flag; the message kind itself comes from the
         * activity, not from these arguments.
         */
        fun newInstance(isCourse: Boolean): CommonMsgListFragment {
            val fragment = CommonMsgListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCourse", isCourse)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds the Dagger component with CommonModule bound to this fragment as the view and injects
     * the presenter; the presenter is typed by the base class.
     */
    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent.builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    /**
     * True only for a course comment list; every other kind or flag returns false.
     */
    override fun isPageAutoAdd(): Boolean {
        return msgType == ComNoticeType.Comment.value && isCourse
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData harmless. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        when (msgType) {
            ComNoticeType.System.value -> {
                ( activity as CommonMsgTabActivity ).setBaseTopCenterTitle("系统通知")
                // The same light grey as the System and Activity item decoration in
                // getItemDecoration, so the dividers blend into the background.
                mSwipeRefreshLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"))
                // Only these two kinds post the notification-permission check and show the
                // read-all label. This makes the top-right click handler below meaningful only for
                // System and Activity.
                LiveDataBus.getInstance().with("return_check_notification_authority", CheckNotificationAuthorityEvent::class.java).postValue(CheckNotificationAuthorityEvent())
                tv_base_top_right.text = "全部设为已读"
            }
            ComNoticeType.Activity.value -> {
                ( activity as CommonMsgTabActivity ).setBaseTopCenterTitle("活动通知")
                mSwipeRefreshLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"))
                LiveDataBus.getInstance().with("return_check_notification_authority", CheckNotificationAuthorityEvent::class.java).postValue(CheckNotificationAuthorityEvent())
                tv_base_top_right.text = "全部设为已读"
            }
            ComNoticeType.ASSISTANT.value -> {
                (activity as CommonMsgTabActivity).setBaseTopTitle("硬声小助手")
            }
            ComNoticeType.Fans.value -> {
                (activity as CommonMsgTabActivity).setBaseTopTitle("粉丝")
            }
            ComNoticeType.Zan.value -> {
                (activity as CommonMsgTabActivity).setBaseTopTitle("赞")
            }
            ComNoticeType.AtMe.value -> {
                (activity as CommonMsgTabActivity).setBaseTopTitle("@我")
            }
            ComNoticeType.Comment.value -> {
                (activity as CommonMsgTabActivity).setBaseTopTitle("评论")
            }
        }

        // Loads the first page right after the title and styling are set. An unmatched msgType
        // sends no request at all.
        getListData()

        // Only a tap on tv_attention inside a fan row is handled. The row is recognised by the
        // view type that getListData set as itemType.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == MsgAdapter.Companion.VH_MSG_FANS) {
                if (view.id == R.id.tv_attention) {
                    val userBean = adapter.data[position] as UserBean
                    // The follow type sent is derived from the row's current follow_type by
                    // YSExt.dealFollowType; the server replies with the new state.
                    RetrofitRequest.follow("${userBean.user_id}", YSExt.dealFollowType("${userBean.follow_type}")).subscribe(object : Callbackbserver<BaseResponse<FollowReturnBean>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<FollowReturnBean>) {
                            // Runs only when the reply carries data. The event carries the
                            // requested type, the user id and the returned follow_type so other
                            // screens can refresh their follow state.
                            t.data?.run {
                                EventBus.getDefault().post(MessageEvent("refresh_page_follow_event", FollowEvent(YSExt.dealFollowType("${userBean.follow_type}"), userBean.user_id, t.data!!.follow_type)))
                                ( adapter.data[position] as UserBean ).follow_type = t.data?.follow_type ?: 0
                                // The row's follow_type is overwritten with the server value,
                                // falling back to 0, and only that position is redrawn.
                                adapter.notifyItemChanged(position)
                            }
                        }
                    })
                }
            }
        }

        // Only System and Activity map to a read-all code; for any other kind the click does
        // nothing.
        tv_base_top_right.setOnClickListener {
            when (msgType) {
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
     * noticetype takes the same codes that getListData passes to getClientMessageList: "5" for
     * System and "1" for Activity. On success the list reloads from scratch through baseRefresh.
     */
    private fun readAllMessage(noticetype: String) {
        RetrofitRequest.readAllMessage(noticetype).subscribe(object : Callbackbserver<BaseResponse<Any>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
            override fun success(t: BaseResponse<Any>) {
                baseRefresh()
            }
        })
    }

    /**
     * The inherited page and limit are read at call time, so the page fetched depends on where the
     * base class has moved them. Each branch converts the response the same way: a null data
     * yields an empty list, and each item gets an itemType telling MsgAdapter which row layout to
     * use. For example, a System reply with three notices becomes three VH_MSG_SYSTEM items passed
     * with t.data.id, or 0 when data is null.
     */
    private fun getListData() {
        val userInfo = SPULoginUtil.getUserInfo()
        when (msgType) {
            // Activity and System share one endpoint and the VH_MSG_SYSTEM row type; they differ
            // only in the code, "1" here and "5" below.
            ComNoticeType.Activity.value -> {
                RetrofitRequest.getClientMessageList("${page}", "${limit}", "1").subscribe(object :
                        Callbackbserver<BaseResponse<ApiReturnResultBean<NoticeBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<NoticeBean>>) {
                        val list = arrayListOf<NoticeBean>()
                        t.data?.apply {
                            data?.forEach {
                                it.itemType = MsgAdapter.VH_MSG_SYSTEM
                                list.add(it)
                            }
                        }
                        setResultData(list, t.data?.id ?: 0)
                    }
                })
            }
            ComNoticeType.System.value -> {
                RetrofitRequest.getClientMessageList("${page}", "${limit}", "5").subscribe(object :
                        Callbackbserver<BaseResponse<ApiReturnResultBean<NoticeBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<NoticeBean>>) {
                        val list = arrayListOf<NoticeBean>()
                        t.data?.apply {
                            data?.forEach {
                                it.itemType = MsgAdapter.VH_MSG_SYSTEM
                                list.add(it)
                            }
                        }
                        setResultData(list, t.data?.id ?: 0)
                    }
                })
            }
            ComNoticeType.Fans.value -> {
                // The only branch that needs the logged-in user; it asks for that user's fans.
                RetrofitRequest.getFansByUserId("${page}", "${limit}", userInfo.user_id).subscribe(object :
                        Callbackbserver<BaseResponse<ApiReturnResultBean<UserBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                    override fun success(t: BaseResponse<ApiReturnResultBean<UserBean>>) {
                        val list = arrayListOf<UserBean>()
                        t.data?.apply {
                            data?.forEach {
                                it.itemType = MsgAdapter.VH_MSG_FANS
                                list.add(it)
                            }
                        }
                        setResultData(list, t.data?.id ?: 0)
                    }
                })
            }
            ComNoticeType.Zan.value -> {
                // With isCourse set, likes come from the course endpoint with their own row type.
                // That result is passed to setResultData without the id argument.
                if (isCourse) {
                    RetrofitRequest.getCourseFavorList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<ZanBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<ZanBean>>) {
                            val list = arrayListOf<ZanBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_ZAN_COURSE
                                    list.add(it)
                                }
                            }
                            setResultData(list)
                        }
                    })
                } else {
                    RetrofitRequest.getFavorList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<ZanBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<ZanBean>>) {
                            val list = arrayListOf<ZanBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_ZAN
                                    list.add(it)
                                }
                            }
                            setResultData(list, t.data?.id ?: 0)
                        }
                    })
                }
            }
            ComNoticeType.AtMe.value -> {
                // Both @-me variants pass data.id, differing only in endpoint and row type.
                if (isCourse) {
                    RetrofitRequest.getCourseAtMeList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<AtMeBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<AtMeBean>>) {
                            val list = arrayListOf<AtMeBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_AT_ME_COURSE
                                    list.add(it)
                                }
                            }
                            setResultData(list, t.data?.id ?: 0)
                        }
                    })
                } else {
                    RetrofitRequest.getAtMeList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<AtMeBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<AtMeBean>>) {
                            val list = arrayListOf<AtMeBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_AT_ME
                                    list.add(it)
                                }
                            }
                            setResultData(list, t.data?.id ?: 0)
                        }
                    })
                }
            }
            ComNoticeType.Comment.value -> {
                // The course comment list, the one kind for which isPageAutoAdd returns true, also
                // passes no id to setResultData.
                if (isCourse) {
                    RetrofitRequest.getCourseMsgCommentList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<CommentBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<CommentBean>>) {
                            val list = arrayListOf<CommentBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_COMMENT_COURSE
                                    list.add(it)
                                }
                            }
                            setResultData(list)
                        }
                    })
                } else {
                    RetrofitRequest.getMsgCommentList("${page}", "${limit}").subscribe(object :
                            Callbackbserver<BaseResponse<ApiReturnResultBean<CommentBean>>>(this@CommonMsgListFragment.context, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<ApiReturnResultBean<CommentBean>>) {
                            val list = arrayListOf<CommentBean>()
                            t.data?.apply {
                                data?.forEach {
                                    it.itemType = MsgAdapter.VH_MSG_COMMENT
                                    list.add(it)
                                }
                            }
                            // Unlike every other branch, the plain comment list passes comts_id
                            // rather than id.
                            setResultData(list, t.data?.comts_id ?: 0)
                        }
                    })
                }
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter messages appear as a snackbar through ArmsUtils.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {

    }

    /**
     * Refresh and load-more call the same loader; any difference comes from the page value the
     * base class sets before calling.
     */
    override fun onChildOnRefresh() {
        getListData()
    }

    override fun onChildOnLoadMore() {
        getListData()
    }

    /**
     * Creates the MsgAdapter on first use with an empty list and returns that same instance
     * afterwards. The click handler in initData and setResultData both work on this adapter.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = MsgAdapter(arrayListOf())
        }
        return mAdapter!!
    }

    /**
     * System and Activity get a 0dp divider in the screen's grey; every other kind gets a 16dp
     * white gap between rows.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return LinearItemDecor().also {
            when (msgType) {
                ComNoticeType.System.value -> {
                    it.setSize(ComExt.dp2px(0))
                    it.setColor(Color.parseColor("#FFF8F8F8"))
                }
                ComNoticeType.Activity.value -> {
                    it.setSize(ComExt.dp2px(0))
                    it.setColor(Color.parseColor("#FFF8F8F8"))
                }
                else -> {
                    it.setSize(ComExt.dp2px(16))
                    it.setColor(Color.WHITE)
                }
            }
        }
    }

    override fun setData(data: Any?) {
    }

    /**
     * Delivered on the main thread, so baseRefresh can touch views directly. Only the
     * "update_home_avatar" type is handled, and only System and Activity lists reload on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<PushMsgEvent>) {
        when (event.type) {
            "update_home_avatar" -> {
                when (msgType) {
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
        // Pairs with the guarded register in initData so EventBus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}
