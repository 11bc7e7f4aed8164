/*
 * Builds the settings screen, where each row either opens another screen or runs an action:
 * clearing the cache, sending feedback, logging out, or fetching a helper account to open a chat.
 * initData wires every row's click handler once, using the user info read from SPULoginUtil at
 * that moment. The feedback and helper requests go through RetrofitRequest, and their
 * Callbackbserver success callbacks report back through toasts or by opening the chat. A feedback
 * draft is kept in MMKV under a fixed key, shared between the popup's show and send handlers.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSetComponent
import com.dy.njyp.di.module.SetModule
import com.dy.njyp.mvp.contract.SetContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.HelperInfoBean
import com.dy.njyp.mvp.presenter.SetPresenter
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.DataCleanManager
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.widget.pop.CommonEtBottomPopup
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_set.*

/**
 * 设置
 */
class SetActivity : BaseActivity<SetPresenter>(), SetContract.View {


    override fun getContentView(): Int {
        return R.layout.activity_set
    }

    // Injects the presenter through the Dagger component, passing this activity into SetModule as
    // the contract view.
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerSetComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("设置")
        // The authentication row's visibility and its click check both use this single read. A
        // change to review status is only seen after initData runs again.
        val poperInfo = SPULoginUtil.getUserInfo()
        // Shows the current cache size, or an empty string if measuring it throws.
        lcv_clear_cache.setRightContent(getcacheSize())
        lcv_account_safe.setNoDoubleClickListener {
            AccountSafeActivity.show(this)
        }
        lcv_about.setNoDoubleClickListener {
            AboutH5Activity.show(this)
        }
        // A user with user_type 4 and review 11 never sees the authentication row. For review 4,
        // tapping it only shows a toast.
        if (poperInfo.user_type == 4 && poperInfo.review == 11) {
            lcv_platform_authentication.visibility = View.GONE
        }
        lcv_platform_authentication.setNoDoubleClickListener {
            if (poperInfo.review == 4) {
                ToastUtil.toast("您的认证正在审核中，请耐心等待")
            } else {

                CertificateActivity.show(this)
            }
        }
        //清理缓存
        lcv_clear_cache.setNoDoubleClickListener {
            DataCleanManager.clearAllCache(this)
            // Sets "0M" directly instead of measuring the cache again after clearing.
            lcv_clear_cache.setRightContent("0M")
        }
        //意见反馈
        var commentPup: CommonEtBottomPopup? = null
        lcv_feedback.setNoDoubleClickListener {
            // A new popup is built on each tap because isDestroyOnDismiss discards the previous
            // one when it is dismissed. commentPup is captured by the callback below, so it must
            // be assigned before show.
            commentPup = CommonEtBottomPopup(this)
            commentPup?.setInputMaxLength(200)
            commentPup?.setInputMaxLines(20)


            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .dismissOnBackPressed(true)
                .isDestroyOnDismiss(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                    }

                    override fun onShow(popupView: BasePopupView?) {
                        // The send button is wired in onShow, when the popup's views are ready,
                        // and it is wired again each time the popup appears.
                        commentPup?.tvSend?.setOnClickListener {
                            val input = commentPup!!.getInputContent()
                            // Empty input keeps the popup open with a toast. Non-empty input is
                            // posted, the popup is dismissed and the draft is cleared at once,
                            // before the server has replied.
                            if (input.isNotEmpty()) {
                                postFeedback(input)
                                popupView?.dismiss()
                                //清除草稿
                                MMKV.defaultMMKV().putString("save_feedback_input", "")
                            } else {
                                ToastUtil.toast("请输入反馈意见")
                            }
                        }
                        //草稿
                        val saveInput = MMKV.defaultMMKV().getString("save_feedback_input", "")
                        // Restores any saved draft into the input. The default value is used when
                        // nothing is stored.
                        commentPup?.initInputContent(saveInput)
                    }
                })
                .asCustom(commentPup!!)
                .show()
        }
        //登出
        loginout.setNoDoubleClickListener {
            // Stored login data is cleared first, then every open activity is closed if the
            // presenter exists. The welcome screen is started, IM is logged out, and this screen
            // finishes last.
            SPULoginUtil.cleanAll()
            mPresenter?.mAppManager?.killAll()
            WelcomeActivity.show(this)
            ImUtil.imLogout()
            finish()
        }
        //平台入驻联系方式
        lcv_contact.setNoDoubleClickListener {
            commonHelperInfo()
        }
        //邀请好友
        lcv_invite.setNoDoubleClickListener {
            InviteFriendActivity.show(this)
        }
        //通知设置
        lcv_notify.setNoDoubleClickListener {
            NotifySetActivity.show(this)
        }
        //隐私设置
        lcv_privacy.setNoDoubleClickListener {
            PrivacySetActivity.show(this)
        }
        //隐私政策
        lcv_privacy_policy.setNoDoubleClickListener {
            WebViewActivity.show(this, "隐私政策")
        }
        //用户协议
        lcv_user_agreement.setNoDoubleClickListener {
            WebViewActivity.show(this, "用户协议")
        }
        //第三方信息共享
        lcv_third_share.setNoDoubleClickListener {
            WebViewActivity.show(this, "第三方信息共享清单")
        }
    }

    // Sends the feedback text. On a reply it toasts "发送成功" when isSuccess is true, and otherwise
    // the server's message.
    fun postFeedback(feedbackStr: String) {
        RetrofitRequest.feedbackAdvise(feedbackStr)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(baseResponse: BaseResponse<Any>) {
                    if (baseResponse.isSuccess) {
                        //成功
                        ToastUtil.toast("发送成功")
                    } else {
                        ToastUtil.toast(baseResponse.message)
                    }
                }
            })
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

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
     * 获取缓存大小
     */
    fun getcacheSize(): String {
        // Any exception from measuring the cache is swallowed, so callers get "" instead of a
        // crash.
        try {
            return DataCleanManager.getTotalCacheSize(this)
        } catch (e: java.lang.Exception) {

        }
        return ""
    }

    fun commonHelperInfo() {
        // Requests the helper contact. A reply with null data opens nothing.
        RetrofitRequest.commonHelperInfo()
            .subscribe(object :
                Callbackbserver<BaseResponse<HelperInfoBean>>(this, BaseResponse::class.java) {

                override fun success(baseResponse: BaseResponse<HelperInfoBean>) {
                    if (baseResponse.data != null) {
                        startChatActivity(baseResponse.data!!)
                    }

                }
            })
    }

    private fun startChatActivity(helperInfoBean: HelperInfoBean) {
        // Opens a chat with the helper, using user_id as a string and nick_name as the title.
        ChatActivity.show(this, helperInfoBean.user_id.toString(), helperInfoBean.nick_name)
    }

    companion object {
        /**
         * Starts this screen from any context through IntentUtil, with no extras.
         */
        fun show(context: Context) {
            IntentUtil.redirect(context, SetActivity::class.java, false, null)
        }
    }
}
