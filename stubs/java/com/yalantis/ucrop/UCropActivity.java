/* Stand-in for uCrop (not served by any registry): only what the app calls. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without user input: centre crop of the source to the requested aspect ratio, scaled down
 * to the max result size, compressed (PNG for a .png output, else JPEG at the given quality) to the
 * output Uri. Finishes with RESULT_OK and the output Uri, or RESULT_ERROR and the error.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (src == null || dst == null) throw new IllegalArgumentException("Both input and output Uri must be set");
            crop(src, dst, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0),
                    in.getIntExtra(UCrop.EXTRA_QUALITY, 90));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri src, Uri dst, float ax, float ay, int maxW, int maxH, int quality) throws IOException {
        Bitmap bitmap;
        InputStream is = "file".equals(src.getScheme()) ? new FileInputStream(src.getPath())
                : getContentResolver().openInputStream(src);
        if (is == null) throw new IOException("Cannot open " + src);
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            is.close();
        }
        if (bitmap == null) throw new IOException("Not an image: " + src);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ax > 0 && ay > 0) {
            float ratio = ax / ay;
            int cw = w, ch = Math.round(w / ratio);
            if (ch > h) {
                ch = h;
                cw = Math.round(h * ratio);
            }
            cw = Math.max(1, cw);
            ch = Math.max(1, ch);
            if (cw != w || ch != h) bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        if ((maxW > 0 && w > maxW) || (maxH > 0 && h > maxH)) {
            float scale = Math.min(maxW > 0 ? (float) maxW / w : 1f, maxH > 0 ? (float) maxH / h : 1f);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        String path = dst.getPath();
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream os = "file".equals(dst.getScheme()) ? new FileOutputStream(dst.getPath())
                : getContentResolver().openOutputStream(dst);
        if (os == null) throw new IOException("Cannot write " + dst);
        try {
            if (!bitmap.compress(format, quality, os)) throw new IOException("Compression failed");
        } finally {
            os.close();
        }
    }
}
