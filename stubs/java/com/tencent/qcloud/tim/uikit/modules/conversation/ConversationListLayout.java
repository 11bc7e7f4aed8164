/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.SwipeLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/** The conversation list: a ListView of ConversationListAdapter rows, "暂无会话" when empty. */
public class ConversationListLayout extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnDeleteClickListener {
        void OnDeleteClick(SwipeLayout swipeLayout, TextView view, int position, ConversationInfo messageInfo);
    }

    /**
     * TUIKit's ConversationListLayout is itself a RecyclerView, but this stub is a vertical
     * LinearLayout that wraps a ListView, with a grey "暂无会话" text as its empty view. Code should
     * reach the rows through getListView and getAdapter, since RecyclerView methods are not
     * available on the layout itself.
     */
    private final ListView listView;
    private final ConversationListAdapter adapter;
    private int itemAvatarRadius;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        frame.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        frame.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ConversationListAdapter(this);
        listView.setAdapter(adapter);
    }

    public ConversationListAdapter getAdapter() { return adapter; }

    public ListView getListView() { return listView; }

    public int getItemAvatarRadius() { return itemAvatarRadius; }

    public void setItemAvatarRadius(int radius) {
        itemAvatarRadius = radius;
        adapter.notifyDataSetChanged();
    }

    /** Reloads the logged-in user's conversations. */
    public void refresh() {
        adapter.setDataSource(ConversationManagerKit.getInstance().getConversationList());
    }
}
