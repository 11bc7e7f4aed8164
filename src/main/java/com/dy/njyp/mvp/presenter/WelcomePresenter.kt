/*
 * Runs the welcome screen. It asks for startup permissions, loads the app's init config with a 3.5
 * s fallback, fetches user info and splash ads, reports download channels and ad clicks, and
 * drives a forced in-app update. Each network call comes from the model and is wrapped with
 * RxUtils.applySchedulers(mRootView). Results go back through the view contract, and errors go to
 * the injected RxErrorHandler. During an update, the updater callback writes loadNum and starts a
 * Timer that posts message 1 every 500 ms to handler, which redraws updateDialog. endProgress and
 * ondestroy stop that cycle.
 */
package com.dy.njyp.mvp.presenter

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.dy.njyp.R
import com.dy.njyp.mvp.contract.WelcomeContract
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.AdBean
import com.dy.njyp.mvp.model.entity.AdLocationBean
import com.dy.njyp.mvp.model.entity.InitBean
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.mvp.ui.activity.MainActivity
import com.dy.njyp.util.PermissionUtils.EasyPermission
import com.dy.njyp.util.PermissionUtils.GrantResult
import com.dy.njyp.util.PermissionUtils.PermissionRequestListener
import com.dy.njyp.util.RxTimerUtil
import com.dy.njyp.util.RxUtils
import com.dy.njyp.util.SPURecordUtil
import com.dy.njyp.widget.dialog.UpdateDialog
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.LogUtils
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import com.king.app.updater.callback.AppUpdateCallback
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.io.File
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

/**
 * Activity-scoped, so one presenter lives per welcome screen component. The lateinit fields are
 * injected after construction and must not be read from the constructor.
 */
