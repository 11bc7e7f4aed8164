/*
 * Shows a full-width bottom sheet that leads into phone login, built from
 * R.layout.mobile_login_pop. The popup registers itself on the default EventBus when created and
 * unregisters in dismiss, so it closes on its own when a login success event arrives while it is
 * open. Tapping tv_go hands the activity and isShowInfoComplete to LoginUtils.checkIsTourist and
 * then dismisses; the close icon only dismisses. Configuration changes reapply the popup size and
 * stretch the window height to the taller of app and screen height.
 */
package com.dy.njyp.widget.pop

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**   手机登录
 */
class MobileLoginPopup(activity: Activity, var isShowInfoComplete: Boolean) : BottomPopupView(activity) {
    //上下文
    var context: Activity = activity

    //初始化view
    override fun onCreate() {
        super.onCreate()
        // The check keeps a second onCreate from registering the popup twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setClickListener()
    }

    /**
     * Each dismiss call in this class, including the one started by the login event, goes through
     * here, so the subscription ends when the sheet closes.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeLoginEvent(event: MessageEvent<LoginEvent>) {
        // Only the success type with non-null content closes the sheet; any other login event
        // leaves it open.
        if ("user_login_success" == event.type) {
            event.content?.let {
                dismiss()
            }
        }
    }

    //点击事件
    private fun setClickListener() {
        //关闭pop
        findViewById<ImageView>(R.id.iv_close).setNoDoubleClickListener {
            dismiss()
        }
        //手机登录
        findViewById<TextView>(R.id.tv_go).setNoDoubleClickListener {
            // isShowInfoComplete is passed through unchanged, and the sheet closes right after the
            // call returns.
            LoginUtils.checkIsTourist(context,isShowInfoComplete)
            dismiss()
        }

    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    //适配异形屏及全面屏
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val popupContentView = popupContentView
                ?: throw  NullPointerException("null cannot be cast to non-null type android.view.ViewGroup")
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup,
            maxWidth,
            maxHeight,
            popupWidth,
            popupHeight,
            null
        )
        if (dialog.isFuckVIVORoom) {
            dialog.window!!.decorView.translationY = -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        } else {
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.mobile_login_pop
    }


}
