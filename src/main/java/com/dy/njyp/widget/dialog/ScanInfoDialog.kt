/*
 * Displays scanned text and lets the user copy it to the clipboard, with a separate loading dialog
 * that the caller can show and hide. onCreate inflates the layout and binds the views, and
 * setScanInfo fills the text field. Tapping the go button copies non-empty text, shows a toast and
 * dismisses. Every dismissal is passed on to the listener's dismiss method.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.InfoAuditDialog

class ScanInfoDialog : Dialog {
    private var tvInput: TextView? = null
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvRemind: TextView? = null
    /**
     * A new instance is created on each showLoading call, and hideLoading closes only the most
     * recent one.
     */
    var customDialog: InfoAuditDialog? = null
    var mOnSureListener: OnSureListener? = null

    interface OnSureListener {
        // 拉起
        fun onSure()

        //销毁
        fun dismiss()
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_info_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
    }

    private fun initView() {
        tvClose = findViewById(R.id.tv_close)
        tvGo = findViewById(R.id.tv_go)
        tvRemind = findViewById(R.id.tv_remind)
        tvInput = findViewById(R.id.tv_input)
    }


    private fun setListener() {
        tvClose?.setOnClickListener { dismiss() }
        tvGo?.setOnClickListener {
            val content = tvInput!!.text.toString()
            // Empty text leaves the dialog open and the clipboard unchanged.
            if (content.isEmpty()) return@setOnClickListener
            copy(context, content)
        }
        this.setOnDismissListener { mOnSureListener!!.dismiss() }
    }

    fun setScanInfo(info: String) {
        // tvInput is only assigned in initView, so calling this before the dialog's onCreate has
        // run throws.
        tvInput!!.text = info
    }

    fun showLoading() {
        customDialog = InfoAuditDialog(context, "正在处理中")
        customDialog!!.show()
    }

    fun hideLoading() {
        if (customDialog != null)
            customDialog!!.dialogDismiss()
    }

    /**
     * Puts the text on the primary clip under the label "text", replacing whatever was there, then
     * shows a toast and dismisses. Dismissing in turn reaches the dismiss listener.
     */
    private fun copy(context: Context, text: String) {
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", text)
        cmb.setPrimaryClip(clipData)
        ToastUtil.toast("复制成功")
        dismiss()
    }


}
