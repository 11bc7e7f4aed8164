/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.modules.message;

/** Posted on EventBus by ChatLayout after a send (type "chat_push"), so the app can push it offline. */
public class ChatMessagePushEvent<T> {
    private final String type;
    private final T content;

    public ChatMessagePushEvent(String type, T content) {
        this.type = type;
        this.content = content;
    }

    public String getType() { return type; }

    public T getContent() { return content; }
}
