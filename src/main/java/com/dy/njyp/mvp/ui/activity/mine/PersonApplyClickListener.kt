/*
 * On click, shows an AuthFailDialog with the member auth reason from activity.authBean and links
 * its confirm action to PersonApplySureListener.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.view.View
import com.dy.njyp.widget.dialog.AuthFailDialog

class PersonApplyClickListener(val activity: CertificateActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val paFail = AuthFailDialog(activity)
        paFail.show()
        paFail.setContent(activity.authBean!!.member_auth.reason)
        paFail.mOnSureListener = PersonApplySureListener(this)
    }

}
