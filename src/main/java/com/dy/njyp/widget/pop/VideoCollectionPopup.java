/*
 * Shows a bottom sheet for a named video collection and leaves its data work to the
 * onVideoCollection callback passed in. On creation it binds the views, shows the name, and routes
 * load-more gestures to the callback's onLoadMore. It also hands the callback the list, refresh
 * layout and collect label so the callback can fill and update them. Tapping the collect row does
 * nothing for tourists, as judged by LoginUtils, and otherwise forwards to onCollect; the close
 * icon dismisses.
 */
package com.dy.njyp.widget.pop;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.listener.Interface;
import com.dy.njyp.util.LoginUtils;
import com.dy.njyp.util.RefreshUtils;
import com.hq.hardvoice.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrivio.vebase.util.ScreenUtils;

public class VideoCollectionPopup extends BottomPopupView {
    private Activity context;
    private Interface.onVideoCollection mCollection;
    private String mCollectName;
    private ImageView ivClose;
    private TextView tvCollectName, tvCollect;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRv;
    private RefreshUtils refreshUtilsAt;
    private LinearLayout llcollect;

    public VideoCollectionPopup(Activity context, String name, Interface.onVideoCollection collection) {
        super(context);
        this.context = context;
        this.mCollectName = name;
        this.mCollection = collection;
    }

    /**
     * Views and listeners are set up here rather than in onShow, so they are bound once when the
     * popup's content is created.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        refreshLayout = findViewById(R.id.refreshLayout);
        mRv = findViewById(com.dy.njyp.R.id.rv);
        llcollect = findViewById(R.id.ll_collect);
        tvCollect = findViewById(R.id.tv_collect);

        tvCollectName = findViewById(R.id.tv_collection_name);
        ivClose = findViewById(R.id.iv_close);
        tvCollectName.setText(mCollectName);

        /*
        上拉加载
         */
        refreshAt(refreshLayout);

        // Every use of mCollection checks for null. A null callback leaves the list unfilled and
        // makes collect and load-more do nothing.
        if (mCollection != null) {
            mCollection.onRecyclerView(mRv, refreshLayout, tvCollect);
        }

        llcollect.setOnClickListener(v -> {

            // checkIsTourist is called with false, and a true result stops the tap before the
            // callback runs.
            if (LoginUtils.Companion.checkIsTourist(context, false)) {
                return;
            }
            if (mCollection != null) {
                mCollection.onCollect(tvCollect, llcollect);
            }
        });

        ivClose.setOnClickListener(v ->
                dismiss()
        );
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    /*
    上拉加载
     */
    public void refreshAt(SmartRefreshLayout refreshLayoutAt) {
        // Forwards each load-more gesture to the callback with the layout given to refreshAt.
        // Nothing here ends the loading state, so the callback must finish it.
        refreshLayoutAt.setOnLoadMoreListener(refreshLayout -> {
            if (mCollection != null) {
                mCollection.onLoadMore(refreshLayoutAt);
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return com.dy.njyp.R.layout.video_collection_pop;
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    /**
     * Re-applies the popup size after a configuration change, then stretches the dialog window to
     * full width and the larger of app and screen height. One branch also shifts the decor view up
     * by the status bar height.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        if (dialog.isFuckVIVORoom()) {
            dialog.getWindow().getDecorView().setTranslationY(-XPopupUtils.getStatusBarHeight());
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        } else {
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }
}
