/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** One row of the logged-in user's conversation list, as ConversationManagerKit computes it. */
public class ConversationInfo {
    private final String id;
    private final String title;
    private final boolean top;
    private final int unRead;
    private final MessageInfo lastMessage;

    public ConversationInfo(String id, String title, boolean top, int unRead, MessageInfo lastMessage) {
        this.id = id;
        this.title = title;
        this.top = top;
        this.unRead = unRead;
        this.lastMessage = lastMessage;
    }

    /** The peer's user id. */
    public String getId() { return id; }

    public String getConversationId() { return "c2c_" + id; }

    public String getTitle() { return title; }

    public boolean isTop() { return top; }

    public boolean isGroup() { return false; }

    public int getUnRead() { return unRead; }

    public MessageInfo getLastMessage() { return lastMessage; }

    /** Seconds since the epoch. */
    public long getLastMessageTime() { return lastMessage == null ? 0 : lastMessage.getMsgTime() / 1000; }

    @Override
    public String toString() {
        return "ConversationInfo{" + id + ", " + title + ", unread=" + unRead + (top ? ", top" : "") + "}";
    }
}
