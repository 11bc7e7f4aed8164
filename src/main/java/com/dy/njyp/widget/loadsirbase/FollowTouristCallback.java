/*
 * Guest-user status page whose btn_login button calls LoginUtils.checkIsTourist; taps anywhere
 * else on the page are consumed rather than reloading.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;

import com.dy.njyp.util.LoginUtils;
import com.hq.hardvoice.R;
import com.kingja.loadsir.callback.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class FollowTouristCallback extends Callback {

    @Override
    protected int onCreateView() {
        // The layout comes from com.dy.njyp.R, while the button id below comes from the imported
        // com.hq.hardvoice.R.
        return com.dy.njyp.R.layout.layout_status_follow_tourist;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    protected void onViewCreate(final Context context, View view) {
        super.onViewCreate(context, view);

        View btn_login =  view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(v -> {
            // Each tap runs the tourist check with false as its second argument.
            LoginUtils.Companion.checkIsTourist(context, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
