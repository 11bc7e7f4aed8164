/*
 * Turns an HTML string with anchors into coloured, clickable text in a TextView, where each
 * anchor's href is a short code that selects an in-app action rather than a web address. Both
 * methods parse the HTML, read the URLSpans from the TextView's copy of the text, and rebuild a
 * builder from the parsed text with its spans cleared. They then place a ClickableSpan over each
 * anchor range they find. Each span recolours the text, removes the underline and, on click,
 * routes by href before recording the click for analytics. textLinkClickCommon handles one code;
 * textLinkClickdynamicdeco handles three and can also draw links bold.
 */
package com.dy.njyp.util;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dy.njyp.common.Constants;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.util.ext.YSExt;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.text.FixSpannableStringBuilder;

public class TextViewLinkSpanUtil {
    public static void textLinkClickCommon(Context context,String html, TextView textView, int color) {
        Spanned fromHtml = Html.fromHtml(html);
        textView.setText(fromHtml);
        // The movement method lets taps reach ClickableSpan.onClick; it is set before getText
        // because it makes the TextView keep its text as a Spannable, which the cast below relies
        // on.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        int end = text.length();
        Spannable spannable = (Spannable) text;
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
        FixSpannableStringBuilder spannableStringBuilder = new FixSpannableStringBuilder(fromHtml);
        // Clearing leaves only the characters, so any other HTML styling such as bold or colour is
        // dropped and only the clickable spans added below remain.
        spannableStringBuilder.clearSpans();
        for (URLSpan urlSpan: urlSpans) {
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            // String concatenation turns a null URL into "null", so the switch never receives
            // null.
            String link = "" + urlSpan.getURL();
            int start = spannable.getSpanStart(urlSpan);
            end = spannable.getSpanEnd(urlSpan);
            // getSpanStart and getSpanEnd return -1 for a span that is not attached, so such
            // anchors are skipped.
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
                        // Only href "1" navigates, here to the address-book friends screen; any
                        // other href still gets the styling and the analytics record but has no
                        // other effect.
                        switch (link) {
                            case "1":
                                YSExt.INSTANCE.toAddressbookFriends(context);
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
                spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
                spannableStringBuilder.removeSpan(urlSpan);
            }
        }
        textView.setText(spannableStringBuilder);
    }

    public static void textLinkClickdynamicdeco(Context context,String html, TextView textView, int color,boolean isBold) {
        Spanned fromHtml = Html.fromHtml(html);
        textView.setText(fromHtml);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        int end = text.length();
        Spannable spannable = (Spannable) text;
        URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
        FixSpannableStringBuilder spannableStringBuilder = new FixSpannableStringBuilder(fromHtml);
        spannableStringBuilder.clearSpans();
        for (URLSpan urlSpan: urlSpans) {
            int flags = spannableStringBuilder.getSpanFlags(urlSpan);
            String link = "" + urlSpan.getURL();
            int start = spannable.getSpanStart(urlSpan);
            end = spannable.getSpanEnd(urlSpan);
            if (start >= 0 && end >= 0) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                        // The link glyphs are thickened only when isBold is true.
                        ds.setFakeBoldText(isBold);
                    }

                    @Override
                    public void onClick(View view) {
                        // Hrefs "1" and "2" open the user agreement and privacy policy pages with
                        // no URL passed, and "3" opens the login privacy page using values from
                        // Constants; other hrefs only record the click.
                        switch (link) {
                            case "1":
                                WebViewActivity.Companion.show(context,"用户协议","");
                                break;
                            case "2":
                                WebViewActivity.Companion.show(context,"隐私政策","");
                                break;
                            case "3":
                                WebViewActivity.Companion.show(context,Constants.Verification_Login_Privacy,Constants.Verification_Login_Privacy_URL);
                                break;
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
                spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
                spannableStringBuilder.removeSpan(urlSpan);
            }
        }
        // Replacing the text drops the original URLSpans, so only the custom click handling
        // applies.
        textView.setText(spannableStringBuilder);
    }
}
