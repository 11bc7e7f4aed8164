/*
 * Shows which of QQ, WeChat and Sina Weibo are tied to the account and lets the user bind or
 * unbind each one. On every onResume, getBindInfo fetches the binding info from the server, and
 * initBindView writes each platform's nickname or an unbound label into its row and caches the
 * bean in mBindInfoBean. Tapping a row stores the platform code in bindType. If the cached bean
 * says that platform is bound, the tap asks to unbind; otherwise it starts UMeng authorization,
 * whose success forwards uid, accessToken and bindType to BindThirdPhoneActivity. Unbinding sends
 * bindType to the server and reloads the info on success.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dy.njyp.R
import com.dy.njyp.di.component.DaggerAccountBindingComponent
import com.dy.njyp.di.module.AccountBindingModule
import com.dy.njyp.mvp.contract.AccountBindingContract
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.BindInfoBean
import com.dy.njyp.mvp.presenter.AccountBindingPresenter
import com.dy.njyp.mvp.ui.base.BaseActivity
import com.dy.njyp.util.IntentUtil
import com.dy.njyp.util.ToastUtil
import com.dy.njyp.widget.setNoDoubleClickListener
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_account_binding.*

/**
 * 账号绑定
 */
class AccountBindingActivity : BaseActivity<AccountBindingPresenter>(), AccountBindingContract.View {

    companion object {
        fun show(context: Context) {
            IntentUtil.redirect(context, AccountBindingActivity::class.java, false, null)
        }
    }

    /**
     * 获取布局
     *
     * @return 布局id
     */
    override fun getContentView(): Int {
        return R.layout.activity_account_binding
    }

    // Last binding info from the server. It stays null until the first getBindInfo response
    // arrives, and while it is null every row tap goes straight to authorization.
    var mBindInfoBean: BindInfoBean? = null

    // uid and accessToken are filled from the UMeng authorization result and are only passed on to
    // BindThirdPhoneActivity.
    var uid: String = ""
    var accessToken: String = ""
    // Platform code shared by the click handlers, the auth callback and unBind: "1" is QQ, "2" is
    // Sina, "3" is WeChat. unBind reads whatever value was written last, so a row must set it
    // before the confirm dialog opens.
    var bindType: String = ""

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerAccountBindingComponent
            .builder()
            .appComponent(appComponent)
            .accountBindingModule(AccountBindingModule(this))
            .build()
            .inject(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setStatusBar(R.color.c_ffffff)
        setBaseTopTitle("其它绑定")

        // Example: with wechat.isbind == 1, a tap stores "3" and shows the unbind dialog. If the
        // bean or its wechat entry is missing, or isbind has any other value, the tap starts
        // WeChat authorization.
        lcv_bind_wx.setNoDoubleClickListener{
            bindType = "3"
            if(null != mBindInfoBean && null != mBindInfoBean!!.wechat && mBindInfoBean!!.wechat.isbind == 1) {
                showUbindPop()
            } else {
                thridLogin(SHARE_MEDIA.WEIXIN)
            }
        }

        lcv_bind_qq.setNoDoubleClickListener{
            bindType = "1"
            if(null != mBindInfoBean && null != mBindInfoBean!!.qq && mBindInfoBean!!.qq.isbind == 1) {
                showUbindPop()
            } else {
                thridLogin(SHARE_MEDIA.QQ)
            }
        }

        lcv_bind_sina.setNoDoubleClickListener{
            bindType = "2"
            if(null != mBindInfoBean && null != mBindInfoBean!!.sina && mBindInfoBean!!.sina.isbind == 1) {
                showUbindPop()
            } else {
                thridLogin(SHARE_MEDIA.SINA)
            }
        }

    }

    // Reloading on every resume also refreshes the rows when the user returns from
    // BindThirdPhoneActivity after binding.
    override fun onResume() {
        super.onResume()
        getBindInfo()
    }

