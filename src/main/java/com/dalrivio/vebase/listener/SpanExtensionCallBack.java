/*
 * Click callback that is given the clicked widget and the span's text.
 */
package com.dalrivio.vebase.listener;

import android.view.View;

/**
 * 相关 Span 的点击事件
 */

public interface SpanExtensionCallBack {

    void onClick(View widget, String spanText);

}
