/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A row whose menu view (see setMenuView) shows when the row is swiped left (or smoothExpand is
 * called) and hides on a right swipe. ExpandListener.expand runs each time it opens.
 */
public class SwipeLayout extends LinearLayout {
    public interface ExpandListener {
        void expand();
    }

    private View menu;
    private boolean expanded;
    private ExpandListener expandListener;
    private float downX;
    private float downY;
    private boolean swiping;
    private final int slop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view revealed by a swipe; hidden until then. */
    public void setMenuView(View v) {
        menu = v;
        if (menu != null) menu.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setExpandListener(ExpandListener l) {
        expandListener = l;
    }

    public boolean isExpanded() { return expanded; }

    public void smoothExpand() {
        if (expanded) {
            requestLayout();
            return;
        }
        expanded = true;
        if (menu != null) menu.setVisibility(VISIBLE);
        if (expandListener != null) expandListener.expand();
    }

    public void smoothCollapse() {
        if (!expanded) return;
        expanded = false;
        if (menu != null) menu.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > slop * 2 && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (dx < 0) smoothExpand();
                    else smoothCollapse();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) swiping = false;
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
