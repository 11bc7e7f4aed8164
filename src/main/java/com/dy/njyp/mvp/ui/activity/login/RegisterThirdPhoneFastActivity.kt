package com.dy.njyp.mvp.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings

import com.dy.njyp.R
import com.dy.njyp.common.ChannelHelper
import com.dy.njyp.common.SmsType
import com.dy.njyp.di.component.DaggerCommonComponent
import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.contract.CommonContract
import com.dy.njyp.mvp.eventbus.LoginBackEvent
import com.dy.njyp.mvp.eventbus.LoginEvent
import com.dy.njyp.mvp.eventbus.MessageEvent
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.presenter.CommonPresenter
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.setNoDoubleClickListener
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

import org.greenrobot.eventbus.EventBus

/**
 * 第三方账号未绑定手机时，用本机号码一键绑定：显示运营商认证过的（打码）号码，
 * 点一键绑定取运营商 token，第三方登录场景走 fastBindOauth（注册并登录），其他场景走 fastBindPhone；
 * 取号失败或选“其他手机号”时改用短信验证码绑定（RegisterThirdPhoneActivity）。
 */
class RegisterThirdPhoneFastActivity : BaseActivity<CommonPresenter>(), CommonContract.View {

    companion object {
        private const val CODE_LOGIN_SUCCESS = 6000

        fun show(
            context: Context, bindType: String, code: String, uid: String, isShowInfoComplete: Boolean = false,
            scene: String = SmsType.OauthLogin.value, bindFrom: Int = 0
        ) {
            val bundle = Bundle().apply {
                putString("bindType", bindType)
                putString("code", code)
                putString("uid", uid)
                putBoolean("isShowInfoComplete", isShowInfoComplete)
                putString("scene", scene)
                putInt("bindFrom", bindFrom)
            }
            IntentUtil.redirect(context, RegisterThirdPhoneFastActivity::class.java, false, bundle)
        }
    }

    //绑定类型
    private val bindType: String by lazy { intent.getStringExtra("bindType") ?: "" }
    //第三方登录code
    private val code: String by lazy { intent.getStringExtra("code") ?: "" }
    //用户唯一标识
    private val uid: String by lazy { intent.getStringExtra("uid") ?: "" }
    //是否需要显示完善资料界面
    private val isShowInfoComplete: Boolean by lazy { intent.getBooleanExtra("isShowInfoComplete", false) }
    //短信类型
    private val scene: String by lazy { intent.getStringExtra("scene") ?: SmsType.OauthLogin.value }
    //绑定来源
    private val bindFrom: Int by lazy { intent.getIntExtra("bindFrom", 0) }

    private var customDialog: CustomDialog? = null

    override fun getContentView(): Int = R.layout.activity_register_third_phone_fast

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
        setStatusBar(R.color.c_f8f8f8)
        setTopLayoutBackgroudColor(R.color.c_f8f8f8)
        findViewById<TextView>(R.id.tv_phone).text = SPURecordUtil.getVerificationPhoneNumber()
        findViewById<LinearLayout>(R.id.ll_fast_bind).setNoDoubleClickListener { loginAuth() }
        findViewById<TextView>(R.id.tv_other_phone).setNoDoubleClickListener { toSmsBind() }
    }

    private fun loginAuth() {
        showLoading()
        val settings = LoginSettings()
        settings.timeout = 5000
        JVerificationInterface.loginAuth(this, settings) { resultCode, token, operator, _ ->
            LogUtils.debugInfo("fastBindAuth", "onResult: code=$resultCode,operator=$operator")
            runOnUiThread {
                if (resultCode == CODE_LOGIN_SUCCESS && !TextUtils.isEmpty(token)) {
                    bindByToken(token)
                } else {
                    hideLoading()
                    ToastUtil.toast("一键绑定失败，请使用验证码绑定")
                    toSmsBind()
                }
            }
        }
    }

    /**
     * 改用短信验证码绑定，替换当前页
     */
    private fun toSmsBind() {
        RegisterThirdPhoneActivity.show(this, bindType, code, uid, isShowInfoComplete, false, scene, bindFrom)
        finish()
    }

    private fun bindByToken(token: String) {
        if (scene == SmsType.OauthLogin.value) {
            RetrofitRequest.fastBindOauth(bindType, uid, code, token)
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
                    override fun success(baseResponse: BaseResponse<UserBean>) {
                        hideLoading()
                        val userBean = baseResponse.data ?: return
                        SPULoginUtil.setLogin(userBean)
                        SPULoginUtil.setUserInfo(userBean)
                        EventBus.getDefault().post(MessageEvent("user_login_success", LoginEvent()))
                        thirdRegisterLogin(userBean)
                    }

                    override fun fail() {
                        super.fail()
                        hideLoading()
                    }
                })
        } else {
            RetrofitRequest.fastBindPhone(token)
                .subscribe(object : Callbackbserver<BaseResponse<UserBean>>(this, BaseResponse::class.java) {
                    override fun success(baseResponse: BaseResponse<UserBean>) {
                        hideLoading()
                        val userBean = baseResponse.data ?: SPULoginUtil.getUserInfo()
                        if (userBean == null) {
                            ToastUtil.toast("绑定失败")
                            return
                        }
                        SPULoginUtil.setLogin(userBean)
                        SPULoginUtil.setUserInfo(userBean)
                        if (bindFrom == 0) {
                            LoginUtils.finishLoginAll()
                        } else {
                            thirdRegisterLogin(userBean)
                        }
                    }

                    override fun fail() {
                        super.fail()
                        hideLoading()
                    }
                })
        }
    }

    /**
     * 未完善基本信息先进新用户引导，否则登录 IM 后关闭所有登录页
     */
    private fun thirdRegisterLogin(userBean: UserBean) {
        RetrofitRequest.saveChannelNumL(ChannelHelper.CURRENT_CHANNEL)
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(this, BaseResponse::class.java) {
                override fun success(baseResponse: BaseResponse<Any>) {
                    LogUtils.debugInfo("登陆时下载渠道数量更新${ChannelHelper.CURRENT_CHANNEL}")
                }
            })
        if (userBean.identify == 0) {
            NewUserStep1Activity.show(this, isShowInfoComplete)
            LoginUtils.finishLoginAll()
        } else if (isShowInfoComplete) {
            LoginUtils.checkJumpLabel(this, userBean, object : CheckInfoCompleteListener {
                override fun onInfoComplete() {
                    imLogin()
                }
            })
        } else {
            imLogin()
        }
    }

    private fun imLogin() {
        ImUtil.imLogin(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                LoginUtils.finishLoginAll()
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // IM 登录失败也算登录完成，聊天功能之后再重试
                EventBus.getDefault().post(MessageEvent("user_login_success_back", LoginBackEvent()))
                LoginUtils.finishLoginAll()
            }
        })
    }

    override fun showLoading() {
        if (customDialog == null) {
            customDialog = CustomDialog(this, "正在加载", R.drawable.ic_loading)
        }
        customDialog?.show()
    }

    override fun hideLoading() {
        customDialog?.dismiss()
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

    override fun onDestroy() {
        super.onDestroy()
        customDialog?.dismiss()
    }
}
