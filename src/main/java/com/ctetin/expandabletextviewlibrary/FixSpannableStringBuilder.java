/*
 * Subclass of SpannableStringBuilder whose setSpan drops any span with a negative bound or an end
 * before its start, without error. Valid ranges pass through unchanged, including empty ones where
 * start equals end.
 */
package com.ctetin.expandabletextviewlibrary;

import android.text.SpannableStringBuilder;

public class FixSpannableStringBuilder extends SpannableStringBuilder {
    public FixSpannableStringBuilder(){
        super("");
    }
    public FixSpannableStringBuilder(CharSequence text) {
        super(text);
    }
    // 忽略负数或起止颠倒的区间
    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        if (start >= 0 && end >= 0) {
            if (end >= start) {
                super.setSpan(what, start, end, flags);
            }
        }
    }
}
