/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/** The conversation screen built in code: a title bar over the logged-in user's conversation list. */
public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            conversationList.refresh();
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    /**
     * The title bar and list are created in code here, whereas TUIKit inflates this screen from a
     * layout resource.
     */
    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        titleBar.setTitle("会话");
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void initDefault() {
        ConversationManagerKit.getInstance().addChangeListener(refresh);
        conversationList.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConversationManagerKit.getInstance().addChangeListener(refresh);
        conversationList.refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        ConversationManagerKit.getInstance().removeChangeListener(refresh);
        super.onDetachedFromWindow();
    }

    public TitleBarLayout getTitleBar() { return titleBar; }

    public ConversationListLayout getConversationList() { return conversationList; }

    public void deleteConversation(int position, ConversationInfo info) {
        if (info != null) ConversationManagerKit.getInstance().deleteConversation(info.getId());
    }

    /** Toggles the pin of the conversation. */
    public void setConversationTop(int position, ConversationInfo info) {
        if (info != null) ConversationManagerKit.getInstance().setConversationTop(info.getId(), !info.isTop());
    }
}
