/*
 * Handles the outcome of a storage permission request for one VideoBean. It reads the result map
 * and acts on the first GRANT or DENIED entry it meets, then stops. On a grant, it works on the UI
 * thread: it saves the picture when video_id is empty and calls downLoadAct otherwise. On a
 * denial, it shows the fragment's permission dialog if the rationale check is false for either the
 * read or the write storage permission. Any other result value is passed over and the loop moves
 * on.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.Manifest

import androidx.core.app.ActivityCompat

import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.PermissionUtils

/**
 * 存储权限申请结果回调
 */
class SearchResultAllFragmentPermission(
    private val fragment: SearchResultAllFragment,
    private val item: VideoBean,
    private val downLoadAct: () -> Unit
) : PermissionUtils.PermissionRequestListener {

    override fun onGrant(result: Map<String, PermissionUtils.GrantResult>) {
        for ((_, grantResult) in result) {
            when (grantResult) {
                PermissionUtils.GrantResult.GRANT -> {
                    val act = fragment.activity
                    // If the fragment has no activity, activity is null and neither the save nor
                    // the download runs.
                    act?.runOnUiThread {
                        if (item.video_id.isEmpty()) {
                             fragment.savePic(item.pic_url)
                         } else {
                            downLoadAct()
                        }
                    }
                    break
                }
                PermissionUtils.GrantResult.DENIED -> {
                    // The dialog appears if either permission returns false from the rationale
                    // check; both need not be blocked.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            fragment.requireActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) || !ActivityCompat.shouldShowRequestPermissionRationale(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        // 用户选择了不在提醒，勾选了 Never ask again
                        fragment.showPermissionDialog()
                    }
                    break
                }
            }
        }
    }

    /**
     * A cancelled request does nothing.
     */
    override fun onCancel(stopPermission: String) {}
}
