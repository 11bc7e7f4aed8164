/*
 * A bottom sheet offers two choices: tapping ll_back calls the listener's onBack and then closes,
 * while tapping ll_cancel only closes. The listener is held in a nullable property, so onBack is
 * skipped if it is later set to null.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.widget.LinearLayout

import com.dy.njyp.R
import com.lxj.xpopup.core.BottomPopupView

class ReleaseBackPopup(context: Context, popBackListener: PopBackListener) :
    BottomPopupView(context) {

    var popBackListener: PopBackListener? = null

    init {
        this.popBackListener = popBackListener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            // onBack runs before dismiss, while the sheet is still showing.
            popBackListener?.onBack()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.release_back_bottom_popup
    }

    interface PopBackListener {

        fun onBack()
    }


}
