/*
 * Shows the user agreement and privacy policy consent text and reports the user's choice through
 * OnButtonListener. onCreate inflates the layout, blocks back-press and outside-touch dismissal,
 * binds the views, wires the buttons and fills the text. It runs in that order because the
 * listeners and the text need views that only exist after setContentView. The agree and disagree
 * buttons each call the listener first and then dismiss, while the close icon dismisses without
 * any callback.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.util.TextViewLinkSpanUtil

/**
 * the protocol dialog
 */
class ProtocolDialog : Dialog {
    private var tvContent: TextView? = null
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var ivClose: ImageView? = null
    /**
     * The string holds markup: the anchors with href '1' and '2' and the br tags stay in it and
     * are passed unchanged to the link helper in setContent.
     */
    private var mProtocol: String =
            "欢迎您使用硬声App，请您务必审慎阅读、充分理解" +
                    "<a href='1'>《用户协议》</a><a href='2'>《隐私政策》</a>各条款，" +
                    "包括但不限于：" +
                    "<br /><br />1.在您使用硬声App服务时，" +
                    "我们会申请存储权限，同时，为了信息推送和安全风控所需，" +
                    "我们会申请系统权限手机设备信息、日志信息。" +
                    "<br /><br />2.为了更好的向您提供网络直播、发布信息、注册认证、交流互动、搜索查询等相关服务，" +
                    "我们根据您使用服务的具体功能的需要，在应用启动、运行时收集您的电话号码、通讯录等必要的个人信息。" +
                    "您有权拒绝提供这些信息，但这将导致您无法使用相关特定功能。" +
                    "<br /><br />3.我们可能会收集手机号码/手机设备信息/软件安装列表，" +
                    "用于识别手机设备、运营商网络和本地手机号，保证账号、软件与服务的安全运行。" +
                    "<br /><br />4.我们将加密存储我们手机的信息，保障您的信息安全，" +
                    "您也可以随时查看、更正、删除您的个人信息。"
    /**
     * Should be set before a button is tapped, because if it is null the buttons only dismiss.
     */
    var mOnButtonListener: OnButtonListener? = null

    interface OnButtonListener {
        // 同意
        fun onSure()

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
        setContentView(R.layout.protocol_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // With both flags false, only the three click handlers below can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        setListener()
        setContent()
    }

    private fun initView() {
        tvClose = findViewById(R.id.tv_close)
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

        tvClose?.setOnClickListener {
            mOnButtonListener?.onCancel()
            dismiss()
        }
    }

    private fun setContent() {
        tvContent?.let {
            it.text = mProtocol
        }
        // Runs after the plain assignment above and passes the same markup string, the content
        // view and the c_ff2200 colour.
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(
            context,
            mProtocol,
            tvContent,
            context.resources.getColor(R.color.c_ff2200),
            false
        )
    }

}
