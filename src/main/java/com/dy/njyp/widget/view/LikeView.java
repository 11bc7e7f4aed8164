/*
 * A GestureDetector receives every touch through onTouchEvent and routes single taps, double taps
 * and long presses to the three optional listeners. A double tap also records a heart in hearts
 * with its position, random tilt and start time. onDraw animates each heart by elapsed time and
 * removes it after HEART_MS. It keeps requesting frames until the list is empty. buildHeart
 * refills the one shared path at each heart's current size.
 */
package com.dy.njyp.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 盖在视频上的手势层：单击回调 OnPlayPauseListener（播放/暂停），双击在手指处飘出一颗红心并回调
 * OnLikeListener（点赞），长按回调 OnLongPressListener（更多操作）。
 */
public class LikeView extends FrameLayout {

    public interface OnLikeListener {
        void onLikeListener();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }

    public interface OnLongPressListener {
        void onLongPress();
    }

    private static final long HEART_MS = 800;

    private OnLikeListener onLikeListener;
    private OnPlayPauseListener onPlayPauseListener;
    private OnLongPressListener onLongPressListener;
    private final GestureDetector gestureDetector;
    private final Paint heartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heartPath = new Path();
    /**
     * Each entry is {x, y, start-time high bits, tilt in degrees, start-time low 20 bits}.
     */
    private final List<float[]> hearts = new ArrayList<>();
    private final float heartSize;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; this turns drawing on so the hearts render.
        setWillNotDraw(false);
        heartSize = 80 * context.getResources().getDisplayMetrics().density;
        heartPaint.setColor(0xFFFF2C55);
        heartPaint.setStyle(Paint.Style.FILL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN lets the detector see the rest of the gesture, which it
                // needs for taps, double taps and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPlayPauseListener != null) {
                    onPlayPauseListener.onPlayOrPause();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                addHeart(e.getX(), e.getY());
                if (onLikeListener != null) {
                    onLikeListener.onLikeListener();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPress();
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
        this.onPlayPauseListener = onPlayPauseListener;
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void addHeart(float x, float y) {
        // Random tilt from -20 up to, but not including, 20 degrees.
        float angle = (float) (Math.random() * 40 - 20);
        long start = SystemClock.uptimeMillis();
        // Start time kept as two exactly representable parts: high bits and low 20 bits.
        hearts.add(new float[]{x, y, start >> 20, angle, start & 0xFFFFF});
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hearts.isEmpty()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        Iterator<float[]> it = hearts.iterator();
        while (it.hasNext()) {
            float[] h = it.next();
            // Rejoins the two parts into the start time and maps elapsed time to t, e.g. t = 0.5
            // at 400 ms after the tap.
            float t = (now - (((long) h[2] << 20) | (long) h[4])) / (float) HEART_MS;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            // Pops in during the first fifth, then rises, grows and fades out.
            float scale = t < 0.2f ? 0.6f + 2f * t : 1f + (t - 0.2f) * 0.5f;
            // Full opacity for the first half, then a linear fade: t = 0.75 gives 127.
            int alpha = t < 0.5f ? 255 : (int) (255 * (1f - (t - 0.5f) / 0.5f));
            heartPaint.setAlpha(alpha);
            // Scale goes from 0.6 to 1.0 over t 0 to 0.2, then toward 1.4; e.g. t = 0.6 gives 1.2
            // times heartSize.
            float size = heartSize * scale;
            // save and restore keep one heart's translate and rotate from affecting the next.
            canvas.save();
            // Rises from the tap point by up to 0.8 heartSize over the animation; the rotation
            // then turns the heart about that risen point.
            canvas.translate(h[0], h[1] - t * heartSize * 0.8f);
            canvas.rotate(h[3]);
            buildHeart(size);
            canvas.drawPath(heartPath, heartPaint);
            canvas.restore();
        }
        // Requests another frame only while hearts remain, so the loop stops once the last one
        // expires.
        if (!hearts.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /** A heart of the given width centred on (0, 0). */
    private void buildHeart(float size) {
        float w = size / 2f;
        heartPath.reset();
        // The tip is 0.9 half-widths below the centre; the two mirrored cubics meet at the notch
        // 0.45 half-widths above it.
        heartPath.moveTo(0, w * 0.9f);
        heartPath.cubicTo(-w * 1.4f, -w * 0.1f, -w * 0.6f, -w * 1.2f, 0, -w * 0.45f);
        heartPath.cubicTo(w * 0.6f, -w * 1.2f, w * 1.4f, -w * 0.1f, 0, w * 0.9f);
        heartPath.close();
    }
}
