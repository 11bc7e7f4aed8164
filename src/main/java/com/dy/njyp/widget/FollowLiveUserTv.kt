/*
 * Shows a follow button for a live-room user, inflated from textview_follow_live_user into this
 * LinearLayout at construction. initFolloView picks the label, the background and whether the plus
 * icon shows from an integer follow type, looking up children by the same ids FollowLiveTv uses.
 * onClick matches no ids and only forwards the click to the analytics tracker.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dy.njyp.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FollowLiveUserTv(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Both shorter constructors chain to the main one, with attrs null and defStyleAttr 0 as
     * needed.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.textview_follow_live_user, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    /**
     * 1 已关注  2 关注  3  互关  4 回关
     */
    fun initFolloView(followType: Int) {
        // Only type 2 shows the plus icon. Types 1 and 3 use the grey background, while type 2 and
        // the fallback use the gradient one.
        if (followType == 1) ///已关注
        {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "已关注"
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.bg_d0d0d0_15)
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
        }
        else if (followType == 2) ///关注
        {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.btn_ff6600_ff003c)
        }
        else if (followType == 3) ///互相关注
        {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "互相关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.bg_d0d0d0_15)
        }
        else ///回关
        {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "回关"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.btn_ff6600_ff003c)
        }
    }

    override fun onClick(v: View) {
        v.run {
            when (id) {

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
