/*
 * Opens the video picker through an implicit intent action, passing on the caller's extras, and
 * routes to the release page unless an upload is running.
 */
package com.dalrivio.vebase.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 视频选择与发布
 */
public class PikerUtils {


    public static void openVideoPiker(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("com.tencent.liteav.demo.videojoiner.piker");
        // Extras are copied only when both the caller's intent and its extras exist.
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        IntentUtils.safeStartActivity(activity, intent);
    }

    /**
     * 打开发布页面
     */
    public static void openVideoRelease(Bundle bundle) {
        // While the shared upload state reports an upload in progress, shows a short toast instead
        // of opening the release page.
        if (UploadVideoState.Companion.getINSTANCE().isUpload()) {
            ToastUtils.showShort("视频上传中，请稍后");
            return;
        }
        ARouter.getInstance().build("/app/release").with(bundle).navigation();
    }


}
