/*
 * Lets the user pull a horizontal list past its right end. onInterceptTouchEvent takes over a
 * leftward drag once the content can't scroll further right, and onTouchEvent turns finger
 * movement into one translation that applyOffset gives both content and hint. On release,
 * springBack animates back to zero and onRelease fires if the pull passed the threshold.
 * lastOffset is the state that touch, layout and the animator all share.
 */
package com.dy.njyp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 横向列表的“左滑查看更多”：内容（第一个子视图，通常是横向 RecyclerView）滑到最右端后继续左拉，
 * 内容随手指移动并在右侧露出提示；拉过阈值松手时回调 OnShowMoreListener.onRelease，然后回弹。
 */
public class DragMoreView extends FrameLayout {

    public interface OnShowMoreListener {
        void onRelease();
    }

    private static final String TEXT_DRAG = "左滑查看更多";
    private static final String TEXT_RELEASE = "释放查看更多";

    private final int touchSlop;
    private final float maxDrag;
    private final float releaseThreshold;
    private final TextView moreView;
    private OnShowMoreListener listener;
    private float downX;
    private float downY;
    private float lastOffset;
    private boolean dragging;

    public DragMoreView(Context context) {
        this(context, null);
    }

    public DragMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both are in pixels. At density 2 the pull stops at 200 px and the hint switches to the
        // release text at 120 px.
        maxDrag = 100 * density;
        releaseThreshold = 60 * density;
        moreView = new TextView(context);
        moreView.setText(TEXT_DRAG);
        moreView.setTextSize(12);
        moreView.setTextColor(Color.GRAY);
        moreView.setGravity(Gravity.CENTER);
        // One em wide, so the hint wraps into a vertical column of characters.
        moreView.setEms(1);
        moreView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
    }

    public void setOnShowMoreListener(OnShowMoreListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureMoreView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureMoreView();
    }

    /**
     * Called after both inflation and attach, so views built in XML or in code get the hint; the
     * parent check keeps it from being added twice.
     */
    private void ensureMoreView() {
        if (moreView.getParent() == null) {
            addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the offset once sizes are known. At offset 0 this moves the hint right by its
        // own width, just past the right edge, until a pull slides it in.
        applyOffset(lastOffset);
    }

    /**
     * The first child other than the hint, or null if there is none.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != moreView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly horizontal leftward move beyond the touch slop, with the content
                // already at its right end, starts a drag.
                if (dx < -touchSlop && Math.abs(dx) > Math.abs(dy) && !content.canScrollHorizontally(1)) {
                    dragging = true;
                    // Resetting downX makes the offset start at zero from here instead of jumping
                    // by the slop already moved.
                    downX = ev.getX();
                    // Stops ancestor views from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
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
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, clamped to [-maxDrag, 0]. Moving 150 px left gives
                // -75; moving right of the start gives 0.
                float offset = Math.max(-maxDrag, Math.min(0, (ev.getX() - downX) * 0.5f));
                applyOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Read before springBack starts rewriting lastOffset. A cancel never counts as a
                // release.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && -lastOffset >= releaseThreshold;
                springBack();
                if (release && listener != null) {
                    listener.onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void applyOffset(float offset) {
        lastOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationX(offset);
        }
        moreView.setTranslationX(moreView.getWidth() + offset);
        moreView.setText(-offset >= releaseThreshold ? TEXT_RELEASE : TEXT_DRAG);
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(lastOffset, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
