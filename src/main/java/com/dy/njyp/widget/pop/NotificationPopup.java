/*
 * A positioned popup, sized to the screen width minus 30dp, that inflates layout_notification_pop
 * and holds a NotificationBean. In onCreate its window is made undimmed and non-touch-modal, with
 * outside touches watched, so touches outside the popup go to the windows behind it. On a
 * configuration change it re-applies the popup size and stretches the window like the bottom
 * popups.
 */
package com.dy.njyp.widget.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dy.njyp.R;
import com.dy.njyp.mvp.model.entity.NotificationBean;
import com.dy.njyp.util.MvpUtils;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.dalrivio.vebase.util.ScreenUtils;

public class NotificationPopup extends PositionPopupView {

    private NotificationBean notificationBean;

    @Override
    protected void onCreate() {
        super.onCreate();
        // With zero dim the screen behind stays unshaded. FLAG_NOT_TOUCH_MODAL passes outside
        // touches through, and FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window.
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    protected int getPopupWidth() {
        // For example, with a 1080px screen and dip2px(30) giving 90px at density 3, the width is
        // 990px.
        return ScreenUtils.getScreenWidth(getContext()) - MvpUtils.dip2px(30);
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
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }


    public NotificationPopup(@NonNull Context context, NotificationBean notificationBean) {
        super(context);
        this.notificationBean = notificationBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_notification_pop;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }
}
