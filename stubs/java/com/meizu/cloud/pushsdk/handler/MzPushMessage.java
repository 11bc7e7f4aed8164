/* Stand-in for Meizu push SDK (not served by any registry): only what the app calls. */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public MzPushMessage(String title, String content, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getSelfDefineContentString() { return selfDefineContentString; }
}
