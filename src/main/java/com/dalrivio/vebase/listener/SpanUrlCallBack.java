/*
 * Click callbacks split by kind, with one for URLs and one for phone numbers.
 */
package com.dalrivio.vebase.listener;

import android.view.View;

/**
 * 监听 Url 的点击事件
 */

public interface SpanUrlCallBack {

    void url(View view, String url);

    void phone(View view, String url);
}
