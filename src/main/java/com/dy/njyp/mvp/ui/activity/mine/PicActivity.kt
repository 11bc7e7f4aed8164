/*
 * Shows one image full screen and, depending on an integer mode passed in the launch Bundle, lets
 * the user save it to storage or replace it with a newly picked, cropped and uploaded picture. The
 * companion show() packs the extras that initData reads back, and initData then loads the preview
 * and wires the buttons. Changing the picture runs the album picker, then a square UCrop into a
 * cache file, then onActivityResult, then a coroutine that uploads the file and sends the returned
 * URL in a second request. Saving first checks storage permissions, may request them or offer a
 * settings dialog, then fetches the bitmap through Glide and writes it to a file. The loading
 * dialog, the permission dialog and the picker callback live in fields shared by these paths.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.StatusBarUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideEngine
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.InfoAuditDialog
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dalrivio.vebase.LiveDataBus
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.android.synthetic.main.activity_pic.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Plays the View role for CommonPresenter, but the picking, uploading and saving flows run here
 * directly through static helpers and the Glide, EasyPhotos and UCrop libraries.
 */
class PicActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    var fromUrl: String = ""
    var fromTitle: String = ""
    /**
     * Null until picCallResult runs; changeBgPic passes it to the album as is, so initData must
     * build it before the change button can be tapped.
     */
    var callback: SelectCallback? = null
    var mUrl: String? = null
    /**
     * Any value outside 0 to 2 loads no preview, and the crop, upload and save branches all do
     * nothing for it.
     */
    var optType: Int = 0//0是查看大图 1 是编辑头图  2编辑头像
    /**
     * Read only in modes 1 and 2, where it decides whether the change button is visible.
     */
    var isMine: Boolean = false//是否可以编辑,
    /**
     * showLoading replaces this with a new dialog on each call, so hideLoading can only dismiss
     * the most recent one.
     */
    var customDialog: InfoAuditDialog? = null

    companion object {
        /**
         * The Bundle keys written here must match the ones initData reads; the integer and boolean
         * defaults are the same on both sides.
         */
        fun show(
            context: Context?,
            fromTitle: String = "头像",
            fromUrl: String = "",
            optType: Int = 0,
            isMine: Boolean = false
        ) {
            val bundle = Bundle()
            bundle.putString("fromTitle", fromTitle)
            bundle.putString("fromUrl", fromUrl)
            bundle.putInt("optType", optType)
            bundle.putBoolean("isMine", isMine)

            IntentUtil.redirect(context, PicActivity::class.java, false, bundle)
        }
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_pic //如果你不需要框架帮你设置 setContentView(id) 需要自行设置,请返回0
    }

    /**
     * Order matters: the permission dialog is created before any button can need it, and the
     * picker callback exists before the change button gets its listener.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_000000)
        StatusBarUtil.setImmersive(this, iv_back)

        initPermissionDialog()

        fromTitle = intent.getStringExtra("fromTitle") ?: ""
        fromUrl = intent.getStringExtra("fromUrl") ?: ""
        optType = intent.getIntExtra("optType", 0)
        isMine = intent.getBooleanExtra("isMine", false)

        LogUtils.debugInfo("fromUrl=" + fromUrl)

        // Mode 0 only loads the URL; the save and change buttons keep whatever visibility the
        // layout gives them.
        when (optType) {
            0 -> {
                iv_preview.let {
                    GlideUtils.instance.loadImageNoAnimate(this, it, fromUrl)
                }
            }
            1 -> {
                tv_change_pic.isVisible = isMine
                iv_save_pic.isVisible = true
                mUrl = fromUrl
                // An empty URL falls back to a bundled drawable, and pictobimap makes the same
                // choice so that saving stores what is on screen.
                if (fromUrl.isNullOrEmpty()) {
                    iv_preview.let {
                        GlideUtils.instance.loadImageNoAnimate(this, it, R.drawable.bg_mine_top)
                    }
                } else {
                    iv_preview.let {
                        GlideUtils.instance.loadImageNoAnimate(this, it, fromUrl)
                    }
                }
            }
            2 -> {
                tv_change_pic.isVisible = isMine
                iv_save_pic.isVisible = true
                mUrl = fromUrl
                if (fromUrl.isNullOrEmpty()) {
                    iv_preview.let {
                        GlideUtils.instance.loadImageNoAnimate(
                            this,
                            it,
                            R.drawable.default_avatar
                        )
                    }
                } else {
                    iv_preview.let {
                        GlideUtils.instance.loadImageNoAnimate(this, it, fromUrl)
                    }
                }

            }
        }
        picCallResult()
        // Saving always goes through the permission check rather than writing directly.
        iv_save_pic.setOnClickListener {
            checkSavePermission()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tv_change_pic.setOnClickListener {
            changeBgPic()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        iv_back.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun showMessage(message: String) {

    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    /**
     * Opens the album for a single photo with the original-size option turned off; the
     * FileProvider authority is the package name plus ".fileprovider", so a provider with that
     * authority has to be declared in the manifest.
     */
    fun changeBgPic() {
        val selectionMode = true
        val originalMenuEnable = false
        EasyPhotos.createAlbum(
            this@PicActivity,
            selectionMode,
            originalMenuEnable,
            GlideEngine.getInstance()
        )
            .setFileProviderAuthority(packageName + ".fileprovider")
            .setCount(1)
            .start(callback)
    }

    /**
     * Builds the callback that hands the first picked photo to UCrop; the crop result comes back
     * later through onActivityResult.
     */
    fun picCallResult() {
        callback = object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                if (photos != null) {
                    LogUtils.debugInfo("photos[0].path=" + photos[0])

                    // The crop target is a cache file named after the current time in
                    // milliseconds, for example "<millis>.png"; the delete only matters if an
                    // earlier pick used the same millisecond.
                    val cacheFile = File(cacheDir, System.currentTimeMillis().toString() + ".png")
                    if (cacheFile.exists()) {
                        cacheFile.delete()
                    }

                    val destinationUri: Uri = Uri.fromFile(cacheFile)
                    val options = UCrop.Options()
                    // A fully transparent status bar colour and hidden bottom controls keep the
                    // crop screen plain.
                    options.setStatusBarColor(Color.parseColor("#00000000"))// 状态栏颜色
                    options.setHideBottomControls(true)// 隐藏底部
                    LogUtils.debugInfo("cacheFile=" + cacheFile)
                    // Both editable modes crop to a 1:1 square at compression quality 50; in mode
                    // 0 the picked photo is simply dropped.
                    when (optType) {//0是查看大图 1 是编辑头图  2编辑头像
                        1 -> {
                            options.setCompressionQuality(50)
                            UCrop.of(
                                photos[0].uri,
                                destinationUri
                            )
                                .withAspectRatio(1f, 1f)
                                .withOptions(options)
                                .start(this@PicActivity)
                        }
                        2 -> {
                            options.setCompressionQuality(50)
                            UCrop.of(
                                photos[0].uri,
                                destinationUri
                            )
                                .withAspectRatio(1f, 1f)
                                .withOptions(options)
                                .start(this@PicActivity)
                        }
                    }
                }
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * Only a successful UCrop result is handled here; the preview shows the cropped file before
     * any upload starts, so it keeps showing even if the upload later fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                val resultUri = UCrop.getOutput(data)
                LogUtils.debugInfo("resultUri=" + resultUri)
                iv_preview.let {
                    GlideUtils.instance.loadImageNoAnimate(this, it, resultUri)
                }
                if (resultUri != null) {
                    when (optType) {//0是查看大图 1 是编辑头图  2编辑头像
                        // The crop output is a file Uri, so its path opens the cached file
                        // directly for upload.
                        1 -> uploadMeBgImg(File(resultUri.path))
                        2 -> uploadAvatarImg(File(resultUri.path))
                    }
                }
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Shows the crop error message, or a generic text when UCrop gives none.
            val cropError = UCrop.getError(data!!)
            ToastUtil.toast(cropError?.message ?: "图片裁剪失败")
        }
    }

    //是否含有违规内容检测
    private fun uploadMeBgImg(imgFile: File) {
        // Runs on the main dispatcher so the dialog and toasts can touch the UI; uploadImg is
        // called directly inside the coroutine before anything else happens.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            val picBeanOnly = RetrofitRequest.uploadImg(imgFile)
            LogUtils.debugInfo("picBeanOnly=" + Gson().toJson(picBeanOnly))
            // An upload that returns no URL is treated as rejected by the server's content check,
            // and the second request is never sent.
            if (!picBeanOnly.data?.url.isNullOrEmpty()) {
                RetrofitRequest.modifyBackgroundPic(picBeanOnly.data!!.url)
                    .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                        this@PicActivity,
                        BaseResponse::class.java,
                        false
                    ) {
                        override fun success(response: BaseResponse<Any>) {

                            // Posts the new URL on the "update_home_bg" bus key, so other screens
                            // observing that key can refresh their background.
                            LiveDataBus
                                .getInstance()
                                .with("update_home_bg", String::class.java)
                                .postValue(picBeanOnly.data!!.url)
                            hideLoading()
                            ToastUtil.toast("设置成功")
                        }

                        // Failure path of the second request: the loading dialog is closed before
                        // the message is shown.
                        override fun toast(msg: String?) {
                            hideLoading()
                            ToastUtil.toast(msg!!)
                        }
                    })
            } else {
                ToastUtil.toast("系统检测上传的头像含有违规信息，上传失败")
                hideLoading()
            }
        }
    }

    //是否含有违规内容检测
    private fun uploadAvatarImg(imgFile: File) {
        // Same two-step flow as uploadMeBgImg, but it sends the URL to modifyAvatar and posts
        // nothing on the bus.
        CoroutineScope(Dispatchers.Main).launch {
            showLoading()
            val picBeanOnly = RetrofitRequest.uploadImg(imgFile)
            LogUtils.debugInfo("picBeanOnly=" + Gson().toJson(picBeanOnly))
            if (!picBeanOnly.data?.url.isNullOrEmpty()) {
                RetrofitRequest.modifyAvatar(picBeanOnly.data!!.url)
                    .subscribe(object : Callbackbserver<BaseResponse<Any>>(
                        this@PicActivity,
                        BaseResponse::class.java,
                        false
                    ) {
                        override fun success(response: BaseResponse<Any>) {
                            hideLoading()
                            ToastUtil.toast("设置成功")
                        }

                        override fun toast(msg: String?) {
                            hideLoading()
                            ToastUtil.toast(msg!!)
                        }
                    })
            } else {
                ToastUtil.toast("系统检测上传的头像含有违规信息，上传失败")
                hideLoading()
            }
        }
    }

    /**
     * Mode 0 returns silently when there is no URL, while modes 1 and 2 save the same fallback
     * drawable that the preview shows.
     */
    private fun pictobimap() {
        when (optType) {
            0 -> {
                if (fromUrl.isNullOrEmpty()) return
                GlideUtils.instance.downloadImage(this, fromUrl,
                    object : GlideUtils.DownloadBitmapCallback {
                        override fun onSuccess(bitmap: Bitmap) {
                            // 保存 Bitmap 到本地文件
                            val savedImagePath =
                                GlideUtils.saveBitmap2file(bitmap, this@PicActivity)

                            // Success is reported only when saveBitmap2file returns a non-empty
                            // path; a failed write gives no message.
                            if (!savedImagePath.isNullOrEmpty())
                                ToastUtil.toast("图片保存成功")
                        }
                    })
            }
            1 -> {
                if (fromUrl.isNullOrEmpty()) {
                    download(R.drawable.bg_mine_top)
                } else {
                    download(fromUrl)
                }
            }
            2 -> {
                if (fromUrl.isNullOrEmpty()) {
                    download(R.drawable.default_avatar)
                } else {
                    download(fromUrl)
                }
            }
        }
    }

    /**
     * Takes Any so that one path handles both a URL string and a drawable resource id.
     */
    private fun download(urlAny: Any) {
        GlideUtils.instance.downloadImage(this, urlAny, object : GlideUtils.DownloadBitmapCallback {
            override fun onSuccess(bitmap: Bitmap) {
                // 保存 Bitmap 到本地文件
                val savedImagePath =
                    GlideUtils.saveBitmap2file(bitmap, this@PicActivity)

                if (!savedImagePath.isNullOrEmpty())
                    ToastUtil.toast("图片保存成功")
            }
        })
    }


    /**
     * Each call creates and shows a fresh dialog and stores it in customDialog.
     */
    override fun showLoading() {
        customDialog = InfoAuditDialog(this, "正在处理中")
        customDialog!!.show()
    }

    override fun hideLoading() {
        if (customDialog != null) {
            customDialog!!.dialogDismiss()
        }
    }

