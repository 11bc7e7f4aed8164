/*
 * Runs when the user confirms the permission notice. It asks EasyPermission for camera and both
 * storage permissions in one request, then calls MineFragment.selPic only if every result is
 * GRANT; otherwise a toast explains why. Cancelling does nothing.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.Manifest
import com.dy.njyp.listener.Interface
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.ToastUtil

/**
 * 选图前的权限说明框：同意后申请相机和存储权限，全部拿到再打开相册
 */
class PicPermissionListener(private val fragment: MineFragment) : Interface.sureInterface {

    override fun onSure() {
        // A detached fragment has no activity to request from, so nothing happens.
        val activity = fragment.activity ?: return
        EasyPermission.with(activity)
            .addPermissions(Manifest.permission.CAMERA)
            .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : PermissionRequestListener {
                override fun onGrant(result: Map<String, GrantResult>) {
                    // A single non-GRANT result blocks picking; an empty result map passes all().
                    if (result.values.all { it == GrantResult.GRANT }) {
                        fragment.selPic()
                    } else {
                        ToastUtil.toast("需要相机和存储权限才能修改照片")
                    }
                }

                override fun onCancel(stopPermission: String) {
                }
            })
    }

    override fun cancel() {
    }
}
