/*
 * Gates the recording screen, an editor route and the video picker behind camera, microphone and
 * both storage permissions. Each public entry passes its launch step as a lambda to
 * checkPermission, which runs it at once when all four permissions are held. Otherwise it shows a
 * warning dialog and, once the user agrees, requests the permissions through EasyPermission. The
 * request callback runs the lambda once every permission is granted. For a denied permission that
 * Android will no longer prompt for, it calls showDialog to send the user to the settings page,
 * using one dialog field held in the companion and shared by all calls.
 */
package com.dy.njyp.util.open

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.common.IS_BY_TC_ENGINE
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.widget.AlertDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity
import com.dalrivio.vebase.util.PikerUtils

class PreviewPageManager {

    companion object {
        /**
         * Built by showDialog and rebuilt on each call while it is not showing.
         */
        private var mPermissionDialog: AlertDialog? = null

        /**
         * Every event and music argument defaults to an empty string and is forwarded to
         * openPreview, so the recording screen always receives all six extras.
         */
        fun openPreviewCheck(
            activity: Activity,
            is_event: String = "",
            name_event: String = "",
            id_event: String = "",
            music_url: String = "",
            music_id: String = "",
            music_name: String = ""
        ) {
            checkPermission(activity) {
                openPreview(activity, is_event, name_event, id_event, music_url, music_id, music_name)
            }
        }

        /**
         * The activity is used only for the permission check; navigation to the editor route with
         * type 2 and the uuid happens only after the check passes.
         */
        fun openEditorCheck(activity: Activity, uuid: String) {
            checkPermission(activity) {
                ARouter.getInstance()
                    .build("/editor/tob")
                    .withInt("type", 2)
                    .withString("uuid", uuid)
                    .navigation()

            }
        }

        /**
         * The picker opens only from the deferred action, so nothing happens if the user declines
         * the warning or the request.
         */
        fun openEditorWithMedia(activity: Activity, bundle: Bundle? = null) {
            checkPermission(activity) {
                if (IS_BY_TC_ENGINE) {
                    PikerUtils.openVideoPiker(activity)
                } else {
                    PikerUtils.openVideoPiker(activity)
                }
            }
        }

        /**
         * When all permissions are already held, action runs synchronously. Otherwise it runs
         * later from the request callback, at most once per request because each call is followed
         * by return. If the user cancels the warning dialog, action never runs.
         */
        fun checkPermission(activity: Activity, action: () -> Unit) {
            if (hasPermission(activity)) {
                action()
            } else {
                AlertDialogUtils.getInstance().permissionWarnDialog(activity,
                    "录制视频需要获取你的录音和摄像头权限，还有存储权限，是否同意?", object : Interface.sureInterface {
                        override fun onSure() {
                            // All four permissions go out in a single request, and the result map
                            // reports each one by its own key.
                            EasyPermission.with(activity)
                                .addPermissions(Manifest.permission.CAMERA)
                                .addPermissions(Manifest.permission.RECORD_AUDIO)
                                .addPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .request(object : PermissionRequestListener {
                                    override fun onGrant(result: Map<String, GrantResult>) {
                                        // Entries are handled in the order the map yields them.
                                        // Example: with all four granted, the first key seen
                                        // already finds its partners granted, so action runs and
                                        // the loop returns.
                                        for ((key, value) in result) {
                                            when (value) {
                                                GrantResult.GRANT -> {
                                                    if (key == Manifest.permission.CAMERA) {
                                                        // Each GRANT branch asks the system about the other
                                                        // permissions instead of reading the map. Action
                                                        // therefore fires at the first granted key whose
                                                        // partners are also granted, and the return stops
                                                        // any further call for the remaining keys.
                                                        if (EasyPermission.isPermissionGrant(activity, Manifest.permission.RECORD_AUDIO) && EasyPermission.isPermissionGrant(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //只有当录音权限也已经授权的得时候，才能执行开启页面代码
                                                            action()
                                                            return
                                                        }
                                                    } else if (key == Manifest.permission.RECORD_AUDIO) {
                                                        if (EasyPermission.isPermissionGrant(activity, Manifest.permission.CAMERA) && EasyPermission.isPermissionGrant(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                            action()
                                                            return
                                                        }
                                                    } else if (key == Manifest.permission.READ_EXTERNAL_STORAGE || key == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                                                        if (EasyPermission.isPermissionGrant(activity, Manifest.permission.RECORD_AUDIO) && EasyPermission.isPermissionGrant(activity, Manifest.permission.CAMERA)) { //只有当录音权限也已经授权的得时候，才能执行开启页面代码
                                                            action()
                                                            return
                                                        }
                                                    }
                                                }
                                                // Any denied entry ends the loop through the return
                                                // below, even when entries after it were granted, so
                                                // action does not run for this request.
                                                GrantResult.DENIED -> {
                                                    when (key) {
                                                        Manifest.permission.CAMERA -> {
                                                            // shouldShowRequestPermissionRationale returns false
                                                            // after the user has chosen not to be asked again.
                                                            // Only then is the settings dialog shown; otherwise
                                                            // the denial is silent and a later attempt asks
                                                            // again.
                                                            if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))) {
                                                                showDialog(activity, "相机")
                                                            }
                                                        }
                                                        Manifest.permission.RECORD_AUDIO -> {
                                                            if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO))) {
                                                                showDialog(activity, "麦克风")
                                                            }
                                                        }
                                                        // Both storage keys land here, and the return after
                                                        // the when keeps a second storage entry from opening
                                                        // another dialog.
                                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                                            if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                                                                showDialog(activity, "存储")
                                                            }
                                                        }
                                                    }
                                                    return
                                                }
                                            }
                                        }
                                    }

                                    // Cancelling the request does nothing, so the pending action
                                    // is simply dropped.
                                    override fun onCancel(stopPermission: String) {

                                    }
                                })
                        }

                        override fun cancel() {

                        }
                    })
            }
        }

        /**
         * True only when camera, microphone and both storage permissions are granted;
         * checkPermission uses it to skip the dialog entirely.
         */
        private fun hasPermission(activity: Activity): Boolean {
            return EasyPermission.isPermissionGrant(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        private fun openPreview(
            activity: Activity,
            is_event: String = "",
            name_event: String = "",
            id_event: String = "",
            music_url: String = "",
            music_id: String = "",
            music_name: String = ""
        ) {
            if (IS_BY_TC_ENGINE) {
                // Each argument is stored as a String extra under its own parameter name, and
                // startActivity is called from inside apply with the finished Intent.
                Intent(activity, TCVideoRecordActivity::class.java).apply {
                    putExtra("is_event", is_event)
                    putExtra("name_event", name_event)
                    putExtra("id_event", id_event)
                    putExtra("music_url", music_url)
                    putExtra("music_id", music_id)
                    putExtra("music_name", music_name)
                    activity.startActivity(this)
                }
            } else {
                Intent(activity, TCVideoRecordActivity::class.java).apply {
                    putExtra("is_event", is_event)
                    putExtra("name_event", name_event)
                    putExtra("id_event", id_event)
                    putExtra("music_url", music_url)
                    putExtra("music_id", music_id)
                    putExtra("music_name", music_name)
                    activity.startActivity(this)
                }
            }
            // After the recorder starts, ActivityUtils finishes TaskCenterActivity, so it no
            // longer sits in the back stack.
            ActivityUtils.finishActivity(TaskCenterActivity::class.java)
        }

        /**
         * remind is spliced into the fixed message text. If a dialog is already showing, the call
         * changes nothing and the first dialog keeps its message and activity.
         */
        private fun showDialog(activity: Activity, remind: String) {
            // Rebuilt for this activity and message whenever it is not showing.
            if (null == mPermissionDialog || !mPermissionDialog!!.isShowing) {
                val builder = AlertDialog.Builder(activity)
                // The positive button dismisses the shared dialog and then opens the app's
                // settings page. Both buttons report the click to
                // SensorsDataAutoTrackHelper.trackDialog, and the null and isShowing checks guard
                // the non-null assertions on the shared field.
                builder.setTitle("申请权限").setMessage("由于您未授权会导致" + remind + "功能无法使用").setPositiveButton("去授权") { dialog, which ->
                    if (null != mPermissionDialog) {
                        if (mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                    }
                    EasyPermission.openSettingPage(activity, true)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.setNegativeButton("取消") { dialog, which ->
                    if (null != mPermissionDialog) {
                        if (mPermissionDialog!!.isShowing) {
                            mPermissionDialog!!.dismiss()
                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

                // Keeping the dialog in the companion lets later calls test isShowing. The field
                // still holds the last dialog and its activity after dismissal, until a call
                // rebuilds it.
                mPermissionDialog = builder.create()
            }
            // The dialog is shown before its window attributes are read; window!! assumes the
            // shown dialog has a window.
            if (null != mPermissionDialog && !mPermissionDialog!!.isShowing) {
                mPermissionDialog!!.show()
                val window = mPermissionDialog!!.window
                val wm = activity.windowManager
                val d = wm.defaultDisplay
                val p = window!!.attributes
                // The width is 95% of the display width, truncated. Example: a 1080 px display
                // gives 1026.0, stored as 1026 px, and the dialog is centred by gravity.
                p.width = (d.width * 0.95).toInt()
                p.gravity = Gravity.CENTER
                window.attributes = p
            }
        }
    }
}
