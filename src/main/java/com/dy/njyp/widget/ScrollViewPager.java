/*
 * A ViewPager meant to sit inside a scrolling parent. With a wrap_content height, it measures
 * every visible child page and takes the tallest as its own height, so the parent sees the whole
 * height; any other height goes through ViewPager's normal measuring. setScrollable(false) stops
 * it from intercepting or handling touches, which turns off swipe paging.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 放在可滚动容器里的 ViewPager：高度为 wrap_content 时取最高的页面高度，这样外层滚动容器能算出
 * 完整高度；固定高度时与普通 ViewPager 相同。setScrollable(false) 可关闭左右滑动。
 */
public class ScrollViewPager extends ViewPager {

    private boolean scrollable = true;

    public ScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The choice comes from the layout params, not the spec mode, so fixed and match_parent
        // heights go straight to ViewPager's own measuring.
        if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int maxHeight = 0;
            // Pages get the exact content width, so their text wraps as it will in layout; a
            // negative width is clamped to 0.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // An UNSPECIFIED height lets each page report its full natural height; only views
                // already added as children are counted.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            // Example: pages 400 and 650 tall with 10px top and bottom padding give an exact
            // height of 670.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
