/*
 * Shows the signed-in user's profile card with a generated QR code, and lets the user save or
 * share a snapshot of that card or open a scanner. initData reads the profile once and also builds
 * the settings-prompt dialog that both denied-permission paths reuse. Scanning passes a camera
 * permission check, then opens CaptureActivity, whose answer returns in onActivityResult keyed by
 * REQUEST_CODE. Saving and sharing each render the rl_download layout to a bitmap at the moment of
 * the call, so they capture whatever the card shows then.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.Interface
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.CodeInfo
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.Base64Utils
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.AlertDialogUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.util.XPopupUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils

class MyQRCodeActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, MyQRCodeActivity::class.java, false, null)
        }

        /**
         * Request code for the scanner launch; onActivityResult handles only results that carry
         * this value and a non-null Intent.
         */
        const val REQUEST_CODE: Int = 1
    }

    /**
     * QR image built in updateUi at 400 by 400 pixels; it stays null when no user info is stored
     * and is recycled in onDestroy.
     */
    private var mBitmap: Bitmap? = null

    /**
     * Builds the Dagger component with CommonModule bound to this view, then injects this
     * activity's fields.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    /**
     * Order matters: initView wires the clicks, updateUi fills the card, and initPermissionDialog
     * creates the dialog; without that last call showPermissionDialog does nothing, because
     * mPermissionDialog stays null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("我的二维码")
        initView()
        updateUi()
        initPermissionDialog()
    }

    private fun initView() {
        // Sets the drawable on the top-right text, whose clicks reach onClickRight; the left block
        // saves the card and tv_share opens the share sheet.
        findViewById<TextView>(R.id.tv_base_top_right).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_qr_go,0)
        findViewById<LinearLayout>(R.id.ll_left).setOnClickListener {
            checkSavePermission()
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            share("","","")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi() {
        // When no user info is stored, nothing on the card is filled in, including the QR code.
        val userInfo = SPULoginUtil.getUserInfo()
        if (userInfo != null) {
            GlideUtils.getInstance().loadUserImage(this, findViewById(R.id.mine_avatar), userInfo.avatar)
            findViewById<TextView>(R.id.tv_username).text = userInfo.nick_name
            findViewById<TextView>(R.id.tv_use_id).text = "硬声号:${userInfo.user_id}"
            // Gender 1 shows the male icon, 2 shows the female icon, and any other value hides the
            // icon.
            if (userInfo.gender == 1) {
                findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_gender_male)
            }else if(userInfo.gender == 2){
                findViewById<ImageView>(R.id.iv_sex).setImageResource(R.drawable.ic_gender_female)
            }else{
                findViewById<ImageView>(R.id.iv_sex).visibility = View.GONE
            }
            // The QR payload is a CodeInfo holding homepage and the user's id, serialized to JSON,
            // Base64-encoded and appended as the ysinfo query value of a fixed share address.
            mBitmap = CodeUtils.createImage("https://share.example?ysinfo=" + Base64Utils.encode(GsonUtils.toJson(CodeInfo("homepage", userInfo.user_id))), 400, 400, null)
            findViewById<ImageView>(R.id.iv_qr).setImageBitmap(mBitmap)


        }
    }

    /**
     * Top-right click opens the scanner, asking for camera permission first when it is missing.
     */
    override fun onClickRight() {
        checkPermission()
    }

    /**
     * 跳转到扫码界面
     */
    private fun openCaptureActivity() {
        //判断CaptureActivity是否在任务栈中，如果在，则finish掉次activity
        if (ActivityUtils.isActivityExistsInStack(CaptureActivity::class.java)) {
            // When a CaptureActivity is already on the back stack, this screen closes instead of
            // launching another copy.
            finish()
            return
        }
        val intent = Intent(this, CaptureActivity::class.java)
        // The scan outcome comes back in onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE)
    }
    /**
     * 私有
     */
    private fun checkPermission(){
        // With the camera already granted, the scanner opens directly; otherwise the explanatory
        // dialog runs first.
        if (hasPermission()){
            openCaptureActivity()
        }else{
            permission()
        }
    }

    /**
     * 私有 判断是否有权限
     */
    private fun hasPermission() :Boolean {
        return EasyPermission.isPermissionGrant(this,Manifest.permission.CAMERA)
    }

    /**
     * 私有 申请权限
     */
    private fun permission(){
        // The system request starts only after the user confirms this dialog; cancel does nothing.
        AlertDialogUtils.getInstance().permissionWarnDialog(this,"使用扫一扫功能需要获取你的摄像头权限，是否同意?",object : Interface.sureInterface{
            override fun onSure() {
                EasyPermission.with(this@MyQRCodeActivity).addPermissions(Manifest.permission.CAMERA).request(object : PermissionRequestListener {
                    override fun onCancel(stopPermission: String) {}

                    override fun onGrant(result: Map<String, GrantResult>) {
                        result.forEach{
                            val permission = it.key
                            val grant = it.value
                            when (grant) {
                                GrantResult.GRANT -> openCaptureActivity()
                                GrantResult.DENIED -> {
                                    //用户选择了禁止，且不再询问
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this@MyQRCodeActivity, Manifest.permission.CAMERA)){
                                        showPermissionDialog()
                                    }

                                }
                                else -> {
                                }
                            }
                        }
                    }
                })
            }
            override fun cancel() {}

        })
    }

    /**
     * 检查保存权限是否具备
     */
    private fun checkSavePermission(){
        // Both storage permissions must already be granted for a direct save.
        if (hasSavePermission()){
            save()
        }else{
            permissionSave()
        }
    }

    /**
     * 私有 判断是否有权限
     */
    private fun hasSavePermission() :Boolean {
        return EasyPermission.isPermissionGrant(this,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 私有 申请权限
     */
    private fun permissionSave(){
        EasyPermission.with(this).addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : PermissionRequestListener {
            override fun onCancel(stopPermission: String) {}

            override fun onGrant(result: Map<String, GrantResult>) {
                // Because forEach is inline, the returns below leave onGrant itself, so whichever
                // entry comes first decides the outcome: save on GRANT, settings dialog on DENIED.
                result.forEach {
                    val permission = it.key
                    val grant = it.value
                    when (grant) {
                        GrantResult.GRANT -> {
                            save()
                            return
                        }
                        GrantResult.DENIED -> {
                            //用户选择了禁止，且不再询问
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this@MyQRCodeActivity, Manifest.permission.READ_EXTERNAL_STORAGE)||!ActivityCompat.shouldShowRequestPermissionRationale(this@MyQRCodeActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                showPermissionDialog()
                            }
                            return
                        }
                        else -> {
                        }
                    }
                }
            }
        })
    }

    /**
     * Created once by initPermissionDialog and reused; each button dismisses it before acting.
     */
    private var mPermissionDialog: AlertDialog? = null
    private fun initPermissionDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("申请权限")
            .setMessage("由于您未授权会导致相关功能无法使用")
            .setPositiveButton("去授权", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss()
                    }
                    // Opens the app settings page so the user can grant what was denied; both
                    // buttons also report the click to the Sensors Data dialog tracker.
                    EasyPermission.openSettingPage(this@MyQRCodeActivity, true)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
            })
            .setNegativeButton("取消", object :DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss()
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

            })
        mPermissionDialog = builder.create()
    }
    /**
     * 私有 显示权限开启弹窗
     */
    private fun showPermissionDialog(){
        mPermissionDialog?.apply {
            // The isShowing guard stops a second denial from calling show again while the dialog
            // is up.
            if (!isShowing) {
                show()
                val window: Window = window!!
                val size: Point = Point()
                val wm: WindowManager = windowManager
                val d: Display = wm.defaultDisplay
                d.let {
                    it.getSize(size)
                }
                val params: WindowManager.LayoutParams = window.attributes
                // The width is set after show to 95 percent of the screen width, truncated, and
                // the dialog is centered; on a 1080-pixel-wide display that gives 1026 pixels.
                params.width = (size.x * 0.95).toInt()
                params.gravity = Gravity.CENTER
                window.attributes = params
            }
        }
    }
    /**
     * 私有 保存
     */
    private fun save(){
        // The rl_download snapshot goes through GlideUtils and the returned bitmap is written to a
        // file; the toast appears only when a non-empty path comes back, so a failed save shows no
        // message.
        GlideUtils.getInstance().downloadImage(this, XPopupUtils.view2Bitmap(findViewById<RelativeLayout>(R.id.rl_download)), object : GlideUtils.DownloadBitmapCallback {
            override fun onSuccess(resource: Bitmap) {
                val savedImagePath: String? = GlideUtils.saveBitmap2file(resource, this@MyQRCodeActivity)
                if (!savedImagePath.isNullOrEmpty()) {
                    ToastUtil.toast("已保存到系统相册")
                }
            }
        })
    }



    private fun share(share_url: String, intro: String, url: String) {
        // The card snapshot is sent as the QR image while url, title and description stay empty;
        // six targets are offered, and the share callbacks only log.
        val shareInfo = ShareInfo()
        shareInfo.url = ""
        shareInfo.title = ""
        shareInfo.description = ""
        shareInfo.qr_code = XPopupUtils.view2Bitmap(findViewById<RelativeLayout>(R.id.rl_download))
        val shareSiteList: ArrayList<SiteType> = arrayListOf()
        shareSiteList.add(SiteType.WEIXIN_FRIEND)
        shareSiteList.add(SiteType.WEIXIN_FRIEND_CIRCLE)
        shareSiteList.add(SiteType.QQ_FRIEND)
        shareSiteList.add(SiteType.QQ_ZONE)
        shareSiteList.add(SiteType.SINA_WEIBO)
        shareSiteList.add(SiteType.SAVE)
        UmShareUtil.shareBottom(this, shareInfo, shareSiteList, object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onStart=")
            }

            override fun onResult(platform: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onResult=")
            }

            override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                LogUtils.debugInfo("umShare-onError=${t?.message}")
            }

            override fun onCancel(platform: SHARE_MEDIA?) {
                LogUtils.debugInfo("umShare-onCancel=")
            }

        }, object :SelfShareClickListener{
            // The share sheet's picture-download action runs the same permission-checked save as
            // the left button.
            override fun onPicDownLoad() {
                checkSavePermission()
            }

            override fun onSpeedChange() {}

            override fun onVideoDownLoad() {}
        })

    }

    /**
     * 扫码返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only scanner results that have a non-null Intent, this request code and extras are
        // handled.
        if (null != data && requestCode == REQUEST_CODE) {
            val bundle = data.extras
            if (bundle == null) {
                return
            }
            // result_type 1 carries decoded text in result_string; 2 means decoding failed.
            if (bundle.getInt("result_type") == 1) {
                val result = bundle.getString("result_string")
                // Accepted codes start with ys_; empty, missing or other text gets a toast asking
                // for the app's own code.
                if (result.isNullOrEmpty() || !result.startsWith("ys_")){
                    Toast.makeText(this, "请使用硬声二维码", Toast.LENGTH_LONG).show()
                    return
                }
                val b = Bundle()
                val len = result.length
                // The user id is everything after the three-character prefix; for example, ys_1024
                // gives 1024.
                val uid = result.substring(3, len)
                // Scanning one's own code just closes this screen; any other id opens the
                // /app/home route with the id under uid.
                if (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().user_id == uid){
                    finish()
                }else{
                    b.putString("uid", uid)
                    ARouter.getInstance().build("/app/home").with(b).navigation()
                }


            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Presenter-facing view callbacks: messages go to a snackbar, launches go through ArmsUtils,
     * and killMyself finishes the screen.
     */
    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Frees the QR bitmap's pixel memory once the screen is destroyed.
        if (mBitmap != null) {
            mBitmap?.recycle()
        }
    }

    /**
     * Layout resource for this screen.
     */
    override fun getContentView(): Int {
        return R.layout.activity_my_qr_code
    }
}
