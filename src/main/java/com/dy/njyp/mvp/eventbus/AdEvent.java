package com.dy.njyp.mvp.eventbus;

/**
 * 推送广告 (push "push_ad_event"): id is the ad whose videos are inserted into the recommend feed.
 */
public class AdEvent {
    private String data;
    private String id;

    public AdEvent(String data, String id) {
        this.data = data;
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
