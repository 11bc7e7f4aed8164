/*
 * Shows a URL or phone number as a coloured link with no underline. On tap it sends its text to
 * one of two callback methods, chosen by isPhone.
 */
package com.dalrivio.vebase.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrivio.vebase.listener.SpanUrlCallBack;

/**
 * 可点击的网址或电话号码。文本全是数字（可带 + 和 -）时按电话处理，回调 phone，否则回调 url。
 */
public class LinkSpan extends ClickableSpan {

    protected final Context context;
    protected final String url;
    protected final int color;
    protected final SpanUrlCallBack callBack;

    public LinkSpan(Context context, String url, int color, SpanUrlCallBack callBack) {
        this.context = context;
        this.url = url;
        this.color = color;
        this.callBack = callBack;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Phone test: at least 5 characters, each a digit, '+' or '-'. For example "+00-12345" passes,
     * while "1234" (too short) and "12 345" (space) fail; null is rejected.
     */
    public static boolean isPhone(String text) {
        if (text == null || text.length() < 5) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!(c >= '0' && c <= '9') && c != '+' && c != '-') {
                return false;
            }
        }
        return true;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View view) {
        if (callBack == null) {
            return;
        }
        // The same string goes to either method, and nothing is opened when callBack is null.
        if (isPhone(url)) {
            callBack.phone(view, url);
        } else {
            callBack.url(view, url);
        }
    }
}
