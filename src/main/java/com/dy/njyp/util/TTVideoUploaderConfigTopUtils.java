/*
 * Builds and runs a single video upload through the uploader SDK and reports the outcome to one
 * app-supplied listener. initConfig registers app-wide info with the SDK. Callers then chain
 * withFilePath, withAuthParam and addUploaderListener on the shared instance and call start. start
 * builds a fresh uploader, gives it a config assembled from the stored path and temporary
 * credentials, and attaches the internal SDK listener, which turns SDK notify codes into complete,
 * progress or failure calls. All of this state lives in one lazily created instance, so setting up
 * a second upload overwrites the path, credentials and listener of the first.
 */
package com.dy.njyp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dy.njyp.R;
import com.dy.njyp.application.BaseApplication;
import com.dy.njyp.mvp.model.api.Api;
import com.dy.njyp.mvp.model.entity.UploadAuthToken;
import com.ss.ttuploader.TTVideoInfoTop;
import com.ss.ttuploader.TTVideoUploaderConfigTop;
import com.ss.ttuploader.TTVideoUploaderListenerTop;
import com.ss.ttuploader.TTVideoUploaderTop;

import java.util.HashMap;
import java.util.Map;

public class TTVideoUploaderConfigTopUtils {

    private TTVideoUploaderTop mUploaderTop;
    private UploadAuthToken mAuthParam;
    private String mFilePath = "";
    private TTVideoUploaderInfoListener mTTVideoUploaderInfoListener;

    private static TTVideoUploaderConfigTopUtils instance;

    /**
     * Creates the one shared instance on first call and returns it afterwards; each chained setter
     * returns this same object.
     */
    public static TTVideoUploaderConfigTopUtils getInstance() {
        if (instance == null) {
            instance = new TTVideoUploaderConfigTopUtils();
        }
        return instance;
    }

    /**
     * Registers the app's identity through the static setAppInfo: the channel entry carries the
     * device brand, and the version entry carries the integer version code, which is -1 if the
     * package lookup fails.
     */
    public void initConfig(Context context) {
        Map<String, Object> config = new HashMap<>();
        config.put("appid", "YOUR_APP_ID");
        config.put("appname", context.getResources().getString(R.string.app_name));
        config.put("appchannel", getDeviceBrand());
        config.put("appversion", getVersionCode());
        config.put("region", "cn-north-1");
        TTVideoUploaderTop.setAppInfo(context, config);
    }

    public TTVideoUploaderConfigTopUtils withFilePath(String filePath) {
        mFilePath = filePath;
        return instance;
    }

    /**
     * Holds the temporary credentials read by getTTVideoUploaderConfigTop; these must be set
     * before start, because the config builder calls their getters without a null check.
     */
    public TTVideoUploaderConfigTopUtils withAuthParam(UploadAuthToken authParam) {
        mAuthParam = authParam;
        return instance;
    }

    public TTVideoUploaderConfigTopUtils addUploaderListener(TTVideoUploaderInfoListener ttVideoUploaderInfoListener) {
        mTTVideoUploaderInfoListener = ttVideoUploaderInfoListener;
        return instance;
    }

    /**
     * Each call creates a new uploader and replaces the reference that close acts on; the config
     * is built at this moment, so the chained setters have to be called first.
     */
    public void start() {
        try {
            mUploaderTop = new TTVideoUploaderTop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置上传配置接口
        mUploaderTop.setUploadConfig(getTTVideoUploaderConfigTop());

        //设置上传监听
        mUploaderTop.setListener(mTTVideoUploaderListenerTop);

        //开始上传
        mUploaderTop.start();
    }

    /**
     * Closes only the uploader most recently created by start, and does nothing if start has never
     * run.
     */
    public void close() {
        if (mUploaderTop != null) {
            mUploaderTop.close();
        }
    }

    /**
     * 上传配置接口
     */
    private TTVideoUploaderConfigTop getTTVideoUploaderConfigTop() {
        // Copies the file path and the four credential fields into a fresh SDK config object.
        TTVideoUploaderConfigTop uploaderConfigTop = new TTVideoUploaderConfigTop();
        uploaderConfigTop.mFilePathName = mFilePath;

        uploaderConfigTop.mSecretAccessKey = mAuthParam.getSecretAccessKey();
        uploaderConfigTop.mAccessKeyId = mAuthParam.getAccessKeyID();
        uploaderConfigTop.mSessionToken = mAuthParam.getSessionToken();
        uploaderConfigTop.mExpiredTime = mAuthParam.getExpiredTime();

        uploaderConfigTop.mRegion = "cn-north-1";
        //按接口域名选择上传空间
        if(Api.APP_DOMAIN.equals("https://api.app.example")){
            uploaderConfigTop.mSpace = "hardvoice_video";
        }else{
            uploaderConfigTop.mSpace = "yingsheng";
        }

        uploaderConfigTop.mVideoHostName = "vod.volcengineapi.com";
        uploaderConfigTop.mFileType = "video";
        return uploaderConfigTop;
    }

    /**
     * 视频上传监听器
     */
    public interface TTVideoUploaderInfoListener {
        void complete(String tosKey, String videoId, String coverUri);

        void progress(long progress);

        void failure(long errCode);
    }

    /**
     * SDK callback in which what is 0 on finish, 1 for progress and 2 for error; other codes and
     * every onLog call are ignored, and each branch does nothing when no listener has been set.
     */
    private TTVideoUploaderListenerTop mTTVideoUploaderListenerTop = new TTVideoUploaderListenerTop() {
        @Override
        public void onNotify(int what, long parameter, TTVideoInfoTop ttVideoInfoTop) {
            //what 0-finish 1-progress 2-error
            if (what == 0) {
                if (mTTVideoUploaderInfoListener != null) {
                    mTTVideoUploaderInfoListener.complete(ttVideoInfoTop.mTosKey, ttVideoInfoTop.mVideoId, ttVideoInfoTop.mCoverUri);
                }
            } else if (what == 2) {
                if (mTTVideoUploaderInfoListener != null) {
                    mTTVideoUploaderInfoListener.failure(ttVideoInfoTop.mErrcode);
                }
            } else if (what == 1) {
                if (mTTVideoUploaderInfoListener != null) {
                    mTTVideoUploaderInfoListener.progress(ttVideoInfoTop.mProgress);
                }
            }
        }

        @Override
        public void onLog(int what, int code, String info) {
        }
    };

    //获取App的版本号
    private int getVersionCode() {
        // Reads the version code through the application context, not through the context passed
        // to initConfig.
        Context context = BaseApplication.getMcontext();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 获取当前手机的品牌，如samsung、HUAWEI等
     *
     * @return 手机品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
}
