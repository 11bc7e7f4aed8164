/*
 * Extends the JZVD standard player so that each change into preparing, playing, pause,
 * auto-complete or error is passed, after the base class has handled it, to one optional listener
 * as the matching integer code. The listener is held in a single field set through
 * setPlayListener. While that field is null, the overrides only run the base behaviour.
 */
package com.dy.njyp.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class JzCommonCustomVideo extends JzvdStd {

    /**
     * Null until setPlayListener is called, so every state override checks it before calling.
     */
    IJzVideoPlayListener mIJzPlayListener;

    public JzCommonCustomVideo(Context context) {
        super(context);
    }

    public JzCommonCustomVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setPlayListener(IJzVideoPlayListener iJzPlayListener) {
        this.mIJzPlayListener = iJzPlayListener;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();

        if (mIJzPlayListener != null)
            mIJzPlayListener.onPlayEvent(IJzVideoPlayListener.JzVideoPlayPreparing);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mIJzPlayListener != null)
            mIJzPlayListener.onPlayEvent(IJzVideoPlayListener.JzVideoPlaying);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mIJzPlayListener != null)
            mIJzPlayListener.onPlayEvent(IJzVideoPlayListener.JzVideoPause);
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (mIJzPlayListener != null)
            mIJzPlayListener.onPlayEvent(IJzVideoPlayListener.JzVideoComplete);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (mIJzPlayListener != null)
            mIJzPlayListener.onPlayEvent(IJzVideoPlayListener.JzVideoError);
    }

    /**
     * Empty on purpose, so nothing runs here in place of the base normal-completion handling.
     */
    @Override
    public void gotoNormalCompletion() {

    }

}
