/*
 * Moves a video view between its normal place in the layout and a full-screen spot over the whole
 * window.
 */
package com.dy.njyp.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd

class VideoFullScreenUtils {
    companion object {
        fun gotoFullScreen(context: Context, view: View) {
            // addView throws if the view still has a parent, so it is detached first, then placed
            // on the decor view at MATCH_PARENT above other content.
            VideoUtils.removeViewFormParent(view)

            val vg = JZUtils.scanForActivity(context)
                .window.decorView as ViewGroup

            vg.addView(
                view, FrameLayout.LayoutParams(
                    MATCH_PARENT, MATCH_PARENT
                )
            )
            JZUtils.hideStatusBar(context)
            JZUtils.setRequestedOrientation(context, Jzvd.FULLSCREEN_ORIENTATION)
            JZUtils.hideSystemUI(context)
        }

        fun gotoNormalScreen(
            context: Context,
            view: View,
            blockIndex: Int,
            parentView: ViewGroup,
            blockLayoutParams: ViewGroup.LayoutParams
        ) {
            // The caller must record the parent, index and layout params before gotoFullScreen,
            // because that call drops them.
            VideoUtils.removeViewFormParent(view)
            parentView.addView(view, blockIndex, blockLayoutParams)
            JZUtils.showStatusBar(context)
            JZUtils.setRequestedOrientation(
                context,
                Jzvd.NORMAL_ORIENTATION
            )
            JZUtils.showSystemUI(context)
        }
    }
}
