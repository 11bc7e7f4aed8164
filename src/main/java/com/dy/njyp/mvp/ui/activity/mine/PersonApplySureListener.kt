/*
 * On confirm, performs a click on the activity's tv_person_apply view, which runs that view's own
 * apply handler.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.widget.dialog.AuthFailDialog

class PersonApplySureListener(private val listener: PersonApplyClickListener) : AuthFailDialog.OnSureListener {

    override fun onSure() {
        listener.activity.findViewById<TextView>(R.id.tv_person_apply).performClick()
    }

}
