/*
 * SmartRefreshLayout that can stop its parent from intercepting touches. Once
 * setHasRequestDisallowIntercept(true) is called, every dispatched event asks the parent not to
 * intercept before the normal dispatch runs.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MySwipeRefreshLayout extends SmartRefreshLayout {
    private static final int INVALID_POINTER = -1;

    private int mActiveDispatchPointerId = INVALID_POINTER;
    private float mInitialDisPatchDownX;
    private float mInitialDisPatchDownY;

    private boolean hasRequestDisallowIntercept = false;

    public void setHasRequestDisallowIntercept(boolean hasRequestDisallowIntercept) {
        this.hasRequestDisallowIntercept = hasRequestDisallowIntercept;
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hasRequestDisallowIntercept) {
            // The request is repeated on each event because a parent ViewGroup clears the disallow
            // flag when a new gesture starts, so a single call would not last.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);

    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return INVALID_POINTER;
        }
        return MotionEventCompat.getY(ev, index);
    }

    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return INVALID_POINTER;
        }
        return MotionEventCompat.getX(ev, index);
    }

}
