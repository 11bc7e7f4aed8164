/*
 * Keeps an activity's content above the soft keyboard by resizing it by hand. The constructor
 * takes the first child of android.R.id.content and registers a global-layout listener on it, so
 * it must run after setContentView has given that frame a child. On each layout pass,
 * possiblyResizeChildOfContent compares the visible window height with the last value seen. Only
 * when that height has changed does it set the child's FrameLayout height and request a new
 * layout.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Workaround for Android bug 5497: resizes the content view when the soft keyboard shows or hides.
 */
public class AndroidBug5497Workaround {
    /**
     * Subtracted from the root height. When it is 0, computeUsableHeight adds the status bar
     * height to the visible frame instead.
     */
    private int titleHeight = 0;
    public static void assistActivity(Activity activity){
        new AndroidBug5497Workaround(activity,0);
    }


    public static void assistActivity (Activity activity,int titleHeight) {
        new AndroidBug5497Workaround(activity,titleHeight);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity,int titleHeight) {
        this.titleHeight = titleHeight;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity);
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent(Activity activity) {
        int usableHeightNow = computeUsableHeight(activity);
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight =(mChildOfContent.getRootView().getHeight()-titleHeight);
            int heightDifference = rootViewHeight- usableHeightNow;
            // A shrink of more than a quarter of the root height counts as a keyboard. Example:
            // root 2000 with titleHeight 0 and usable height 1200 gives a difference of 800, which
            // is above 500, so the height becomes 1200. A usable height of 1950 gives a difference
            // of 50, so the height goes back to 2000.
            if (heightDifference > (rootViewHeight/4)) {
                // keyboard probably just became visible
                frameLayoutParams.height =rootViewHeight-heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = rootViewHeight;
            }
            mChildOfContent.requestLayout();
            // requestLayout fires onGlobalLayout again. Storing the height means that later pass
            // sees no change and does not resize again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        if (titleHeight == 0) {
            // Adds the status bar height back so the usable height can be compared with a root
            // height that still includes the status bar area.
            return (r.bottom - r.top) + ImmersionBar.getStatusBarHeight(activity);
        }
        return (r.bottom - r.top);
    }

}
