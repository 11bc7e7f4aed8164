/*
 * Shows a reminder to bind a phone number. The back key and outside touches cannot dismiss it, so
 * it closes only through its cancel or confirm buttons. Both buttons use a listener that guards
 * against double clicks.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.widget.setNoDoubleClickListener

class BindPhoneRemindDialog : Dialog {
    private var confirmAcr: () -> Unit = {}

    constructor(context: Context, themeResId: Int) : super(context, R.style.CustomConfirmDialog)

    /**
     * When the theme constructor is used instead, the confirm action stays the default no-op.
     */
    constructor(context: Context, confirmAcr: () -> Unit) : super(context) {
        this.confirmAcr = confirmAcr
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bind_phone_remind)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.bt_cancel).setNoDoubleClickListener { dismiss() }
        findViewById<TextView>(R.id.bt_confirm).setNoDoubleClickListener {
            // Dismisses first and then runs the action, so the action runs while the dialog is
            // already closing.
            dismiss()
            confirmAcr()
        }
    }


}
