/*
 * Collects one text input for enterprise certification and submits it through
 * RetrofitRequest.finishAuthInfo while an InfoAuditDialog covers the screen. On success the
 * loading dialog is hidden, mOnSureListener is notified and this dialog closes. When the callback
 * delivers a message through toast, the loading dialog is hidden and the message appears in
 * tvRemind, leaving this dialog open for another try.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.widget.InfoAuditDialog

class EnterpriseCertificationDialog : Dialog {
    /**
     * Holds the most recent loading dialog; showLoading replaces it on every call, so hideLoading
     * dismisses only the last one created.
     */
    var customDialog: InfoAuditDialog? = null

    private var ivClose : ImageView?=null

    private var edInput : EditText?=null

    private var tvRemind : TextView?=null

    private var tvGo : TextView?=null

    var mOnSureListener: OnSureListener? = null

    interface OnSureListener {
        fun onSure()
    }
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, themeResId: Int) : super(context, R.style.CustomConfirmDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.enterprise_certification_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // A tap outside closes this dialog without calling mOnSureListener.
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
    }

    private fun initView() {

        ivClose =  findViewById(R.id.iv_close)
        tvGo =  findViewById(R.id.tv_go)
        tvRemind =  findViewById(R.id.tv_remind)
        edInput =  findViewById(R.id.ed_input)
    }

    private fun setListener() {
        ivClose?.setOnClickListener {
            dismiss()
        }
        tvGo?.setOnClickListener {
            val s = edInput!!.text.toString()
            // Only a completely empty field is rejected, with no message shown; text made only of
            // spaces is still sent.
            if(s.isEmpty()){
                return@setOnClickListener
            }
            showLoading()
            RetrofitRequest.finishAuthInfo(s)
                    .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                            context,
                            BaseResponse::class.java,
                            false) {
                        override fun success(response: BaseResponse<Any>) {
                            hideLoading()
                            if(mOnSureListener !=null) {
                                mOnSureListener?.onSure()
                            }
                            dismiss()
                        }

                        override fun toast(msg: String) {
                            hideLoading()
                            tvRemind!!.text =msg
                        }
                    })
        }
    }

    fun showLoading() {
        customDialog = InfoAuditDialog(context, "正在处理中")
        customDialog?.show()
    }

    fun hideLoading() {
        customDialog?.dialogDismiss()
    }

}
