/*
 * Shows a job guide dialog that neither a back press nor an outside tap can close. The only way to
 * dismiss it is the tv_known button, which is bound through setNoDoubleClickListener.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.widget.setNoDoubleClickListener

class JobGuideDialog:Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(
            context,
            R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_job_guide)
        // Clearing the default window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setListener()
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tv_known).setNoDoubleClickListener {
            dismiss()
        }
    }
}
