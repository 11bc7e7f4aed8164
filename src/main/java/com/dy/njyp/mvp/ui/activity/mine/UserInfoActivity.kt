/*
 * Shows a user's profile. initData reads the "uid" extra and passes it to the presenter's
 * getUserInfo, and the presenter calls back getUserInfo(UserBean) on this view. That callback
 * stores the bean in userInfo and fills the avatar and the text rows from it. The avatar row opens
 * PicActivity with whatever avatar userInfo holds at the moment of the tap.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerPersonalComponent
import com.dy.njyp.di.module.PersonalModule
import com.dy.njyp.mvp.contract.PersonalContract
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.PersonalPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.CircleImageView
import com.dy.njyp.widget.LineControllerView
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils

class UserInfoActivity : BaseActivity<PersonalPresenter>(), PersonalContract.View {
    override fun getContentView(): Int {
        return R.layout.activity_user_info
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerPersonalComponent
            .builder()
            .appComponent(appComponent)
            .personalModule(PersonalModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setTopLayoutBackgroudColor(R.color.c_ffffff)
        // A missing extra becomes an empty string, which is passed to the presenter unchanged.
        uid = intent.getStringExtra("uid")?: ""
        setBaseTopTitle("个人资料")
        initView()
        // With no injected presenter the request is skipped, and the rows keep whatever the layout
        // defines.
        mPresenter?.getUserInfo(uid)
    }

    override fun showMessage(message: String) {
        ToastUtil.toast(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    var uid: String = ""
    var userInfo: UserBean? = null
    /**
     * Logs the bean as JSON, keeps it in userInfo, then fills the views from userInfo.
     */
    override fun getUserInfo(userBean: UserBean) {
        LogUtils.debugInfo("getUserInfo="+Gson().toJson(userBean))
        userInfo = userBean
        initPersonalData()
    }

    private fun initView(){
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
            // The avatar is read at click time, so a tap before the response arrives passes an
            // empty avatar string.
            PicActivity.show(this, "", userInfo?.avatar?: "")
        }
    }

    private fun initPersonalData(){
        LogUtils.debugInfo("userInfo?.avatar="+userInfo?.avatar)
        GlideUtils.instance.loadUserImage(this, findViewById<CircleImageView>(R.id.civ_avatar),userInfo?.avatar)
        findViewById<LineControllerView>(R.id.lcv_info_nickname).setLeftContent(userInfo?.nick_name)
        findViewById<LineControllerView>(R.id.lcv_info_sign).setLeftContent(userInfo?.signature)
        findViewById<LineControllerView>(R.id.lcv_info_birthday).setLeftContent(userInfo?.birthday)
        // Gender 1 maps to 男 and 2 to 女; any other value, or a null userInfo, shows 未填写.
        findViewById<LineControllerView>(R.id.lcv_info_sex).setLeftContent(if (userInfo?.gender == 1)"男" else if (userInfo?.gender == 2) "女" else "未填写")
        findViewById<LineControllerView>(R.id.lcv_info_address).setLeftContent(userInfo?.position)
    }

    companion object {
        /**
         * uid defaults to an empty string, which initData reads back unchanged.
         */
        fun show(context: Context?, uid: String = "") {
            val bundle = Bundle()
            bundle.putString("uid", uid)
            IntentUtil.redirect(context, UserInfoActivity::class.java, false, bundle)
        }
    }
}
