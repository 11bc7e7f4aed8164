package com.dy.njyp.mvp.ui.fragment.msg

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.badgeview.BGABadgeImageView
import cn.jpush.android.api.JPushInterface

import com.dy.njyp.R
import com.dy.njyp.application.BaseApplication
import com.dy.njyp.common.ComNoticeType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.adapter.MsgAdapter
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CheckNotificationAuthorityEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.eventbus.PushMsgEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean
import com.dy.njyp.mvp.model.entity.MemberNewsNumBean
import com.dy.njyp.mvp.model.entity.MsgIndexBean
import com.dy.njyp.mvp.model.entity.NoticeBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.chat.Menu
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity
import com.dy.njyp.mvp.ui.base.BaseFragment
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.util.listeners.AddressbookListener
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.itemdecor.LinearItemDecor
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.component.SwipeLayout
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import com.dalrivio.vebase.LiveDataBus

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MsgFragment : BaseFragment<CommonPresenter>(), CommonContract.View {

    companion object {
        fun newInstance(): MsgFragment {
            return MsgFragment()
        }
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_msg
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    private var isAttached = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    private var mIsClickClose = false
    private fun getMsgData() {
        // Both requests share this callback style. Failures are left to Callbackbserver, so the
        // refresh spinner is finished only on success.
        RetrofitRequest.getMessage().subscribe(object : Callbackbserver<BaseResponse<MsgIndexBean>>(context, BaseResponse::class.java) {
            override fun success(response: BaseResponse<MsgIndexBean>) {
                // Results are applied only after initData has run, and only while the host
                // activity is alive. Requests may be fired by onResume or visibility changes
                // before the views are wired.
                if (mIsInit) {
                    if (activity != null && !requireActivity().isFinishing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // The list is rebuilt on each refresh, so repeated pulls don't pile up
                        // rows. Each category contributes only its newest item, system first, then
                        // activity.
                        msgList.clear()
                        //通知
                        if (response.data?.sysData?.data != null && !response.data?.sysData?.data.isNullOrEmpty()) {
                            val bean: NoticeBean? = response.data?.sysData?.data?.get(0)
                            bean?.iconResid = R.drawable.ic_notice_system
                            bean?.itemType = MsgAdapter.VH_MSG_CHAT_SYSTEM
                            // The category's unread count goes onto its single preview item, which
                            // carries the badge for the whole category.
                            bean?.no_read_count = response.data?.sysData?.no_read_count!!
                            if (bean != null) {
                                msgList.add(bean)
                            }
                        }
                        //活动
                        if (response.data?.activeData?.data != null && !response.data?.activeData?.data.isNullOrEmpty()) {
                            val bean: NoticeBean? = response.data?.activeData?.data?.get(0)
                            bean?.iconResid = R.drawable.ic_notice_activity
                            bean?.itemType = MsgAdapter.VH_MSG_CHAT_ACTIVITY
                            bean?.no_read_count = response.data?.activeData?.no_read_count!!
                            if (bean != null) {
                                msgList.add(bean)
                            }
                        }
                        // setList replaces the adapter contents with the rebuilt list. An empty
                        // response leaves the list empty.
                        msgAdapter.setList(msgList)
                    }
                }
            }
        })
    }

    var msgList: MutableList<NoticeBean> = ArrayList()
    var msgAdapter: MsgAdapter = MsgAdapter(ArrayList())
    private val mUnreadWatcher = object : ConversationManagerKit.MessageUnreadWatcher {
        override fun updateUnread(count: Int) {
            LogUtils.debugInfo("-im--updateUnread---count=$count")
            imMsgRedNum = count
            setMainBtnMsgRed()
        }
    }
    override fun initData(savedInstanceState: Bundle?) {
        // This flag is set before anything else so that network callbacks already in flight can
        // start touching the views.
        mIsInit = true
        // EventBus throws if the same subscriber registers twice. The check keeps a repeated
        // initData from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_msg_fans).setOnClickListener {
            CommonMsgListActivity.show(context, ComNoticeType.Fans)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_msg_zan).setOnClickListener {
            CommonMsgTabActivity.show(context, ComNoticeType.Zan)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_msg_atme).setOnClickListener {
            CommonMsgTabActivity.show(context, ComNoticeType.AtMe)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_msg_comment).setOnClickListener {
            CommonMsgTabActivity.show(context, ComNoticeType.Comment)
        }

        requireView().findViewById<BGABadgeImageView>(R.id.tv_msg_top_right)
            .setOnClickListener {
                FindFriendActivity.show(requireContext())
            }

        val  dec =  LinearItemDecor()
        dec.size = ComExt.dp2px(1)
        dec.color = Color.parseColor("#F8F8F8")
        dec.marginStart  = ComExt.dp2px(79)
        msgAdapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItemViewType(position)) {
                MsgAdapter.VH_MSG_CHAT_SYSTEM -> {

                    CommonMsgListActivity.show(context, ComNoticeType.System)
                }
                MsgAdapter.VH_MSG_CHAT_ACTIVITY -> {

                    CommonMsgListActivity.show(context, ComNoticeType.Activity)
                }
                MsgAdapter.VH_MSG_CHAT_ASSISTANT -> {

                    CommonMsgListActivity.show(context, ComNoticeType.ASSISTANT)

                }
                MsgAdapter.VH_MSG_CHAT->{



                }
            }

        }

        with(ComExt) {
            requireView().findViewById<RecyclerView>(R.id.rv_msg).init(LinearLayoutManager(activity), msgAdapter)
        }

        initView()

        // The IM unread count is kept separately and added to message_num for the main tab badge.
        // For example, 3 unread chats plus 5 notices shows 8.
        ConversationManagerKit.getInstance()
            .addUnreadWatcher(mUnreadWatcher)

        // isNotificationEnabled returns 1 when notifications are allowed. Any other value shows
        // the banner that opens the settings page.
        if (JPushInterface.isNotificationEnabled(mContext) == 1) {
            requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_notice).setOnClickListener {
            goToAppNotificationSettings()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.GONE
            // Closing the banner only holds for this fragment instance. onResume checks the flag
            // so it doesn't reopen the banner until the fragment is recreated.
            mIsClickClose = true
        }

        /***通知是否开启  start***/
        observe()
        /***通知是否开启  end***/


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout ->
            refreshMsgData()
        }

        // 邀请好友
        setNoDoubleClickListener (requireView().findViewById<ConstraintLayout>(R.id.cl_invite)){
            InviteFriendActivity.show(mContext)
        }
    }

    private fun observe() {
        // Whenever the "return_check_notification_authority" event arrives, the fragment rechecks
        // the permission and may show the daily reminder.
        LiveDataBus.getInstance().with("return_check_notification_authority", CheckNotificationAuthorityEvent::class.java)
            .observe(this) { checkNotificationAuthorityEvent ->
                checkNotificationAuthority()
            }
    }

    private fun checkNotificationAuthority() {
        if (JPushInterface.isNotificationEnabled(mContext) != 1) {
            val time = System.currentTimeMillis()
            // The last reminder time is stored as a string of epoch milliseconds and parsed back
            // here.
            val pageNotificationRemindTime: Long = SPURecordUtil.getPageNotificationRemindTime().toLong()
            // 24 * 60 * 60 * 1000L is 86,400,000 ms, so the reminder dialog appears at most once a
            // day. The timestamp is saved only after the dialog is shown, so a dismissed dialog
            // still waits a full day.
            if (time - pageNotificationRemindTime > 24 * 60 * 60 * 1000L) {
                DialogUtils.showTriggerNotificationDialog(requireActivity())
                SPURecordUtil.setPageNotificationRemindTime(System.currentTimeMillis().toString())
            }
        }
    }

    private fun goToAppNotificationSettings() {
        JPushInterface.goToAppNotificationSettings(mContext)
    }


    private fun initView() {
        val activity = getActivity()
        mMenu = Menu(
            activity,
            requireView().findViewById<ConversationLayout>(R.id.conversation_layout).titleBar,
            Menu.MENU_TYPE_CONVERSATION
        )
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).titleBar.visibility =
            View.GONE
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).initDefault()
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.itemAvatarRadius =
            MvpUtils.dip2px(26f)
        initTitleAction()
        initPopMenuAction()
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.adapter!!.setOnItemClickListener(
            object : ConversationListLayout.OnItemClickListener {
                override fun onItemClick(
                    view: View?,
                    position: Int,
                    messageInfo: ConversationInfo?
                ) {

                    startChatActivity(messageInfo!!)

                }
            })

        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)?.conversationList?.adapter!!.setOnDeleteClickListener(
            object : ConversationListLayout.OnDeleteClickListener {
                override fun OnDeleteClick(
                    swipeLayout: SwipeLayout?,
                    view: TextView?,
                    position: Int,
                    messageInfo: ConversationInfo?
                ) {
                    // 首先判断点击到了哪一个选项
                    if (view!!.text == "删除") {
                        val layoutParams =
                            view.layoutParams
                        layoutParams.width = MvpUtils.dip2px(98f)
                        view.layoutParams = layoutParams
                        view.text = "确认删除"
                        // The 100 ms delay lets the widened button be laid out before the swipe
                        // opens again to show its full width.
                        swipeLayout!!.postDelayed({

                            swipeLayout.smoothExpand()
                        }, 100)
                        // Each time the row expands again, the button goes back to 68dp and "删除".
                        // Arming is lost and the next tap starts over.
                        swipeLayout.setExpandListener(object : SwipeLayout.ExpandListener {
                            override fun expand() {
                                layoutParams.width = MvpUtils.dip2px(68f)
                                view.layoutParams = layoutParams
                                view.text = "删除"
                            }
                        })
                    } else {
                        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                            .deleteConversation(position, messageInfo)
                    }
                }
            })
    }

    private var mMenu: Menu? = null
    private fun initTitleAction() {
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).titleBar.setOnRightClickListener {
            if (mMenu!!.isShowing) mMenu!!.hide() else mMenu!!.show()
        }
    }

    private var mConversationPopList: ListView? = null
    private val mConversationPopActions: MutableList<PopMenuAction> = ArrayList<PopMenuAction>()
    private lateinit var mConversationPopAdapter: PopDialogAdapter
    private var mConversationPopWindow: PopupWindow? = null
    private fun initPopMenuAction() {
        // Menu for conversations
        val menuActions = ArrayList<PopMenuAction>()
        val actionPinConversation = PopMenuAction()
        actionPinConversation.actionName = resources.getString(R.string.chat_top)
        actionPinConversation.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                    .setConversationTop(position, data as ConversationInfo)
            }
        }
        menuActions.add(actionPinConversation)
        val actionDeleteConversation = PopMenuAction()
        actionDeleteConversation.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                    .deleteConversation(position, data as ConversationInfo)
            }
        }
        actionDeleteConversation.actionName = resources.getString(R.string.chat_delete)
        menuActions.add(actionDeleteConversation)
        // Clearing first keeps the pin and delete entries from doubling, because initView runs
        // again on every login event.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(menuActions)
    }

    private fun showItemPopMenu(
        index: Int,
        conversationInfo: ConversationInfo,
        x: Float,
        y: Float
    ) {
        // With no actions registered, no popup is built.
        if (mConversationPopActions.size == 0) {
            return
        }
        val pop = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = pop.findViewById<View>(R.id.pop_menu_list) as ListView
        // The position indexes mConversationPopActions, which is the same list handed to the
        // adapter below. The rows and actions stay aligned.
        mConversationPopList?.setOnItemClickListener { parent, view, position, id ->
            val action = mConversationPopActions[position]
            action.actionClickListener?.onActionClick(index, conversationInfo)
            mConversationPopWindow!!.dismiss()
        }
        // The actions are shared between popups, so the pin label is rewritten in place. It must
        // be flipped both ways here, or an unpinned conversation would still offer "unpin".
        for (action in mConversationPopActions) {
            if (conversationInfo.isTop) {
                if (action.actionName == resources.getString(R.string.chat_top)) {
                    action.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (action.actionName == resources.getString(R.string.quit_chat_top)) {
                    action.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter
        mConversationPopAdapter.setDataSource(mConversationPopActions)
        mConversationPopWindow =
            PopWindowUtil.popupWindow(pop, getRootView(), x.toInt(), y.toInt())
        // The popup closes itself after 10,000 ms (10 s) if no item was picked. It is safe to
        // dismiss one that is already closed.
        getRootView()?.postDelayed(Runnable {
            if (mConversationPopWindow != null) {
                mConversationPopWindow!!.dismiss()
            }
        }, 10000)
    }

    private fun startPopShow(
        fromView: View,
        index: Int,
        conversationInfo: ConversationInfo
    ) {
        // Half the view height anchors the popup at the row's vertical middle. For a 120px row at
        // y=300 it opens at y=360.
        val yDistance = fromView.height / 2
        showItemPopMenu(index, conversationInfo, fromView.x, fromView.y + yDistance)
    }

    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val info = ChatInfo()
        // Group conversations map to type 2 and one-to-one chats to type 1.
        info.type = if (conversationInfo.isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
        info.id = conversationInfo.id
        info.chatName = conversationInfo.title
        // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required. Android refuses a non-activity start without it.
        val intent = Intent(BaseApplication.getMcontext(), ChatActivity::class.java)
        intent.putExtra("chatInfo", info)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getMcontext().startActivity(intent)
    }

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

    override fun onResume() {
        super.onResume()
        refreshMsgData()
        checkAddressbookPermisson()
        // The check is posted to the banner's queue, so it runs after the resume pass. It catches
        // a permission change made in system settings while the app was away.
        if (mIsVisibleToUser && mIsInit) {
            requireView().findViewById<LinearLayout>(R.id.ll_notice).post(object : Runnable {
                override fun run() {
                    if (JPushInterface.isNotificationEnabled(mContext) == 1) {
                        requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.GONE
                    } else {
                        if (!mIsClickClose) {
                            requireView().findViewById<LinearLayout>(R.id.ll_notice).visibility = View.VISIBLE
                        }
                    }
                }
            })
        }
    }

    private var mIsInit = false
    private var mIsVisibleToUser = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            SensorDataManager.setEntrance("se_playvideo", "消息列表")
            // On becoming visible, the status bar padding is applied to the top layout and the
            // data is refreshed.
            StatusBarUtil.setImmersive(this, requireView().findViewById(R.id.cl_msg_top_layout))
            refreshMsgData()
        }
    }

    fun checkAddressbookPermisson() {
        var activity = getActivity()
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                LogUtils.debugInfo("-------------------没有通讯录权限")
            } else {
                // Contacts are uploaded only when READ_CONTACTS is already granted. Without it,
                // the code only logs and never asks.
                ComExt.updateAddressbook(activity, object: AddressbookListener {
                    override fun onComplete(response: BaseResponse<AddressBookFriendBean>) {
                        LogUtils.debugInfo("--getAddressBookList-=$response")
                        var isShow = false
                        // The badge is shown only for a positive count. A missing count counts as
                        // 0 and hides it.
                        if ((response.data?.canFocusOnUser?.num ?: 0) > 0) {
                            isShow = true
                        }
                        ysRedNum = response.data?.canFocusOnUser?.num ?: 0
                        ComExt.initRedView(
                            requireView().findViewById<BGABadgeImageView>(R.id.tv_msg_top_right).badgeViewHelper,
                            ysRedNum, isShow, true)
                        setMainBtnMsgRed()
                    }
                })

            }
        }
    }

    var ysRedNum = 0
    var friendNum = 0
    var imMsgRedNum = 0
    fun setMainBtnMsgRed() {
        // Tab badges are pushed only when the host is MainActivity. In any other host, the counts
        // are kept but not shown.
        if (activity is MainActivity) {
            (activity as MainActivity).setBtnMsgRed(imMsgRedNum + message_num)
        }
    }

    private fun setMainBtnFriendRed(friend_video_num: Int) {
        if (activity is MainActivity) {
            // friendNum is recorded only when the host is MainActivity.
            friendNum = friend_video_num
            (activity as MainActivity).setBtnFriendRed(friend_video_num)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dealEvent(event: MessageEvent<PushMsgEvent>) {
        if ("update_home_avatar" == event.type){
            refreshMsgData()
        }
    }

    override fun onDestroyView() {
        ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters the subscriber registered in initData.
        EventBus.getDefault().unregister(this)
    }

    var message_num = 0
   private fun hanMsgRed() {
        RetrofitRequest.memberNewsNum()
            .subscribe(object : Callbackbserver<BaseResponse<MemberNewsNumBean>>(context, BaseResponse::class.java) {
                override fun success(response: BaseResponse<MemberNewsNumBean>) {
                    // isAttached guards against a response that arrives after the fragment has
                    // left its activity.
                    if (response.data != null && isAttached && !requireActivity().isFinishing) {

                        // The four interaction badges take their counts straight from the
                        // response. A missing count becomes 0.
                        ComExt.initRedView(
                            requireView().findViewById<BGABadgeImageView>(R.id.iv_msg_fans).badgeViewHelper,
                            response.data?.fans_num ?: 0,
                            false,
                            true
                        )
                        ComExt.initRedView(
                            requireView().findViewById<BGABadgeImageView>(R.id.iv_msg_zan).badgeViewHelper,
                            response.data?.favor_num ?: 0,
                            false,
                            true
                        )
                        ComExt.initRedView(
                            requireView().findViewById<BGABadgeImageView>(R.id.iv_msg_atme).badgeViewHelper,
                            response.data?.at_num ?: 0,
                            false,
                            true
                        )
                        ComExt.initRedView(
                            requireView().findViewById<BGABadgeImageView>(R.id.iv_msg_comment).badgeViewHelper,
                            response.data?.comments_num ?: 0,
                            false,
                            true
                        )

                        // message_num is stored before the main badge is recomputed, because
                        // setMainBtnMsgRed sums it with imMsgRedNum.
                        message_num = response.data?.message_num!!
                        setMainBtnMsgRed()

                        setMainBtnFriendRed(response.data?.friend_video_num!!)
                    }

                }


            })
    }

    fun refreshMsgData() {
        // Logged-out users trigger no requests, so the lists and badges keep their last state.
        if (!SPULoginUtil.isLogin()) return
        getMsgData()
        hanMsgRed()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // After login, the data is fetched and the conversation view is built again for the new
        // account. The content must be non-null for either to happen.
        if ("user_login_success" == event.type) {
            event.content?.let {
                refreshMsgData()
                initView()
            }
        }
    }


}
