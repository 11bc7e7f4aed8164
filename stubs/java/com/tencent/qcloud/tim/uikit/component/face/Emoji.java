/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;

/** A face: its text form ("[微笑]") and its picture. */
public class Emoji {
    private String filter;
    private Bitmap icon;
    private int width;
    private int height;

    public String getFilter() { return filter; }

    public void setFilter(String filter) { this.filter = filter; }

    public Bitmap getIcon() { return icon; }

    public void setIcon(Bitmap icon) { this.icon = icon; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }
}
