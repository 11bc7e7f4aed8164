/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/** The chat history: one row per message (own messages on the right), built in code. */
public class MessageLayout extends ListView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> data = new ArrayList<>();
    private OnItemClickListener messageListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() { return data.size(); }

        @Override
        public MessageInfo getItem(int position) { return data.get(position); }

        @Override
        public long getItemId(int position) { return getItem(position).getSeq(); }

        // A new row is built on every call and convertView is ignored, so rows are never reused;
        // TUIKit's MessageLayout is a RecyclerView whose adapter reuses view holders.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(position, getItem(position));
        }
    };

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        messageListener = l;
    }

    public void setMessages(List<MessageInfo> messages) {
        data.clear();
        if (messages != null) data.addAll(messages);
        adapter.notifyDataSetChanged();
        if (!data.isEmpty()) setSelection(data.size() - 1);
    }

    public List<MessageInfo> getMessages() {
        return new ArrayList<>(data);
    }

    private View row(final int position, final MessageInfo info) {
        Context c = getContext();
        boolean self = info.isSelf();
        int pad = ScreenUtil.dip2px(8);
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(self ? Gravity.END | Gravity.TOP : Gravity.START | Gravity.TOP);
        row.setPadding(pad, pad, pad, pad);

        TextView avatar = new TextView(c);
        String from = info.getFromUser() == null ? "?" : info.getFromUser();
        avatar.setText(from.isEmpty() ? "?" : from.substring(0, 1));
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(self ? 0xFF2D8CF0 : 0xFF9E9E9E);
        avatar.setBackground(circle);
        avatar.setContentDescription("avatar " + from);
        int size = ScreenUtil.dip2px(40);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageListener != null) messageListener.onUserIconClick(v, position, info);
            }
        });

        TextView bubble = new TextView(c);
        bubble.setTextSize(15);
        bubble.setTextColor(self ? Color.WHITE : Color.BLACK);
        bubble.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtil.dip2px(6));
        bg.setColor(self ? 0xFF2D8CF0 : 0xFFEEEEEE);
        bubble.setBackground(bg);
        FaceManager.handlerEmojiText(bubble, info.getText(), false);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageListener != null) messageListener.onMessageLongClick(v, position, info);
                return messageListener != null;
            }
        });
        LinearLayout.LayoutParams bubbleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bubbleLp.leftMargin = pad;
        bubbleLp.rightMargin = pad;
        if (self) {
            row.addView(bubble, bubbleLp);
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        } else {
            row.addView(avatar, new LinearLayout.LayoutParams(size, size));
            row.addView(bubble, bubbleLp);
        }
        return row;
    }
}
