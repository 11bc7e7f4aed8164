/*
 * Binds the custom address picker layout to the hosting PersonalActivity. The cancel icon closes
 * the activity's pvCustomOptions picker, and finish reports the current selection before closing
 * it. The location label shows the activity's province and city joined by a middle dot. Because
 * every call goes through the safe call on pvCustomOptions, these clicks do nothing until the
 * activity has assigned its picker.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.dy.njyp.R

// 地址选择器的自定义布局：取消、完成与当前定位显示。
class AddressPickerLayout(private val activity: PersonalActivity) : CustomListener {
    override fun customLayout(v: View?) {
        // The view is asserted non-null, so a layout without iv_cancel throws as soon as it is
        // bound.
        v!!.findViewById<ImageView?>(R.id.iv_cancel)!!.setOnClickListener {
            activity.pvCustomOptions?.dismiss()
        }

        v.findViewById<TextView?>(com.hq.hardvoice.R.id.tv_finish)!!.setOnClickListener {
            // returnData comes before dismiss, so the selection is delivered to the picker's
            // select listener before the dialog closes.
            activity.pvCustomOptions?.returnData()
            activity.pvCustomOptions?.dismiss()
        }

        val tvLocation = v.findViewById<TextView?>(com.hq.hardvoice.R.id.tv_location)
        // For example, province "A" and city "B" display as "A·B".
        tvLocation!!.text = activity.locationProvince + "·" + activity.locationCity
        tvLocation.setOnClickListener {
            if (!TextUtils.isEmpty(activity.locationProvince) &&
                !TextUtils.isEmpty(activity.locationCity)
            ) {

            }
        }
    }
}
