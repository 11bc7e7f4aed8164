/*
 * A video container that inflates a control overlay and moves between its place in the layout and
 * full screen. Display settings are passed to a DisplayMode helper that holds this view as its
 * container, and the helper is re-applied on size changes and on rotation. Construction inflates
 * the controls, schedules a capture of the parent, index and layout params, binds the views and
 * wires the click handlers. gotoNormalScreen later gives those saved values to
 * VideoFullScreenUtils so the view can be put back. Tapping the view shows or hides the overlay,
 * which hides itself 3 seconds after it is shown, and the speed popup updates mSpeed, the label
 * and an optional listener.
 */
package com.dy.njyp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dy.njyp.R;
import com.dy.njyp.listener.SpeedChangedListener;
import com.dy.njyp.util.DisplayMode;
import com.dy.njyp.util.VideoFullScreenUtils;
import com.dy.njyp.widget.pop.SpeedSetPopup;
import com.lxj.xpopup.XPopup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import me.jessyan.autosize.AutoSizeConfig;

/**
 * 播放小窗口，正常布局
 */
public class VideoFrameLayout extends FrameLayout {
    /**
     * Created in every constructor before init, so the setters below never see it null.
     */
    private DisplayMode displayMode;

    /**
     * Where this view sat before going full screen, filled in by recordView and read only by
     * gotoNormalScreen.
     */
    protected ViewGroup.LayoutParams blockLayoutParams;
    private ViewGroup blockParent;
    private int blockIndex;

    public RelativeLayout rlControl;
    public LinearLayout ll_bottom;
    public ImageView ivPause, ivBackFullScreen, ivBack;
    public TextView tvTotal, tvCurrent, tvSpeed;
    public SeekBar seekBar;

    /**
     * 速度改变监听器
     */
    private SpeedChangedListener speedChangedListener;
    /**
     * 当前速度
     */
    public Float mSpeed = 1.0F;
    /**
     * 全屏时是否正在手动拖动进度条
     */
    public boolean landScreenSeekBarIsDragging = false;

