/*
 * Switches a LoadSir LoadService to success or to a callback page on the main thread. The plain
 * methods delay by 0 and the *Delayed ones by DEFAULT_DELAY or a given time. All of them go
 * through run, which executes at once only when there is no delay and the caller is already on the
 * main thread, and otherwise posts to the shared main-thread Handler.
 */
package com.dy.njyp.widget.loadsirbase;

import android.os.Handler;
import android.os.Looper;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;

/**
 * 在主线程切换 LoadSir 页面。*Delayed 版本稍后执行（默认 100ms），让列表先布局完再切换，避免闪一下。
 * loadService 为 null 时什么也不做。
 */
public class PostUtil {

    /**
     * Milliseconds.
     */
    private static final long DEFAULT_DELAY = 100;
    /**
     * Tied to the main looper, so posted tasks always run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private PostUtil() {
    }

    public static void postSuccess(final LoadService<?> loadService) {
        postSuccessDelayed(loadService, 0);
    }

    public static void postSuccessDelayed(final LoadService<?> loadService) {
        postSuccessDelayed(loadService, DEFAULT_DELAY);
    }

    public static void postSuccessDelayed(final LoadService<?> loadService, long delay) {
        if (loadService == null) {
            return;
        }
        run(new Runnable() {
            @Override
            public void run() {
                loadService.showSuccess();
            }
        }, delay);
    }

    public static void postCallback(final LoadService<?> loadService, final Class<? extends Callback> callback) {
        postCallbackDelayed(loadService, callback, 0);
    }

    public static void postCallbackDelayed(final LoadService<?> loadService, final Class<? extends Callback> callback) {
        postCallbackDelayed(loadService, callback, DEFAULT_DELAY);
    }

    public static void postCallbackDelayed(final LoadService<?> loadService, final Class<? extends Callback> callback, long delay) {
        // Missing service or callback class means no page switch is scheduled.
        if (loadService == null || callback == null) {
            return;
        }
        run(new Runnable() {
            @Override
            public void run() {
                loadService.showCallback(callback);
            }
        }, delay);
    }

    private static void run(Runnable task, long delay) {
        // A zero or negative delay on the main thread runs inline, with no extra frame; from
        // another thread it is posted with no delay, and negative delays are treated as 0.
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.postDelayed(task, Math.max(0, delay));
        }
    }
}
