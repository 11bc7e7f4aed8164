/*
 * Shows a success dialog after authentication, with a tag image chosen by type, a text body and an
 * image that rocks back and forth while the dialog is visible. onCreate inflates the layout and
 * calls initView, which builds and starts the looping rotation. onStop cancels the rotation, and
 * onStart restarts it only if it is not already running, so the first show does not start it
 * twice. setContent and setTag read views that are found in onCreate, so they must run after
 * show().
 */
package com.dy.njyp.widget.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AuthSuccessDialog : Dialog {
    private var tvGo: TextView? = null
    private var ivAni: ImageView? = null
    private var ivTag: ImageView? = null
    private var tvContent: TextView? = null
    private var rotationAnimator: ObjectAnimator? = null

    var mOnSureListener: OnSureListener? = null

    /**
     * Tag codes accepted by setTag. Any other value leaves the tag image as the layout set it.
     */
    companion object{
        const val PER = 3
        const val ENTERPRISE = 4
        const val LECTURE = 5
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(
        context,
        R.style.CustomConfirmDialog
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_success)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        initView()
        setListener()
    }

    override fun onStart() {
        super.onStart()
        rotationAnimator?.let { if (!it.isStarted) it.start() }
    }

    override fun onStop() {
        super.onStop()
        rotationAnimator?.cancel()
    }

    private fun initView() {
        tvGo = findViewById(com.hq.hardvoice.R.id.tv_go)
        tvContent = findViewById(com.hq.hardvoice.R.id.tv_content)
        ivTag = findViewById(R.id.iv_tag)
        ivAni = findViewById(R.id.iv_auth_success_ani)
        // Rotates from 0 to 15 and back to 0 degrees over each 2000 ms cycle. It repeats without
        // end at a constant speed.
        val animator = ObjectAnimator.ofFloat(ivAni,"rotation",0f,15f,0f)
        animator.duration = 2000L
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.start()
        rotationAnimator = animator
    }

    private fun setListener() {
        tvGo?.setOnClickListener {
            mOnSureListener?.onSure()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    fun setContent(content: String) {
        tvContent?.text = content
    }

    /**
     * For a known code, this throws a NullPointerException if it is called before onCreate,
     * because ivTag is still null at that point.
     */
    fun setTag(tag: Int){
        when(tag){
            PER -> {
                ivTag!!.setImageResource(R.drawable.ic_auth_suc_per)
            }
            ENTERPRISE -> {
                ivTag!!.setImageResource(R.drawable.ic_auth_suc_enterprise)
            }
            LECTURE -> {
                ivTag!!.setImageResource(R.drawable.ic_auth_suc_lecture)
            }
            else -> {

            }
        }
    }


    interface OnSureListener{
        fun onSure()
    }
}