//检查存储权限
    private fun checkSavePermission() {
        if (hasPermission()) {
            // 有该权限，进行存储操作
            pictobimap()
        } else {
            // 请求权限
            permission()
        }
    }

    /**
     * 判断是否有存储空间权限
     *
     * @return
     */
    private fun hasPermission(): Boolean {
        // True only when both the read and the write storage permissions are granted.
        return EasyPermission.isPermissionGrant(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * 请求存储空间权限
     */
    private fun permission() {
        // Asks for both storage permissions; the listener saves the image or falls back to the
        // settings dialog.
        EasyPermission.with(this)
            .addPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : PermissionRequestListener {
                override fun onGrant(result: MutableMap<String, GrantResult>) {
                    // The loop stops at the first GRANT or DENIED entry, so the outcome follows
                    // whichever permission the map yields first; other result values are skipped.
                    for ((_, value) in result) {
                        if (value == GrantResult.GRANT) {
                            // 权限授权成功，进行相应操作
                            pictobimap()
                            break
                        } else if (value == GrantResult.DENIED) {
                            // 如果用户勾选了不再询问,那么就弹出引导dialog来手动开启权限
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@PicActivity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                || !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@PicActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                showPermissionDialog()
                            }
                            break
                        }
                    }

                }

                override fun onCancel(stopPermission: String) {
                }

            })
    }

    // dialog 为弹出的提示框，可以是系统或者自定义的
    private fun initPermissionDialog() {
        // Built once in initData and reused; both buttons dismiss it first, and only the positive
        // one opens the app's settings page.
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this@PicActivity)
                .setTitle("申请权限")
                .setMessage("由于您未授权会导致存储功能无法使用")
                .setPositiveButton("去授权") { dialog, which ->
                    if (mPermissionDialog?.isShowing == true)
                        mPermissionDialog?.dismiss()
                    EasyPermission.openSettingPage(this@PicActivity, true)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.setNegativeButton(
                    "取消"
                ) { dialog, which ->
                    if (mPermissionDialog?.isShowing == true)
                        mPermissionDialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

        mPermissionDialog = builder.create()

    }

    // 弹出提示对话框
    private fun showPermissionDialog() {
        // Never shows a second copy while one is open; the size is set after show(), when the
        // dialog window is being used.
        if (mPermissionDialog != null && !mPermissionDialog!!.isShowing) {
            mPermissionDialog!!.show()
            val window: Window = mPermissionDialog!!.window!!
            val dm = windowManager.defaultDisplay
            val lp: WindowManager.LayoutParams = window.attributes
            // Makes the dialog 95% of the screen width, for example 1080 px becomes 1026 px.
            lp.width = (dm.width * 0.95).toInt() // 宽度为屏幕宽度0.95
            lp.gravity = Gravity.CENTER
            window.attributes = lp
        }
    }
    /**
     * Stays null until initPermissionDialog runs, which is why showPermissionDialog checks it
     * first.
     */
    private var mPermissionDialog: AlertDialog? = null

}
