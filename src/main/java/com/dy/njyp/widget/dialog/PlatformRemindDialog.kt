/*
 * Shows a fixed reminder whose text comes entirely from the layout, since nothing writes into it
 * at run time. onCreate inflates the layout on a transparent window background, then looks up the
 * views and wires the close icon.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R

class PlatformRemindDialog : Dialog {
    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.platform_remind_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Touching outside dismisses the dialog, as does tapping the close icon.
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
    }

    private fun initView() {
        ivClose = findViewById(R.id.iv_close)
        tvTitle = findViewById(R.id.tv_content)
    }


    private fun setListener() {
        ivClose?.setOnClickListener { dismiss() }
    }


}
