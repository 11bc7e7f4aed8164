/*
 * A full-width bottom share sheet for invites that hands its site list and the caller's item-click
 * listener to a ShareLayout during onCreate. A close text dismisses the sheet. View ids resolve
 * against the imported com.hq.hardvoice.R, while the layout id is fully qualified to
 * com.dy.njyp.R. On a configuration change the window is re-sized the same way as the other bottom
 * popups.
 */
package com.dy.njyp.widget.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dy.njyp.util.share.SiteType;
import com.dy.njyp.widget.ShareLayout;
import com.hq.hardvoice.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.ArrayList;

public class ShareInviteBottomPopup extends BottomPopupView {

    ArrayList<SiteType> siteList;
    /**
     * This listener is the library OnItemClickListener type, not the AdapterView one, because
     * ShareLayout takes that type.
     */
    OnItemClickListener onItemClickListener;

    public ShareInviteBottomPopup(Context context, ArrayList<SiteType> siteList, OnItemClickListener onItemClickListener) {
        super(context);
        this.siteList = siteList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_close).setOnClickListener(v -> {
           dismiss();
           SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ShareLayout shareLayout = findViewById(R.id.shareLayout);
        // siteList is handed over once at creation, so later changes to the field do not reach the
        // layout.
        shareLayout.setSiteList(siteList);
        shareLayout.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is re-applied, and the window gets full width and the larger of the app and
        // screen heights. The first branch also shifts the decor view up by the status bar height.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        if (dialog.isFuckVIVORoom()) {
            Window window = dialog.getWindow();
            window.getDecorView().setTranslationY(-XPopupUtils.getStatusBarHeight());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The fully qualified name is needed because the R imported here is com.hq.hardvoice.R.
        return com.dy.njyp.R.layout.bottom_popup_share_invite;
    }
}