    public VideoFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayMode = new DisplayMode();
        displayMode.setContainerView(this);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //只有第一个子View的tag与自身一致时才应用显示模式
        View child = getChildAt(0);
        // Tags are compared by reference, so two null tags also count as a match and the mode is
        // applied.
        if (null != child && child.getTag() == this.getTag()) {
            displayMode.apply();
        }
    }

    public void setDisplayView(View view) {
        displayMode.setDisplayView(view);
    }

    /**
     * 设置显示的模式
     */
    public void setDisplayMode(int mode) {
        displayMode.setDisplayMode(mode);
    }

    /**
     * 设置视频的实际尺寸，一般在播放器获取到实际值的时候设置
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        displayMode.setVideoSize(videoWidth, videoHeight);
    }

    private void init(Context context) {
        // Inflation has to come first: initView looks up children of the inflated layout, and
        // setListener needs those lookups to be non-null.
        inflate(context, R.layout.video_control, this);
        recordView();
        initView();
        setListener();
    }

    private void initView() {
        rlControl = findViewById(R.id.rl_control);
        ll_bottom = findViewById(R.id.layout_bottom);
        ivPause = findViewById(R.id.iv_pause);
        ivBackFullScreen = findViewById(R.id.fullscreen);
        ivBack = findViewById(R.id.back);
        tvCurrent = findViewById(R.id.current);
        tvTotal = findViewById(R.id.total);
        tvSpeed = findViewById(R.id.speed);
        seekBar = findViewById(R.id.bottom_seek_progress);
    }

    private void setListener() {
        ivBack.setOnClickListener(view -> {
            gotoNormalScreen();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivBackFullScreen.setOnClickListener(view -> {
            gotoNormalScreen();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        this.setOnClickListener(view -> {
            setFullscreenUI();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        tvSpeed.setOnClickListener(view -> {
            setNormalScreenUI();
            showSpeedSetPopup();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * The popup starts from the current mSpeed, and every choice is stored before the label and
     * the external listener are updated.
     */
    public void showSpeedSetPopup() {
        new XPopup.Builder(getContext())
                .asCustom(new SpeedSetPopup(getContext(), mSpeed, new SpeedChangedListener() {
                    @Override
                    public void onSpeedChanged(float speedFactor, String speedFactorStr) {
                        mSpeed = speedFactor;
                        tvSpeed.setText(speedFactorStr);
                        if (null != speedChangedListener) {
                            speedChangedListener.onSpeedChanged(speedFactor, speedFactorStr);
                        }
                    }
                }))
                .show();
    }

    /**
     * Posted so that it runs after the view is attached. Until it runs, the parent is null and the
     * index is 0, and the view must have a parent by then or the cast result is null.
     */
    public void recordView() {
        post(() -> {
            blockParent = (ViewGroup) VideoFrameLayout.this.getParent();
            blockIndex = blockParent.indexOfChild(VideoFrameLayout.this);
            blockLayoutParams = VideoFrameLayout.this.getLayoutParams();
        });
    }

    public void gotoFullScreen() {
        setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_FILL_Y);
        VideoFullScreenUtils.Companion.gotoFullScreen(getContext(), VideoFrameLayout.this);
        // This toggles the overlay rather than forcing it on: if the controls were hidden they
        // appear and the hide timer starts.
        setFullscreenUI();
    }

    public void gotoNormalScreen() {
        setDisplayMode(DisplayMode.DISPLAY_MODE_ASPECT_UNIVERSAL);
        // Depends on recordView's posted task having already run, so that the original parent,
        // index and params are available.
        VideoFullScreenUtils.Companion.gotoNormalScreen(getContext(), VideoFrameLayout.this, blockIndex, blockParent, blockLayoutParams);
        setNormalScreenUI();
    }

    /**
     * Showing the overlay schedules hideRunnable, and hiding it cancels any pending hide so that a
     * stale timer cannot fire later.
     */
    public void setFullscreenUI() {
        if (rlControl != null) {
            if (rlControl.getVisibility() == View.GONE) {
                rlControl.setVisibility(View.VISIBLE);
                startHideTask();
            } else {
                rlControl.setVisibility(View.GONE);
                removeCallbacks();
            }
        }
    }

    public void setNormalScreenUI() {
        if (rlControl != null && rlControl.getVisibility() == View.VISIBLE) {
            rlControl.setVisibility(View.GONE);
        }
    }

    /**
     * 开始隐藏控制器
     */
    public void startHideTask() {
        // For example, a tap at time t shows the controls, and at t plus 3000 ms hideRunnable
        // hides them unless another tap removed it first.
        postDelayed(hideRunnable, 3000);
    }

    /**
     * Field initializers run after super() and before the constructor body, so this is set before
     * init wires listeners that use it.
     */
    private Runnable hideRunnable = () -> setNormalScreenUI();

    /**
     * 清除隐藏控制器的任务
     */
    public void removeCallbacks() {
        // Calls the inherited View.removeCallbacks(Runnable) overload, which is not this method,
        // so there is no recursion.
        removeCallbacks(hideRunnable);
    }

    /**
     * 重置速度
     */
    public void resetSpeed() {
        this.mSpeed = 1F;
        tvSpeed.setText(R.string.speed);
    }

    /**
     * 旋转屏幕使用
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Casts the context to Activity, so this view must be created with an Activity
            // context.
            AutoSizeConfig.getInstance().stop((Activity) getContext());
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        } else {
            // Leaving landscape also hides the controls and cancels the pending hide, so the
            // overlay does not stay visible in the inline layout.
            AutoSizeConfig.getInstance().restart();
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            setNormalScreenUI();
            removeCallbacks();
        }
        // Runs in both orientations so that the video is laid out again for the new dimensions.
        displayMode.apply();
    }

    public void setSpeedChangedListener(SpeedChangedListener speedChangedListener) {
        this.speedChangedListener = speedChangedListener;
    }

    public Float getCurrentSpeed() {
        return mSpeed;
    }
}
