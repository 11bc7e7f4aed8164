/*
 * Empty own-video page whose ll_video_push view starts the upload flow. A tap records an upload
 * event and stops if the account-freeze check returns true; otherwise it opens the preview check,
 * but only when the page is hosted in MainActivity.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;

import com.dy.njyp.R;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.util.DialogUtils;
import com.dy.njyp.util.open.PreviewPageManager;
import com.dy.njyp.util.sensordata.SensorDataManager;
import com.kingja.loadsir.callback.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Describe: 自己的视频
 */
public class EmptyVideoListCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_video_list;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Taps on the page itself are consumed and never reach a reload listener.
        return true;
    }

    @Override
    protected void onViewCreate(final Context context, View view) {
        super.onViewCreate(context, view);
        View layout = view.findViewById(R.id.ll_video_push);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload event is logged on every tap, before the freeze check, so blocked
                // attempts are counted too.
                SensorDataManager.INSTANCE.goUpload("个人主页-创作");
                if (DialogUtils.Companion.showFreezeDialog(context, "您的账号已被冻结\n无法发布视频")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // With any other host context the tap does nothing beyond the analytics calls.
                if (context instanceof MainActivity) {
                    PreviewPageManager.Companion.openPreviewCheck((MainActivity)context,"2","","","","","");
                }

                // Tracking is called on both exit paths, so each tap is reported exactly once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
