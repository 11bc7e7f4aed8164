/*
 * Shows a transparent-backed dialog that reports a failed authentication. The close icon only
 * dismisses it, while the go text runs the caller's OnSureListener and then dismisses. Both clicks
 * also report to the analytics auto-track helper. The layout is inflated and the views are looked
 * up in onCreate, which runs on the first show(). Calls to setContent before that reach a null
 * view and are silently dropped.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AuthFailDialog : Dialog {
    private var ivClose: ImageView? = null
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvContent: TextView? = null

    /**
     * Optional callback for the go button. It is read at click time, so it may be set before or
     * after show().
     */
    var mOnSureListener: OnSureListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_fail)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
    }

    private fun initView() {
        tvClose = findViewById(com.hq.hardvoice.R.id.tv_close)
        tvGo = findViewById(com.hq.hardvoice.R.id.tv_go)
        tvContent = findViewById(com.hq.hardvoice.R.id.tv_content)
        ivClose = findViewById(com.hq.hardvoice.R.id.iv_close)
    }

    private fun setListener() {
        ivClose?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvGo?.setOnClickListener {
            mOnSureListener?.onSure()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    fun setContent(content: String) {
        tvContent?.text = content
    }


    interface OnSureListener{
        fun onSure()
    }
}
