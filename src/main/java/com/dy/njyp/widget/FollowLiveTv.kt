/*
 * Shows a follow button whose label, background and plus icon are set from an integer follow type.
 * The layout is inflated in init, so initFolloView can find its children by id at any time after
 * construction. onClick matches no ids and only forwards the click to the analytics tracker. The
 * class sets itself as a listener on no view.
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

class FollowLiveTv(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Both shorter constructors chain to the main one, with attrs null and defStyleAttr 0 as
     * needed, so the view can be built from code or from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.textview_follow_live, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    /**
     * 1 已关注  2 关注  3  互关   4 回关
     */
    fun initFolloView(followType: Int) {
        // Only type 2 shows the plus icon. Types 1 and 3 share the grey background, while type 2
        // and the fallback share the gradient one.
        if (followType == 1) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "已关注"
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.bg_d0d0d0_15)
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
        } else if (followType == 2) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.btn_ff6600_ff003c)
        }else if (followType == 3) {
            findViewById<TextView>(R.id.tv_follow_mpt).text = "互相关注"
            findViewById<ImageView>(R.id.iv_follow_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.cl_follow_tv).setBackgroundResource(R.drawable.bg_d0d0d0_15)
        }
        else {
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
