/*
 * On click, shows an AuthFailDialog with the enterprise auth reason from activity.authBean and
 * links its confirm action to EnterpriseApplySureListener.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.view.View
import com.dy.njyp.widget.dialog.AuthFailDialog

class EnterpriseApplyClickListener(val activity: CertificateActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val paFail = AuthFailDialog(activity)
        paFail.show()
        paFail.setContent(activity.authBean!!.enterprise_auth.reason)
        paFail.mOnSureListener = EnterpriseApplySureListener(this)
    }

}
