/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

/** Who sent what to whom, for an offline push of a chat message. */
public class OfflineMessageBean {
    private final String sender;
    private final String receiver;
    private final String content;

    public OfflineMessageBean(String sender, String receiver, String content) {
        this.sender = sender;
        this.receiver = receiver;
        this.content = content;
    }

    public String getSender() { return sender; }

    public String getReceiver() { return receiver; }

    public String getContent() { return content; }
}
