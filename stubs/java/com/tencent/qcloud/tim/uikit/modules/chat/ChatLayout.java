/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessagePushEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * A one-to-one chat screen built in code: title bar, @-info line, message list and input row.
 * Sent messages go to ConversationManagerKit (shown here and in the conversation list) and a
 * ChatMessagePushEvent("chat_push", OfflineMessageBean) is posted on EventBus.
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final TextView atInfoLayout;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;
    private boolean listening;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (chatInfo == null) return;
            if (isShown()) ConversationManagerKit.getInstance().markRead(chatInfo.getId());
            messageLayout.setMessages(ConversationManagerKit.getInstance().getMessages(chatInfo.getId()));
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    /**
     * The screen's views are created in code here, whereas TUIKit inflates its chat screen from a
     * layout resource.
     */
    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        titleBar = new TitleBarLayout(context);
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        atInfoLayout = new TextView(context);
        int pad = ScreenUtil.dip2px(6);
        atInfoLayout.setPadding(pad * 2, pad, pad * 2, pad);
        atInfoLayout.setTextColor(0xFFFF6600);
        atInfoLayout.setVisibility(GONE);
        addView(atInfoLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputLayout(context);
        inputLayout.setBackgroundColor(Color.WHITE);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public boolean sendText(String text) {
                return sendTextMessage(text);
            }
        });
    }

    /** Default behaviour: the left icon closes the hosting Activity. */
    public void initDefault() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
    }

    public void setChatInfo(ChatInfo info) {
        chatInfo = info;
        if (info == null) return;
        String name = info.getChatName();
        titleBar.setTitle(name != null && !name.isEmpty() ? name : info.getId());
        ConversationManagerKit.getInstance().setPeerName(info.getId(), name);
        ConversationManagerKit.getInstance().markRead(info.getId());
        if (!listening) {
            ConversationManagerKit.getInstance().addChangeListener(refresh);
            listening = true;
        }
        refresh.run();
    }

    public ChatInfo getChatInfo() { return chatInfo; }

    /** Sends text to the open chat; returns false (after a toast) when it cannot be sent. */
    public boolean sendTextMessage(String text) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            ToastUtil.toastShortMessage("发送失败：未登录");
            return false;
        }
        if (chatInfo == null || chatInfo.getId() == null) return false;
        // The text is only stored through ConversationManagerKit and announced on EventBus,
        // whereas TUIKit's chat screen sends the message to the peer through the IM SDK.
        MessageInfo m = ConversationManagerKit.getInstance().addTextMessage(me, chatInfo.getId(), text);
        if (m == null) {
            ToastUtil.toastShortMessage("发送失败：对方已将你加入黑名单 (" + ConversationManagerKit.ERR_IN_BLACKLIST + ")");
            return false;
        }
        EventBus.getDefault().post(new ChatMessagePushEvent<>("chat_push", new OfflineMessageBean(me, chatInfo.getId(), text)));
        return true;
    }

    public TitleBarLayout getTitleBar() { return titleBar; }

    public InputLayout getInputLayout() { return inputLayout; }

    public MessageLayout getMessageLayout() { return messageLayout; }

    public TextView getAtInfoLayout() { return atInfoLayout; }

    public void exitChat() {
        AudioPlayer.getInstance().stopPlay();
        if (chatInfo != null) ConversationManagerKit.getInstance().markRead(chatInfo.getId());
        ConversationManagerKit.getInstance().removeChangeListener(refresh);
        listening = false;
    }
}
