/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize.media;

/** Common fields of shared media. */
public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public UMImage getThumbImage() { return thumb; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
