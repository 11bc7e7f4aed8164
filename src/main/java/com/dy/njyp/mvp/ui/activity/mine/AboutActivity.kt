/*
 * Shows the about screen. It reads a stored app version record to set the update row's label and
 * red dot. Tapping that row either asks the server for version info or shows a toast. A successful
 * reply is stored, then the update dialog opens with the returned version. The privacy and
 * agreement rows open the web view screen with a title, and the view callbacks forward to
 * ArmsUtils or finish the activity.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerSetComponent
import com.dy.njyp.di.module.SetModule
import com.dy.njyp.mvp.contract.SetContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.AppVersionBean
import com.dy.njyp.mvp.presenter.SetPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt
import com.dy.njyp.widget.LineControllerView
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import kotlinx.android.synthetic.main.activity_about.*

/**
 * @describe 关于我们
 */
class AboutActivity : BaseActivity<SetPresenter>(), SetContract.View {

    companion object {
        /**
         * Starts this screen through IntentUtil with no extras.
         */
        fun show(context: Context) {
            IntentUtil.redirect(
                context = context,
                clazz = AboutActivity::class.java,
                params = null
            )
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_about
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Builds the set component with this activity as the view given to SetModule, then injects
        // the presenter.
        DaggerSetComponent.builder()
            .appComponent(appComponent)
            .setModule(SetModule(this))
            .build()
            .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        this.setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("关于我们")
        // The stored record only picks the label and dot; the version text shown is the fixed
        // 2.8.0 literal, not a field of the record.
        val appVersion = SPULoginUtil.getAppVersion()
        appVersion.apply {
            // 有更新内容则红点提示，没有则显示当前版本内容
            if (this.status == 1) {
                lcv_app_update.setRightContent("2.8.0 已是最新版")
            } else {
                lcv_app_update.setRightContent("2.8.0")
                lcv_app_update.tvDot.setBackgroundResource(R.drawable.dot_red)
            }
        }
        lcv_app_update.setOnClickListener {
            // Status 1 leads to the toast below, while any status above 1 (for example 2, which
            // also showed the red dot) sends the request with type 1 and the fixed version.
            if(appVersion.status > 1) {
                val version = "2.8.0"
                RetrofitRequest.getAppVersion(type = "1", version = version)
                    .subscribe(object : Callbackbserver<BaseResponse<AppVersionBean>>(this@AboutActivity, BaseResponse::class.java) {
                        override fun success(t: BaseResponse<AppVersionBean>) {

                            // The new record is saved before the dialog opens so the next visit
                            // reads it; the data is force-unwrapped, so it must be non-null here.
                            SPULoginUtil.setAppVersion(t.data)
                            ComExt.appUpdaterDialog(this@AboutActivity, t.data!!.version)
                        }
                    })
            }else {
                ComExt.showToast("已是最新版本")
            }
        }
        lcv_privacy_policy.setNoDoubleClickListener {
            WebViewActivity.show(this@AboutActivity, "隐私政策")
        }
        lcv_user_agreement.setNoDoubleClickListener {
            WebViewActivity.show(this@AboutActivity, "用户协议")
        }
    }

    // The presenter's loading callbacks do nothing on this screen.
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }
}
