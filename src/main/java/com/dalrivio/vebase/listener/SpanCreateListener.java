/*
 * Factory interface that lets callers supply their own clickable span subclasses for topics, users
 * and links.
 */
package com.dalrivio.vebase.listener;

import android.content.Context;

import com.dalrivio.vebase.model.TopicModel;
import com.dalrivio.vebase.model.UserModel;
import com.dalrivio.vebase.span.ClickAtUserSpan;
import com.dalrivio.vebase.span.ClickTopicSpan;
import com.dalrivio.vebase.span.LinkSpan;

/**
 * 创建自定义的可点击 Span
 */

public interface SpanCreateListener {

    /**
     * Each method receives a context, the model or url, an index and the click callback, so a
     * custom span can forward its clicks to that callback.
     */
    ClickTopicSpan getCustomClickTopicSpan(Context context, TopicModel mTopicModel,
                                           int index, SpanTopicCallBack callBack);

    ClickAtUserSpan getCustomClickAtUserSpan(Context context, UserModel mUserModel,
                                             int index, SpanAtUserCallBack callBack);

    LinkSpan getCustomLinkSpan(Context context, String url, int index,
                               SpanUrlCallBack callBack);
}
