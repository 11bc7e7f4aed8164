/*
 * A full-width bottom share sheet that shows siteList in a GridView. Each cell shows an entry's
 * icon and name resources. Taps go straight to the caller's OnItemClickListener, which receives
 * the grid position, so the caller maps the position back into its own siteList. A close button
 * dismisses the sheet, and on a configuration change the window is re-sized to full width.
 */
package com.dy.njyp.widget.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.njyp.R;
import com.dy.njyp.util.share.SiteType;
import com.dy.njyp.util.share.ViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.ArrayList;

public class ShareBottomPopup extends BottomPopupView {

    /**
     * The adapter reads this list on each call, so its size and order define the grid.
     */
    ArrayList<SiteType> siteList;
    AdapterView.OnItemClickListener onItemClickListener;

    public ShareBottomPopup(Context context, ArrayList<SiteType> siteList, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.siteList = siteList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        GridView gridview = findViewById(R.id.gridview_dialog);
        findViewById(R.id.iv_bottom_share_close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The listener is attached before the adapter, and it receives the position in siteList
        // for each tapped cell.
        gridview.setOnItemClickListener(onItemClickListener);
        gridview.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return siteList.size();
            }

            @Override
            public Object getItem(int position) {
                return siteList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every item reports id 0, so the listener's id argument does not tell items
                // apart, and the position must be used.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SiteType st = siteList.get(position);

                View v = convertView;
                // A recycled cell view is reused as is, and a new one is inflated only when none
                // is passed in.
                if (null == v) {
                    v = View.inflate(getContext(), R.layout.adapter_share_grid_item, null);
                }
                ImageView icon = ViewHolder.get(v, R.id.img);
                TextView name = ViewHolder.get(v, R.id.textView);
                icon.setImageResource(st.iconRes);
                name.setText(st.nameRes);
                // Each bind resets alpha to fully opaque, so a reused cell does not keep an
                // earlier alpha.
                icon.setAlpha(1f);
                return v;
            }
        });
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
        return R.layout.bottom_popup_share;
    }
}
