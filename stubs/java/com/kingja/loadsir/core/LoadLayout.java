/* Stand-in for LoadSir (not served by any registry): only what the app calls. */
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The FrameLayout that takes the registered target's place. It shows one page at a time: the
 * target's content (SuccessCallback) or one of the callbacks' views.
 */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private Class<? extends Callback> current;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setSuccessView(View view) {
        successView = view;
        addCallback(new SuccessCallback(view, getContext(), onReloadListener));
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    public void showCallback(final Class<? extends Callback> type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCallback(type);
                }
            });
            return;
        }
        Callback next = callbacks.get(type);
        // A type that was never registered is built here through its no-argument constructor and
        // then kept, unlike LoadSir, which throws IllegalArgumentException for any unregistered
        // callback; the throw below happens only when that construction fails.
        if (next == null) {
            try {
                java.lang.reflect.Constructor<? extends Callback> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                next = ctor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("The Callback (" + type.getName() + ") is nonexistent.", e);
            }
            next.setCallback(null, getContext(), onReloadListener);
            addCallback(next);
        }
        if (current != null && current != type) {
            Callback old = callbacks.get(current);
            if (old != null) old.onDetach();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != successView) removeViewAt(i);
        }
        if (type == SuccessCallback.class) {
            if (successView != null) successView.setVisibility(VISIBLE);
        } else {
            if (successView != null) successView.setVisibility(INVISIBLE);
            View v = next.getRootView();
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            next.onAttach(getContext(), v);
        }
        current = type;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
