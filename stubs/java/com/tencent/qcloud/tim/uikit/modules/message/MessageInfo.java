/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;

/** A text message kept by ConversationManagerKit. */
public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;

    private final String id;
    private final long seq;
    private final String fromUser;
    private final String toUser;
    private final String text;
    private final long msgTime;

    public MessageInfo(String id, long seq, String fromUser, String toUser, String text, long msgTime) {
        this.id = id;
        this.seq = seq;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.text = text;
        this.msgTime = msgTime;
    }

    public String getId() { return id; }

    public long getSeq() { return seq; }

    public String getFromUser() { return fromUser; }

    public String getToUser() { return toUser; }

    /** The message text. */
    public Object getExtra() { return text; }

    public String getText() { return text; }

    public int getMsgType() { return MSG_TYPE_TEXT; }

    /** Milliseconds since the epoch. */
    public long getMsgTime() { return msgTime; }

    /** Sent by the logged-in user. */
    public boolean isSelf() {
        return fromUser != null && fromUser.equals(V2TIMManager.getInstance().getLoginUser());
    }

    @Override
    public String toString() {
        return "MessageInfo{" + fromUser + "->" + toUser + ": " + text + "}";
    }
}
