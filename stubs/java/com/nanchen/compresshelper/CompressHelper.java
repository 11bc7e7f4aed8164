/* Stand-in for CompressHelper (not served by any registry): only what the app calls. */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression: decodes the file, scales it down to fit 720 x 960 px, and writes it as JPEG
 * at quality 80 into the cache dir. A file that is not a decodable image is returned as it is.
 */
public class CompressHelper {
    private static volatile CompressHelper defaultInstance;
    private final Context context;
    /**
     * These limits are fixed in this stub, unlike CompressHelper, whose Builder lets the caller
     * set the maximum width and height, the quality, the compress format and the output folder.
     */
    private final float maxWidth = 720f;
    private final float maxHeight = 960f;
    private final int quality = 80;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CompressHelper getDefault(Context context) {
        if (defaultInstance == null) {
            synchronized (CompressHelper.class) {
                if (defaultInstance == null) defaultInstance = new CompressHelper(context);
            }
        }
        return defaultInstance;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int w = options.outWidth, h = options.outHeight;
        if (w <= 0 || h <= 0) return file;
        float scale = Math.min(1f, Math.min(maxWidth / w, maxHeight / h));
        int sample = 1;
        while (w / (sample * 2) >= w * scale && h / (sample * 2) >= h * scale) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) return file;
        int tw = Math.max(1, Math.round(w * scale)), th = Math.max(1, Math.round(h * scale));
        if (bitmap.getWidth() != tw || bitmap.getHeight() != th) bitmap = Bitmap.createScaledBitmap(bitmap, tw, th, true);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) return file;
            return out;
        } catch (IOException e) {
            return file;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
