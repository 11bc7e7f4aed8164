/* Stand-in for LoadSir (not served by any registry): only what the app calls. */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One page of a LoadLayout (loading, empty, error...). Subclasses give the layout in onCreateView();
 * the view is inflated the first time the page is shown, then onViewCreate runs. A tap on the page
 * goes to onReloadEvent, and when that returns false, to the OnReloadListener given to register().
 */
public abstract class Callback implements Serializable {
    private transient View rootView;
    private transient Context context;
    private transient OnReloadListener onReloadListener;

    public Callback() {
    }

    protected abstract int onCreateView();

    /** Builds the view in code when onCreateView() returns 0. */
    protected View onBuildView(Context context) {
        return null;
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public View getRootView() {
        if (rootView != null) return rootView;
        int layout = onCreateView();
        rootView = layout == 0 ? onBuildView(context) : LayoutInflater.from(context).inflate(layout, null, false);
        if (rootView == null) rootView = new View(context);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, rootView)) return;
                if (onReloadListener != null) onReloadListener.onReload(v);
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    /** A fresh copy of this page for one LoadLayout (a copy of its fields, without a view). */
    public Callback copy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (Callback) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception notSerializable) {
            try {
                java.lang.reflect.Constructor<? extends Callback> ctor = getClass().getDeclaredConstructor();
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (Exception noDefaultCtor) {
                return this;
            }
        }
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
