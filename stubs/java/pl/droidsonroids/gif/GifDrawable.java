/* Stand-in for android-gif-drawable (its decoder is native code this JVM host lacks): only what the app calls. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GIF: the file's frame count, frame delays and loop count are read from its blocks, and the
 * animation's timing follows them (a loop lasts the sum of the delays; listeners hear the end of
 * each loop of a finite animation). The picture drawn is the first frame.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int width;
    private final int height;
    private int frames;
    private int durationMs;
    private int loopCount;
    private int loopsDone;
    private boolean running;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopEnd = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            int loop = loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) running = false;
            else handler.postDelayed(this, durationMs);
            for (AnimationListener l : listeners) l.onAnimationCompleted(loop);
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') throw new IOException("Not a GIF");
        width = (bytes[6] & 0xFF) | (bytes[7] & 0xFF) << 8;
        height = (bytes[8] & 0xFF) | (bytes[9] & 0xFF) << 8;
        parseBlocks(bytes);
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        start();
    }

    static boolean isGif(InputStream in) throws IOException {
        byte[] head = new byte[4];
        int n = in.read(head);
        return n == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void parseBlocks(byte[] b) {
        int pos = 13;
        if ((b[10] & 0x80) != 0) pos += 3 * (1 << ((b[10] & 7) + 1));
        while (pos < b.length) {
            int type = b[pos++] & 0xFF;
            if (type == 0x21 && pos < b.length) {
                int label = b[pos++] & 0xFF;
                if (label == 0xF9 && pos + 4 < b.length) {
                    int delay = ((b[pos + 2] & 0xFF) | (b[pos + 3] & 0xFF) << 8) * 10;
                    durationMs += delay > 0 ? delay : 100;
                } else if (label == 0xFF && pos + 16 < b.length && b[pos] == 11
                        && new String(b, pos + 1, 8).equals("NETSCAPE") && b[pos + 13] == 1) {
                    loopCount = (b[pos + 14] & 0xFF) | (b[pos + 15] & 0xFF) << 8;
                }
                pos = skipSubBlocks(b, pos);
            } else if (type == 0x2C && pos + 9 <= b.length) {
                frames++;
                int packed = b[pos + 8] & 0xFF;
                pos += 9;
                if ((packed & 0x80) != 0) pos += 3 * (1 << ((packed & 7) + 1));
                pos = skipSubBlocks(b, pos + 1);
            } else {
                break;
            }
        }
        if (durationMs <= 0) durationMs = 100 * Math.max(1, frames);
    }

    private static int skipSubBlocks(byte[] b, int pos) {
        while (pos < b.length) {
            int size = b[pos++] & 0xFF;
            if (size == 0) break;
            pos += size;
        }
        return pos;
    }

    public int getNumberOfFrames() {
        return frames;
    }

    public int getDuration() {
        return durationMs;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** 0 loops for ever; the completion of an endless animation is never reported. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    /** Plays again from the first frame. */
    public void reset() {
        handler.removeCallbacks(loopEnd);
        loopsDone = 0;
        running = false;
        start();
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        handler.removeCallbacks(loopEnd);
        if (loopCount != 0) handler.postDelayed(loopEnd, durationMs);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(loopEnd);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
