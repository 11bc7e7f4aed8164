/*
 * Friend-tab empty page whose ss_empty_retry view calls YSExt.toAddressbookFriends instead of
 * reloading; taps elsewhere on the page are consumed.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;

import com.dy.njyp.R;
import com.dy.njyp.util.ext.YSExt;
import com.kingja.loadsir.callback.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Describe: 页头好友分页面
 */
public class EmptyIndexFriendCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_friend_index;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true consumes taps on the status view, so the owner's reload listener never
        // runs from this page.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        View ll =  view.findViewById(R.id.ss_empty_retry);
        // The lambda captures the context that LoadSir passed to onViewCreate and uses it for the
        // navigation call.
        ll.setOnClickListener(v -> {
            YSExt.INSTANCE.toAddressbookFriends(context);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }
}
