/*
 * A grid of share channels with one cell per SiteType, showing its icon and name. setSiteList sets
 * the column count from the list size, capped at 5 and never below 1, then gives the adapter a
 * copy of the list. Clicks go to the listener passed to setOnItemClickListener, which is set on
 * the adapter.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.R;
import com.dy.njyp.util.share.SiteType;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享渠道栏：按 setSiteList 给出的顺序把渠道（图标 + 名称）排成一行，最多 5 列，多的换行。
 * 点击时回调 setOnItemClickListener 给的监听，position 即渠道在列表中的下标。
 */
public class ShareLayout extends FrameLayout {

    private static final int MAX_COLUMNS = 5;

    private final RecyclerView recyclerView;
    private final GridLayoutManager layoutManager;
    private final SiteAdapter adapter = new SiteAdapter();

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new GridLayoutManager(context, MAX_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // With nested scrolling off, the grid does not pass its scrolling on to an outer scrolling
        // container.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSiteList(List<SiteType> siteList) {
        // A null list is treated as an empty one.
        List<SiteType> sites = siteList == null ? new ArrayList<SiteType>() : siteList;
        // Example: 3 sites give 3 columns, each a third of the width, and 7 sites give 5 columns
        // plus a second row of 2. An empty list still gets 1 column, since GridLayoutManager
        // rejects a span count below 1.
        layoutManager.setSpanCount(Math.max(1, Math.min(MAX_COLUMNS, sites.size())));
        // Because of the copy, later changes to the caller's list do not change the adapter's
        // data.
        adapter.setList(new ArrayList<>(sites));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    private static class SiteAdapter extends BaseQuickAdapter<SiteType, BaseViewHolder> {
        SiteAdapter() {
            super(R.layout.adapter_share_grid_item);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SiteType item) {
            // A zero resource id means none, so the cell keeps the image or text from its layout.
            if (item.iconRes != 0) {
                holder.setImageResource(R.id.img, item.iconRes);
            }
            if (item.nameRes != 0) {
                holder.setText(R.id.textView, item.nameRes);
            }
        }
    }
}