@ActivityScope
class WelcomePresenter @Inject constructor(model: WelcomeContract.Model, rootView: WelcomeContract.View)
    : BasePresenter<WelcomeContract.Model, WelcomeContract.View>(model, rootView) {

    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    @Inject
    lateinit var mAppManager: AppManager

    @Inject
    lateinit var mApplication: Application

    @Inject
    lateinit var mImageLoader: ImageLoader

    /**
     * Latest download percentage, written by onProgress on the updater's side and read by handler
     * on each tick. It is normally between 0 and 100.
     */
    private var loadNum = 0
    /**
     * Created on the first progress callback of a download, and cancelled by endProgress or
     * ondestroy.
     */
    private var timer: Timer? = null
    /**
     * Built by appUpdater. It stays null until an update is offered, so handler and endProgress
     * check for null first.
     */
    private var updateDialog: UpdateDialog? = null

    // Refreshes the download progress shown in the update dialog
    private val handler = object : Handler() {
        // The no-argument Handler() binds to the Looper of the thread that builds the presenter,
        // so dialog updates run there, not on the Timer thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 1 is handled. show() is called on every tick, so the dialog first
            // appears on the first tick after the download starts.
            if (msg.what == 1) {
                if (null != updateDialog) {
                    updateDialog!!.setTextViewText("下载进度 " + loadNum + "%")
                    updateDialog!!.setProgressBar(loadNum)
                    updateDialog!!.show()
                }
            }
        }
    }

    /**
     * Requests five permissions in one batch. Cancelling the request exits the whole app.
     */
    fun permisson(context: Activity){
        EasyPermission
                .with(context)
                .addPermissions(android.Manifest.permission.READ_PHONE_STATE)
                .addPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .addPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(object : PermissionRequestListener {
                    override fun onCancel(stopPermission: String) {
                        mAppManager.appExit()
                    }

                    override fun onGrant(result: Map<String, GrantResult>) {
                        // The first DENIED entry exits the app, and the return skips the view
                        // callback. So permissionRequestListener only runs when no entry is
                        // DENIED.
                        for (key in result.keys) {
                            when (result[key]) {
                                GrantResult.DENIED -> {
                                    mAppManager.appExit()
                                    return
                                }
                                else -> {
                                }
                            }
                        }
                        mRootView.permissionRequestListener()
                    }

                })
    }
    /**
     * On success the user data goes to the view. Otherwise the message is always shown, and code
     * 2002 also opens MainActivity first.
     */
    fun getUserInfo(context: Activity){
        val observable= mModel.getUserInfo().compose(RxUtils.applySchedulers(mRootView))
        observable.subscribe(object: ErrorHandleSubscriber<BaseResponse<UserBean>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<UserBean>) {
                if (stringBaseResponse.isSuccess){
                    mRootView.getUserInfo(stringBaseResponse.data)
                }else{
                    // Elvis binds tighter than ==, so this reads (code ?: -1) == 2002. A null code
                    // becomes -1 and never matches.
                    if (stringBaseResponse.code?: -1 == 2002){
                        MainActivity.show(context)
                    }
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /**
     * Races the init request against a 3500 ms timer. If no response arrives in time,
     * timeoutCallBack runs.
     */
    fun init(timeoutCallBack:()->Unit){
        val startTime:Long = System.currentTimeMillis()
        // instance() returns a nullable value, and the !! turns a null into an immediate exception
        // before any request is sent.
        val delayTimer = RxTimerUtil.instance()
        delayTimer!!.timer(3500, object : RxTimerUtil.IRxNext {
            override fun doNext(l: Long) {
                LogUtils.debugInfo("welcome","init time out")
                timeoutCallBack.invoke()
            }
        })
        // onError leaves the timer running. After a failed request, timeoutCallBack still fires at
        // 3500 ms.
        mModel.init()?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object : ErrorHandleSubscriber<BaseResponse<InitBean>>(mErrorHandler) {
            override fun onError(t: Throwable) {
                super.onError(t)
            }
            override fun onNext(stringBaseResponse: BaseResponse<InitBean>) {
                LogUtils.debugInfo("welcome","init ok")
                // The timer is cancelled on any response, successful or not, so the timeout never
                // fires once the server has answered.
                delayTimer.cancel()
                // Logs how many milliseconds the init call took, measured from startTime taken
                // before the request.
                LogUtils.debugInfo("app启动时间init接口=========" +
                        "" + (System.currentTimeMillis() - startTime))
                if (stringBaseResponse.isSuccess) {
                    stringBaseResponse.data?.let { mRootView.oninit(it) }
                } else {
                    mRootView.showMessage(stringBaseResponse.message)
                }
            }
        })
    }

    /**
     * Fire-and-forget: the response is ignored, and errors only reach mErrorHandler.
     */
    fun videoPretreatment(){
        mModel.videoPretreatment()?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(t: BaseResponse<Any>) {
            }
        })
    }

    fun saveChannelNum(channel: String) {
        // The saved flag is set before the request, so it stays true even if the request fails.
        SPURecordUtil.setSaveChannel(true)
        mModel.saveChannelNum(channel)?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(t: BaseResponse<Any>) {
                if (t.isSuccess){
                    LogUtils.debugInfo("未登陆时下载渠道数量更新" + channel)
                }
            }
        })
    }
    /**
     * Logged-in variant of saveChannelNum. It does not touch the saved-channel flag.
     */
    fun saveChannelNumL(channel: String) {
        mModel.saveChannelNumL(channel)?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object : ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler) {
            override fun onNext(t: BaseResponse<Any>) {
                if (t.isSuccess){
                    LogUtils.debugInfo("登陆时下载渠道数量更新" + channel)
                }
            }
        })
    }
    /**
     * The view always gets exactly one onAd call: data on success, or null on an unsuccessful
     * response or an error.
     */
    fun getAd(location:String){
        mModel?.getAd(location)?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object:ErrorHandleSubscriber<BaseResponse<AdLocationBean>>(mErrorHandler){
            override fun onError(t: Throwable) {
                super.onError(t)
                mRootView.onAd(null)
            }

            override fun onNext(stringBaseResponse: BaseResponse<AdLocationBean>) {
                if (stringBaseResponse.isSuccess){
                    mRootView.onAd(stringBaseResponse.data!!)
                }else{
                    mRootView.onAd(null)
                }
            }
        })
    }
    /**
     * The view is told about the click after any server response, whether successful or not, but
     * not after an error.
     */
    fun advertLog(adBean: AdBean,button: String){
        mModel?.advertLog(adBean.id,button)?.compose(RxUtils.applySchedulers(mRootView))?.subscribe(object:ErrorHandleSubscriber<BaseResponse<Any>>(mErrorHandler){
            override fun onNext(stringBaseResponse: BaseResponse<Any>) {
                mRootView.advertLog(adBean,button)
            }
        })
    }
    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Reads the version info from the stored init data, prepares a non-cancellable progress
     * dialog, and shows the force-update dialog. Tapping OK starts the download.
     */
    fun appUpdater(context: Activity,version: String){
        val appVersion= SPURecordUtil.getInit().version!!
        updateDialog = UpdateDialog(context, R.style.CustomConfirmDialog)
        updateDialog?.onCreate(null)
        updateDialog?.setCancelable(false)
        LogUtils.debugInfo("appUpdater-appVersion="+Gson().toJson(appVersion))
        val config = AppDialogConfig(context, R.layout.layout_app_update_force)
        val title = config.getView(R.id.tvDialogTitle) as TextView
        title.text="版本更新"
        config.setTitle(appVersion!!.name)
                .setContent(appVersion!!.desc)
                .setOkId(R.id.tv_app_update_ok).setOnClickOk(View.OnClickListener {
                    // isStart is local to each tap, so each download started creates its own Timer
                    // exactly once, on its first progress event.
                    var isStart = true
                    AppUpdater.Builder()
                            .setVersionCode(37)
                            .setUrl(appVersion.url)
                            .setShowNotification(true)
                            .build(context)
                            .setUpdateCallback(object : AppUpdateCallback() {
                                override fun onProgress(progress: Long, total: Long, isChange: Boolean) {
                                    if (isStart) {
                                        isStart = false
                                        timer = Timer()
                                        timer!!.schedule(object : TimerTask() {
                                            override fun run() {
                                                sendMsg(1)
                                            }
                                        }, 0, 500)
                                    }
                                    // Example: progress 512 of total 1024 gives 0.5 × 100, so 50.
                                    // With total 0, a positive progress gives Infinity, which
                                    // rounds to Int.MAX_VALUE and ends the progress. A zero
                                    // progress gives NaN, which rounds to 0.
                                    loadNum = Math.round(progress * 1.0f / total * 100.0f)
                                    // Reaching 100 closes the dialog before onFinish. endProgress
                                    // may then run twice, which only repeats the cancel and
                                    // removal and skips dismiss when the dialog is not showing.
                                    if (loadNum >= 100) {
                                        endProgress()
                                    }
                                }

                                override fun onFinish(file: File?) {
                                    endProgress()
                                }

                                override fun onError(e: Exception?) {
                                    endProgress()
                                }
                            }).start()
                })
        AppDialog.INSTANCE.showDialog(config)
    }

    /** Stops the ticks, drops one already queued and closes the progress dialog. */
    private fun endProgress() {
        timer?.cancel()
        handler.removeMessages(1)
        if (updateDialog != null) {
            if (updateDialog!!.isShowing()) {
                updateDialog!!.dismiss()
            }
        }
    }

    /**
     * Called from the Timer thread. Posting through handler moves the dialog update onto handler's
     * Looper.
     */
    internal fun sendMsg(flag: Int) {
        val msg = Message()
        msg.what = flag
        handler.sendMessage(msg)
    }
    /**
     * Delegates to AppManager to close all activities.
     */
    fun appExit(){
        mAppManager?.appExit()
    }
    /**
     * Separate from onDestroy and must be called explicitly. It stops only the download ticker,
     * not the update dialog.
     */
    fun ondestroy(){
        if (timer!=null){
            timer?.cancel()
        }
    }
}
