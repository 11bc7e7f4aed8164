/*
 * Marks URL-like text in a string as clickable links. Linkify.addLinks applies REGEX with an empty
 * scheme prefix and leaves a URLSpan on each match. Each URLSpan is then replaced by a UrlLinkSpan
 * over the same range, which draws the link in highColor without an underline and hands clicks to
 * the caller's OnClickListener. One transUrlSpan overload edits the given SpannableString in place
 * and returns it. The other first turns any CharSequence into a SpannableString through
 * SpannableString.valueOf.
 */
package com.dy.njyp.util

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.regex.Pattern

object HyperLinkHelper {

    /**
     * Link span that keeps the matched URL text and reports each click to the listener it was
     * built with.
     */
    class UrlLinkSpan(
        val url: String,
        val listener: OnClickListener,
        val highColor: Int
    ) : ClickableSpan() {

        interface OnClickListener {
            fun onUrlLinkClick(widget: View, url: String)
        }

        override fun onClick(widget: View) {
            listener.onUrlLinkClick(widget, url)
            // The listener runs before the click is passed to SensorsDataAutoTrackHelper for
            // tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the paint's default link color and underline, and the two lines after
            // it override both.
            super.updateDrawState(ds)
            ds.color = highColor
            ds.isUnderlineText = false
        }
    }


    private fun formatUrl(url: String): String {
        return url
    }

    /**
     *  http://www.sina.com
     *  https://www.sina.com
     *  仅仅http www
     *
     *  "(((http[s]?|ftp?|file?)://)[a-zA-Z0-9.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.\\-~!@#\$%^&*+?:_/=<>;]*)?)|(www.[a-zA-Z0-9.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.\\-~!@#\$%^&*+?:_/=<>;]*)?)"
     */
    private const val REGEX = "(((http[s]?|ftp?|file?)://)[a-zA-Z0-9.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.\\-~!@#\$%^&*+?:_/=<>;]*)?)|(www.[a-zA-Z0-9.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9.\\-~!@#\$%^&*+?:_/=<>;]*)?)"

    /**
     * The default 0xff576B95 is a Long literal because it exceeds Int.MAX_VALUE, and toInt() keeps
     * its bits, so the alpha byte stays 0xff. Spans with a negative start or with end <= start are
     * left as plain URLSpan.
     */
    fun transUrlSpan(ss: SpannableString, listener: UrlLinkSpan.OnClickListener, highColor: Int = 0xff576B95.toInt()): Spannable {
        Linkify.addLinks(ss, Pattern.compile(REGEX), "")
        val spans = ss.getSpans(0, ss.length, URLSpan::class.java)
        if (spans != null) {
            for (span in spans) {
                val end = ss.getSpanEnd(span)
                val start = ss.getSpanStart(span)
                if (start < 0 || end <= start) {
                    continue
                }
                ss.removeSpan(span)
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at start join the link, while text
                // inserted at end stays outside it.
                ss.setSpan(UrlLinkSpan(formatUrl(span.url), listener, highColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return ss
    }

    fun transUrlSpan(text: CharSequence, listener: UrlLinkSpan.OnClickListener, highColor: Int = 0xff576B95.toInt()): Spannable {
        val ss = SpannableString.valueOf(text)
        Linkify.addLinks(ss, Pattern.compile(REGEX), "")
        val spans = ss.getSpans(0, ss.length, URLSpan::class.java)
        if (spans != null) {
            for (span in spans) {
                val end = ss.getSpanEnd(span)
                val start = ss.getSpanStart(span)
                // Only negative positions are skipped in this overload, so a span whose range is
                // empty is still converted.
                if (start < 0 || end < 0) {
                    continue
                }
                ss.removeSpan(span)
                ss.setSpan(UrlLinkSpan(formatUrl(span.url), listener, highColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return ss
    }

}
