/*
 * When the user confirms, requests camera and storage permissions for the fragment's activity.
 * Once results arrive, it opens the EasyPhotos album with a camera entry, and the picked photos go
 * to the fragment's picCallBack. Cancelling the confirmation or stopping the permission request
 * does nothing.
 */
package com.dy.njyp.mvp.ui.fragment.mine

import android.Manifest

import com.dy.njyp.listener.Interface
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.imageEngine.GlideEngine
import com.huantansheng.easyphotos.EasyPhotos

/**
 * 描述 : 选择图片确认回调，申请权限后打开相册
 */
class MineSelPicSureListener(private val fragment: MineFragment) : Interface.sureInterface{
    override fun onSure() {
        // 申请相机与存储权限
        EasyPermission.with(fragment.activity)
            .addPermissions(Manifest.permission.CAMERA)
            .addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : PermissionRequestListener {
                // If no entry in result holds GRANT or DENIED, the loop ends without opening the
                // album.
                override fun onGrant(result: Map<String, GrantResult>) {
                    // GRANT and DENIED both open the album. The album starts once, for the first
                    // entry in result that has either value.
                    for ((key, value) in result) {
                        if (value == GrantResult.GRANT) {
                            // The FileProvider authority is built from the activity's package name
                            // plus ".fileprovider", so it must match the provider declared for the
                            // app.
                            EasyPhotos.createAlbum(fragment.activity, true, false, GlideEngine.getInstance())
                                .setFileProviderAuthority("${fragment.activity?.packageName}.fileprovider")
                                .setCameraLocation(0)
                                .start(fragment.picCallBack)
                            break
                        } else if (value == GrantResult.DENIED) {
                            EasyPhotos.createAlbum(fragment.activity, true, false, GlideEngine.getInstance())
                                .setFileProviderAuthority("${fragment.activity?.packageName}.fileprovider")
                                .setCameraLocation(0)
                                .start(fragment.picCallBack)
                            break
                        }
                    }
                }

                // When the permission request is stopped, the album is not opened.
                override fun onCancel(stopPermission: String) {

                }
            })
    }

    /**
     * Dismissing the confirmation leaves the page unchanged and requests no permission.
     */
    override fun cancel() {

    }
}
