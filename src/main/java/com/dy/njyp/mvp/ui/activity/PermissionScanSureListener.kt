/*
 * Confirm handler for a scan prompt that asks for the CAMERA permission through EasyPermission. A
 * grant opens the capture screen through MainActivity. A denial after which the system will no
 * longer show a rationale re-opens the activity's permission dialog. Cancelling the prompt or the
 * request does nothing.
 */
package com.dy.njyp.mvp.ui.activity

import android.Manifest

import androidx.core.app.ActivityCompat

import com.dy.njyp.listener.Interface
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener

class PermissionScanSureListener constructor(private val activity: MainActivity) :
    Interface.sureInterface {
    override fun onSure() {
        EasyPermission.with(activity).addPermissions(Manifest.permission.CAMERA)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: MutableMap<String, GrantResult>) {
                    // Only CAMERA is requested, so one entry is expected, but each entry in the
                    // map is handled in turn.
                    for ((key, value) in result) {
                        // The when has no else branch, so any result other than GRANT or DENIED
                        // takes no action.
                        when (value) {
                            GrantResult.GRANT -> {
                                //已经被授权

                                activity.openCaptureActivity()
                            }
                            // shouldShowRequestPermissionRationale returns false after a "don't
                            // ask again" denial, so only that case shows the dialog; an ordinary
                            // denial does nothing.
                            GrantResult.DENIED -> {
                                //被拒绝 并且不再询问

                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity, Manifest.permission.CAMERA
                                    )
                                ) {
                                    //不在询问
                                    activity.showPermissionScanDialog()
                                }
                            }
                        }
                    }


                }

                override fun onCancel(stopPermission: String) {

                }

            })

    }

    override fun cancel() {

    }
}
