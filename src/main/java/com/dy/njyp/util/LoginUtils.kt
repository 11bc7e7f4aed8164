/*
 * Decides how a signed-out user is sent to login, routes a signed-in user through the new-user
 * steps, and ends sessions. checkIsTourist goes to jumpLoginPage, and jumpLoginPop is its popup
 * form; both ask checkVerificationLoginAuth whether verification login succeeded and then open the
 * fast screen or popup, or else the mobile one. checkJumpLabel picks the next new-user step and
 * closes the login screens through finishLoginAll. fillingVerificationPrivacy writes shared text
 * into Constants, and logout and reboot clear the stored login state before leaving.
 */
package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process

import androidx.appcompat.app.AppCompatActivity

import cn.jiguang.verifysdk.CtLoginActivity
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings

import com.blankj.utilcode.util.ActivityUtils
import com.cmic.gen.sdk.e.e
import com.cmic.gen.sdk.view.GenLoginAuthActivity
import com.dy.njyp.R
import com.dy.njyp.application.AppActivityLifecycle
import com.dy.njyp.common.Constants
import com.dy.njyp.common.SmsType
import com.dy.njyp.listener.CheckInfoCompleteListener
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.login.FastLoginActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeLoginActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeRegisterThirdPhoneActivity
import com.dy.njyp.mvp.ui.activity.login.MobileLoginActivity
import com.dy.njyp.mvp.ui.activity.login.PasswordLoginActivity
import com.dy.njyp.mvp.ui.activity.login.RegisterThirdPhoneActivity
import com.dy.njyp.mvp.ui.activity.login.RegisterThirdPhoneFastActivity
import com.dy.njyp.mvp.ui.activity.login.VerificationLoginActivity
import com.dy.njyp.mvp.ui.activity.login.WelcomeActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep2Activity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3Activity
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.im.ImUtil
import com.dy.njyp.widget.CustomDialog
import com.dy.njyp.widget.pop.FastLoginPopup
import com.dy.njyp.widget.pop.MobileLoginPopup
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.LogUtils
import com.lxj.xpopup.XPopup

