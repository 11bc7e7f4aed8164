/*
 * Empty-course status page with a reminder banner that can be dismissed. The closed state is
 * stored through SPURecordUtil, so once the banner is closed it stays hidden each time this view
 * is created again.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dy.njyp.R;
import com.dy.njyp.util.SPURecordUtil;
import com.kingja.loadsir.callback.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class EmptyCourseCallback extends Callback {

    /**
     * Kept as fields so the close-click lambda can still hide the banner after onViewCreate
     * returns.
     */
    private LinearLayout ll_empty_remind;
    private ImageView iv_empty_remind;

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        ll_empty_remind =  view.findViewById(R.id.ll_empty_remind);
        iv_empty_remind =  view.findViewById(R.id.iv_empty_remind);
        // The stored flag sets the banner's starting visibility each time the view is created.
        if (SPURecordUtil.getMyCourseRemindClose()) {
            ll_empty_remind.setVisibility(View.GONE);
        } else {
            ll_empty_remind.setVisibility(View.VISIBLE);
        }
        iv_empty_remind.setOnClickListener(v -> {
            // The flag is saved before the banner is hidden, so it also stays closed the next time
            // the view is created.
            SPURecordUtil.setMyCourseRemindClose(true);
            ll_empty_remind.setVisibility(View.GONE);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_course;
    }
}
