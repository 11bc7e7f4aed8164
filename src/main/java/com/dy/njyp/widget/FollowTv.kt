/*
 * A follow button that inflates its own layout into this LinearLayout. The constructor reads two
 * styled attributes: one flag that stretches the inner container to fill the parent, and an
 * optional text size. initFolloView then sets the label, the plus icon and the background from a
 * follow-relation code. In edit mode nothing is inflated.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FollowTv : LinearLayout, View.OnClickListener {

    //已关注状态的背景
    var alreadyFollowBack: Int = R.drawable.bg_d0d0d0_15

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
      context, attributeSet, defStyleAttr) {
        // In layout previews the constructor returns before inflating, so the child views stay
        // absent.
        if (isInEditMode) {
            return
        }

        val inflate = LayoutInflater.from(context).inflate(R.layout.textview_follow, this)
        val obtainStyledAttributes = context!!.obtainStyledAttributes(attributeSet, R.styleable.FollowTv)
        // Values are read by array index, so indexes 0 and 1 follow the order of the attrs in
        // R.styleable.FollowTv.
        var matchParent = obtainStyledAttributes.getBoolean(0, false)
        var textSize = obtainStyledAttributes.getFloat(1, 0f)
        // The attribute array is recycled once both values are copied into locals, before they are
        // used.
        obtainStyledAttributes.recycle()
        if (matchParent) {
            // The params are changed and then assigned back, which makes the container request a
            // new layout at full width and height.
            val layoutParams = inflate.findViewById<LinearLayout>(R.id.cl_follow_tv).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            inflate.findViewById<LinearLayout>(R.id.cl_follow_tv).layoutParams = layoutParams
        }
        // A value of 0 means the attribute was absent, so the layout's own size is kept. A set
        // value is taken in sp, because TextView.textSize uses sp.
        if (textSize != 0f) {
            (inflate.findViewById<View>(R.id.tv_follow_mpt) as TextView).textSize = textSize

        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * 1 shows "followed" and 3 shows "mutual", both on alreadyFollowBack with the icon hidden. 2
     * and any unknown code show "follow" on the gradient background with the plus icon. 4 shows
     * "follow back" on the gradient but without the icon. For example, initFolloView(7) looks the
     * same as initFolloView(2).
     */
    fun initFolloView(followType: Int) {
        if (followType == 1) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "已关注"
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(
              alreadyFollowBack
            )
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
        } else if (followType == 2) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(
              R.drawable.btn_ff6600_ff003c
            )
        } else if (followType == 3) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "互相关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(
              alreadyFollowBack
            )
        } else if (followType == 4) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "回关"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(
              R.drawable.btn_ff6600_ff003c
            )
        }else {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(
              R.drawable.btn_ff6600_ff003c
            )
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
        }
        // Every click is reported to Sensors analytics whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Chains to the three-argument constructor with null attrs and style 0.
     */
    constructor(context: Context) : this(context, null)
}
