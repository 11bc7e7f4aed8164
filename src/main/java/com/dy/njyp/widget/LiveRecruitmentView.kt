/*
 * Floating job card that fades in while sliding left from a 100px offset, filled from a JobBean.
 * show stores the job, fills the logo and text views, then animates in; hide animates out. Tapping
 * the card opens a dialog with the stored job's detail_url.
 */
package com.dy.njyp.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.JobBean
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.imageEngine.GlideUtils

class LiveRecruitmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Kept after hide, so a later show with the same detail_url does nothing and the card stays
     * hidden.
     */
    var mJobBean: JobBean? = null

    init {
        View.inflate(context, R.layout.layout_live_recruitment, this)
        // Starts hidden, transparent and offset right, which are the values a show animation runs
        // from.
        visibility = View.GONE
        translationX = 100f
        alpha = 0f

        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            hide()
        }

        setNoDoubleClickListener {
            mJobBean?.let {
                // The cast requires the view to be inflated with an Activity context; any other
                // context throws ClassCastException.
                DialogUtils.showLiveRecruitmentDialog(context as Activity, it.detail_url)
            }
        }
    }

    fun show(jobBean: JobBean){
        // Same job already shown: nothing to do
        if (mJobBean == null || mJobBean?.detail_url != jobBean.detail_url){
            mJobBean = jobBean
            updateUi()
            controlWithAnimate(isGone = false)
        }
    }

    fun hide(){
        controlWithAnimate(isGone = true)
    }

    private fun updateUi(){
        mJobBean?.let {
            GlideUtils.getInstance().loadImage(context, findViewById<CircleImageView>(R.id.iv_logo), it.logo)
            findViewById<TextView>(R.id.tv_company).text = it.company
            findViewById<TextView>(R.id.tv_job).text = it.position
            findViewById<TextView>(R.id.tv_salary).text = it.pay_text
        }
    }

    private fun adaptText(text: String, textView: TextView){
        // Character limit is 108dp in pixels divided by the text size in pixels: with 108dp at
        // 324px and 36px text, text longer than 9 characters is cut to 9.
        val textLength = MvpUtils.dip2px(108F) / textView.textSize.toInt()
        if (text.length > textLength){
            textView.text = text.substring(0, textLength)
        } else {
            textView.text = text
        }
    }

    private fun controlWithAnimate(isGone: Boolean){
        // Set visible before animating so a fade-out is seen; GONE is applied only when the
        // animation ends.
        visibility = View.VISIBLE
        animate().alpha(if (isGone) 0F else 1F)
                .translationX(if (isGone) 100F else 0F)
                .setDuration(300).setListener(object : AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        visibility = if (isGone) View.GONE else View.VISIBLE
                    }
                }).start()
    }

}
