/* Stand-in for LoadSir (not served by any registry): only what the app calls. */
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a target (an Activity's content or a View) in a LoadLayout. register() puts the LoadLayout
 * where the target was, with the target inside it, and shows the default callback if one is set.
 */
public class LoadSir {
    private static volatile LoadSir defaultInstance;
    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        this.callbacks = new ArrayList<>(builder.callbacks);
        this.defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (defaultInstance == null) {
            synchronized (LoadSir.class) {
                if (defaultInstance == null) defaultInstance = new LoadSir(new Builder());
            }
        }
        return defaultInstance;
    }

    /** A builder whose commit() makes the result the default LoadSir. */
    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        View content;
        ViewGroup parent;
        Context context;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
            content = parent.getChildAt(0);
            context = activity;
        } else if (target instanceof View) {
            content = (View) target;
            parent = (ViewGroup) content.getParent();
            context = content.getContext();
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        LoadLayout loadLayout = new LoadLayout(context, onReloadListener);
        if (content != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int index = parent == null ? 0 : parent.indexOfChild(content);
            if (parent != null) parent.removeView(content);
            if (lp != null) loadLayout.setLayoutParams(lp);
            loadLayout.setSuccessView(content);
            if (parent != null) parent.addView(loadLayout, index, lp != null ? lp
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (parent != null) {
            parent.addView(loadLayout);
        }
        for (Callback c : callbacks) {
            Callback mine = c.copy();
            mine.setCallback(null, context, onReloadListener);
            loadLayout.addCallback(mine);
        }
        LoadService service = new LoadService(loadLayout);
        if (defaultCallback != null) service.showCallback(defaultCallback);
        else service.showSuccess();
        return service;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }

        public void commit() {
            defaultInstance = new LoadSir(this);
        }
    }
}