    // Confirm runs unBind with the bindType stored by the tapped row; cancelling or dismissing the
    // dialog changes nothing.
    fun showUbindPop() {
        XPopup.Builder(this@AccountBindingActivity)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .isDestroyOnDismiss(true)
            .asConfirm("是否解除绑定？", "解除绑定后将无法使用该账号进行登录", "取消",
                "确认", OnConfirmListener {
                    run {
                        unBind()
                    }
                }, null, false)
            .show()
    }

    // Only a non-null data payload updates the rows. A response without data leaves both the
    // display and mBindInfoBean as they were.
    fun getBindInfo(){
        RetrofitRequest.getBindInfo()
            .subscribe(object : Callbackbserver<com.dy.njyp.mvp.http.BaseResponse<BindInfoBean>>(this, com.dy.njyp.mvp.http.BaseResponse::class.java) {
                override fun success(response: com.dy.njyp.mvp.http.BaseResponse<BindInfoBean>) {
                    LogUtils.debugInfo("--Gson().toJson(response)--=" + Gson().toJson(response))
                    val data = response.data
                    if (data != null) {
                        initBindView(data)
                    }
                }
            })
    }

    // The bean is stored first so the click handlers act on the same state the rows show. A row
    // shows the nickname when isbind is 1 and 未绑定 for any other value.
    fun initBindView(bindInfoBean: BindInfoBean){
        mBindInfoBean = bindInfoBean

        if (bindInfoBean.qq.isbind == 1) {
            lcv_bind_qq.setRightContent(bindInfoBean.qq.nickname.toString())
        } else {
            lcv_bind_qq.setRightContent("未绑定")
        }
        if (bindInfoBean.wechat.isbind == 1) {
            lcv_bind_wx.setRightContent(bindInfoBean.wechat.nickname.toString())
        } else {
            lcv_bind_wx.setRightContent("未绑定")
        }
        if (bindInfoBean.sina.isbind == 1) {
            lcv_bind_sina.setRightContent(bindInfoBean.sina.nickname.toString())
        } else {
            lcv_bind_sina.setRightContent("未绑定")
        }
    }

    /**
     * 第三方登录
     */
    var thridAuthListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        // A missing key yields the text "null", because toString on a null map value returns that
        // string.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            LogUtils.debugInfo("thirdLogin-=" + Gson().toJson(data.keys))
            LogUtils.debugInfo("thirdLogin-uid=" + data["uid"])

            uid = data["uid"].toString()
            accessToken = data["accessToken"].toString()

            // bindType is set again from the platform the SDK reports, using the same codes as the
            // click handlers.
            if (platform.getName() == SHARE_MEDIA.QQ.getName()) {
                bindType = "1"
            } else if (platform.getName() == SHARE_MEDIA.SINA.getName()) {
                bindType = "2"
            } else if (platform.getName() == SHARE_MEDIA.WEIXIN.getName()) {
                bindType = "3"
            }

            BindThirdPhoneActivity.show(this@AccountBindingActivity, bindType, accessToken, uid)
        }

        // Errors are only logged; no state changes and the user sees no message.
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            LogUtils.debugInfo("onError=" + t.message)
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtil.toast("取消了")
        }
    }


    // The config makes the SDK authorize before reading user info. getPlatformInfo then reports
    // back through thridAuthListener.
    fun thridLogin(thridType: SHARE_MEDIA) {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)

        UMShareAPI.get(this).getPlatformInfo(this, thridType, thridAuthListener)
    }

    fun unBind() {
        RetrofitRequest.unbind(bindType)
            .subscribe(object : Callbackbserver<com.dy.njyp.mvp.http.BaseResponse<Any>>(this, com.dy.njyp.mvp.http.BaseResponse::class.java) {
                override fun success(response: com.dy.njyp.mvp.http.BaseResponse<Any>) {
                    getBindInfo()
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

    // Forwarding the result lets UMShareAPI finish the platform's authorization and call
    // thridAuthListener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
