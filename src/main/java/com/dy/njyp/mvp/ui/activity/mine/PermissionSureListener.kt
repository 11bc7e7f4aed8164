/*
 * Runs after the user confirms a location prompt and requests fine and coarse location together.
 * Each result entry either starts the activity's location manager or, on denial, may open the
 * permission dialog. The dialog opens only when the system would no longer show a rationale.
 * Cancelling the prompt or the request does nothing.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import androidx.core.app.ActivityCompat
import com.dy.njyp.listener.Interface
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener

// 定位权限确认后申请权限：授予则开始定位，永久拒绝则弹出权限设置提示。
class PermissionSureListener(private val activity: PersonalActivity) : Interface.sureInterface {
    override fun onSure() {
        EasyPermission.with(activity)
            .addPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .addPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    // startLocation is called once per granted entry, so with both permissions
                    // granted it runs twice.
                    for ((key, value) in result) {
                        if (value === GrantResult.GRANT) {
                            if (activity.mLocationManager != null) {
                                activity.mLocationManager!!.startLocation()
                            }
                        } else if (value === GrantResult.DENIED) {
                            // The rationale is checked for fine location whichever key was denied.
                            // After a denial, false means the system will not show a rationale
                            // again, for example after "don't ask again".
                            val isTip = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                            if (!isTip) {
                                // The dialog may open once per denied entry, so it can appear
                                // twice.
                                activity.showPermissionDialog()
                            }
                        }
                    }
                }

                // The cancel callback is left empty, so nothing runs when the request is
                // cancelled.
                override fun onCancel(stopPermission: String) {}
            })
    }

    override fun cancel() {}

}
