/*
 * Shows a full-width bottom sheet with the login agreement text and buttons to accept or refuse
 * it, built from R.layout.login_protocol_pop. onCreate first renders the agreement into
 * tv_login_service from Constants.HTML_Login_Pop, then wires the buttons. Accepting calls agree
 * and refusing calls close on the LoginProtocolListener, each followed by dismiss. The close icon
 * dismisses without calling either, so the caller gets no callback in that case. Configuration
 * changes reapply the popup size and stretch the window height.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dy.njyp.R
import com.dy.njyp.common.Constants
import com.dy.njyp.util.TextViewLinkSpanUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

/**   登录协议
 */
class LoginProtocolPopup(appCompatActivity: AppCompatActivity, var loginProtocolListener: LoginProtocolListener) : BottomPopupView(appCompatActivity) {
    interface LoginProtocolListener {
        fun agree()
        fun close()
    }

    //上下文
    var context: AppCompatActivity = appCompatActivity

    //初始化view
    override fun onCreate() {
        super.onCreate()
        // The colour R.color.c_ff6600 and the false flag are passed to TextViewLinkSpanUtil as
        // they are; the text view must already be inflated, so this runs after super.onCreate.
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(context, Constants.HTML_Login_Pop, findViewById<TextView>(R.id.tv_login_service), this.resources.getColor(R.color.c_ff6600), false)//协议
        setClickListener()
    }

    //点击事件
    private fun setClickListener() {
        //关闭pop
        findViewById<ImageView>(R.id.iv_close).setNoDoubleClickListener {
            dismiss()
        }

        //同意协议
        findViewById<TextView>(R.id.tv_go).setNoDoubleClickListener {
            loginProtocolListener.agree()
            dismiss()
        }

        //关闭协议
        findViewById<TextView>(R.id.tv_close).setNoDoubleClickListener {
            loginProtocolListener.close()
            dismiss()
        }
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    //适配异形屏及全面屏
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A missing content view throws here rather than failing at the cast below.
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
            // The window height is the larger of app height and screen height; for example, 2200
            // against 2340 gives 2340.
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
        return R.layout.login_protocol_pop
    }
}
