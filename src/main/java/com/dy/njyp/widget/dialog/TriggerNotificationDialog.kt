/*
 * Prompts the user to turn on notifications, showing a message set through setContent. The close
 * button only dismisses the dialog, and the go button opens the app's notification settings via
 * JPushInterface before dismissing. Outside taps do not close it, but back still cancels it
 * because setCancelable is left at its default.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.dy.njyp.R

class TriggerNotificationDialog : Dialog {
    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvContent: TextView? = null


    constructor(context: Context) : super(context)
    /**
     * Applies R.style.CustomConfirmDialog whatever themeResId is passed.
     */
    constructor(context: Context, themeResId: Int) : super(context, R.style.CustomConfirmDialog)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trigger_notification_dialog)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        initView()
        setListener()
    }

    private fun initView() {
        tvClose = findViewById(com.hq.hardvoice.R.id.tv_close)
        tvGo = findViewById(com.hq.hardvoice.R.id.tv_go)
        tvContent = findViewById(com.hq.hardvoice.R.id.tv_content)
    }

    private fun setListener() {
        tvClose?.setOnClickListener {
            dismiss()
        }
        tvGo?.setOnClickListener {
            goToAppNotificationSettings()
            dismiss()
        }
    }

    /**
     * Description:跳转到应用通知设置界面
     */
    private fun goToAppNotificationSettings() {
        JPushInterface.goToAppNotificationSettings(context)
    }

    /**
     * tvContent is bound in onCreate, so content set before the dialog is shown is dropped.
     */
    fun setContent(content: String) {
        tvContent?.text = content
    }
}
