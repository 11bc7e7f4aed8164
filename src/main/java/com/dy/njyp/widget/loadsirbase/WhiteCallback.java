/*
 * LoadSir page that is only a white FrameLayout built in code. onReloadEvent returns true for
 * every click on it.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

/**
 * 空白页面：数据到来前用白底盖住内容，不显示任何提示；点击不触发重新加载。
 */
public class WhiteCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    protected View onBuildView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        return root;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
