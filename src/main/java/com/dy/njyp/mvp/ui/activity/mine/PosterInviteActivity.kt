/*
 * Builds an invite poster from the logged-in user's avatar, nickname and a QR code of the URL
 * passed in when the screen is opened, then lets the user share or save it. initData fills the
 * views first, then sets up the share data, the site list and the share layout. A click on a share
 * site passes mShareInfo, the site list and the clicked position to UmShareUtil.shareClick. The
 * picture-save callback leads to a storage permission check, which either saves at once or asks
 * for the permission and may offer the settings page. The QR bitmap is kept in mBitmap until
 * onDestroy recycles it.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.SelfShareClickListener
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.model.entity.ShareInfo
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.util.share.SiteType
import com.dy.njyp.util.share.UmShareUtil
import com.dy.njyp.widget.ShareLayout
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.util.XPopupUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.uuzuche.lib_zxing.activity.CodeUtils
import java.util.ArrayList

/**
 * Implements CommonContract.View so the injected CommonPresenter can drive it; showMessage,
 * launchActivity and killMyself map those view calls to a snackbar, ArmsUtils.startActivity and
 * finish.
 */
class PosterInviteActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Assigned by initPermissionDialog and shown by showPermissionDialog; both button listeners
     * dismiss through this field, so it must hold the dialog that is on screen.
     */
    private var mPermissionDialog: AlertDialog? = null
    /**
     * Stays null when no user info is stored, because updateUi only creates the QR code inside its
     * user check.
     */
    private var mBitmap: Bitmap? = null


    /**
     * Read lazily on first access in updateUi; null if the intent lacks the "share_url" extra,
     * which show always supplies.
     */
    private val mShareUrl: String? by lazy {
        intent.getStringExtra("share_url")
    }

    override fun onCommon() {
        // The qualified super call picks CommonContract.View's onCommon rather than the one
        // inherited from BaseActivity.
        super<CommonContract.View>.onCommon()
    }

    override fun getContentView(): Int {
        return R.layout.activity_poster_invite
    }

    /**
     * Builds the Dagger component with a CommonModule bound to this view and injects this
     * activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("邀请好友")
        updateUi()

        handleShareInfo()
        // Must run before initShareLayout, which hands mShareSites to the layout and reads it
        // again on every click.
        handleShareSites()
        initShareLayout()
    }

    private fun updateUi() {
        val userInfo = SPULoginUtil.getUserInfo()
        // With no stored user, the avatar, name and QR image are left untouched.
        userInfo?.let {
            GlideUtils
                .getInstance()
                .loadUserImage(this, findViewById(R.id.mine_avatar), userInfo.avatar)
            findViewById<TextView>(R.id.tv_username).text = userInfo.nick_name


            // Encodes mShareUrl as a 400 by 400 pixel QR bitmap; the null argument means no logo
            // is drawn over its centre.
            mBitmap = CodeUtils.createImage(mShareUrl, 400, 400, null)
            findViewById<ImageView>(R.id.iv_qr).setImageBitmap(mBitmap)
        }
    }

    /**
     * Set once in handleShareInfo; the click handler returns early while it is null and replaces
     * its qr_code on each click.
     */
    private var mShareInfo: ShareInfo? = null

    private fun initShareLayout() {
        findViewById<ShareLayout>(R.id.shareLayout).setSiteList(mShareSites)
        findViewById<ShareLayout>(R.id.shareLayout).setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only reached before handleShareInfo has run; in the initData order the field is
                // already set.
                if (mShareInfo == null) {
                    return
                }
                mShareInfo!!.qr_code = XPopupUtils.view2Bitmap(findViewById<LinearLayout>(R.id.rl_download))
                // position indexes mShareSites, the same list the layout shows, so with the order
                // from handleShareSites position 0 is WEIXIN_FRIEND and position 3 is PIC_SAVE.
                UmShareUtil.shareClick(
                    this@PosterInviteActivity,
                    mShareInfo!!,
                    mShareSites,
                    position,
                    object : UMShareListener {
                        // All four share callbacks only log; no state on this screen changes with
                        // the share outcome.
                        override fun onStart(p0: SHARE_MEDIA?) {
                            LogUtils.debugInfo("umShare-onStart=")
                        }

                        override fun onResult(p0: SHARE_MEDIA?) {
                            LogUtils.debugInfo("umShare-onResult=")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            LogUtils.debugInfo("umShare-onError=" + p1?.message)
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            LogUtils.debugInfo("umShare-onCancel=")
                        }

                    },
                    object : SelfShareClickListener {
                        // Left empty: only the picture-save callback leads anywhere on this
                        // screen.
                        override fun onVideoDownLoad() {
                        }

                        override fun onSpeedChange() {
                        }

                        override fun onPicDownLoad() {
                            checkSavePermission()
                        }

                    })


            }

        })
    }

    private fun handleShareInfo() {
        // url, title and description are left empty. qr_code holds a snapshot of rl_download, taken
        // again when a share item is clicked so later changes to that view are in it.
        mShareInfo = ShareInfo()
        mShareInfo!!.url = ""
        mShareInfo!!.title = ""
        mShareInfo!!.description = ""
        mShareInfo!!.qr_code = XPopupUtils.view2Bitmap(findViewById<LinearLayout>(R.id.rl_download))

    }

    /**
     * Its order defines what each click position means, both for ShareLayout and for
     * UmShareUtil.shareClick.
     */
    private var mShareSites = ArrayList<SiteType>()
    private fun handleShareSites() {
        // Clearing first keeps repeated calls at the same four entries instead of appending
        // duplicates.
        mShareSites!!.clear()
        mShareSites!!.add(SiteType.WEIXIN_FRIEND)
        mShareSites!!.add(SiteType.QQ_FRIEND)
        mShareSites!!.add(SiteType.SINA_WEIBO)
        mShareSites!!.add(SiteType.PIC_SAVE)
    }

    /**
     * Saves immediately when storage access is already held; otherwise goes through the runtime
     * request in permissionSave.
     */
    fun checkSavePermission() {
        if (hasSavePermission()) {
            save()
        } else {
            permissionSave()
        }
    }

    private fun hasSavePermission(): Boolean {
        return EasyPermission.isPermissionGrant(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun permissionSave() {
        EasyPermission.with(this)
            .addPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : PermissionRequestListener {
                // The loop stops at the first entry that is GRANT or DENIED: GRANT saves, DENIED
                // may show the settings dialog; entries with any other result are skipped.
                override fun onGrant(result: MutableMap<String, GrantResult>) {
                    for (mutableEntry in result) {
                        if (mutableEntry.value == GrantResult.GRANT) {
                            save()
                            break
                        } else if (mutableEntry.value === GrantResult.DENIED) {
                            //未授权
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@PosterInviteActivity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                ||
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this@PosterInviteActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                // A new dialog is built on each such denial, replacing the earlier
                                // mPermissionDialog reference.
                                initPermissionDialog()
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

    private fun initPermissionDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("申请权限").setMessage("由于您未授权会导致相关功能无法使用")
            .setPositiveButton("去授权", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Dismisses through the stored field, and only while it is showing.
                    if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss()
                    }
                    EasyPermission.openSettingPage(this@PosterInviteActivity, true)
                    // Reports the button click to the Sensors Data tracking helper.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

            })
            .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (mPermissionDialog != null && mPermissionDialog!!.isShowing) {
                        mPermissionDialog!!.dismiss()
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

            })

        mPermissionDialog = dialogBuilder.create()
    }

    private fun showPermissionDialog() {
        // Does nothing if initPermissionDialog has not assigned the field.
        mPermissionDialog?.let {
            // Prevents showing the same dialog twice.
            if (!mPermissionDialog!!.isShowing) {
                it.show()
                // Window attributes are set after show(), so they replace the layout applied when
                // the dialog was shown.
                val window: Window = mPermissionDialog!!.getWindow()!!
                val d = windowManager.defaultDisplay // 获取屏幕宽、高用

                val lp = window.getAttributes()
                // Width is 95% of the display width, e.g. a 1080 px screen gives (1080 *
                // 0.95).toInt() = 1026 px, centred.
                lp.width = (d.width * 0.95).toInt()
                lp.gravity = Gravity.CENTER
                window.setAttributes(lp)

            }
        }
    }

    /**
     * Snapshots rl_download at save time and passes the bitmap to GlideUtils.downloadImage; on
     * success it is written to a file and a toast appears only when a non-empty path comes back.
     * No failure callback is supplied, so a failed save shows nothing.
     */
    private fun save() {
        GlideUtils.getInstance().downloadImage(this, XPopupUtils.view2Bitmap(findViewById<LinearLayout>(R.id.rl_download)), object : GlideUtils.DownloadBitmapCallback {
            override fun onSuccess(bitmap: Bitmap) {
                val filePath: String? = GlideUtils.saveBitmap2file(bitmap, this@PosterInviteActivity)
                if (!TextUtils.isEmpty(filePath)) {
                    ToastUtil.toast("保存成功")
                }
            }

        })
    }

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
        // Frees the QR bitmap's pixel memory; when updateUi found no user, mBitmap is null and
        // this is skipped.
        mBitmap?.let {
            it.recycle()
        }
    }

    companion object {
        /**
         * Puts share_url in the bundle under the same key that mShareUrl reads, then opens this
         * screen through IntentUtil.redirect.
         */
        fun show(
            context: Context?,
            share_url: String
        ) {
            val bundle = Bundle()
            bundle.putString("share_url", share_url)
            IntentUtil.redirect(context, PosterInviteActivity::class.java, false, bundle)
        }
    }

}
