/*
 * SeekBar that tells taps apart from drags. A touch that never moves 10 pixels or more along x is
 * reported to a SeekBarTouchListener with its down position, instead of changing progress. Larger
 * moves go to the normal SeekBar handling. x1 and mDragged carry state from ACTION_DOWN to the
 * later events of the same gesture.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.jess.arms.utils.LogUtils;

public class NoClickSeekBar extends SeekBar {

    private float x1;
    private boolean mDragged;

    public NoClickSeekBar(Context context) {
        super(context);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                mDragged = false;
                // DOWN is consumed without reaching SeekBar, so progress does not jump on press,
                // and returning true keeps the rest of the gesture coming here.
                break;

            case MotionEvent.ACTION_MOVE:
                float x2 = event.getX();
                LogUtils.debugInfo("x1========" + x1 + "-----------x2=======" + x2);
                // Moves under 10px from the down x are dropped. Once a move passes that limit,
                // mDragged stays true for the gesture. For example, with down at 100, a move to
                // 120 and release at 105, the release still goes to SeekBar as the end of a drag.
                if (Math.abs(x1 - x2) < 10) {
                    return false;
                } else {
                    mDragged = true;
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                // A release within 10px with no drag before it counts as a tap. The listener gets the down x, and the
                // SeekBar progress stays as it was.
                if (!mDragged && Math.abs(x1 - x2) < 10) {
                    if (mSeekBarTouchListener != null){
                        mSeekBarTouchListener.touch(x1);
                    }
                    return false;
                } else {
                    super.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * May be null; a tap is then swallowed with no callback.
     */
    private SeekBarTouchListener mSeekBarTouchListener;

    public void setSeekBarTouchListener(SeekBarTouchListener seekBarTouchListener){
        mSeekBarTouchListener = seekBarTouchListener;
    }

    public interface SeekBarTouchListener{
        void touch(float x);
    }
}
