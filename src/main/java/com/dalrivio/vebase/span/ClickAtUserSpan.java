/*
 * Renders an @-mention in a fixed colour with no underline. On tap it hands the tapped view and
 * the bound UserModel to the callback. With a null callback a tap does nothing.
 */
package com.dalrivio.vebase.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrivio.vebase.listener.SpanAtUserCallBack;
import com.dalrivio.vebase.model.UserModel;

/**
 * 可点击的 @用户：按 color 绘制、无下划线，点击时把绑定的 UserModel 交给回调。
 * 子类可覆盖 onClick / updateDrawState 做自定义样式（见 SpanCreateListener）。
 */
public class ClickAtUserSpan extends ClickableSpan {

    protected final Context context;
    protected final UserModel userModel;
    protected final int color;
    protected final SpanAtUserCallBack callBack;

    public ClickAtUserSpan(Context context, UserModel userModel, int color, SpanAtUserCallBack callBack) {
        this.context = context;
        this.userModel = userModel;
        this.color = color;
        this.callBack = callBack;
    }

    /**
     * Replaces ClickableSpan's default drawing (link colour plus underline) each time the spanned
     * text is drawn, so only the given colour shows.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        if (callBack != null) {
            callBack.onClick(view, userModel);
        }
    }
}
