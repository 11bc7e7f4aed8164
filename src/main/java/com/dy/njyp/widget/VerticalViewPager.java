package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 竖直翻页的 ViewPager（短视频、直播间上下滑）。内部仍是 ViewPager：触摸坐标的 x/y 互换后交给
 * ViewPager 处理，页面再由 PageTransformer 从横向摆放改为纵向摆放。
 * <ul>
 * <li>setNoScroll(true) 时不响应滑动，只能用 setCurrentItem 翻页；</li>
 * <li>setShouldInterveneCanScroll(false) 时，手指下面能竖直滚动的子视图先滚动，滚到头才翻页；
 * 默认 true，即总是由 ViewPager 翻页；</li>
 * <li>setShouldListenDrag(true) 后，每次抬手按手指方向回调 DragDirectionListener 的 up/down，
 * 用于在第一页/最后一页提示“没有更多了”。</li>
 * </ul>
 */
public class VerticalViewPager extends ViewPager {

    public interface DragDirectionListener {
        /** The finger moved up: the user asks for the next page. */
        void up();

        /** The finger moved down: the user asks for the previous page. */
        void down();
    }

    private boolean noScroll;
    private boolean shouldInterveneCanScroll = true;
    private boolean shouldListenDrag;
    private DragDirectionListener dragDirectionListener;
    private float downX;
    private float downY;
    private final int touchSlop;

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setPageTransformer(false, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public void setShouldInterveneCanScroll(boolean shouldInterveneCanScroll) {
        this.shouldInterveneCanScroll = shouldInterveneCanScroll;
    }

    public void setShouldListenDrag(boolean shouldListenDrag) {
        this.shouldListenDrag = shouldListenDrag;
    }

    public void setDragDirectionListener(DragDirectionListener dragDirectionListener) {
        this.dragDirectionListener = dragDirectionListener;
    }

    /**
     * Moves straight (without animation) to position when it differs from the current page and
     * lies inside the adapter's range; anything else is ignored.
     */
    public void fixCurrentItem(int position) {
        if (getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
            return;
        }
        if (position != getCurrentItem()) {
            setCurrentItem(position, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (shouldListenDrag && dragDirectionListener != null) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                        if (dy < 0) {
                            dragDirectionListener.up();
                        } else {
                            dragDirectionListener.down();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        if (!shouldInterveneCanScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && childCanScrollVertically(this, (int) ev.getX(), (int) ev.getY(), dy)) {
                return false;
            }
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /**
     * ViewPager's own check looks for horizontally scrollable children; the vertical check is
     * done in onInterceptTouchEvent instead.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    /** Whether a child under (x, y) can still scroll against a finger move of dy. */
    private static boolean childCanScrollVertically(View v, int x, int y, float dy) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + scrollX - child.getLeft() - child.getTranslationX();
                float cy = y + scrollY - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()) {
                    if (child.canScrollVertically(dy < 0 ? 1 : -1)) {
                        return true;
                    }
                    if (childCanScrollVertically(child, (int) cx, (int) cy, dy)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Swaps the touch point's x and y, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    /** Lays the pages out top to bottom instead of left to right. */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0f);
            } else {
                view.setAlpha(1f);
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
