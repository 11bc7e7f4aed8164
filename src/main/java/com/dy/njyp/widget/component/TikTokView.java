/*
 * Inflates a video controller overlay into this FrameLayout and binds its tap targets: the show
 * image opens a BottomMenuDialog, the like image reveals and plays a Lottie animation, and the
 * circleImageViewWhit image only reports its click to analytics. The three constructors repeat the
 * same inflate-then-bind steps, so a change to the bindings must be made in each of them.
 * onTouchEvent turns a press and release that stay within the system touch slop into performClick,
 * which runs whatever click listener the owner sets on the whole view.
 */
package com.dy.njyp.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dy.njyp.R;
import com.dy.njyp.widget.view.BottomMenuDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class TikTokView extends FrameLayout {
    private ImageView thumb;
    private ImageView mPlayBtn;
    /**
     * Press position recorded on ACTION_DOWN and compared with the release position on ACTION_UP.
     */
    private int mStartX, mStartY;
    /**
     * Largest movement in pixels that still counts as a tap; each constructor reads it from
     * ViewConfiguration.
     */
    private int mScaledTouchSlop;
    private ImageView show;
    private LottieAnimationView animationview;
    private ImageView like_iv;

    private Context mcontext;

    public TikTokView(@NonNull Context context) {
        super(context);

        // The layout is attached to this view (true), and that has to happen before the
        // findViewById calls below, because they search this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        // This id is resolved through the com.hq.hardvoice R class, not this package's R.
        mPlayBtn = findViewById(com.hq.hardvoice.R.id.play_btn);
        show = findViewById(R.id.show);
        like_iv = findViewById(R.id.like_iv);
        animationview = findViewById(R.id.animationView);

        findViewById(R.id.circleImageViewWhit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog instance.
                new BottomMenuDialog(getContext()).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        like_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation view is made visible before it plays; nothing in this class hides
                // it again.
                animationview.setVisibility(VISIBLE);
                animationview.playAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    public void circle() {
    }


    /**
     * Constructor used for layout inflation; it repeats the setup of the one-argument constructor.
     */
    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(com.hq.hardvoice.R.id.play_btn);
        show = findViewById(R.id.show);
        like_iv = findViewById(R.id.like_iv);
        animationview = findViewById(R.id.animationView);

        findViewById(R.id.circleImageViewWhit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomMenuDialog(getContext()).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        like_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animationview.setVisibility(VISIBLE);
                animationview.playAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Constructor with a default style attribute; same setup as the other two.
     */
    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(com.dy.njyp.R.id.iv_thumb);
        mPlayBtn = findViewById(com.hq.hardvoice.R.id.play_btn);
        show = findViewById(R.id.show);
        like_iv = findViewById(R.id.like_iv);
        animationview = findViewById(R.id.animationView);

        findViewById(R.id.circleImageViewWhit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomMenuDialog(getContext()).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        like_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animationview.setVisibility(VISIBLE);
                animationview.playAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN returns true, which tells the framework this view takes the gesture so
        // the matching ACTION_UP is delivered here; every other action returns false.
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                // Coordinates are truncated to int before the comparison, so sub-pixel movement is
                // dropped.
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                // a release within the touch slop of the press counts as a click
                if (Math.abs(endX - mStartX) < mScaledTouchSlop && Math.abs(endY - mStartY) < mScaledTouchSlop) {
                    // Example: with a slop of 24px, a press at (100, 200) and a release at (110,
                    // 215) differ by 10 and 15, both under 24, so this fires; a release at (130,
                    // 200) differs by 30 in x and does not.
                    performClick();
                }
                break;
            default:
                break;
        }
        return result;
    }


}
