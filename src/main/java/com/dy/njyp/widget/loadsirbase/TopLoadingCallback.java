/*
 * LoadSir loading page built in code: a white FrameLayout with a 32 dp spinner near the top.
 * onReloadEvent returns true for every click on it.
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
 * 加载中页面，转圈放在靠上的位置（内容区较高的列表页），白底；加载中点击不触发重新加载。
 */
public class TopLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    protected View onBuildView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        ProgressBar progressBar = new ProgressBar(context);
        // At density 3 the spinner is 96 px square and sits 240 px from the top.
        int size = (int) (32 * density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (80 * density);
        root.addView(progressBar, lp);
        return root;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