class LoginUtils {
    companion object {
        /**
         * Returns true when no login is stored and the user has been sent to a login screen, so
         * callers can stop their own action; returns false when logged in and shows nothing.
         */
        fun checkIsTourist(
            context: Context,
            isShowInfoComplete: Boolean = false
        ): Boolean {
            if (!SPULoginUtil.isLogin()) {
                jumpLoginPage(context, isShowInfoComplete)
                return true
            }
            return false
        }

        /**
         * Verification login is tried only when the SDK reports the environment usable, its init
         * succeeded, and the context is an Activity. A non-Activity context always opens
         * MobileLoginActivity, even when verification is available.
         */
        private fun jumpLoginPage(context: Context, isShowInfoComplete: Boolean) {
            val checkVerifyEnable: Boolean = JVerificationInterface.checkVerifyEnable(context)
            val isInitSuccess: Boolean = JVerificationInterface.isInitSuccess()
            if (checkVerifyEnable && isInitSuccess && context is Activity) {
                checkVerificationLoginAuth(context, {
                    FastLoginActivity.show(context, isShowInfoComplete)
                }, {
                    MobileLoginActivity.show(context, isShowInfoComplete)
                })
            } else {
                MobileLoginActivity.show(context, isShowInfoComplete)
                LogUtils.debugInfo("jumpLogin-------当前网络环境不支持认证")
            }

        }

        /**
         * Popup form of jumpLoginPage, with the same three-way choice. It takes an Activity
         * directly, so only the SDK checks can force the mobile popup; the three XPopup builders
         * share the same drag, back-press and keyboard settings.
         */
        fun jumpLoginPop(
            context: Activity,
            isShowInfoComplete: Boolean
        ) {
            val checkVerifyEnable: Boolean = JVerificationInterface.checkVerifyEnable(context)
            val isInitSuccess: Boolean = JVerificationInterface.isInitSuccess()
            if (checkVerifyEnable && isInitSuccess) {
                checkVerificationLoginAuth(context, {
                    XPopup.Builder(context)
                        .moveUpToKeyboard(false)
                        .dismissOnBackPressed(true)
                        .enableDrag(true)
                        .asCustom(
                            FastLoginPopup(context, isShowInfoComplete)
                        )
                        .show()
                }, {
                    XPopup.Builder(context)
                        .moveUpToKeyboard(false)
                        .dismissOnBackPressed(true)
                        .enableDrag(true)
                        .asCustom(
                            MobileLoginPopup(context, isShowInfoComplete)
                        )
                        .show()
                })
            } else {
                XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(
                        MobileLoginPopup(context, isShowInfoComplete)
                    )
                    .show()
                LogUtils.debugInfo("jumpLogin-------当前网络环境不支持认证")
            }

        }

        /**
         * Forwards to RegisterThirdPhoneActivity.show. The empty-string defaults and bindFrom 0
         * are passed through as they are, and scene defaults to SmsType.OauthLogin.value.
         */
        fun jumpRegisterThirdPhonePage(
            context: Context,
            bindType: String = "",
            code: String = "",
            uid: String = "",
            isShowInfoComplete: Boolean = false,
            scene: String = SmsType.OauthLogin.value,
            bindFrom: Int = 0
        ) {
            RegisterThirdPhoneActivity.show(
                context,
                bindType,
                code,
                uid,
                isShowInfoComplete,
                scene = scene,
                bindFrom = bindFrom
            )

        }

        /**
         * Runs the SDK login auth and reports the outcome only through the two lambdas:
         * grantAction when the result code is 6002, deniedAction for any other code. A loading
         * dialog covers the wait and is closed in the result callback.
         */
        private fun checkVerificationLoginAuth(
            context: Activity,
            grantAction: () -> Unit,
            deniedAction: () -> Unit,
        ) {
            val dialog = CustomDialog(context, "正在加载", R.drawable.ic_loading)
            dialog.show()

            // Watches every resumed activity in the app while the auth runs. When the SDK's auth
            // screen appears, it stops watching, saves the phone number and operator it carries,
            // and dismisses that screen.
            val appActivityLifecycle = object : AppActivityLifecycle() {
                override fun onActivityResumed(activity: Activity) {
                    LogUtils.debugInfo(
                        "jVerificationLoginAuth",
                        "onActivityResumed:${activity.javaClass.name}"
                    )
                    // The CtLoginActivity branch reads "mobile" and "operator" from the intent
                    // extras. Each value is saved only when present, so a missing extra leaves the
                    // earlier stored value in place.
                    if (activity.javaClass == CtLoginActivity::class.java) {
                        context.application.unregisterActivityLifecycleCallbacks(this)
                        val mobile = activity.intent.getStringExtra("mobile")
                        val operator = activity.intent.getStringExtra("operator")
                        if (mobile != null) {
                            SPURecordUtil.setVerificationPhoneNumber(mobile)
                        }
                        if (operator != null) {
                            SPURecordUtil.setVerificationOperatorType(operator)
                        }
                        JVerificationInterface.dismissLoginAuthActivity()
                        LogUtils.debugInfo(
                            "jVerificationLoginAuth",
                            "onResult: mobile=$mobile,operator=$operator"
                        )
                    } else if (activity.javaClass == GenLoginAuthActivity::class.java) {
                        context.application.unregisterActivityLifecycleCallbacks(this)
                        val authInfo = e.d(activity.intent.getStringExtra("traceId"))
                        val mobile = authInfo.b("securityphone")
                        val operator = authInfo.b("operatortype")
                        if (mobile != null) {
                            SPURecordUtil.setVerificationPhoneNumber(mobile)
                        }
                        if (operator != null) {
                            SPURecordUtil.setVerificationOperatorType(operator)
                        }
                        JVerificationInterface.dismissLoginAuthActivity()
                        LogUtils.debugInfo(
                            "jVerificationLoginAuth",
                            "onResult: mobile=$mobile,operator=$operator"
                        )
                    }
                }
            }
            // The UI config is applied globally before loginAuth runs, so the dialog theme and the
            // pre-set privacy state affect this auth screen.
            val builder = JVerifyUIConfig.Builder()
            builder.setDialogTheme(1, 1, 0, 0, false)
            builder.setPrivacyState(true)
            JVerificationInterface.setCustomUIWithConfig(builder.build())
            val loginSettings = LoginSettings()
            loginSettings.timeout = 3000

            // The result callback is the single exit of this flow. It closes the dialog, dismisses
            // the auth screen, and removes the lifecycle watcher, which also covers the case where
            // no auth screen was ever resumed.
            JVerificationInterface.loginAuth(context, loginSettings) { code, _, operator, _ ->
                LogUtils.debugInfo(
                    "jVerificationLoginAuth",
                    "onResult: code=$code,operator=$operator"
                )
                dialog.dismiss()
                JVerificationInterface.dismissLoginAuthActivity()
                context.application.unregisterActivityLifecycleCallbacks(appActivityLifecycle)
                // Example: a result code of 6002 runs grantAction, so the caller opens the fast
                // login; any other code, including a timeout, runs deniedAction and the mobile
                // login.
                if (code == 6002) {
                    grantAction.invoke()
                } else {
                    deniedAction.invoke()
                }
            }
            // The watcher is registered only after loginAuth has been called; the resume handler
            // and the result callback both unregister it.
            context.application.registerActivityLifecycleCallbacks(appActivityLifecycle)
        }

        private fun requestReadPhoneStateWithPermissionCheck(
            context: Context,
            grantAction: () -> Unit,
            deniedAction: () -> Unit
        ) {
            if (hasPermission(context)) {
                grantAction.invoke()
            } else {
                EasyPermission.with(context as Activity)
                    .addPermissions(android.Manifest.permission.READ_PHONE_STATE)
                    .request(object : PermissionRequestListener {
                        override fun onGrant(result: Map<String, GrantResult>) {
                            for ((_, value) in result) {
                                if (value == GrantResult.GRANT) {
                                    grantAction.invoke()
                                } else {
                                    deniedAction.invoke()
                                }
                                break
                            }
                        }

                        override fun onCancel(stopPermission: String) {
                            deniedAction.invoke()
                        }

                    })
            }

        }

        private fun hasPermission(context: Context): Boolean {
            return EasyPermission.isPermissionGrant(context, android.Manifest.permission.READ_PHONE_STATE)
        }

        /**
         * Routes a logged-in user. identify 2 with an empty job_id or no application goes to step
         * 2; otherwise an empty technical list goes to step 3; only a non-empty technical list
         * calls onInfoComplete. Both step screens close the login screens first.
         */
        fun checkJumpLabel(
            context: Context,
            userBean: UserBean,
            checkInfoCompleteListener: CheckInfoCompleteListener
        ) {
            // Example: identify 2, job_id "x", one application, technical empty skips this block
            // and opens step 3 with job_id "x"; the same user with identify 1 opens step 3 with no
            // job id.
            if (userBean.identify == 2) {
                //identify 为 2 时需先选择岗位并有应用记录
                if (userBean.job_id.isEmpty() || userBean.application.size == 0) {
                    NewUserStep2Activity.show(context)
                    // The return stops the technical check, so step 3 is never opened on top of
                    // step 2.
                    finishLoginAll()
                    return
                }
            }
            if (userBean.technical.size == 0) {
                if (userBean.identify == 2) {
                    NewUserStep3Activity.show(context, userBean.job_id)
                } else {
                    NewUserStep3Activity.show(context)
                }
                finishLoginAll()
            } else {
                checkInfoCompleteListener.onInfoComplete()
            }
        }

        /**
         * Checks only the technical list. identify, job_id and application are not considered, so
         * this can return false for a user that checkJumpLabel would send to step 2.
         */
        fun checkInfoComplete(userBean: UserBean): Boolean {
            return userBean.technical.isNotEmpty()
        }

        /**
         * Finishes eight login and registration activity classes so that the user cannot go back
         * into the login flow after it is done.
         */
        fun finishLoginAll() {
            ActivityUtils.finishActivity(FastLoginActivity::class.java)
            ActivityUtils.finishActivity(MobileLoginActivity::class.java)
            ActivityUtils.finishActivity(VerificationLoginActivity::class.java)
            ActivityUtils.finishActivity(InputCodeLoginActivity::class.java)
            ActivityUtils.finishActivity(PasswordLoginActivity::class.java)
            ActivityUtils.finishActivity(RegisterThirdPhoneActivity::class.java)
            ActivityUtils.finishActivity(RegisterThirdPhoneFastActivity::class.java)
            ActivityUtils.finishActivity(InputCodeRegisterThirdPhoneActivity::class.java)

        }

        /**
         * Picks the operator's terms link and title and rebuilds the three HTML consent strings in
         * Constants. These are shared static fields, so every reader sees the values from the last
         * call.
         */
        fun fillingVerificationPrivacy(operator: String) {
            // "1" and "CM" select the first URL and title, "3" and "CT" the second, and any other
            // value, including an empty string, falls to the else branch.
            when (operator) {
                "1" -> {
                    // 中国移动
                    Constants.Verification_Login_Privacy_URL =
                        "https://wap.cmpassport.com/resources/html/contract.html"
                    Constants.Verification_Login_Privacy = "中国移动认证服务条款"
                }
                "CM" -> {
                    //移动
                    Constants.Verification_Login_Privacy_URL =
                        "https://wap.cmpassport.com/resources/html/contract.html"
                    Constants.Verification_Login_Privacy = "中国移动认证服务条款"
                }
                "3" -> {
                    //电信
                    Constants.Verification_Login_Privacy_URL =
                        "https://ctaccount.21cn.com/agreementList.html?hidetop=true"
                    Constants.Verification_Login_Privacy = "中国电信天翼账号服务条款"
                }
                "CT" -> {
                    //电信
                    Constants.Verification_Login_Privacy_URL =
                        "https://ctaccount.21cn.com/agreementList.html?hidetop=true"
                    Constants.Verification_Login_Privacy = "中国电信天翼账号服务条款"
                }
                else -> {
                    //联通
                    Constants.Verification_Login_Privacy_URL =
                        "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                    Constants.Verification_Login_Privacy = "中国联通认证服务协议"
                }
            }
            // Has to run after the when, because each string embeds the Verification_Login_Privacy
            // value chosen just above. The href values '1', '2' and '3' are markers for the link
            // handler, not real addresses.
            Constants.HTML_Login =
                "我已阅读并同意 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a><br/>" + "以及<a href='3'>《${Constants.Verification_Login_Privacy}》</a>"

            Constants.HTML_Login_Pop =
                "为了更好的保障您的合法权益，请阅读并同意以下协议 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a>" + "以及<a href='3'>《${Constants.Verification_Login_Privacy}》</a>"

            Constants.HTML_Login_Mobile =
                "我已阅读并同意 <a href='1'>《用户服务协议》</a><a href='2'>《隐私政策》</a>" + "以及<a href='3'>《${Constants.Verification_Login_Privacy}》</a>，未注册绑定的手机号验证成功后将自动注册"
        }

        /**
         * Clears stored login data and closes every activity tracked by AppManager before opening
         * the welcome screen, so the user cannot navigate back into the signed-in screens; the IM
         * session logs out last.
         */
        fun logout(context: Context) {
            SPULoginUtil.cleanAll()
            AppManager.getAppManager().killAll()
            WelcomeActivity.show(context)
            ImUtil.imLogout()

        }

        /**
         * Clears stored data through cleanAll(true) and logs out of IM, then relaunches the app's
         * launch activity with a cleared task and kills the current process. The kill runs even
         * when no launch intent is found, so the app simply exits in that case.
         */
        fun reboot(context: Context) {
            SPULoginUtil.cleanAll(true)
            ImUtil.imLogout()
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
            }
            Process.killProcess(Process.myPid())
        }

        private fun showMobileLoginPopup(activity: AppCompatActivity, isShowInfoComplete: Boolean) {
            XPopup.Builder(activity)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(
                    MobileLoginPopup(activity, isShowInfoComplete)
                )
                .show()
        }

        private fun showFastLoginPopup(activity: AppCompatActivity, isShowInfoComplete: Boolean) {
            XPopup.Builder(activity)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(
                    FastLoginPopup(activity, isShowInfoComplete)
                )
                .show()
        }

    }
}
