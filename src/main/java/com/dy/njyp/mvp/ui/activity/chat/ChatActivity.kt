/*
 * Opens a chat from the serialized ChatInfo in the launching intent. chat() needs both the bundle
 * and the ChatInfo, and missing either sends the user to WelcomeActivity. When the IM SDK reports
 * a logged-in state it shows a ChatFragment in empty_view and passes it the whole bundle as
 * arguments. Otherwise it forwards the same bundle to WelcomeActivity and closes. onNewIntent runs
 * the same path, so a new chat replaces the fragment in place.
 */
package com.dy.njyp.mvp.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.CheckNotificationAuthorityEvent
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.mvp.ui.fragment.chat.ChatFragment
import com.dy.njyp.util.IntentUtil
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.dalrivio.vebase.LiveDataBus

/**
 * 聊天界面
 *
 */
class ChatActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    
    /**
     * Checked only for null in chat(); the fragment reads the chat details from its arguments
     * bundle.
     */
    private var mChatInfo: ChatInfo? = null
    private var mChatFragment: ChatFragment? = null
    
    companion object {
        /**
         * The ChatInfo travels serialized under "chatInfo", the key chat() reads back; type
         * defaults to a one-to-one conversation. content, if any, is put in the input box.
         */
        @JvmOverloads
        fun show(context: Context, chatId: String, chatName: String, type: Int = V2TIMConversation.V2TIM_C2C, content: String = "") {
            IntentUtil.redirect(
                context, ChatActivity::class.java, false, Bundle().apply {
                    putSerializable("chatInfo", ChatInfo().apply {
                        this.type = type
                        this.id = chatId
                        this.chatName = chatName
                        this.defaultSendContent = content
                    })
                }
            )
        }
    }
    
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }
    
    /**
     * The keyboard height is measured before the fragment is attached. The LiveDataBus post asks
     * whoever observes that channel to check notification permission again.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setCustomWithKeyboard(R.color.c_ffffff)
        hideTitleBar()
        
        SoftKeyBoardUtil.calculateHeight(this)
        chat(intent)
        LiveDataBus.getInstance().with("return_check_notification_authority", CheckNotificationAuthorityEvent::class.java).postValue(CheckNotificationAuthorityEvent()) //触发通知权限检验
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        chat(intent)
    }
    
    private fun chat(intent: Intent) {
        val bundle = intent.extras
        
        Log.i(TAG, "bundle: $bundle intent: $intent")
        // Without extras there is no chat to open, so the user is sent to the welcome page with
        // nothing forwarded.
        if (bundle == null) {
            startSplashActivity(null)
            return
        }
        
        mChatInfo = bundle.getSerializable("chatInfo") as ChatInfo?
        
        if (mChatInfo == null) {
            startSplashActivity(null)
            return
        }
        
        //本地存储具备IM登录态，如果被踢或者过期，需要重新登录
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) {
            mChatFragment = ChatFragment()
            mChatFragment?.arguments = bundle
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            // replace swaps out any fragment from an earlier intent. commitAllowingStateLoss lets
            // the commit through even if onNewIntent arrives after the state was saved.
            transaction.replace(R.id.empty_view, mChatFragment!!).commitAllowingStateLoss()
        } else {
            // The bundle is forwarded so the chat target reaches WelcomeActivity.
            startSplashActivity(bundle)
        }
    }
    
    /**
     * Finishes this activity so back does not return to an empty chat screen.
     */
    private fun startSplashActivity(bundle: Bundle?) {
        val intent = Intent(this, WelcomeActivity::class.java)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        finish()
    }
    
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }
    
    override fun showLoading() {
    
    }
    
    override fun hideLoading() {
    
    }
    
    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }
    
    override fun killMyself() {
        finish()
    }
    
    override fun getContentView(): Int {
        return R.layout.activity_chat
    }
    
}
