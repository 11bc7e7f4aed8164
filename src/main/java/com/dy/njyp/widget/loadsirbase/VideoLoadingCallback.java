/*
 * LoadSir loading page for video feeds built in code: a black FrameLayout with a centred 36 dp
 * spinner, e.g. 108 px at density 3. onReloadEvent returns true for every click on it.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kingja.loadsir.callback.Callback;

/**
 * 视频流的加载中页面：黑底，居中转圈；加载中点击不触发重新加载。
 */
public class VideoLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    protected View onBuildView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ProgressBar progressBar = new ProgressBar(context);
        int size = (int) (36 * density);
        root.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return root;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
