/*
 * Hosts the creator service web page and lets either the native scan button or the page's script
 * call start the scanner. Both paths go through checkPermission, which opens CaptureActivity when
 * the camera is already granted and otherwise shows an explanatory warning before asking for the
 * camera permission. A denial that the system will no longer explain leads to a settings dialog;
 * extInit builds that dialog once, so it must run before any permission result can arrive.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ActivityUtils
import com.dy.njyp.R
import com.dy.njyp.listener.Interface
import com.dy.njyp.mvp.model.api.Api
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.widget.AlertDialogUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CreatorCenterActivity : BaseWebViewActivity() {

    private var mPermissionDialog: AlertDialog? = null

    private val mUrl: String by lazy {
        Api.HTML_CREATOR
    }

    override fun getContentView(): Int {
        return R.layout.activity_creator_center
    }

    override fun getWebView(): WebView? {
        return findViewById<WebView>(R.id.webview_content) ?: null
    }

    override fun extInit(savedInstanceState: Bundle?) {

        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("创作者服务")

        initPermissionDialog()

        // The scan button and h5GoScan share checkPermission, so both follow the same permission
        // and scanner flow.
        findViewById<TextView>(R.id.tv_scan).setOnClickListener { view ->
            checkPermission()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getUrl(): String {
        return mUrl
    }

    fun setStatusBar() {
        StatusBarUtil.setImmersive(this, findViewById<WebView>(R.id.webview_content))
    }

    @JavascriptInterface
    fun h5GoScan() {
        // Methods marked with JavascriptInterface are called on a WebView background thread, so
        // the work is posted to the UI thread before it touches dialogs or starts an activity.
        findViewById<WebView>(R.id.webview_content).post {
            checkPermission()
            LogUtils.debugInfo("h5GoScan")
        }
    }

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, CreatorCenterActivity::class.java, false, null)
        }
    }

    /**
     * 打开扫描页面
     */
    private fun openCaptureActivity() {

        // 扫描页已在栈中时直接关闭当前页，否则打开扫描页
        if (ActivityUtils.isActivityExistsInStack(CaptureActivity::class.java)){
            // Finishing here returns the user to the scanner already in the stack instead of
            // stacking a second copy.
            finish()
        }else {
            startActivityForResult(Intent(this, CaptureActivity::class.java),1)
        }
    }

    /**
     * 检查权限
     */
    private fun checkPermission(){
        if (hasPermission()) {
            openCaptureActivity()
        } else {
            //权限申请
            permission()
        }
    }

    private fun hasPermission(): Boolean {
        return EasyPermission.isPermissionGrant(this, Manifest.permission.CAMERA)
    }

    private fun permission(){
        // The user first sees this explanation; the system request is only made if they confirm,
        // and cancelling leaves the page unchanged.
        AlertDialogUtils.getInstance().permissionWarnDialog(this, "使用扫一扫功能需要获取你的摄像头权限，是否同意?", object : Interface.sureInterface {
            override fun onSure() {
                EasyPermission.with(this@CreatorCenterActivity)
                    .addPermissions(Manifest.permission.CAMERA)
                    .request(object : PermissionRequestListener {
                        override fun onGrant(result: Map<String, GrantResult>) {
                            // Only CAMERA is requested, so this map normally has one entry. GRANT
                            // opens the scanner. DENIED with no rationale to show (the user
                            // blocked further prompts) opens the settings dialog. DENIED while a
                            // rationale can still be shown does nothing, so the next tap asks
                            // again.
                            for ((key, value) in result) {
                                if (value == GrantResult.GRANT) {
                                    openCaptureActivity()
                                } else if (value == GrantResult.DENIED) {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this@CreatorCenterActivity, Manifest.permission.CAMERA)) {
                                        showPermissionDialog()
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
        })
    }

    private fun initPermissionDialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("申请权限")
            .setMessage("由于您未授权会导致相关功能无法使用")
            .setPositiveButton("去授权", DialogInterface.OnClickListener { dialog, which ->
                if (mPermissionDialog != null && mPermissionDialog!!.isShowing){
                    mPermissionDialog!!.dismiss()
                }
                // Dismissal comes first so the dialog is not left showing when the user comes back
                // from the system settings page.
                EasyPermission.openSettingPage(this, true)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                if (mPermissionDialog != null && mPermissionDialog!!.isShowing){
                    mPermissionDialog!!.dismiss()
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
        // The dialog is built once and reused; showPermissionDialog only shows it and adjusts its
        // window.
        mPermissionDialog = builder.create()
    }

    private fun showPermissionDialog() {
        // The isShowing check stops a second request result from stacking the same dialog again.
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing){
            mPermissionDialog!!.show()
            val window = mPermissionDialog!!.window
            val windowManager = windowManager
            // 设置宽度为屏幕的0.95
            val display = windowManager.getDefaultDisplay()
            val lp = window!!.attributes
            // The width is set on the window attributes after show(); for example, a
            // 1080-pixel-wide display gives (1080 * 0.95).toInt() = 1026.
            lp.width = (display.width * 0.95).toInt()
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
    }
}
