/*
 * Shows a follow-up notice that the app cannot be used without agreement and offers agree, view
 * and disagree choices through OnButtonListener. onCreate inflates the layout and disables
 * back-press and outside-touch dismissal. It then binds the views, wires the handlers and sets the
 * text. Each of the three choice buttons calls its listener method and then dismisses, while the
 * close icon only dismisses.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R

/**
 * the protocol dialog
 */
class ProtocolNorDialog : Dialog {
    private var tvContent: TextView? = null
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvView: TextView? = null
    private var ivClose: ImageView? = null
    /**
     * Plain text with a literal newline and no markup, so it is assigned directly with no link
     * handling.
     */
    private var mProtocol: String = "如果您不同意用户协议和隐私政策，\n将无法使用硬声App"
    var mOnButtonListener: OnButtonListener? = null

    interface OnButtonListener {
        // 同意
        fun onSure()

        // 查看
        fun onView()

        // 不同意
        fun onCancel()
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.protocol_nor_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        setListener()
        setContent()
    }

    private fun initView() {
        tvClose = findViewById(R.id.tv_close)
        tvView = findViewById(R.id.tv_view)
        tvGo = findViewById(R.id.tv_go)
        tvContent = findViewById(R.id.tv_content)
        ivClose = findViewById(R.id.iv_close)
    }


    private fun setListener() {
        ivClose?.setOnClickListener {
            dismiss()
        }
        tvGo?.setOnClickListener {
            mOnButtonListener?.onSure()
            dismiss()
        }

        // The dialog closes even after view is chosen, so a caller that wants to ask again after
        // the policy is viewed must show it again.
        tvView?.setOnClickListener {
            mOnButtonListener?.onView()
            dismiss()
        }

        tvClose?.setOnClickListener {
            mOnButtonListener?.onCancel()
            dismiss()
        }
    }

    private fun setContent() {
        tvContent?.let {
            it.text = mProtocol
        }

    }

}
