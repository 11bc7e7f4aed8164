/*
 * Offers two routes to a user whose information is incomplete: one button opens the user's home
 * page in UserHomeActivity, and the other hands the stored user to LoginUtils.checkJumpLabel. Both
 * buttons read the user from SPULoginUtil at click time. When no user is stored, neither button
 * dismisses, so the dialog stays open; the close icon always dismisses.
 */
package com.dy.njyp.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil

class CourseRemindCompleteInfoDialog: Dialog {

    private var tvClose: TextView? = null
    private var tvGo: TextView? = null
    private var tvContent: TextView? = null
    private var iv_close: ImageView? = null


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.course_remid_complete_info_dialog)

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        initView()
        setListener()
    }

    private fun initView() {
        tvClose = findViewById(R.id.tv_close)
        tvGo = findViewById(R.id.tv_go)
        tvContent = findViewById(R.id.tv_content)
        iv_close = findViewById(R.id.iv_close)
    }

    private fun setListener() {

        iv_close?.setOnClickListener {
            dismiss()
        }

        tvClose?.setOnClickListener {
            SPULoginUtil.getUserInfo()?.let {
                UserHomeActivity.show(context, it.user_id,2)
                dismiss()
            }
        }

        tvGo?.setOnClickListener {
            //判断信息补全情况
            SPULoginUtil.getUserInfo()?.let {
                // The completion callback does nothing here, and the dialog is dismissed right
                // after the call whatever the check finds.
                LoginUtils.checkJumpLabel(context, it, object :
                    CheckInfoCompleteListener {
                    override fun onInfoComplete() {
                    }
                })
                dismiss()
            }
        }
    }

}
