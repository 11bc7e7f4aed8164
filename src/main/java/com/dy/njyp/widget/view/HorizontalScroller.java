/*
 * A tick Runnable reposts itself on the RecyclerView every 16ms while running is true, scrolling
 * by a share of the view's width each time. startScroll and stopScroll toggle running and manage
 * the posted callback. Detaching the view from the window calls stopScroll.
 */
package com.dy.njyp.widget.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 让横向列表（视频页的话题跑马灯）匀速向左滚动：每 16ms 滚动一小段，速度为 durationMs 内滚过一个
 * 列表宽度。stopScroll 停止，startScroll 从当前位置继续。
 */
public class HorizontalScroller {

    private static final long FRAME_MS = 16;

    private final RecyclerView recyclerView;
    private final long durationMs;
    private boolean running;
    /**
     * Fractional pixels carried between ticks, so slow speeds still advance.
     */
    private float remainder;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            int width = recyclerView.getWidth();
            if (width > 0 && recyclerView.isAttachedToWindow()) {
                // Pixels per tick plus the carry: width 1080 and durationMs 10000 give 1.728, so
                // ticks scroll 1, 2, 2, 1 px while the fraction carries over.
                float step = width * (float) FRAME_MS / durationMs + remainder;
                int dx = (int) step;
                remainder = step - dx;
                if (dx > 0) {
                    recyclerView.scrollBy(dx, 0);
                }
            }
            // Reposts even while the width is 0 or the view is detached, so scrolling resumes once
            // it is laid out; the loop ends only when running is false.
            recyclerView.postDelayed(this, FRAME_MS);
        }
    };

    public HorizontalScroller(RecyclerView recyclerView, int durationMs) {
        this.recyclerView = recyclerView;
        // Clamped to at least one frame so the divisor is never zero or negative; at that floor
        // each tick scrolls a full width.
        this.durationMs = Math.max(FRAME_MS, durationMs);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopScroll();
            }
        });
    }

    public void startScroll() {
        if (running) {
            return;
        }
        running = true;
        // Clears any leftover tick before posting, so only one loop runs.
        recyclerView.removeCallbacks(tick);
        recyclerView.postDelayed(tick, FRAME_MS);
    }

    public void stopScroll() {
        running = false;
        recyclerView.removeCallbacks(tick);
    }
}
