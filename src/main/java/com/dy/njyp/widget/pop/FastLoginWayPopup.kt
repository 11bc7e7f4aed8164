/*
 * Shows a full-width bottom sheet offering phone, QQ and Weibo login, built from
 * R.layout.fast_login_way_pop. The caller supplies a FastLoginWayListener. Each of the three login
 * buttons calls its matching method and then dismisses the sheet, while the close icon only
 * dismisses. The phone button is made visible only when isFastLogin is true, and this happens in
 * onCreate after the layout is inflated. On a configuration change the sheet is resized and its
 * window stretched to the taller of app and screen height.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dy.njyp.R
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

/**   快速登录方式
 */
class FastLoginWayPopup(appCompatActivity: AppCompatActivity, var fastLoginWayListener: FastLoginWayListener, var isFastLogin: Boolean = false) : BottomPopupView(appCompatActivity) {
    /**
     * Callbacks for the chosen login way; each one runs before the popup dismisses itself, so the
     * caller acts while the sheet is closing.
     */
    interface FastLoginWayListener {
        fun wayByPhone()
        //qq
        fun wayByQq()
        //weibo
        fun wayByWb()
    }

    //上下文
    var context: AppCompatActivity = appCompatActivity

    //初始化view
    override fun onCreate() {
        super.onCreate()
        // This only forces the phone button visible; when isFastLogin is false its visibility
        // stays as the layout defines it.
        if (isFastLogin){
            findViewById<ImageView>(R.id.iv_phone).visibility=View.VISIBLE
        }
        setClickListener()
    }

    //点击事件
    private fun setClickListener() {
        //关闭pop
        findViewById<ImageView>(R.id.iv_close).setNoDoubleClickListener {
            dismiss()
        }

        //手机登录
        findViewById<ImageView>(R.id.iv_phone).setNoDoubleClickListener {
            fastLoginWayListener.wayByPhone()
            dismiss()
        }

        //qq登录
        findViewById<ImageView>(R.id.iv_qq).setNoDoubleClickListener {
            fastLoginWayListener.wayByQq()
            dismiss()
        }

        //微博登录
        findViewById<ImageView>(R.id.iv_wb).setNoDoubleClickListener {
            fastLoginWayListener.wayByWb()
            dismiss()
        }

    }

    /**
     * The sheet spans the whole screen width, and this value also feeds popupWidth in
     * onConfigurationChanged.
     */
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
        // Both branches set the same window size; the flagged case also moves the decor view up by
        // the status bar height.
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
        return R.layout.fast_login_way_pop
    }
}
