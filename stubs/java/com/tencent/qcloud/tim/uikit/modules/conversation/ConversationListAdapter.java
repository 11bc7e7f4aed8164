/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.SwipeLayout;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the conversation list, built in code: avatar letter, title, last message, time, unread
 * badge, and a "删除" button revealed by swiping the row left.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final ConversationListLayout owner;
    private final List<ConversationInfo> data = new ArrayList<>();
    private ConversationListLayout.OnItemClickListener itemClickListener;
    private ConversationListLayout.OnDeleteClickListener deleteClickListener;

    ConversationListAdapter(ConversationListLayout owner) {
        this.owner = owner;
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener l) { itemClickListener = l; }

    public void setOnDeleteClickListener(ConversationListLayout.OnDeleteClickListener l) { deleteClickListener = l; }

    public void setDataSource(List<ConversationInfo> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public List<ConversationInfo> getDataSource() { return new ArrayList<>(data); }

    @Override
    public int getCount() { return data.size(); }

    @Override
    public ConversationInfo getItem(int position) { return data.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConversationInfo info = getItem(position);
        Context c = parent.getContext();
        int pad = ScreenUtil.dip2px(12);
        final SwipeLayout swipe = new SwipeLayout(c);
        swipe.setBackgroundColor(info.isTop() ? 0xFFF3F3F3 : Color.WHITE);

        LinearLayout content = new LinearLayout(c);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        TextView avatar = new TextView(c);
        String title = info.getTitle() == null ? "" : info.getTitle();
        avatar.setText(title.isEmpty() ? "?" : title.substring(0, 1));
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        int size = ScreenUtil.dip2px(48);
        bg.setCornerRadius(owner.getItemAvatarRadius() > 0 ? owner.getItemAvatarRadius() : size / 2f);
        bg.setColor(0xFF2D8CF0);
        avatar.setBackground(bg);
        content.addView(avatar, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(c);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView titleView = new TextView(c);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        TextView last = new TextView(c);
        last.setTextSize(13);
        last.setTextColor(Color.GRAY);
        last.setSingleLine(true);
        last.setEllipsize(TextUtils.TruncateAt.END);
        FaceManager.handlerEmojiText(last, info.getLastMessage() == null ? "" : info.getLastMessage().getText(), false);
        texts.addView(last);
        content.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout right = new LinearLayout(c);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.END);
        TextView time = new TextView(c);
        time.setTextSize(11);
        time.setTextColor(Color.GRAY);
        if (info.getLastMessage() != null) {
            // Only hour and minute are ever shown, even for old messages, whereas TUIKit's list
            // shows a day or date for older ones.
            time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(info.getLastMessage().getMsgTime())));
        }
        right.addView(time);
        TextView badge = new TextView(c);
        badge.setTextSize(11);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(pad / 2, 0, pad / 2, 0);
        GradientDrawable red = new GradientDrawable();
        red.setCornerRadius(ScreenUtil.dip2px(9));
        red.setColor(Color.RED);
        badge.setBackground(red);
        badge.setMinWidth(ScreenUtil.dip2px(18));
        badge.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        badge.setVisibility(info.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        right.addView(badge);
        content.addView(right);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position, info);
            }
        });
        swipe.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        final TextView delete = new TextView(c);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(Color.RED);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    deleteClickListener.OnDeleteClick(swipe, delete, position, info);
                } else {
                    ConversationManagerKit.getInstance().deleteConversation(info.getId());
                }
            }
        });
        swipe.addView(delete, new LinearLayout.LayoutParams(ScreenUtil.dip2px(68), LinearLayout.LayoutParams.MATCH_PARENT));
        swipe.setMenuView(delete);
        return swipe;
    }
}
