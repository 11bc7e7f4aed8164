/*
 * Renders a #topic in a fixed colour with no underline. On tap it passes the tapped view and the
 * bound TopicModel to the callback.
 */
package com.dalrivio.vebase.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrivio.vebase.listener.SpanTopicCallBack;
import com.dalrivio.vebase.model.TopicModel;

/**
 * 可点击的 #话题：按 color 绘制、无下划线，点击时把绑定的 TopicModel 交给回调。
 */
public class ClickTopicSpan extends ClickableSpan {

    protected final Context context;
    protected final TopicModel topicModel;
    protected final int color;
    protected final SpanTopicCallBack callBack;

    public ClickTopicSpan(Context context, TopicModel topicModel, int color, SpanTopicCallBack callBack) {
        this.context = context;
        this.topicModel = topicModel;
        this.color = color;
        this.callBack = callBack;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    /**
     * A null callback leaves the span tappable but silent. The model is passed as bound, so the
     * callback decides what to open.
     */
    @Override
    public void onClick(View view) {
        if (callBack != null) {
            callBack.onClick(view, topicModel);
        }
    }
}
