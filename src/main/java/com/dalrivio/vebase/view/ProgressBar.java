/*
 * A horizontal slider view that draws a track, a circular thumb and a value label, and turns touch
 * x-positions into a progress fraction between 0 and 1. Touch events update mProgress through
 * calculateProgress and report each change to an OnProgressChangedListener with a status code.
 * Holding a touch past mDelayShowText starts a per-frame animation that lifts the thumb and grows
 * its text size, and releasing shrinks it back. onSizeChanged must run initSize before anything
 * useful is drawn, because every x position comes from the width and side paddings it stores.
 */
package com.dalrivio.vebase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrivio.vebase.LogUtils;
import com.dalrivio.vebase.R;

public class ProgressBar extends View {

    // 默认线条高度
    public final static int DEFAULT_LINE_HEIGHT = 8;
    // 默认进度条激活颜色
    public final static int DEFAULT_ACTIVE_COLOR = Color.parseColor("#BBFFFFFF");
    // 默认进度条未激活颜色
    public final static int DEFAULT_INACTIVE_COLOR = Color.parseColor("#30000000");
    // 默认按钮半径
    public final static int DEFAULT_RADIUS = 25;
    // 默认按钮颜色
    public final static int DEFAULT_CIRCLE_COLOR = Color.parseColor("#FFFFFF");
    // 默认文字颜色
    public final static int DEFAULT_TEXT_COLOR = Color.parseColor("#555555");
    // 默认开始显示滚轮的时间
    public final static int DEFAULT_DELAY_SHOW_PROGRESS = 500;
    // 默认显示文字高度
    public final static int DEFAULT_MAX_TEXT_HEIGHT = 50;
    // 默认显示文字字号
    public final static int DEFAULT_MAX_TEXT_SIZE = 30;
    // 默认选中的时候，与滚轮的距离
    public final static int DEFAULT_TEXT_PADDING = 8;
    // 默认的Progress最大值
    public final static int MAX_PROGRESS = 100;
    // 默认的Progress动画个数
    public final static int DEFAULT_ANIMATION_TIME = 15;

    private int mLineHeight = DEFAULT_LINE_HEIGHT;
    private int mActiveLineColor = DEFAULT_ACTIVE_COLOR;
    private int mInactiveLineColor = DEFAULT_INACTIVE_COLOR;
    private int mCircleRadius = DEFAULT_RADIUS;
    private int mCircleColor = DEFAULT_CIRCLE_COLOR;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * Fraction of the track, kept in [0, 1]. In negativeable mode 0.5 is the zero point, so with
     * max 100 a progress of 0.2 is labelled -30.
     */
    private float mProgress = 0;
    private boolean mNegativeable = false;
    private int mDelayShowText = DEFAULT_DELAY_SHOW_PROGRESS;
    /**
     * Set by mShowProgressAction. While true, each drawCircle call advances the text animation one
     * step. It is cleared only after the animated height and size both shrink to zero.
     */
    private boolean isShowText;
    private int mMaxTextHeight = DEFAULT_MAX_TEXT_HEIGHT;
    private int mMaxTextSize = DEFAULT_MAX_TEXT_SIZE;
    private int mMaxTextPadding = DEFAULT_TEXT_PADDING;
    /**
     * Number of frames the grow or shrink animation takes. Each frame moves height and size by
     * their maximum divided by this count.
     */
    private int mAnimationTime = DEFAULT_ANIMATION_TIME;
    /**
     * Value shown at full progress. initSize also measures its digits to reserve room at both
     * track ends, so a change takes effect there only after the next size change.
     */
    private int max = MAX_PROGRESS;

    /**
     * Current lift of the thumb above the track, animated between 0 and mMaxTextHeight.
     */
    private float mTextHeight;
    /**
     * Current animated text size, starting at 0. At 0 the padding formula gives mCircleRadius, so
     * the resting thumb radius is the plain circle radius.
     */
    private float mTextSize;
    /**
     * Gap between the text and the thumb edge. It slides from mCircleRadius at text size 0 down to
     * mMaxTextPadding at full size.
     */
    private int mTextPadding;

