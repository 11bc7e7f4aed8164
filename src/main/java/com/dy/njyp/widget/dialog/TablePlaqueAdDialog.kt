/*
 * Shows a non-cancelable full-window ad dialog with an ad image and a close button, and reports
 * which one was tapped to an AdClickListener. The caller sets adClickListener and shows the dialog
 * so that onCreate binds the views, then calls setImageAd to load the picture through GlideUtils.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.setNoDoubleClickListener
import com.dy.njyp.R

class TablePlaqueAdDialog : Dialog {


    private var ivClose: ImageView? = null
    private var ivAd: ImageView? = null

    var adClickListener: AdClickListener? = null

    constructor(context: Context) : super(context)
    /**
     * Applies R.style.Dialog whatever themeResId is passed.
     */
    constructor(context: Context, themeResId: Int) : super(context, R.style.Dialog)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.table_plaque_ad_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        setListener()
    }

    private fun initView() {
        ivClose = findViewById(com.hq.hardvoice.R.id.iv_close)
        ivAd = findViewById(com.hq.hardvoice.R.id.iv_ad)
    }

    private fun setListener() {
        // Back presses and outside taps cannot cancel this dialog, so these two taps are the only
        // ways it closes itself, and each one dismisses only when adClickListener is set.
        ivClose?.setNoDoubleClickListener {
            if (adClickListener != null) {
                adClickListener?.close()
                dismiss()
            }
        }
        ivAd?.setNoDoubleClickListener {
            if (adClickListener != null) {
                adClickListener?.click()
                dismiss()
            }
        }
    }

    /**
     * The views exist only after onCreate, so calling this before the dialog is shown leaves ivAd
     * null and nothing is loaded.
     */
    fun setImageAd(url: String) {
        ivAd?.apply {
            GlideUtils.getInstance().loadImage(this@TablePlaqueAdDialog.context, this, url)
        }
    }

    interface AdClickListener {
        fun close()
        fun click()
    }
}
