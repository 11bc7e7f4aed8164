package com.dy.njyp.mvp.eventbus;

/**
 * EventBus envelope: type names the event (e.g. "user_login_success"), content carries its data.
 * Subscribers check type first, then read content, which may be null.
 */
public class MessageEvent<T> {
    private String type;
    private T content;

    public MessageEvent(String type, T content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
