/*
 * A ViewPager whose swipe paging can be turned off. While noScroll is set, it neither intercepts
 * nor consumes touches, so they go on to the pages' children, and setCurrentItem still changes
 * pages. setSlidingEnable sets the same flag with the inverse meaning.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager。setNoScroll(true) 后只能通过 setCurrentItem 切页，触摸交给子视图。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /** The main screen's name for the same switch: false stops paging by swipe. */
    public void setSlidingEnable(boolean enable) {
        setNoScroll(!enable);
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, ViewPager's touch logic is not run at all while noScroll
        // is set, so no drag ever starts.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
