/*
 * A two-tab horizontal selector built on RecyclerView that shows the entries of items and marks
 * the selected one with a background drawable. A tab click sets selectIndex, scrolls to it,
 * repaints the backgrounds and passes the holder to OnSelectedListener. Position 0 is refused with
 * a dialog when UserInfoUtil.getUserType() returns 2 or less. When scrolling settles, the first
 * fully visible item is also reported to the listener, and the initial selection is applied in a
 * runnable posted after construction.
 */
package com.dalrivio.vebase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.winnow.WinnowAdapter;
import com.bytedance.android.winnow.WinnowHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.R;
import com.dalrivio.vebase.util.UserInfoUtil;

import java.util.Arrays;

public class RecordDurationTabView extends RecyclerView {
    /**
     * Position 0 is the gated entry in the click handler, so the order of this array matters.
     */
    private static final String[] items = {"15min", "3min"};
    /**
     * Starts at 1, the second entry. selectIndex holds the current choice, which setBackground
     * highlights.
     */
    private int defaultSelectIndex = 1;
    private int selectIndex = 1;
    private int userType;

    public RecordDurationTabView(Context context) {
        this(context, null);
    }

    public RecordDurationTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public RecordDurationTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout manager refuses horizontal scrolling, so the user cannot drag the tabs.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        WinnowAdapter adapter = WinnowAdapter.create(ItemHolder.class)
                .addHolderListener(new WinnowAdapter.HolderListener<ItemHolder>() {
                    @Override
                    protected void onHolderCreated(final ItemHolder holder) {
                        holder.itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 第一项（长时长）仅对高等级用户开放
                                if (holder.getAdapterPosition() == 0 && UserInfoUtil.getUserType() <= 2) {
                                    new UnLockDurationLimitDialog(context).show();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                // The assignment inside the call updates selectIndex before
                                // setBackground reads it.
                                scrollToPosition(selectIndex = holder.getAdapterPosition());
                                if (listener != null) {
                                    listener.onSelected(holder);
                                }
                                setBackground();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible. Math.abs turns that into 1, the second tab.
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (listener != null) {
                        View view = layoutManager.findViewByPosition(Math.abs(firstVisibleItemPosition));
                        ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                        listener.onSelected((WinnowHolder) childViewHolder);
                    }
                }
            }
        });
        setAdapter(adapter);
        adapter.addItems(Arrays.asList(items));
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(this);
        // Posted so the item views exist when setBackground looks them up by position.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(defaultSelectIndex);
                setBackground();
            }
        });
    }

    public int getDefaultSelectIndex() {
        return defaultSelectIndex;
    }

    /**
     * Sets both fields, so this choice is the one highlighted. To affect the initial scroll, it
     * must be called before the posted runnable runs.
     */
    public void setDefaultSelectIndex(int defaultSelectIndex) {
        this.defaultSelectIndex = defaultSelectIndex;
        this.selectIndex = defaultSelectIndex;
    }

    /**
     * Binds each string from items to the tv text view in the record_duration_item_tab layout.
     */
    public static class ItemHolder extends WinnowHolder<String> {
        TextView tv;

        public ItemHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.record_duration_item_tab;
        }

        @Override
        protected void onBindData(String data) {
            tv.setText(data);
        }
    }

    public interface OnSelectedListener {
        void onSelected(WinnowHolder holder);
    }

    private OnSelectedListener listener;

    public OnSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the selected position the bg_duration_sel drawable and passes resource 0 to every
     * other item, which clears its background.
     */
    private void setBackground() {
        for (int i = 0; i < items.length; i++) {
            View view = getLayoutManager().findViewByPosition(i);
            int backgroundResId;
            if (i == selectIndex) {
                backgroundResId = R.drawable.bg_duration_sel;
            } else {
                backgroundResId = 0;
            }
            view.setBackgroundResource(backgroundResId);
        }
    }
}
