/* Stand-in for UMeng share/sign-in SDK (not served by any registry): only what the app calls. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/** An image from a URL, a resource id, a file or a bitmap. */
public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    private String url;
    private int resId;
    private File file;
    private Bitmap bitmap;
    private CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String toUrl() { return url; }

    public int getResId() { return resId; }

    public File getFile() { return file; }

    public Bitmap getBitmap() { return bitmap; }

    public CompressStyle getCompressStyle() { return compressStyle; }

    public void setCompressStyle(CompressStyle style) { compressStyle = style; }
}
