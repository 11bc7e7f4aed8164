/*
 * Acts on the result of a storage permission request for one video item. On a grant it either
 * saves the item's cover picture or runs the supplied download action. On a denial it may ask the
 * fragment to show its permission dialog.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.Manifest
import androidx.core.app.ActivityCompat
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener

class PermissionGrantListener(
    private val fragment: VideoCommonFragment<*>,
    private val item: VideoBean,
    private val downLoadAct: () -> Unit
) : PermissionRequestListener {
    /**
     * Both handled branches end with break, so the first GRANT or DENIED entry in the map decides
     * what happens.
     */
    override fun onGrant(result: Map<String, GrantResult>) {
        for ((key, value) in result) {
            when (value) {
                GrantResult.GRANT -> {
                    // The work is posted to the UI thread and is skipped entirely if the fragment
                    // is no longer attached to an activity.
                    fragment.activity?.runOnUiThread {
                        // With IS_BY_TC_ENGINE the item's fileid identifies a downloadable video,
                        // otherwise video_id does; an empty id falls back to saving pic_url as an
                        // image.
                        if (IS_BY_TC_ENGINE) {
                            if (item.fileid.isEmpty()) {
                                fragment.savePic(item.pic_url)
                            } else {
                                downLoadAct()
                            }
                        } else {
                            if (item.video_id.isEmpty()) {
                                fragment.savePic(item.pic_url)
                            } else {
                                downLoadAct()

                            }
                        }
                    }
                    break
                }
                GrantResult.DENIED -> {
                    //权限被拒绝
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            fragment.requireActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) || !ActivityCompat.shouldShowRequestPermissionRationale(
                            fragment.requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        //上次选择拒绝并选择不在询问的情况下，我们需要提供接口让用户重新打开权限
                        fragment.showPermissionDialog()
                    }
                    break
                }
            }
        }
    }

    /**
     * A cancelled request leaves the screen unchanged.
     */
    override fun onCancel(stopPermission: String) {
        //权限被拒绝

    }

}
