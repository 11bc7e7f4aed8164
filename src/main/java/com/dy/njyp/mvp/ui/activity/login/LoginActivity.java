/*
 * Presents a sign-in screen that slides up from the bottom and offers three routes: phone plus SMS
 * code, account (phone or email) plus password, and third-party authorization for WEIXIN, QQ or
 * SINA. The input fields share one TextWatcher that recomputes the login button's opacity, while
 * validatorInputData and startLogin gate the request and send it to the injected LoginPresenter.
 * The presenter answers through the LoginContract.View callbacks: onSuccessLogin routes to phone
 * binding, new-user setup or tuiKit, and ontuiKit posts a login-success event and closes the
 * screen. The loginType field is shared state that clicks, validation, onResume and the
 * third-party flow all read and rewrite.
 */
package com.dy.njyp.mvp.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.RegexUtils;
import com.dy.njyp.R;
import com.dy.njyp.common.ChannelHelper;
import com.dy.njyp.common.Constants;
import com.dy.njyp.common.LoginType;
import com.dy.njyp.common.ResetPwdType;
import com.dy.njyp.common.SmsType;
import com.dy.njyp.di.component.DaggerLoginComponent;
import com.dy.njyp.mvp.contract.LoginContract;
import com.dy.njyp.mvp.eventbus.LoginBackEvent;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.presenter.LoginPresenter;
import com.dy.njyp.mvp.ui.activity.mine.BindPhoneActivity;
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity;
import com.dy.njyp.mvp.ui.base.BaseActivity;
import com.dy.njyp.util.AesCrypt;
import com.dy.njyp.util.IntentUtil;
import com.dy.njyp.util.LoginUtils;
import com.dy.njyp.util.SoftKeyboardUtil;
import com.dy.njyp.util.TextViewLinkSpanUtil;
import com.dy.njyp.util.ToastUtil;
import com.dy.njyp.widget.CustomDialog;
import com.dy.njyp.widget.ValidatorEtAuth;
import com.dy.njyp.widget.ValidatorPhoneEt;
import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalrivio.vebase.old.util.PermissionUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered in iniView as the click listener for the tab switches, forgot-password link,
 * third-party icons and login button, so onClick dispatches on the view id.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View,
        View.OnClickListener {
    ValidatorPhoneEt validatorPhoneEt;
    ValidatorEtAuth validatorEtAuth;
    EditText validatorPhoneEmailEt;
    EditText validatorPasswordEt;

    private ImageView ivLoginWx,ivLoginQq,ivLoginSina;

    private Button btnLogin;

    private ViewSwitcher vs_login;

    private CheckBox checkbox_agreen;

    /**
     * AuthCode or MOBILE is set by the tab switches, EMAIL or MOBILE by validatorInputData from
     * the account text, and WX, QQ or SINA only while a third-party authorization is pending.
     */
    LoginType loginType = LoginType.AuthCode;//默认是验证码登录

    private CustomDialog customDialog;

    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int PERMISSION_REQUEST_CODE = 0;//请求权限回调

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        //从底部到顶部弹窗
        overridePendingTransition(R.anim.in_bottom_to_top, R.anim.anim_no);
        // The enter animation here pairs with the exit animation applied in finish, so the screen
        // slides in from the bottom and back out downwards.
        return super.initView(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions array delivered with this result, which shadows the field of the
        // same name; when hasPermission returns false a long toast asks the user to enable them.
        if(!PermissionUtil.hasPermission(LoginActivity.this,permissions)){
            Toast.makeText(LoginActivity.this,"为保证功能正常使用，请确保打开所需权限",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 跳转 登录页面
     *
     * @param context
     */
    public static void show(Context context) {
        // A null context is ignored silently instead of starting anything.
        if (context == null) {
            return;
        }
        IntentUtil.redirect(context,LoginActivity.class,false,null);
    }

    public static void show(Context context,boolean isShowInfoComplete) {
        if (context == null) {
            return;
        }
        Bundle bundle=new Bundle();
        // The key must match the one read in initData, where a missing extra falls back to false.
        bundle.putBoolean("isShowInfoComplete", isShowInfoComplete);
        IntentUtil.redirect(context,LoginActivity.class,false,bundle);
    }


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the login component with this activity as the view and injects mPresenter, which
        // initData and every later callback rely on.
        DaggerLoginComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTopLayoutBackgroudColor(R.color.c_f8f8f8);
        setStatusBar(R.color.c_f8f8f8);
        mPresenter.cleanAll();
        // Launching through show(Context) passes no bundle, so the flag stays false.
        isShowInfoComplete= getIntent().getBooleanExtra("isShowInfoComplete",false);
        iniView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from a third-party authorization screen, loginType goes back to the
        // visible tab (mIsMobileLogin true means the password pane), so checkEnable and
        // validatorInputData act on the fields shown.
        if (loginType==LoginType.WX||loginType==LoginType.QQ||loginType==LoginType.SINA){
            loginType =mIsMobileLogin? LoginType.MOBILE:LoginType.AuthCode;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void showLoading() {
        // A new dialog is created on every call, and hideLoading dismisses only the most recent
        // one.
        customDialog = new CustomDialog(this, "正在加载", R.drawable.ic_loading);
        customDialog.show();
    }

    @Override
    public void hideLoading() {
        // The dialog is null until the first showLoading, and onPause also calls this.
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        LogUtils.debugInfo("showMessage=" + message);
        Preconditions.checkNotNull(message);
        ToastUtil.INSTANCE.toast(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onSuccessLogin(UserBean data) {
        // The channel number is saved first, whichever branch follows.
        mPresenter.saveChannelNumL(this, ChannelHelper.Companion.getCURRENT_CHANNEL());
        // Routing order: bind_mobile of 2 goes to BindPhoneActivity whatever identify is;
        // otherwise identify 0 goes to new-user setup; otherwise tuiKit runs, through
        // checkJumpLabel with tuiKit as its callback when isShowInfoComplete is set.
        if (data.getBind_mobile() == 2) {//绑定手机号
            BindPhoneActivity.Companion.show(this,  1,false,isShowInfoComplete);
            finish();
        }else {
            if(data.getIdentify()==0){
                NewUserStep1Activity.Companion.show(this,isShowInfoComplete);
                finish();
            }else {
                if (isShowInfoComplete){
                    LoginUtils.Companion.checkJumpLabel(this, data, () -> mPresenter.tuiKit());
                }else {
                    mPresenter.tuiKit();
                }
            }
        }
    }

    /**
     * Results of the latest third-party authorization, filled in onComplete and passed on by
     * onThirdLogin and onThirdBind, so they must be set before the presenter calls back.
     */
    String uid="";
    String accessToken="";
    String authType="";

    public void thridLogin(SHARE_MEDIA share_media) {
        if (!checkbox_agreen.isChecked()){
            // onClick already set WX, QQ or SINA, so when the agreement is unchecked loginType is
            // put back to the visible tab to keep checkEnable working on real fields.
            loginType =mIsMobileLogin? LoginType.MOBILE:LoginType.AuthCode;
            ToastUtil.INSTANCE.toast("请先勾选协议");
            return;
        }
        //第三方登录
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(LoginActivity.this).setShareConfig(config);
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, share_media, thridAuthListener);
    }

    /**
     * Read from the intent in initData and forwarded to every screen this activity opens after
     * login.
     */
    private boolean isShowInfoComplete=false;

    @Override
    public void onThirdLogin() {
        // Opens the phone page with the stored credentials and the OauthLogin SMS type, then
        // closes; onThirdBind does the same with OauthBind.
        LoginUtils.Companion.jumpRegisterThirdPhonePage(this, authType, accessToken, uid,isShowInfoComplete,SmsType.OauthLogin.getValue(),0);
        finish();
    }

    @Override
    public void onThirdBind() {
        LoginUtils.Companion.jumpRegisterThirdPhonePage(this,authType,accessToken, uid,isShowInfoComplete,SmsType.OauthBind.getValue(),0);
        finish();
    }

    @Override
    public void getUserInfo(UserBean userBean) {
        mPresenter.tuiKit();
    }

    /**
     * True while the password pane (child 1 of vs_login) is shown, false for the SMS-code pane.
     */
    private boolean mIsMobileLogin = false;

    UMAuthListener thridAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only the keys are logged, and code and accessToken are masked as "***" when
            // non-empty.
            LogUtils.debugInfo("thirdLogin-=" + new Gson().toJson(data.keySet()));
            LogUtils.debugInfo("thirdLogin-code=" + (TextUtils.isEmpty(data.get("code")) ? "" : "***"));
            LogUtils.debugInfo("thirdLogin-uid=" + data.get("uid"));
            LogUtils.debugInfo("thirdLogin-accessToken=" + (TextUtils.isEmpty(data.get("accessToken")) ? "" : "***"));
            LogUtils.debugInfo("thirdLogin-platform.getName()=" + platform.getName());
            LogUtils.debugInfo("thirdLogin-SHARE_MEDIA.QQ.getName()=" + SHARE_MEDIA.QQ.getName());
            uid = data.get("uid");
            accessToken = data.get("accessToken");
             // authType is reset so that a platform outside the three below leaves it empty, and
             // no request is sent.
             authType = "";
            // Mapping: QQ gives "1", SINA "2", WEIXIN "3". For example, a QQ result carrying uid
            // and accessToken leads to oauthLogin(accessToken, uid, "1").
            if (platform.getName().equals(SHARE_MEDIA.QQ.getName())) {
                authType = "1";
            } else if (platform.getName().equals(SHARE_MEDIA.SINA.getName())) {
                authType = "2";
            } else if(platform.getName().equals(SHARE_MEDIA.WEIXIN.getName())) {
                authType = "3";
            }
            // All three values must be non-empty. Otherwise the result is dropped without any
            // message.
            if (!TextUtils.isEmpty(accessToken)&&!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(authType)){
                mPresenter.oauthLogin(accessToken,uid,authType);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.INSTANCE.toast("失败：");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.INSTANCE.toast("取消了");
        }
    };

    private Long firstTime = 0L;

    @Override
    public void ontuiKit(Object s) {
        // Posts a MessageEvent keyed "user_login_success_back" on the default EventBus before the
        // screen closes.
        EventBus.getDefault().post(new MessageEvent<>("user_login_success_back",new LoginBackEvent()));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    public void iniView() {
        vs_login = findViewById(R.id.vs_login);
        checkbox_agreen = findViewById(R.id.checkbox_agreen);
        TextView tv_registe_service = findViewById(R.id.tv_login_service);
        // Makes the agreement text clickable, with links taken from Constants.HTML_Login.
        TextViewLinkSpanUtil.textLinkClickdynamicdeco(this, Constants.HTML_Login, tv_registe_service, getResources().getColor(R.color.black),true);
        btnLogin = findViewById(R.id.btn_login);
        validatorPhoneEt = findViewById(R.id.vet_phone);
        validatorEtAuth = findViewById(R.id.include_auth);
        validatorEtAuth.setPhoneAuthCodeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = validatorPhoneEt.getPhone();
                // With an empty phone only a toast is shown. Otherwise an SMS of the Login type is
                // sent with the area code, and the countdown starts only in the success callback.
                if (phone.isEmpty()) {
                    ToastUtil.INSTANCE.toast("请输入手机号码");
                } else {
                    RetrofitRequest.INSTANCE.sendSms(phone, SmsType.Login.getValue(),validatorPhoneEt.getAreaCode())
                            .subscribe(new Callbackbserver<BaseResponse>(LoginActivity.this, BaseResponse.class) {
                                @Override
                                protected void success(BaseResponse data) {
                                    validatorEtAuth.verifyCountDown();
                                    ToastUtil.INSTANCE.toast("已发送验证码");
                                }
                            });
                }
                // The click is tracked in both branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        validatorPhoneEmailEt = findViewById(R.id.et_validator_phone_email);
        validatorPasswordEt = findViewById(R.id.et_validator_password);

        ivLoginWx = findViewById(R.id.iv_login_wx);
        ivLoginQq = findViewById(R.id.iv_login_qq);
        ivLoginSina = findViewById(R.id.iv_login_sina);
        TextView tv_select_pwd_login = findViewById(R.id.tv_select_pwd_login);
        TextView tv_select_auth_code = findViewById(R.id.tv_select_auth_code);

        TextView tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_select_pwd_login.setOnClickListener(this);
        tv_select_auth_code.setOnClickListener(this);

        tv_forget_pwd.setOnClickListener(this);
        ivLoginWx.setOnClickListener(this);
        ivLoginQq.setOnClickListener(this);
        ivLoginSina.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // One watcher is shared by all four fields, so any edit reruns checkEnable for the current
        // loginType.
        TextChange textChange = new TextChange();
        validatorPhoneEt.setPhoneTextWatcher(textChange);
        validatorEtAuth.setAuthCodeTextWatcher(textChange);
        validatorPhoneEmailEt.addTextChangedListener(textChange);
        validatorPasswordEt.addTextChangedListener(textChange);
        // Ticking or unticking the agreement also reruns checkEnable, because the button's opacity
        // depends on it.
        checkbox_agreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkEnable();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void onInit(InitBean data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_wx:
                // loginType is set before thridLogin, which resets it if the agreement is
                // unchecked.
                loginType = LoginType.WX;
                thridLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_login_qq:
                loginType = LoginType.QQ;
                thridLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_login_sina:
                loginType = LoginType.SINA;
                thridLogin(SHARE_MEDIA.SINA);

                break;
            case R.id.btn_login:
                SoftKeyboardUtil.hideSoftKeyboard(this);
                startLogin();
                break;
            case R.id.tv_select_pwd_login:
                mIsMobileLogin = true;
                loginType = LoginType.MOBILE;
                // Child 1 is the account/password pane. checkEnable then re-evaluates the button
                // against that pane's fields.
                vs_login.setDisplayedChild(1);
                checkEnable();
                break;
            case R.id.tv_select_auth_code:
                mIsMobileLogin = false;
                loginType = LoginType.AuthCode;
                vs_login.setDisplayedChild(0);
                checkEnable();
                break;
            case R.id.tv_forget_pwd:
                ForgetActivity.Companion.show(this, ResetPwdType.Login.getValue());
                break;
            default:
                break;
        }
        // Every click is tracked after the switch, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog when the screen leaves the foreground.
        hideLoading();
    }

    public boolean validatorInputData() {
        if (!checkbox_agreen.isChecked()) {
            ToastUtil.INSTANCE.toast("请先勾选用户协议和隐私政策");
            return false;
        }
        if (loginType == LoginType.AuthCode) {
            if (TextUtils.isEmpty(validatorPhoneEt.getPhone())) {
                ToastUtil.INSTANCE.toast("请输入手机号码");
                return false;
            }
            if (TextUtils.isEmpty(validatorEtAuth.getInputCode())) {
                ToastUtil.INSTANCE.toast("请输入验证码");
                return false;
            }
        } else {
            String account = validatorPhoneEmailEt.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.INSTANCE.toast("请输入手机号码或者邮箱");
                return false;
            }
            if (TextUtils.isEmpty(validatorPasswordEt.getText().toString().trim())) {
                ToastUtil.INSTANCE.toast("请输入密码");
                return false;
            }
            if (RegexUtils.isMobileSimple(account)) {
                loginType = LoginType.MOBILE;
            } else {
                loginType = LoginType.EMAIL;
            }
        }
        return true;
    }


    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Logs the current loginType on every edit.
            LogUtils.debugInfo("afterTextChanged=" + loginType);
            checkEnable();
        }
    }

    public void startLogin() {
        // Validation runs first, so loginType here is AuthCode, MOBILE or EMAIL.
        if (validatorInputData()) {
            if (loginType == LoginType.AuthCode) {
                mPresenter.mobileLogin(validatorPhoneEt.getPhone(),
                        validatorEtAuth.getInputCode(),validatorPhoneEt.getAreaCode());
            } else {
                // The trimmed password is encrypted with AesCrypt and Constants.pwdkey before
                // login, and the account is trimmed the same way.
                String inputPwd = validatorPasswordEt.getText().toString().trim();
                //加密
                String mPwd = AesCrypt.encrypt(inputPwd,Constants.pwdkey);
                mPresenter.login(validatorPhoneEmailEt.getText().toString().trim(),mPwd);
            }
        }
    }

    /**
     * Changes only the opacity, so the button stays clickable and validatorInputData remains the
     * real gate. Example: a phone with a 5-character code gives 0.5, and 6 characters with the
     * agreement ticked gives 1. For WX, QQ or SINA nothing changes.
     */
    private void checkEnable() {
        if (loginType == LoginType.AuthCode) {
            if (validatorPhoneEt.getPhone().length() > 0 && validatorEtAuth.getInputCode().length() >= 6 && checkbox_agreen.isChecked()) {
                btnLogin.setAlpha(1f);
            } else {
                btnLogin.setAlpha(0.5f);
            }
        } else if (loginType == LoginType.EMAIL|| loginType == LoginType.MOBILE) {
            if (validatorPhoneEmailEt.length() > 0 && validatorPasswordEt.length() > 0 && checkbox_agreen.isChecked()) {
                btnLogin.setAlpha(1f);
            } else {
                btnLogin.setAlpha(0.5f);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, UMShareAPI would not receive the platform's authorization reply
        // and thridAuthListener would not be called.
        super.onActivityResult(requestCode, resultCode, data);
        //将授权结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void finish() {
        // Every exit, including killMyself and the post-login finish calls, uses the slide-down
        // animation that mirrors the one applied in initView.
        super.finish();
        //从顶部到底部退出
        overridePendingTransition(R.anim.anim_no, R.anim.out_top_to_bottom);
    }
}
