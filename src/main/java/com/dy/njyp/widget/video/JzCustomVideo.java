/*
 * A JZVD standard player with a custom layout. It adds a share button, a pause icon, a user row
 * with avatar, name and follow view, a start layout and a speed label. Clicks on share and pause
 * are handled before analytics tracking. Screen-mode overrides show the share button and user row
 * only in fullscreen. The playing and pause states swap the pause icon's image. reset replaces the
 * base teardown with its own sequence. setSpeed forwards a rate to the current media interface.
 */
package com.dy.njyp.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.dy.njyp.R;
import com.dy.njyp.widget.CircleImageView;
import com.dy.njyp.widget.FollowLiveTv;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class JzCustomVideo extends JzvdStd {

    public ImageView shareButton, ivPause;
    public LinearLayout llStartLayout;

    public TextView tvSpeed;

    public LinearLayout llUser;
    public CircleImageView ciUser;
    public TextView tvName;
    public FollowLiveTv mFollowLiveTv;

    public JzCustomVideo(Context context) {
        super(context);
    }

    public JzCustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read in onStatePlaying, where a true value shows the start layout and toggles the controls
     * each time playback starts.
     */
    public boolean isFirstPlaying=true;

    @Override
    public void init(Context context) {
        super.init(context);

        // The views are looked up only after super.init has run, since that call sets up the view
        // tree they are found in.
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        ivPause = findViewById(R.id.iv_pause);
        ivPause.setOnClickListener(this);

        // These ids come from com.hq.hardvoice.R rather than the package's own R class.
        llUser = findViewById(com.hq.hardvoice.R.id.ll_user);
        ciUser = findViewById(com.hq.hardvoice.R.id.ci_anchor_avatar);
        tvName = findViewById(com.hq.hardvoice.R.id.tv_name);
        mFollowLiveTv = findViewById(com.hq.hardvoice.R.id.follow_tv);

        llStartLayout = findViewById(R.id.start_layout);
        tvSpeed = findViewById(R.id.speed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_jz_custom;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.share) {
            Toast.makeText(getContext(), "Whatever the icon means", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.iv_pause) {

            // The pause icon has no logic of its own. It triggers the base start button, which
            // toggles play and pause.
            startButton.performClick();
        }
        // Tracking runs after the click has been handled, for every view routed through this
        // listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // In normal mode the share button and user row are hidden but still take up layout space.
        shareButton.setVisibility(INVISIBLE);
        llUser.setVisibility(View.INVISIBLE);

        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        shareButton.setVisibility(VISIBLE);
        llUser.setVisibility(VISIBLE);
        fullscreenButton.setImageResource(R.drawable.jz_enlarge_fullscreen);
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // While playing, the icon offers pause. onStatePause sets it back to the start icon.
        ivPause.setImageResource(R.drawable.ic_replay_pause);

        if(isFirstPlaying){
            llStartLayout.setVisibility(VISIBLE);
            // The controls are toggled and the surface is clicked so that the control UI is
            // revealed when playback begins.
            onClickUiToggle();
            findViewById(R.id.surface_container).performClick();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        ivPause.setImageResource(R.drawable.ic_replay_start);
    }


    /**
     * Empty override, so the base normal-completion handling is not run.
     */
    @Override
    public void gotoNormalCompletion() { }

    /**
     * Replaces the base reset without calling super. It stops timers and dialogs, returns to the
     * normal state and detaches the texture view, then releases audio focus, the keep-screen-on
     * flag, the media and the Wi-Fi listener.
     */
    @Override
    public void reset() {
        Log.i(TAG, "reset  [" + this.hashCode() + "] ");
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        textureViewContainer.removeAllViews();

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The media interface is released only when one exists.
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        cancelDismissControlViewTimer();
        unregisterWifiListener(getApplicationContext());
    }

    /**
     * Passes the rate straight to the media interface, for example 1.5f for one-and-a-half speed.
     */
    public void setSpeed(float speed) {
        mediaInterface.setSpeed(speed);
    }
}
