/*
 * Slide-in banner for a recruitment job; tapping it opens the live recruitment dialog for the
 * job's list URL. show stores the job, writes its description and animates the view in, while hide
 * and the close button animate it out. Once the user has closed it, later show calls are ignored
 * as long as a job is already set.
 */
package com.dy.njyp.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.JobBean
import com.dy.njyp.util.DialogUtils
import kotlinx.android.synthetic.main.layout_reserve_recruitment.view.*

class ReserveRecruitmentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mJobBean: JobBean? = null

    private var isCloseClick: Boolean = false

    init {
        inflate(context, R.layout.layout_reserve_recruitment, this)
        visibility = GONE
        // Starts at the same offset and alpha a hide ends at, so the first show slides in from 100
        // pixels to the right.
        translationX = 100f
        alpha = 0f
        iv_close?.setOnClickListener {
            isCloseClick = true
            hide()
        }
        setNoDoubleClickListener {
            mJobBean?.run {
                // Casts context to Activity, so the view must be inflated with an Activity
                // context.
                DialogUtils.showLiveRecruitmentDialog(context as Activity, list_url)
            }
        }
    }

    fun show(jobBean: JobBean) {
        // isCloseClick is never cleared, so after the close button is pressed the banner stays
        // hidden.
        if (mJobBean != null && isCloseClick) {
            return
        }
        mJobBean = jobBean
        updateUi()
        controlWithAnimate(false)
    }

    fun hide() {
        controlWithAnimate(true)
    }

    private fun updateUi() {
        mJobBean?.run {
            // An empty desc keeps the previous text.
            if(desc.isNotEmpty()) {
                tv_job.text = desc
            }
        }
    }

    private fun controlWithAnimate(isGone: Boolean) {
        // Made visible before animating so a fade-out can be seen; the final visibility is applied
        // only when the 300 ms animation ends.
        visibility = View.VISIBLE
        animate()
            .alpha(if (isGone) 0f else 1f)
            .translationX(if (isGone) 100f else 0f)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = if (isGone) View.GONE else View.VISIBLE
                }
            }).start()
    }
}
