/*
 * Shows a fixed note on why device information is requested. onCreate inflates the layout on a
 * transparent window background, then binds the views, wires the close icon and writes the text.
 * This order matters because the last two steps use views that only exist after setContentView.
 * Touching outside the dialog or tapping the close icon dismisses it.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R

class PhoneStateRemindDialog : Dialog {
    private var tvContent: TextView? = null
    private var ivClose: ImageView? = null
    /**
     * Fixed notice text that nothing in the class changes after construction.
     */
    private var mProtocol: String = "用于识别设备，保证运营商免流量服务，用于账号登录，安全保障等功能"

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.phone_state_remind_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
        setContent()
    }

    private fun initView() {
        tvContent = findViewById(R.id.tv_content)
        ivClose = findViewById(R.id.iv_close)
    }

    private fun setListener() {
        ivClose?.setOnClickListener { dismiss() }
    }

    private fun setContent() {
        tvContent?.let {
            it.text = mProtocol
        }
    }


}
