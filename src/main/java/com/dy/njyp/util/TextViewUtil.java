/*
 * Builds SpannableStrings that colour chosen parts of a text with ClickableSpans that remove the
 * underline and record clicks for analytics. The first setSpanColorStr colours every occurrence of
 * each single character of a pattern, ignoring case. Its overload colours every occurrence of a
 * whole substring and forwards clicks to a caller's listener. setSpanColorStrReplay colours the
 * first match of one string and the first match of a second string after it. The loops that handle
 * repeated matches walk a shrinking suffix of the text, while an offset tracks where that suffix
 * starts in the original.
 */
package com.dy.njyp.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class TextViewUtil {
    /**
     * 设置指定的文字颜色
     *
     * @param disstr    需要改变的字符串
     * @param subStr    需要着色的字符（逐字符匹配，忽略大小写）
     * @param colornide 变化后的颜色
     */

    public static SpannableString setSpanColorStr(String disstr, String subStr, int colornide) {
        // Only single characters are compared, so a pattern "ab" colours every a and every b, not
        // just the pair; matching runs on upper-cased copies while the spans go on the original
        // string. E.g. "Abcab" with "ab" gets spans at indices 0 and 3 for A, then 1 and 4 for B.
        SpannableString spannableString = new SpannableString(disstr);
        String showStr = disstr.toUpperCase(Locale.ROOT);
        subStr = subStr.toUpperCase(Locale.ROOT);
        char[] charArray = subStr.toCharArray();
        for (char c : charArray) {
            String charStr = c + "";
            if (showStr.contains(charStr)) {
                int i = 0;
                // 每个字符都从完整字符串开始查找
                String restStr = showStr;
                while (restStr.contains(charStr)) {
                    // Adding i turns an index in the suffix into an index in the full string.
                    int start = restStr.indexOf(charStr) + i;
                    int end = restStr.indexOf(charStr) + i + charStr.length();
                    if (start < 0 || end < 0) {
                        break;
                    }
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(colornide);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        }
                    };
                    spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // i grows by exactly the prefix the suffix then drops, so it always equals the
                    // number of characters removed; e.g. a match at suffix index 2 adds 3 to i and
                    // moves the suffix 3 characters on.
                    i += restStr.indexOf(charStr) + charStr.length();
                    restStr = restStr.substring(restStr.indexOf(charStr) + charStr.length());
                }
            }
        }
        return spannableString;
    }

    /**
     * 设置指定的文字颜色
     *
     * @param disstr    需要改变的字符串
     * @param subStr    需要着色的子串
     * @param colornide 变化后的颜色
     */
    public static SpannableString setSpanColorStr(String disstr, String subStr, int colornide,View.OnClickListener onClickListener) {
        // Matching is exact and case-sensitive, and matches are taken left to right without
        // overlap, so "aaa" with "aa" gets one span at 0–2. The empty check returns the text
        // unstyled; without it the loop would never end, because an empty pattern always matches
        // and never shortens the suffix.
        SpannableString spannableString = new SpannableString(disstr);
        String showStr = disstr;
        if (!subStr.isEmpty() && showStr.contains(subStr)) {
            int i = 0;
            while (showStr.contains(subStr)) {
                int start = showStr.indexOf(subStr) + i;
                int end = showStr.indexOf(subStr) + i + subStr.length();
                if (start < 0 || end < 0) {
                    break;
                }
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(colornide);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        // onClickListener must be non-null, since it is called without a check on
                        // every tap, before the click is tracked.
                        onClickListener.onClick(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);

                    }
                };
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += showStr.indexOf(subStr) + subStr.length();
                showStr = showStr.substring(showStr.indexOf(subStr) + subStr.length());
            }
        }

        return spannableString;
    }

    /**
     * 给 content1 的首次出现及其后 content2 的首次出现着色
     */
    public static SpannableString setSpanColorStrReplay(String text, String content1, String content2, int color) {

        // content2 is searched only after the end of the first content1: "Tom replied Tom" with
        // both set to "Tom" gets spans at 0–3 and 12–15. If content1 is absent, nothing is
        // coloured even when content2 appears.
        SpannableString spannableString = new SpannableString(text);

        if (text.contains(content1)) {
            int i = 0;
            int start = text.indexOf(content1);
            int end = text.indexOf(content1) + content1.length();
            if (start >= 0 && end >= 0) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
                spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = text.indexOf(content1) + content1.length();
                // text now holds only the part after the first content1, so the indexOf calls
                // below are relative to it, and i restores the original position.
                text = text.substring(text.indexOf(content1) + content1.length());
            }

            if (text.contains(content2)) {
                int start2 = text.indexOf(content2) + i;
                int end2 = i + text.indexOf(content2) + content2.length();
                if (start2 >= 0 && end2 >= 0) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    };
                    spannableString.setSpan(clickableSpan, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }
}
