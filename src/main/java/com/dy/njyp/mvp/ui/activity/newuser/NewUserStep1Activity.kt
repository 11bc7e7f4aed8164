/*
 * Offers two choices, a job card and a school card, and acts on the launch flag
 * isShowInfoComplete. If the flag is true, each card only opens NewUserStep2Activity or
 * NewUserStep3Activity. Otherwise a tap submits an auth_type: 2 for the job card, 1 for the school
 * card. The submission chains three steps: finishDataAdapt, then the IM login, then fetching the
 * user's profile. The profile is stored, `user_login_success_back` is posted and the screen
 * closes. A loading dialog covers the whole chain, and the back key is swallowed, so `finish` in
 * the profile callback is the screen's own way out.
 */
package com.dy.njyp.mvp.ui.activity.newuser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout

import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import org.greenrobot.eventbus.EventBus

//完善用户信息1
class NewUserStep1Activity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        /**
         * With the default false, both cards take the submission path rather than opening the next
         * step screens.
         */
        fun show(context: Context, isShowInfoComplete: Boolean = false) {
            val bundle = Bundle()
            bundle.putBoolean("isShowInfoComplete", isShowInfoComplete)
            IntentUtil.redirect(context, NewUserStep1Activity::class.java, false, bundle)
        }
    }


    @SuppressLint("CheckResult")
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_f8f8f8)
        hideTitleBar()

        findViewById<ConstraintLayout>(R.id.cl_job).setOnClickListener {
            // The flag is read from the launching intent on every click, not cached.
            if (intent.getBooleanExtra("isShowInfoComplete", false)) {
                NewUserStep2Activity.show(this)
            } else {
                // The job card sends auth_type 2; the school card below relies on the default of
                // 1.
                finishUserData(2)
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_school).setOnClickListener {
            if (intent.getBooleanExtra("isShowInfoComplete", false)) {
                NewUserStep3Activity.show(this)
            } else {
                finishUserData()
            }
        }
    }

    private fun finishUserData(auth_type: Int = 1) {
        // The dialog shown here stays up across all three steps; it is dismissed when either
        // request fails, or after the profile is stored.
        showLoading()
        RetrofitRequest.finishDataAdapt(auth_type.toString())
            .subscribe(
                object : Callbackbserver<BaseResponse<Any>>(
                    this,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<Any>) {
                        //修改用户资料之后 登录IM
                        ImUtil.imLogin(object : IUIKitCallBack {
                            override fun onSuccess(data: Any) {
                                getMyUserInfo()
                                LogUtils.debugInfo("finishData-TUIKit.login-onSuccess=${data}")
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                getMyUserInfo()
                            }

                        })
                    }

                    override fun fail() {
                        hideLoading()
                    }
                })
    }

    /**
     * Called from both IM login callbacks, after finishDataAdapt has succeeded.
     */
    internal fun getMyUserInfo() {
        RetrofitRequest.getMyUserInfo()
            .subscribe(
                object : Callbackbserver<BaseResponse<UserBean>>(
                    this,
                    BaseResponse::class.java
                ) {
                    override fun success(response: BaseResponse<UserBean>) {
                        // The fresh profile is saved before the event is posted and before the
                        // activity finishes.
                        SPULoginUtil.setUserInfo(response.data)
                        hideLoading()
                        EventBus.getDefault().post(
                            MessageEvent(
                                "user_login_success_back",
                                LoginBackEvent()
                            )
                        )
                        finish()
                    }

                    override fun fail() {
                        hideLoading()
                    }
                })
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerCommonComponent
            .builder()
            .appComponent(appComponent)
            .commonModule(CommonModule(this))
            .build().inject(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_new_step_1
    }

    /**
     * Holds the most recent loading dialog, so that hideLoading can dismiss it.
     */
    private var customDialog: CustomDialog? = null
    override fun showLoading() {
        // Each call builds a new dialog and replaces the reference; hideLoading dismisses the
        // latest one, and does nothing if showLoading never ran.
        customDialog = CustomDialog(this, "提交中", R.drawable.ic_loading)
        customDialog!!.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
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

    //阻止退出程序
    override fun onBackPressed() {

    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
