/*
 * No-network page backed by layout_net_not_available whose onReloadEvent returns false, which lets
 * a tap on it reach the reload listener the owner registered with LoadSir.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;

import com.dy.njyp.R;
import com.kingja.loadsir.callback.Callback;

public class NetNotAvailableCallback extends Callback {

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_net_not_available;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
