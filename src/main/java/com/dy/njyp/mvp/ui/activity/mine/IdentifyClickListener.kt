/*
 * Handles taps on the identity row. Users whose user_type is 3 get a toast and no picker. Everyone
 * else gets a two-item picker, built fresh on each tap and stored in the activity's
 * identifyOptions. The custom layout wires cancel to dismiss the picker, and the confirm label to
 * return the selection and then dismiss. The chosen item goes to IdentifyOptionsSelectListener,
 * which receives this listener and the same item list.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.dy.njyp.R
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.setNoDoubleClickListener

// 身份选择点击监听，持有 `activity: PersonalActivity` 以访问 userInfo / identifyOptions。
class IdentifyClickListener(val activity: PersonalActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val userInfo = activity.userInfo
        // A null userInfo does not block the picker; only user_type 3 does.
        if (userInfo != null && userInfo.user_type == 3) {
            ToastUtil.toast("尚未开通修改通道，如有问题请联系客服")
            return
        }
        // This list is shared with the select listener, so an index from the picker maps back onto
        // it: 0 is "职场人士" and 1 is "学生".
        val mOptionsItems = arrayListOf("职场人士", "学生")
        activity.identifyOptions = OptionsPickerBuilder(activity,
            IdentifyOptionsSelectListener(this@IdentifyClickListener, mOptionsItems)
        )
            .setLayoutRes(R.layout.picker_select_gender, object : CustomListener {
                override fun customLayout(v: View?) {
                    val tvTitle = v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_title)
                    tvTitle?.text = "选择身份"
                    val tvCancel = v?.findViewById<TextView>(com.hq.hardvoice.R.id.tv_cancel)
                    val tvSubject = v?.findViewById<TextView>(R.id.tv_subject)
                    // The lambdas read activity.identifyOptions when clicked, after build has
                    // returned and been assigned, rather than during construction.
                    tvCancel?.setNoDoubleClickListener { activity.identifyOptions?.dismiss() }
                    tvSubject?.setNoDoubleClickListener {
                        activity.identifyOptions?.returnData()
                        activity.identifyOptions?.dismiss()
                    }
                }
            })
            .setDividerColor(Color.TRANSPARENT)
            .build<String>()
        // setPicker runs after build because the items are supplied to the picker that was just
        // created.
        activity.identifyOptions?.setPicker(mOptionsItems)
        activity.identifyOptions?.show()
    }
}
