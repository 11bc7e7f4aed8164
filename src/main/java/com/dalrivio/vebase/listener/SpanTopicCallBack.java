/*
 * Click callback that is given the clicked view and its TopicModel.
 */
package com.dalrivio.vebase.listener;

import android.view.View;

import com.dalrivio.vebase.model.TopicModel;

/**
 * 监听 Topic 的点击事件
 */

public interface SpanTopicCallBack {

    void onClick(View v, TopicModel mTopicModel);

}
