/*
 * Full-width bottom sheet listing publish options for ReleaseVideoActivity. Each option row,
 * looked up lazily by id, forwards its click to the matching open method on the activity and then
 * dismisses; the close icon only dismisses. Listeners are attached in onCreate after
 * super.onCreate has inflated release_tag_pop, so the lazy lookups resolve against the inflated
 * views. On a configuration change the popup re-applies its size and stretches its dialog window
 * to full width and the larger of app height and screen height.
 */
package com.dy.njyp.widget.pop

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.dy.njyp.R
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.widget.setNoDoubleClickListener
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.dalrivio.vebase.util.ScreenUtils

/**
 * des 选择发布
 */
@SuppressLint("ViewConstructor")
class ReleaseTagPopup(appCompatActivity: ReleaseVideoActivity) :
    BottomPopupView(appCompatActivity) {


    /**
     * The close icon id comes from com.hq.hardvoice.R rather than this module's R. Being lazy, the
     * findViewById runs on first access, which must come after the layout is inflated.
     */
    private val ivClose by lazy {
        findViewById<ImageView>(com.hq.hardvoice.R.id.iv_close)
    }

    private val ll_article by lazy {
        findViewById<LinearLayout>(R.id.ll_article)
    }

    private val ll_course by lazy {
        findViewById<LinearLayout>(R.id.ll_course)
    }

    private val ll_url by lazy {
        findViewById<LinearLayout>(R.id.ll_url)
    }

    private val ll_post by lazy {
        findViewById<LinearLayout>(R.id.ll_post)
    }



    var releaseActivity:ReleaseVideoActivity = appCompatActivity

    override fun getImplLayoutId(): Int {
        return R.layout.release_tag_pop
    }

    override fun onCreate() {
        super.onCreate()
        setClickListener()
    }



    private fun setClickListener() {

        // The safe calls skip wiring for any view whose lookup returned null. Each option handler
        // calls the activity before dismiss, so the next screen is opened while the sheet is still
        // attached.
        ivClose?.setNoDoubleClickListener {
            dismiss()
        }

        ll_article?.setNoDoubleClickListener {
            releaseActivity.openReleaseArticleInputActivity()
            dismiss()
        }

        ll_course?.setNoDoubleClickListener {
            releaseActivity.openSelCourseActivity()
            dismiss()
        }

        ll_url?.setNoDoubleClickListener {
            releaseActivity.openEnterpriseActivity()
            dismiss()
        }


        ll_post?.setNoDoubleClickListener {
            releaseActivity.openPostActivity()
            dismiss()
        }
    }

    /**
     * The width comes from ScreenUtils, so the sheet spans the whole screen width.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the content view size after the configuration change, using the popup's max
        // and preferred width and height.
        XPopupUtils.applyPopupSize(
            popupContentView as ViewGroup, maxWidth, maxHeight,
            popupWidth, popupHeight, null
        )
        // Both branches set the window to MATCH_PARENT width and a height of max(app height,
        // screen height). When this dialog flag is set, the decor view is also shifted up by the
        // status bar height; for example, a 72 px status bar gives a translationY of -72.
        if (dialog.isFuckVIVORoom) {
            dialog.window!!.decorView.translationY =
                -XPopupUtils.getStatusBarHeight().toFloat()
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        } else {
            dialog.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                Math.max(
                    XPopupUtils.getAppHeight(context),
                    XPopupUtils.getScreenHeight(context)
                )
            )
        }
    }

}
