/*
 * Sizes a display view inside its FrameLayout container so the video's aspect ratio is kept
 * according to the chosen mode. Each setter stores its value and calls apply, which replaces any
 * pending Runnable with one posted for the next animation frame, so several setters in a row lead
 * to one calculation using the latest values. applyDisplayMode reads the container's current size,
 * works out a target width and height, and writes the layout params only when they differ. Nothing
 * is resized until the display view and container are set and both video dimensions are positive.
 */
package com.dy.njyp.util;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jess.arms.utils.LogUtils;

public class DisplayMode {

    public static final int DISPLAY_MODE_DEFAULT = 0;
    public static final int DISPLAY_MODE_ASPECT_FILL_X = 1;
    public static final int DISPLAY_MODE_ASPECT_FILL_Y = 2;
    public static final int DISPLAY_MODE_ASPECT_FIT = 3; //-- CenterInside
    public static final int DISPLAY_MODE_ASPECT_FILL = 4; //-- CenterCrop
    public static final int DISPLAY_MODE_ASPECT_UNIVERSAL = 5; //-- universal

    /**
     * DEFAULT keeps the container's own width and height for the display view.
     */
    private int displayMode = DISPLAY_MODE_DEFAULT;

    private int videoWidth;
    private int videoHeight;
    private FrameLayout containerView;
    private View displayView;

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        apply();
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        apply();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setContainerView(FrameLayout containerView) {
        this.containerView = containerView;
        apply();
    }

    public void setDisplayView(View displayView) {
        this.displayView = displayView;
        apply();
    }

    public void apply() {
        if (displayView == null)
            return;

        // Removing the pending Runnable first means only one calculation runs per frame, however
        // many setters were called.
        displayView.removeCallbacks(applyDisplayMode);
        displayView.postOnAnimation(applyDisplayMode);
    }

    private final Runnable applyDisplayMode = new Runnable() {
        @Override
        public void run() {
            applyDisplayMode();
        }
    };

    private void applyDisplayMode() {
        if (containerView == null)
            return;

        // The container's size is read when the Runnable runs, not when the setter was called.
        int width = containerView.getWidth();
        int height = containerView.getHeight();
        LogUtils.debugInfo("video_info_container  containerWidth:"+width+"  containerHeight:"+height);

        if (displayView == null)
            return;

        int displayMode = this.displayMode;
        int videoWidth = this.videoWidth;
        int videoHeight = this.videoHeight;

        LogUtils.debugInfo("video_info_container videoWidth:"+videoWidth+"  videoHeight:"+videoHeight);
        if (videoWidth > 0 && videoHeight > 0) {
            // Width-to-height ratio of the video, compared with the container's ratio by the FIT
            // and FILL modes.
            float viewRatioFloat = ((float) videoWidth) / videoHeight;
            float containerRatioFloat = ((float) width) / height;
            switch (displayMode) {
                case DISPLAY_MODE_DEFAULT: {
                    break;
                }
                case DISPLAY_MODE_ASPECT_FILL_X: {
                    // Keeps the container width and derives the height. Example: container
                    // 1080×1920 and video 1920×1080 (ratio 1.778) give a height of 607.
                    height = (int) (width / viewRatioFloat);
                    break;
                }
                case DISPLAY_MODE_ASPECT_FILL_Y: {
                    width = (int) (height * viewRatioFloat);
                    break;
                }
                case DISPLAY_MODE_ASPECT_FIT: {
                    // A video wider than the container fits its width, and a taller one fits its
                    // height. With the example above, 1.778 ≥ 0.5625, so the result is 1080×607,
                    // which lies fully inside the container.
                    if (viewRatioFloat >= containerRatioFloat) {
                        height = (int) (width / viewRatioFloat);
                    } else {
                        width = (int) (height * viewRatioFloat);
                    }
                    break;
                } //-- CenterCrop
                case DISPLAY_MODE_ASPECT_FILL: {
                    // The opposite choice to FIT: the view covers the container and overflows on
                    // one axis. The same example gives 3413×1920, centred by the gravity set
                    // below.
                    if (viewRatioFloat >= containerRatioFloat) {
                        width = (int) (height * viewRatioFloat);
                    } else {
                        height = (int) (width / viewRatioFloat);
                    }
                    break;
                } //适配竖屏视频
                case DISPLAY_MODE_ASPECT_UNIVERSAL:{
                    // Videos more than 1.5 times taller than wide fill the container height, and
                    // all others fill its width. Example: 720×1280 is tall (1280 > 1080), so in a
                    // 1080×1920 container the size becomes 1080×1920.
                    if (videoHeight>1.5*videoWidth) {
                        width = (int) (height * viewRatioFloat);
                    } else {
                        height = (int) (width / viewRatioFloat);
                    }
                    break;
                }

                default:
                    // An unknown mode is not rejected by setDisplayMode. It throws here, inside
                    // the posted Runnable on the next frame.
                    throw new IllegalArgumentException("unknown displayMode = " + displayMode);
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) displayView.getLayoutParams();
            // The display view's params must be FrameLayout.LayoutParams, and a view with no
            // params is left untouched.
            if (lp == null)
                return;

            // Comparing first avoids calling requestLayout again when size and centring are
            // already right.
            boolean shouldRequestLayout = lp.height != height || lp.width != width || lp.gravity != Gravity.CENTER;
            if (shouldRequestLayout) {
                lp.gravity = Gravity.CENTER;
                lp.width = width;
                lp.height = height;
                displayView.requestLayout();
            }
        }
    }
}
