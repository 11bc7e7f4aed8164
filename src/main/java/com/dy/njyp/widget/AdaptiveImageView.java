/*
 * Sizes an image view inside a ConstraintLayout parent from the picture's dimensions. setPicSize
 * stores the activity and picture size and calls apply, which also runs on configuration change.
 * apply drops any pending pass and posts one for the next animation frame, which reads the
 * parent's current size and rewrites the view's layout params. Nothing happens until setPicSize
 * supplies an activity that is not finishing.
 */
package com.dy.njyp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrivio.vebase.util.ScreenUtils;

public class AdaptiveImageView extends AppCompatImageView {


    private final static int FULL = 0;
    private final static int FOLD = 1;

    private Activity activity;

    private int picWidth;
    private int picHeight;
    /**
     * Starts as FULL and changes to FOLD the first time a pass finds the screen no taller than 1.5
     * times its width; after that, every pass resizes the view.
     */
    private int screenState = FULL;


    public AdaptiveImageView(Context context) {
        super(context);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPicSize(Activity activity, int picWidth, int picHeight) {
        this.activity = activity;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        apply();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        apply();
    }

    public void apply() {
        if (activity == null || activity.isFinishing()) return;
        removeCallbacks(applyDisplayMode);
        postOnAnimation(applyDisplayMode);
    }

    private final Runnable applyDisplayMode = new Runnable() {
        @Override
        public void run() {
            applyDisplayMode();
        }
    };

    /**
     * 按父布局尺寸计算图片区域：
     * 长图按高度计算宽度并裁剪居中，宽图按宽度计算高度并完整居中显示
     */
    private void applyDisplayMode() {
        int imageWidth = ((ConstraintLayout) getParent()).getWidth();
        int imageHeight = ((ConstraintLayout) getParent()).getHeight();
        // A picture more than 1.5 times taller than wide counts as long. A parent 1000 px high
        // then gives a width of 562 px, and the picture is cropped to fill. Otherwise a parent
        // 1080 px wide gives a height of 607 px, and the whole picture fits.
        if (picHeight > picWidth * 1.5) {
            //长图
            imageWidth = (int) (imageHeight * 0.5620609f);
            setScaleType(ScaleType.CENTER_CROP);
        } else {
            //宽图
            imageHeight = (int) (imageWidth / 1.7791667f);
            setScaleType(ScaleType.FIT_CENTER);
        }

        //记录屏幕状态全面屏为0，切屏为1
        if (screenState == FULL) {
            // While the state is still FULL, a tall screen leaves the layout params untouched.
            if (!fold()) {
                updateParams(imageWidth, imageHeight);
                screenState = FOLD;
            }
        } else {
            updateParams(imageWidth, imageHeight);
        }
    }

    private void updateParams(int imageWidth, int imageHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        requestLayout();
    }


    /**
     * 根据屏幕宽高比判断屏幕状态
     */
    private boolean fold() {
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        return screenHeight > screenWidth * 1.5;
    }


}
