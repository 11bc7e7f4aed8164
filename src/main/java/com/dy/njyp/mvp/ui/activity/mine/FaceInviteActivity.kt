/*
 * Shows the logged-in user's avatar and nickname with a QR code that encodes the share link passed
 * in by show(). initData sets the status bar and title, then builds the UI from the stored user.
 * The QR bitmap is kept in mBitmap so onDestroy can recycle it.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

/**
 * 面对面邀请
 */
class FaceInviteActivity : BaseActivity<CommonPresenter>(), CommonContract.View {
    /**
     * Holds the QR image shown in iv_qr; it stays null until updateUi finds a stored user.
     */
    private var mBitmap :Bitmap? = null
    private val mShareUrl : String? by lazy {
        intent.getStringExtra("share_url")
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .commonModule(CommonModule(this))
                .build()
                .inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call skips this when no QR was built because no user was stored.
        mBitmap?.recycle()
    }
    override fun getContentView(): Int {
        return R.layout.activity_face_invite
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("面对面邀请")

        updateUi()
    }


    /**
     * 构建二维码
     */
    private fun updateUi() {
        var userInfo = SPULoginUtil.getUserInfo()
        // With no stored user, run is skipped and the avatar, name and QR code stay empty.
        userInfo?.run {
            GlideUtils.instance.loadUserImage(this@FaceInviteActivity, findViewById<ImageView>(R.id.mine_avatar), avatar)
            findViewById<TextView>(R.id.tv_username).text = nick_name

            //生成二维码图片
            mBitmap =  CodeUtils.createImage(mShareUrl,400,400, BitmapFactory.decodeResource(resources,R.mipmap.logo))
            // The bitmap built above is 400 by 400 px with the app logo passed as its logo
            // argument. It encodes mShareUrl, which is null if the extra was missing.
            findViewById<ImageView>(R.id.iv_qr).setImageBitmap(mBitmap)
        }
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

    companion object {
        /**
         * @param share_url 邀请的链接
         */
        fun show(context: Context, share_url: String){
            // The link travels as the share_url extra, which mShareUrl reads lazily.
            val bundle = Bundle()
            bundle.putString("share_url", share_url)
            IntentUtil.redirect(context, FaceInviteActivity::class.java, false, bundle)
        }
    }
}
