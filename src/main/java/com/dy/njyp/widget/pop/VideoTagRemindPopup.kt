/*
 * A full-width bottom popup that guides the user towards publishing a video. Its go button ignores
 * repeated taps and stops early when the tourist check or the frozen-account dialog check returns
 * true. Otherwise it records a sensor event, opens the preview check with "2" and closes. On a
 * configuration change it re-applies the popup size and sets the dialog window to full width and
 * the larger of the app and screen heights. When dialog.isFuckVIVORoom is true, it also shifts the
 * decor view up by the status bar height.
 */
package com.dy.njyp.widget.pop

import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dy.njyp.R
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.open.PreviewPageManager
import com.dy.njyp.util.sensordata.SensorDataManager
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

class VideoTagRemindPopup(var activity: FragmentActivity) : BottomPopupView(activity) {
    override fun onCreate() {
        super.onCreate()
        setClickListener()
    }

    /**
     * Both views are looked up on first access, which happens in setClickListener during onCreate;
     * if an id is not found, the ?. calls skip wiring that listener.
     */
    private val ivClose: TextView? by lazy { findViewById(R.id.tv_cancle) }
    private val tvGo: TextView? by lazy { findViewById(com.hq.hardvoice.R.id.tv_go) }

    private fun setClickListener() {
        tvGo?.setNoDoubleClickListener {
            // Each guard returns true when the flow must stop, so nothing is recorded or opened
            // and the popup stays open.
            if (LoginUtils.checkIsTourist(activity)) return@setNoDoubleClickListener

            if (DialogUtils.showFreezeDialog(activity, "您的账号已被冻结\n无法发布视频")) return@setNoDoubleClickListener

            SensorDataManager.postVideo("推广标签用户引导")
            PreviewPageManager.openPreviewCheck(activity, "2")
            dismiss()
        }

        ivClose?.setNoDoubleClickListener {
            dismiss()
        }
    }

    override fun getPopupWidth(): Int {
        // The width is the full screen width, not a value taken from the layout.
        return ScreenUtils.getScreenWidth(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //解决旋转屏幕，内容试图大小不能自适应的问题
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup,
            maxWidth,
            maxHeight,
            popupWidth,
            popupHeight,
            null
        )
        if (dialog.isFuckVIVORoom) {
            // The decor view moves up by the status bar height; for example, a 24px status bar
            // gives translationY -24f.
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            // The height is the larger of the two measures; for example, app 2200 and screen 2340
            // give 2340.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context))
            )
        } else {
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(XPopupUtils.getAppHeight(context), XPopupUtils.getScreenHeight(context))
            )
        }

    }


    override fun getImplLayoutId(): Int = R.layout.video_tag_remind_pop
}
