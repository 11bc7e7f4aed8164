/*
 * Detects when the soft keyboard opens or closes by watching the visible height of an activity
 * window. setListener registers a global layout observer on the decor view. On each layout pass
 * the observer compares the visible frame height with the last stored height.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Text-edit helpers.
 */
public class TEUtile {

    private TEUtile() {
    }

    /**
     * Watches an activity's visible height to tell when the soft keyboard opens or closes (a change of more
     * than 200 px); the listener gets the keyboard height.
     */
    public static class SoftKeyBoardListener {
        private final View rootView;
        private int rootViewVisibleHeight;
        private OnSoftKeyBoardChangeListener listener;

        public interface OnSoftKeyBoardChangeListener {
            void keyBoardShow(int height);

            void keyBoardHide(int height);
        }

        private SoftKeyBoardListener(Activity activity) {
            rootView = activity.getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int visibleHeight = r.height();
                    // The first layout pass only records the baseline height, and no callback
                    // fires.
                    if (rootViewVisibleHeight == 0) {
                        rootViewVisibleHeight = visibleHeight;
                        return;
                    }
                    if (rootViewVisibleHeight == visibleHeight) {
                        return;
                    }
                    // Only changes above 200 px count. For example, a drop from 1800 to 1000 calls
                    // keyBoardShow(800). Smaller changes leave the stored height unchanged, so
                    // they do not move the baseline.
                    if (rootViewVisibleHeight - visibleHeight > 200) {
                        if (listener != null) listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                        rootViewVisibleHeight = visibleHeight;
                    } else if (visibleHeight - rootViewVisibleHeight > 200) {
                        if (listener != null) listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                        rootViewVisibleHeight = visibleHeight;
                    }
                }
            });
        }

        public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
            if (activity == null) {
                return;
            }
            // The instance is not returned or stored. It lives on through the layout observer that
            // its constructor registered.
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
            softKeyBoardListener.listener = listener;
        }
    }
}
