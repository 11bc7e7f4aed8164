/*
 * Bottom sheet for choosing between a public and a private option, marking the current choice with
 * a visible icon. onCreate marks the starting choice from mTags. Each row click then moves the
 * icon, reports PUBLIC_TAG or PRIVATE_TAG to the listener and closes the popup.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dy.njyp.R
import com.lxj.xpopup.core.BottomPopupView

class ReleaseSelectPrivatePopup(
    context: Context,
    tag: String = PRIVATE_TAG,
    selectTagsListener: SelectTagsListener
) :
    BottomPopupView(context) {

    var mTags = tag

    var selectTagsListener: SelectTagsListener? = selectTagsListener

    override fun onCreate() {
        super.onCreate()

        // Any tag other than PRIVATE_TAG, including an unknown string, starts with public marked.
        if (PRIVATE_TAG == mTags) {
            showPrivate()
        } else {
            showPublic()
        }

        // The listener receives the companion constant, not mTags, and mTags itself is not updated
        // by either click.
        findViewById<LinearLayout>(R.id.ll_public).setOnClickListener {
            showPublic()
            selectTagsListener?.onSelectFinish(PUBLIC_TAG)
            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_private).setOnClickListener {
            showPrivate()
            selectTagsListener?.onSelectFinish(PRIVATE_TAG)
            dismiss()
        }
    }

    /**
     * These are mutable vars, so reassigning one changes both the value onCreate compares against
     * and the value later clicks report.
     */
    companion object {
        var PUBLIC_TAG = "public_tag"
        var PRIVATE_TAG = "private_tag"
    }

    /**
     * Keeps exactly one of the two icons visible; showPrivate is its mirror image.
     */
    private fun showPublic() {
        findViewById<ImageView>(R.id.iv_public).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_private).visibility = View.GONE
    }

    private fun showPrivate() {
        findViewById<ImageView>(R.id.iv_public).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_private).visibility = View.VISIBLE
    }


    override fun getImplLayoutId(): Int {
        return R.layout.release_select_bottom_popup
    }

    interface SelectTagsListener {
        fun onSelectFinish(tag: String)
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

}
