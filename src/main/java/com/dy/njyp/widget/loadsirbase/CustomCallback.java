/*
 * LoadSir status page backed by layout_status_custom, whose reload handler shows a toast, attaches
 * a gift click listener and consumes the tap.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dy.njyp.R;
import com.kingja.loadsir.callback.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CustomCallback extends com.kingja.loadsir.callback.Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_custom;
    }

    @Override
    protected boolean onReloadEvent(final Context context, View view) {
        // LoadSir calls this when the status view is tapped, so the gift listener exists only
        // after the first such tap; returning true keeps the owner's reload listener from running.
        Toast.makeText(context.getApplicationContext(), "Hello buddy, how r u! :p", Toast.LENGTH_SHORT).show();
        view.findViewById(R.id.iv_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context.getApplicationContext(), "It's your gift! :p", Toast.LENGTH_SHORT).show();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return true;
    }
}
