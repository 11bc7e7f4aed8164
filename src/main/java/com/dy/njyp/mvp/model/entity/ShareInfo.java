/*
 * Carries the content of one share: the text, the link, the cover and an optional image. Each
 * string setter stores "" in place of null, and every string field starts as "", so the string
 * getters never return null. The Bitmap is the one field left out of serialization.
 */
package com.dy.njyp.mvp.model.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容：各平台标题、链接、描述、封面；qr_code 为海报/二维码图片，meidaUrl 不为空时按视频分享。
 * 用 getter/setter 写，Kotlin 里既可以 info.cover = x，也可以 setCover(x)。
 */
public class ShareInfo implements Serializable {
    private String title = "";
    private String url = "";
    private String description = "";
    /** 微博标题 */
    private String sina_title = "";
    /** 朋友圈标题 */
    private String circle_friend_title = "";
    private String cover = "";
    /**
     * Bitmap is not Serializable, so this field is transient. A ShareInfo that goes through Java
     * serialization comes back with qr_code null while its strings survive.
     */
    private transient Bitmap qr_code;
    private String meidaUrl = "";

    public String getTitle() { return title; }

    /**
     * This setter and the other string setters map null to "", so callers can test with isEmpty
     * and need no null check.
     */
    public void setTitle(String title) { this.title = title == null ? "" : title; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url == null ? "" : url; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description == null ? "" : description; }

    public String getSina_title() { return sina_title; }

    public void setSina_title(String sina_title) { this.sina_title = sina_title == null ? "" : sina_title; }

    public String getCircle_friend_title() { return circle_friend_title; }

    public void setCircle_friend_title(String circle_friend_title) {
        this.circle_friend_title = circle_friend_title == null ? "" : circle_friend_title;
    }

    public String getCover() { return cover; }

    public void setCover(String cover) { this.cover = cover == null ? "" : cover; }

    public Bitmap getQr_code() { return qr_code; }

    /**
     * This is the one setter without a null-to-"" rule, because null here means no image.
     */
    public void setQr_code(Bitmap qr_code) { this.qr_code = qr_code; }

    public String getMeidaUrl() { return meidaUrl; }

    public void setMeidaUrl(String meidaUrl) { this.meidaUrl = meidaUrl == null ? "" : meidaUrl; }
}
