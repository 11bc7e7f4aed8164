/*
 * Runs the login screen's network work and its update-download progress. Each login method sends
 * its credentials through mModel. A success response usually stores the returned user with
 * SPULoginUtil, tells the view, and posts a "user_login_success" MessageEvent on EventBus; other
 * responses mostly just show their message. appUpdater shows a forced update dialog whose OK
 * button starts a download: download callbacks write loadNum, a Timer posts a tick to handler
 * every 500 ms, and handler copies loadNum into updateDialog until endProgress stops it. Two
 * LiveDataBus methods keep the agree checkbox in step through one shared key.
 */
package com.dy.njyp.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.dy.njyp.R;
import com.dy.njyp.mvp.contract.LoginContract;
import com.dy.njyp.mvp.eventbus.LoginEvent;
import com.dy.njyp.mvp.eventbus.LoginProtocolAgreeStateEvent;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.model.entity.AppVersionBean;
import com.dy.njyp.mvp.model.entity.InitBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.util.RxUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.util.im.ImUtil;
import com.dy.njyp.widget.dialog.UpdateDialog;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.LogUtils;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.AppUpdateCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.dalrivio.vebase.LiveDataBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import org.greenrobot.eventbus.EventBus;

@ActivityScope
public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> {
    /**
     * Handed to every ErrorHandleSubscriber below, so errors from mModel calls are routed to it
     * rather than to onNext. It is nulled in onDestroy, so a request started after that has no
     * handler.
     */
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    Application mApplication;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    AppManager mAppManager;

    /**
     * updateDialog, timer, loadNum and isstart are shared by the OK click, the download callbacks,
     * the Timer thread and handler. updateDialog stays null until appUpdater runs, which is why
     * handler and endProgress null-check it.
     */
    private UpdateDialog updateDialog;
    /**更新时间   **/
    private Timer timer;
    // 进度度
    private int loadNum = 0;
    /**更新 **/
    private boolean isstart = false;


    /**
     * model and rootView become the inherited mModel and mRootView used by every request method.
     */
    @Inject
    public LoginPresenter(LoginContract.Model model, LoginContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Exchanges an access token for a user. On success the same UserBean is saved as the login
     * record and as user info before the view callback and the event post run, so both happen
     * after storage.
     */
    public void fastLogin(String access_token) {
        mModel.fastLogin(access_token).compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<UserBean> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            SPULoginUtil.setLogin(baseResponse.getData());
                            UserBean userBean = baseResponse.getData();
                            SPULoginUtil.setUserInfo(userBean);
                            mRootView.onSuccessLogin(userBean);
                            // 登录成功发送
                            EventBus.getDefault().post(new MessageEvent<>("user_login_success", new LoginEvent()));
                        } else {
                            mRootView.showMessage(baseResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Same success path as fastLogin, but it sends the phone, code and area number.
     */
    public void mobileLogin(String phone, String code,String area_num) {
        mModel.mobileLogin(phone, code,area_num).compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<UserBean> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            SPULoginUtil.setLogin(baseResponse.getData());
                            SPULoginUtil.setUserInfo(baseResponse.getData());
                            mRootView.onSuccessLogin(baseResponse.getData());
                            // 登录成功发送
                            EventBus.getDefault().post(new MessageEvent<>("user_login_success", new LoginEvent()));
                        } else {
                            mRootView.showMessage(baseResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Password login. If getBind_mobile() returns 2, only the user info is saved and
     * onSuccessLogin is called; setLogin and the success event are skipped. Any other value takes
     * the full fastLogin path.
     */
    public void login(String username, String password) {
        mModel.login(username, password).compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<UserBean> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            UserBean userBean = baseResponse.getData();
                            if (userBean.getBind_mobile()==2){
                                SPULoginUtil.setUserInfo(userBean);
                                mRootView.onSuccessLogin(userBean);
                            }else {
                                SPULoginUtil.setLogin(baseResponse.getData());
                                SPULoginUtil.setUserInfo(userBean);
                                mRootView.onSuccessLogin(userBean);
                                // 登录成功发送
                                EventBus.getDefault().post(new MessageEvent<>("user_login_success", new LoginEvent()));
                            }
                        } else {
                            mRootView.showMessage(baseResponse.getMessage());
                        }
                    }
                });
    }
    /**
     * Third-party login with three outcomes. On success with getBind_mobile() of 2, the user info
     * is saved and onThirdBind is called. On success with any other value, the full login path
     * runs. A failed response with code 10000 calls onThirdLogin instead of showing a message; any
     * other failure shows the message.
     */
    public void oauthLogin(String access_token,String uid,String type) {
        mModel.oauthLogin(access_token,uid,type).compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<UserBean> baseResponse) {
                        LogUtils.debugInfo("baseResponse.getCode()=" +baseResponse.getCode());
                        if (baseResponse.isSuccess()) {
                            UserBean userBean = baseResponse.getData();
                            if (userBean.getBind_mobile()==2){
                                SPULoginUtil.setUserInfo(userBean);
                                mRootView.onThirdBind();
                            }else {
                                SPULoginUtil.setLogin(userBean);
                                SPULoginUtil.setUserInfo(userBean);
                                mRootView.onSuccessLogin(userBean);
                                // 登录成功发送
                                EventBus.getDefault().post(new MessageEvent<>("user_login_success", new LoginEvent()));
                            }
                        }else if (baseResponse.getCode()== 10000){
                            mRootView.onThirdLogin();
                        }  else {
                            mRootView.showMessage(baseResponse.getMessage());
                        }
                    }
                });
    }
    /**
     * Fetches the current user and hands it to the view without storing anything.
     */
    public void getUserInfo() {
        mModel.getUserInfo().compose(RxUtils.applySchedulers(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<UserBean> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            mRootView.getUserInfo(baseResponse.getData());
                        } else {
                            mRootView.showMessage(baseResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts the IM login through ImUtil. The view is told on both paths: the success data, or an
     * empty string on error.
     */
    public  void  tuiKit() {
        ImUtil.INSTANCE.imLogin(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mRootView.ontuiKit(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                mRootView.ontuiKit("");
            }
        });
    }

    /**
     * Goes through RetrofitRequest and a Callbackbserver bound to activity, not through mModel. A
     * success only writes a debug log, and no failure branch is handled here.
     */
    public void saveChannelNumL(Activity activity, String channel) {
        RetrofitRequest.INSTANCE.saveChannelNumL(channel)
                .subscribe(new Callbackbserver<BaseResponse<Object>>(activity, BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<Object> tBaseResponse) {
                        if (tBaseResponse.isSuccess()) {
                            LogUtils.debugInfo("登陆时下载渠道数量更新" + channel);
                        }
                    }
                });
    }

    /**
     * On success, caches the InitBean with SPURecordUtil. A non-success response leaves any
     * earlier cached value as it was.
     */
    public void init(Activity activity) {
        RetrofitRequest.INSTANCE.init().subscribe(new Callbackbserver<BaseResponse<InitBean>>(activity, BaseResponse.class) {
            @Override
            protected void success(BaseResponse<InitBean> tBaseResponse) {
                if (tBaseResponse.isSuccess()) {
                    SPURecordUtil.setInit(tBaseResponse.getData());
                }
            }

        });
    }


    /**
     * Same shape as saveChannelNumL; only the RetrofitRequest call and the log text differ.
     */
    public void saveChannelNum(Activity activity, String channel) {
        RetrofitRequest.INSTANCE.saveChannelNum(channel)
                .subscribe(new Callbackbserver<BaseResponse<Object>>(activity, BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<Object> tBaseResponse) {
                        if (tBaseResponse.isSuccess()) {
                            LogUtils.debugInfo("未登陆时下载渠道数量更新" + channel);
                        }
                    }
                });
    }

    /**appUpdater**/
    public void appUpdater( final Activity activity,String title){
        // Reads the cached version; appVersionBean is dereferenced below without a check, so a
        // version must already be stored before this runs.
        AppVersionBean appVersionBean = SPULoginUtil.getAppVersion();
         // The progress dialog is built and set not cancelable, but it is not shown here; the
         // first handler tick shows it.
         updateDialog = new UpdateDialog(activity, R.style.CustomConfirmDialog);
        updateDialog.onCreate(null);
        updateDialog.setCancelable(false);
        LogUtils.debugInfo("appUpdater-appVersion=" + appVersionBean.getName() + "," + appVersionBean.getUrl());
        AppDialogConfig config = new AppDialogConfig(activity, R.layout.layout_app_update_force);
        TextView textView = config.getView(R.id.tvDialogTitle);
        textView.setText("版本更新"+title);
        // The config's title, content and OK id come from the cached version, and only the OK
        // click starts a download.
        config.setTitle(appVersionBean.getName())
                .setContent(appVersionBean.getDesc())
                .setOkId(R.id.tv_app_update_ok)
                .setOnClickOk(view -> {
                    // Set again on every OK click, so the first onProgress of that download starts
                    // the Timer exactly once.
                    isstart = true;
                    new AppUpdater.Builder()
                            .setVersionCode(37)
                            .setUrl(appVersionBean.getUrl())
                            .setShowNotification(true)
                            .build(activity)
                            .setUpdateCallback(new AppUpdateCallback() {
                                @Override
                                public void onProgress(long current, long total, boolean isChange) {
                                    // First progress call: clears the flag and schedules ticks
                                    // with delay 0 and period 500 ms, so sendMsg(1) runs at 0,
                                    // 500, 1000 ms and so on.
                                    if (isstart) {
                                        isstart = false;
                                        timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                sendMsg(1);
                                            }
                                        }, 0, 500);
                                    }
                                    // Percent rounded to an int. Example: current 300 of total
                                    // 1200 gives 0.25 × 100 = 25; 1199 of 1200 gives 99.92, which
                                    // rounds to 100 and ends progress before onFinish arrives.
                                    loadNum = Math.round(current * 1.0f / total * 100.0f);

                                    if (loadNum >= 100) {
                                        endProgress();
                                    }
                                }

                                @Override
                                public void onFinish(File file) {
                                    // Finish, error and cancel all end the same way. A second
                                    // endProgress after the 100% case finds the timer already
                                    // cancelled and the dialog no longer showing.
                                    endProgress();
                                }

                                @Override
                                public void onError(Exception e) {
                                    endProgress();
                                }

                                @Override
                                public void onCancel() {
                                    endProgress();
                                }
                            }).start();
                });
        // Shows the config through the AppDialog singleton; the download starts only from its OK
        // click.
        AppDialog.INSTANCE.showDialog(config);
    }

    /** Stops the ticks, drops one already queued and closes the progress dialog. */
    private void endProgress() {
        // Removing queued what=1 messages matters: a tick queued just before cancel would
        // otherwise call show() and reopen the dialog after it was dismissed.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    /**
     * Called on the Timer's thread. sendMessage queues the tick on handler's Looper, so the dialog
     * is touched there and not on the timer thread.
     */
    private void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }
    /** 更新进度 **/
    private Handler handler = new Handler() {
        // handler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread that creates the presenter. Each what=1 tick writes the current loadNum as text
        // and bar value and calls show(), which is also how the dialog first appears.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what=1 is handled; any other value is ignored.
            switch (msg.what) {
                case 1:{
                    if (updateDialog != null){
                        updateDialog.setTextViewText("下载进度 " + loadNum + "%");
                        updateDialog.setProgressBar(loadNum);
                        updateDialog.show();
                    }
                    break;
                }
            }
        }
    };

    public  void  cleanAll(){
        SPULoginUtil.cleanAll();
    }

    /**
     * mAppManager is nulled in onDestroy, so this must be called before then.
     */
    public  void  exit(){
        mAppManager.appExit();
    }
    /**
     * The observer lives only while owner's lifecycle is active and removes itself on destroy. A
     * null box is skipped. The key must match the one in postAgreeState.
     */
    public void observeAgreeState(LifecycleOwner owner, CheckBox cbLoginAgree) {
        LiveDataBus.getInstance().with("login_protocol_state_changed",
                LoginProtocolAgreeStateEvent.class)
                .observe(owner, event -> {
                    if (cbLoginAgree != null) {
                        cbLoginAgree.setChecked(event.isChecked());
                    }
                });
    }

    /**
     * postValue may be called from any thread; LiveData delivers on the main thread, and several
     * posts made before delivery arrive only as the last one.
     */
    public void postAgreeState(boolean checked) {
        LoginProtocolAgreeStateEvent event = new LoginProtocolAgreeStateEvent();
        event.setChecked(checked);
        LiveDataBus.getInstance().with("login_protocol_state_changed", LoginProtocolAgreeStateEvent.class)
                .postValue(event);
    }


    /**
     * Cancelling the timer stops new ticks after the screen is gone. The injected helpers are
     * nulled, so request and exit methods must not run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        if (timer != null) {
            timer.cancel();
        }
    }
}
