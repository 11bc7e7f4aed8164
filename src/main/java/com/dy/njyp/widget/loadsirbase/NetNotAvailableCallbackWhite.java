/*
 * Same behaviour as NetNotAvailableCallback but using layout_net_not_available_white; returning
 * false lets a tap on the page reach the owner's reload listener.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;

import com.dy.njyp.R;
import com.kingja.loadsir.callback.Callback;

public class NetNotAvailableCallbackWhite extends Callback {

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_net_not_available_white;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