    /**
     * Per-frame increments for mTextSize and mTextHeight, derived in initSize from the maxima and
     * mAnimationTime.
     */
    private float mTextSizeSlot;
    private float mTextHeightSlot;

    private OnProgressChangedListener mListener;
    private Paint mPaint;

    /**
     * The track runs from mLeftPadding to mWidth - mRightPadding, and mLinePosition is its y
     * coordinate.
     */
    private int mLeftPadding;
    private int mRightPadding;
    private int mLinePosition;
    private int mWidth;
    private Runnable mShowProgressAction;
    private boolean isTouch;

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context) {
        super(context);
        init();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.dalrivio.vebase.R.styleable.ProgressBar);

        mActiveLineColor = a.getColor(com.dalrivio.vebase.R.styleable.ProgressBar_activeLineColor, DEFAULT_ACTIVE_COLOR);
        mInactiveLineColor = a.getColor(com.dalrivio.vebase.R.styleable.ProgressBar_inactiveLineColor, DEFAULT_INACTIVE_COLOR);
        mCircleColor = a.getColor(com.dalrivio.vebase.R.styleable.ProgressBar_circleColor, DEFAULT_CIRCLE_COLOR);
        mTextColor = a.getColor(com.dalrivio.vebase.R.styleable.ProgressBar_textColor, DEFAULT_TEXT_COLOR);

        mLineHeight = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_lineHeight, DEFAULT_LINE_HEIGHT);
        mCircleRadius = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_circleRadius, DEFAULT_RADIUS);
        mDelayShowText = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_delayShowText, DEFAULT_DELAY_SHOW_PROGRESS);
        mMaxTextPadding = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_textPadding, DEFAULT_TEXT_PADDING);
        mAnimationTime = a.getInt(com.dalrivio.vebase.R.styleable.ProgressBar_animationTime, DEFAULT_ANIMATION_TIME);
        mMaxTextSize = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_textSize, DEFAULT_MAX_TEXT_SIZE);
        mMaxTextHeight = a.getDimensionPixelSize(com.dalrivio.vebase.R.styleable.ProgressBar_textHeight, DEFAULT_MAX_TEXT_HEIGHT);
        // The progress attribute is clamped into [0, 1], so 1.4 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0, Math.min(1f, a.getFloat(com.dalrivio.vebase.R.styleable.ProgressBar_progress, 0)));

        a.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Posted with a delay on ACTION_DOWN. The invalidate it triggers makes drawCircle start
        // stepping the text animation.
        mShowProgressAction = new Runnable() {
            @Override
            public void run() {
                isShowText = true;
                postInvalidate();
                LogUtils.d("mShowProgressAction--------");
            }
        };
    }

    /**
     * onMeasure里面是无法获取到每个圆圈展开或者收起的大小
     * 需要在initSize初始化
     */
    private void initSize(int w, int h) {
        mWidth = w;

        // 设置最大值，算出指定剩余的padding，保证在最大值情况下用得到
        mPaint.setTextSize(mMaxTextSize);
        // Reserves either half the width of max's digits at full text size or the circle radius,
        // whichever is larger. This keeps the enlarged thumb inside the view at both ends.
        int textWidth = Math.max((int) mPaint.measureText(String.valueOf(max)) / 2, mCircleRadius);
        mLeftPadding = textWidth + getPaddingStart();
        mRightPadding = textWidth + getPaddingEnd();
        // For example, a height of 50 over 15 frames gives about 3.33 px of lift per frame.
        mTextHeightSlot = mMaxTextHeight * 1f / mAnimationTime;
        mTextSizeSlot = mMaxTextSize * 1f / mAnimationTime;
        // v runs from 1 at text size 0 to 0 at full size. With radius 25, padding 8 and half size,
        // the result is 8 + 0.5 * 17 = 16.5, truncated to 16.
        float v = 1 - mTextSize * 1f / mMaxTextSize;
        mTextPadding = (int) (mMaxTextPadding + v * (mCircleRadius - mMaxTextPadding));
        // The track sits one circle radius above the bottom edge, less the top padding, so the
        // resting thumb fits below it.
        mLinePosition = h - mCircleRadius - getPaddingTop();
    }

    /**
     * 添加文字更新接口回调
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置进度条可正负值切换
     *
     * @param negativeable true 可切换
     */
    public void setNegativeable(boolean negativeable) {
        if (mNegativeable == negativeable)
            return;
        mNegativeable = negativeable;
    }

    /**
     * 设置当前进度值
     */
    public void setProgress(float progress) {
        // Clamps, stores and redraws, then notifies with isFromUser false and status 1, the same
        // status a touch release sends.
        float clip = clip(progress);
        this.mProgress = clip;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, clip, false, 1);
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * 限制进度大小
     */
    private float clip(float progress) {
        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: drawCircle stores cx, cy and radius, and drawCustomText places the label from
        // them.
        drawLine(canvas);
        drawCircle(canvas);
        drawCustomText(canvas);
    }

    /**
     * Written by drawCircle on every frame and read by drawCustomText in the same frame.
     */
    float cx, cy, radius;

    /**
     * Normal mode draws active colour from the left end to the progress point, then inactive for
     * the rest. Negativeable mode draws the whole track inactive first, then an active segment
     * between the centre and the progress point, on whichever side that point lies.
     */
    private void drawLine(Canvas canvas) {
        Paint paint = mPaint;
        float y = mLinePosition;
        paint.setStrokeWidth(mLineHeight);
        if (mNegativeable) {
            float start = mLeftPadding;
            float end = mWidth - mRightPadding;
            paint.setColor(mInactiveLineColor);
            canvas.drawLine(start, y, end, y, paint);

            paint.setColor(mActiveLineColor);
            if (mProgress < 0.5f) {
                // With a span of 200 and a left padding of 25, progress 0.2 gives an active
                // segment from 65 to 125.
                start = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * 0.5f;
                end = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
            } else {
                end = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * 0.5f;
                start = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
            }
            canvas.drawLine(end, y, start, y, paint);
        } else {
            paint.setColor(mActiveLineColor);
            float start = mLeftPadding;
            float end = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
            canvas.drawLine(start, y, end, y, paint);

            paint.setColor(mInactiveLineColor);
            start = end;
            end = mWidth - mRightPadding;
            canvas.drawLine(start, y, end, y, paint);
        }
    }

    private void drawCircle(Canvas canvas) {
        // Steps the animation before measuring, so this frame uses the updated size and lift.
        if (isShowText) {
            calculateTextHeightAndSize();
        }

        Paint paint = mPaint;
        // Clears the track's stroke width left on the shared paint, so the FILL_AND_STROKE thumb
        // is not widened by it.
        paint.setStrokeWidth(0);
        // Centre alignment set here also applies to drawCustomText, which reuses the same paint
        // afterwards.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(mTextSize);
        paint.setColor(mCircleColor);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);

        cx = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
        // Centres the circle on where a text line with its baseline at mLinePosition - mTextHeight
        // would sit: the baseline plus the bottom metric, minus half the line height.
        cy = (mLinePosition - mTextHeight + fontMetrics.bottom - textHeight / 2f);
        // The thumb is sized to enclose one line of the current text plus mTextPadding on each
        // side.
        radius = textHeight / 2f + mTextPadding;
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private void drawText(Canvas canvas) {
        if (isShowText) {
            Paint paint = mPaint;
            paint.setColor(mTextColor);
            float result;
            if (mNegativeable) {
                result = max * (mProgress - 0.5f);
            } else {
                result = max * mProgress;
            }
            String text = String.format("%.0f", result);
            float xOffset = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
            canvas.drawText(text, xOffset, mLinePosition - mTextHeight, paint);
        }
    }

    /**
     * Draws the label centred horizontally on the thumb, 50 px below the circle's bottom edge. It
     * relies on the cy and radius stored by drawCircle earlier in the same frame.
     */
    private void drawCustomText(Canvas canvas) {
        Paint paint = mPaint;
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setTextSize(40);
        String text = customText(mProgress);
        float xOffset = mLeftPadding + (mWidth - mLeftPadding - mRightPadding) * mProgress;
        canvas.drawText(text, xOffset, cy + radius + 50, paint);
    }


    /**
     * Lets a caller replace the numeric label with any text computed from the raw progress
     * fraction.
     */
    public interface OnNeedDrawCustomTextListener {
        String customText(float progress);
    }

    private OnNeedDrawCustomTextListener customTextListener;

    public void setCustomTextListener(OnNeedDrawCustomTextListener customTextListener) {
        this.customTextListener = customTextListener;
    }

    /**
     * Without a listener, the label is max times progress, rounded with %.0f. In negativeable mode
     * the centre is subtracted first, so max 100 and progress 0.73 give 23.
     */
    private String customText(float progress) {
        if (customTextListener != null) {
            return customTextListener.customText(progress);
        }
        float result;
        if (mNegativeable) {
            result = max * (progress - 0.5f);
        } else {
            result = max * progress;
        }
        return String.format("%.0f", result);
    }

    /**
     * Advances one animation frame: it grows toward the maxima while touched and shrinks after
     * release. Afterwards it clamps both values and requests another frame, so the thumb redraws
     * every frame while isShowText stays true.
     */
    private void calculateTextHeightAndSize() {
        if (isTouch && mTextHeight < mMaxTextHeight) {
            mTextHeight += mTextHeightSlot;
            mTextSize += mTextSizeSlot;
        } else if (!isTouch && mTextHeight > 0) {
            mTextHeight -= mTextHeightSlot;
            mTextSize -= mTextSizeSlot;
            // The animation ends only when both height and size have reached zero, which stops
            // drawCircle from stepping further.
            if (mTextHeight <= 0 && mTextSize <= 0) {
                isShowText = false;
            }
        }
        // The fixed-size steps can overshoot through float rounding, so both values are clamped
        // back into their ranges.
        if (mTextSize > mMaxTextSize) {
            mTextSize = mMaxTextSize;
        } else if (mTextSize < 0) {
            mTextSize = 0;
        }
        if (mTextHeight > mMaxTextHeight) {
            mTextHeight = mMaxTextHeight;
        } else if (mTextHeight < 0) {
            mTextHeight = 0;
        }
        postInvalidate();

        float v = 1 - mTextSize * 1f / mMaxTextSize;
        mTextPadding = (int) (mMaxTextPadding + v * (mCircleRadius - mMaxTextPadding));
    }

    /**
     * 根据点击的x坐标计算出当前对应的进度比例值
     */
    private float calculateProgress(int x) {
        // Clamps x to the track ends and stores the fraction directly, without notifying the
        // listener. With left 25, width 250 and right 25, x = 75 gives 50 / 200 = 0.25.
        if (x < mLeftPadding) {
            x = mLeftPadding;
        } else if (x > mWidth - mRightPadding) {
            x = mWidth - mRightPadding;
        }
        mProgress = (x - mLeftPadding) * 1f / (mWidth - mLeftPadding - mRightPadding);
        return mProgress;
    }

    /***
     * 实时更新并计算progress
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Status codes sent to the listener are 0 on down, 2 on move, and 1 on up or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                // The posted action sets isShowText and redraws after mDelayShowText ms.
                postDelayed(mShowProgressAction, mDelayShowText);
                calculateProgress((int) event.getX());
                if (mListener != null) {
                    mListener.onProgressChanged(this, mProgress, true, 0);
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                calculateProgress((int) event.getX());
                if (mListener != null) {
                    mListener.onProgressChanged(this, mProgress, true, 2);
                }
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // The pending action is removed only if it has not fired yet. Once the label is
                // showing, clearing isTouch makes the next frames shrink it instead.
                if (!isShowText) {
                    removeCallbacks(mShowProgressAction);
                }
                // 计算最终的滑动的距离
                calculateProgress((int) event.getX());
                if (mListener != null) {
                    mListener.onProgressChanged(this, mProgress, true, 1);
                    // Listeners of the extended type receive onActionUp after the usual
                    // onProgressChanged call.
                    if (mListener instanceof OnProgressChangedActionListener)
                        ((OnProgressChangedActionListener) mListener).onActionUp(mProgress);
                }
                postInvalidate();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Paddings, step sizes and track position depend on the new size, so they are recomputed
        // before the superclass handles the change.
        initSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(ProgressBar progressBar, float progress, boolean isFromUser, int status);
    }

    public interface OnProgressChangedActionListener extends OnProgressChangedListener {
        void onActionUp(float progress);
    }
}
