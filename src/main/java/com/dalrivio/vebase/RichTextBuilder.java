/*
 * Setters fill the builder's fields, and build() passes the stored content to buildSpan with
 * isFull true. buildSpan runs fixed passes over the same text: head and end labels, then @users,
 * then topics, then URLs, then phone numbers. Each pass records the [start, end) range it spans in
 * a shared list, and later passes skip any match that overlaps a recorded range, so an earlier
 * pass always wins. Each clickable span comes from a create method that first offers the
 * SpanCreateListener the chance to supply its own span. Labels are drawn by BadgeSpan, which takes
 * the place of the two spaces it covers.
 */
package com.dalrivio.vebase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrivio.vebase.listener.SpanAtUserCallBack;
import com.dalrivio.vebase.listener.SpanCreateListener;
import com.dalrivio.vebase.listener.SpanExtensionCallBack;
import com.dalrivio.vebase.listener.SpanTopicCallBack;
import com.dalrivio.vebase.listener.SpanUrlCallBack;
import com.dalrivio.vebase.model.TopicModel;
import com.dalrivio.vebase.model.UserModel;
import com.dalrivio.vebase.span.ClickAtUserSpan;
import com.dalrivio.vebase.span.ClickTopicSpan;
import com.dalrivio.vebase.span.LinkSpan;
import com.dalrivio.vebase.text.ClickableMovementMethod;
import com.dalrivio.vebase.text.FixSpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本生成：把正文里的 @用户、#话题#（或 #话题）、网址和手机号变成可点击的 Span，并把调用方预留的
 * 两个空格画成标签：开头的 "  " 依次为「原创」(isOriginal)、「官方」(isOfficial)，结尾的 "  " 从后往前
 * 依次为「链接」(extensionUrl，可点击)、「广告」(isLogAdvert)。标签只替换已有的空格，不改变文字本身，
 * 所以同一段文字截断后再次 buildSpan 也能得到相同的位置。
 */
public class RichTextBuilder {

    /**
     * Every label covers exactly these two characters, so all head and tail offsets below move in
     * steps of 2.
     */
    private static final String PAD = "  ";
    private static final int DEFAULT_COLOR = 0xFF5B8DEF;
    private static final Pattern URL_PATTERN =
            Pattern.compile("(https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * Matches eleven digits that start with 1 and then 3 to 9. The lookarounds reject a match
     * inside a longer digit run: "213812345678" has no match, because the only 1 is preceded by a
     * digit.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    private final Context context;
    /**
     * Kept non-null by setContent, so build() never passes null.
     */
    private String content = "";
    private int atColor = DEFAULT_COLOR;
    private int topicColor = DEFAULT_COLOR;
    private int linkColor = DEFAULT_COLOR;
    /**
     * setListUser keeps the list object it is given, so the caller's later changes to it show up
     * in the next build.
     */
    private List<UserModel> listUser = new ArrayList<>();
    private List<TopicModel> listTopic = new ArrayList<>();
    private TextView textView;
    private SpanAtUserCallBack spanAtUserCallBack;
    private SpanTopicCallBack spanTopicCallBack;
    private SpanUrlCallBack spanUrlCallBack;
    private SpanExtensionCallBack spanExtensionCallBack;
    private SpanCreateListener spanCreateListener;
    private boolean isOfficial;
    private boolean isOriginal;
    private boolean isLogAdvert;
    private String extensionUrl = "";

    public RichTextBuilder(Context context) {
        this.context = context;
    }

    public RichTextBuilder setContent(String content) {
        // A null is stored as "".
        this.content = content == null ? "" : content;
        return this;
    }

    public RichTextBuilder setAtColor(int atColor) {
        this.atColor = atColor;
        return this;
    }

    public RichTextBuilder setTopicColor(int topicColor) {
        this.topicColor = topicColor;
        return this;
    }

    public RichTextBuilder setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public RichTextBuilder setListUser(List<UserModel> listUser) {
        this.listUser = listUser == null ? new ArrayList<UserModel>() : listUser;
        return this;
    }

    public RichTextBuilder setListTopic(List<TopicModel> listTopic) {
        this.listTopic = listTopic == null ? new ArrayList<TopicModel>() : listTopic;
        return this;
    }

    public RichTextBuilder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public RichTextBuilder setSpanAtUserCallBack(SpanAtUserCallBack spanAtUserCallBack) {
        this.spanAtUserCallBack = spanAtUserCallBack;
        return this;
    }

    public RichTextBuilder setSpanTopicCallBack(SpanTopicCallBack spanTopicCallBack) {
        this.spanTopicCallBack = spanTopicCallBack;
        return this;
    }

    public RichTextBuilder setSpanUrlCallBack(SpanUrlCallBack spanUrlCallBack) {
        this.spanUrlCallBack = spanUrlCallBack;
        return this;
    }

    public RichTextBuilder setSpanExtensionCallBack(SpanExtensionCallBack spanExtensionCallBack) {
        this.spanExtensionCallBack = spanExtensionCallBack;
        return this;
    }

    public RichTextBuilder setSpanCreateListener(SpanCreateListener spanCreateListener) {
        this.spanCreateListener = spanCreateListener;
        return this;
    }

    public RichTextBuilder setIsOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
        return this;
    }

    public RichTextBuilder setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
        return this;
    }

    public RichTextBuilder setIsLogAdvert(boolean isLogAdvert) {
        this.isLogAdvert = isLogAdvert;
        return this;
    }

    public RichTextBuilder setExtensionUrl(String extensionUrl) {
        this.extensionUrl = extensionUrl == null ? "" : extensionUrl;
        return this;
    }

    /**
     * Builds the content and shows it in the text view given by setTextView, with a movement
     * method that lets the spans be tapped. Without a text view only the result is returned.
     */
    public SpannableStringBuilder build() {
        // The stored content is the whole text, so the end labels are wanted.
        SpannableStringBuilder ssb = buildSpan(content, true);
        if (textView != null) {
            textView.setText(ssb);
            // Without a movement method, taps on the ClickableSpans would not be delivered.
            textView.setMovementMethod(ClickableMovementMethod.getInstance());
        }
        return ssb;
    }

    /**
     * Rich text for any text. isFull is false for a cut (ellipsized) copy of the content: its end
     * no longer holds the reserved spaces, so the end labels are left out.
     */
    public SpannableStringBuilder buildSpan(String text, boolean isFull) {
        if (text == null) {
            text = "";
        }
        FixSpannableStringBuilder ssb = new FixSpannableStringBuilder(text);
        // Each entry is a half-open range {start, end} that is already spanned.
        List<int[]> used = new ArrayList<>();

        // 开头标签
        int head = 0;
        // The Original label is set only when the two spaces are really there. head then moves on,
        // so with both flags set on "    hi", Original takes 0–2 and Official takes 2–4. With only
        // isOfficial set, Official takes 0–2.
        if (isOriginal && text.startsWith(PAD, head)) {
            ssb.setSpan(new BadgeSpan("原创", 0xFFFF8A00, Color.WHITE), head, head + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            used.add(new int[]{head, head + 2});
            head += 2;
        }
        if (isOfficial && text.startsWith(PAD, head)) {
            ssb.setSpan(new BadgeSpan("官方", 0xFF2D7BFF, Color.WHITE), head, head + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            used.add(new int[]{head, head + 2});
        }

        // 结尾标签
        if (isFull) {
            // tail moves backwards so that each end label takes the pair of spaces before the
            // previous one.
            int tail = text.length();
            // The link label needs a non-empty extensionUrl. It puts two spans on the same range:
            // BadgeSpan draws the label and ExtensionSpan receives the tap. The tail - 2 >= 0 test
            // skips texts shorter than two characters.
            if (!TextUtils.isEmpty(extensionUrl) && tail - 2 >= 0 && text.startsWith(PAD, tail - 2)) {
                ssb.setSpan(new BadgeSpan("链接", 0x4DFFFFFF, linkColor), tail - 2, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ExtensionSpan(extensionUrl), tail - 2, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                used.add(new int[]{tail - 2, tail});
                // With both end labels set on "abc    " (length 7), Link takes 5–7 and Advert
                // takes 3–5.
                tail -= 2;
            }
            // The overlap test keeps Advert off a head label in short text. For "  " with
            // isOriginal and isLogAdvert, Original takes 0–2, and Advert at 0–2 is skipped.
            if (isLogAdvert && tail - 2 >= 0 && text.startsWith(PAD, tail - 2) && !overlaps(used, tail - 2, tail)) {
                ssb.setSpan(new BadgeSpan("广告", 0x66000000, Color.WHITE), tail - 2, tail, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                used.add(new int[]{tail - 2, tail});
            }
        }

        // @用户
        int index = 0;
        for (UserModel user : listUser) {
            // An empty name is skipped, because its key would be just "@" and would match every @.
            if (user == null || TextUtils.isEmpty(user.getUser_name())) {
                continue;
            }
            String key = "@" + user.getUser_name();
            int from = 0;
            int at;
            // Searching again from the end of each match gives every occurrence of the name its
            // own span, without counting overlapping occurrences twice.
            while ((at = text.indexOf(key, from)) >= 0) {
                int end = at + key.length();
                // If the users "ab" and "abc" are both listed, "@ab" at the start of "@abc" is
                // skipped so that the longer "@abc" gets the span, whichever user comes first in
                // the list.
                if (!overlaps(used, at, end) && !longerUserAt(text, at, key)) {
                    ssb.setSpan(createAtUserSpan(user, index++), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    used.add(new int[]{at, end});
                }
                from = end;
            }
        }

        // #话题# 或 #话题
        index = 0;
        for (TopicModel topic : listTopic) {
            if (topic == null || TextUtils.isEmpty(topic.getTopicName())) {
                continue;
            }
            String key = "#" + topic.getTopicName();
            int from = 0;
            int at;
            while ((at = text.indexOf(key, from)) >= 0) {
                int end = at + key.length();
                // In the closed form "#topic#", the span also takes the closing '#'.
                boolean closed = end < text.length() && text.charAt(end) == '#';
                if (closed) {
                    // The open form is accepted only at the end of the text or before an
                    // isTopicEnd character. For the topic "ab": "#ab#" spans 0–4, "#ab " spans
                    // 0–3, and "#abc" is rejected.
                    end++;
                } else if (end < text.length() && !isTopicEnd(text.charAt(end))) {
                    // "#ab" inside "#abc": not this topic.
                    from = at + 1;
                    // Moving on by one character still lets a later occurrence be found.
                    continue;
                }
                if (!overlaps(used, at, end)) {
                    ssb.setSpan(createTopicSpan(topic, index++), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    used.add(new int[]{at, end});
                }
                from = end;
            }
        }

        // 网址与手机号
        index = 0;
        Matcher m = URL_PATTERN.matcher(text);
        while (m.find()) {
            // A URL that touches any @user or topic range is skipped whole, not trimmed.
            if (!overlaps(used, m.start(), m.end())) {
                String url = m.group();
                if (url.startsWith("www.")) {
                    url = "http://" + url;
                }
                ssb.setSpan(createLinkSpan(url, index++), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                used.add(new int[]{m.start(), m.end()});
            }
        }
        // Phones run after URLs, so digits inside an already linked URL get no second span.
        Matcher p = PHONE_PATTERN.matcher(text);
        while (p.find()) {
            if (!overlaps(used, p.start(), p.end())) {
                ssb.setSpan(createLinkSpan(p.group(), index++), p.start(), p.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                used.add(new int[]{p.start(), p.end()});
            }
        }
        return ssb;
    }

    /**
     * Ends an open "#topic": whitespace, @, #, the ASCII and full-width comma, period, ! and ?,
     * the ideographic full stop and the ellipsis character.
     */
    private static boolean isTopicEnd(char c) {
        return Character.isWhitespace(c) || c == '@' || c == '#' || c == '，' || c == '。' || c == ',' || c == '.'
                || c == '！' || c == '!' || c == '？' || c == '?' || c == '\u2026';
    }

    /**
     * Ranges are half-open, so ranges that only touch, such as [0,2) and [2,4), do not overlap.
     * The check is a linear scan over all recorded ranges.
     */
    private static boolean overlaps(List<int[]> used, int start, int end) {
        for (int[] r : used) {
            if (start < r[1] && end > r[0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the whole user list each time it is called, so its cost grows with users ×
     * occurrences.
     */
    private boolean longerUserAt(String text, int at, String key) {
        for (UserModel u : listUser) {
            if (u != null && !TextUtils.isEmpty(u.getUser_name())) {
                String k = "@" + u.getUser_name();
                if (k.length() > key.length() && text.startsWith(k, at)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A non-null span from the listener replaces the default one, which is coloured with atColor.
     * The topic and link create methods below follow the same rule.
     */
    private ClickableSpan createAtUserSpan(UserModel user, int index) {
        if (spanCreateListener != null) {
            ClickAtUserSpan custom = spanCreateListener.getCustomClickAtUserSpan(context, user, index, spanAtUserCallBack);
            if (custom != null) {
                return custom;
            }
        }
        return new ClickAtUserSpan(context, user, atColor, spanAtUserCallBack);
    }

    private ClickableSpan createTopicSpan(TopicModel topic, int index) {
        if (spanCreateListener != null) {
            ClickTopicSpan custom = spanCreateListener.getCustomClickTopicSpan(context, topic, index, spanTopicCallBack);
            if (custom != null) {
                return custom;
            }
        }
        return new ClickTopicSpan(context, topic, topicColor, spanTopicCallBack);
    }

    private ClickableSpan createLinkSpan(String url, int index) {
        if (spanCreateListener != null) {
            LinkSpan custom = spanCreateListener.getCustomLinkSpan(context, url, index, spanUrlCallBack);
            if (custom != null) {
                return custom;
            }
        }
        return new LinkSpan(context, url, linkColor, spanUrlCallBack);
    }

    /** Tap on the end "链接" label: hands the extension url to the extension callback. */
    private class ExtensionSpan extends ClickableSpan {
        private final String url;

        ExtensionSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // With no extension callback set, tapping the Link label does nothing.
            if (spanExtensionCallBack != null) {
                spanExtensionCallBack.onClick(widget, url);
            }
        }
    }

    /**
     * Draws a small rounded label with text in place of the characters it covers, vertically
     * centred on the line, at 75% of the text size.
     */
    static class BadgeSpan extends ReplacementSpan {
        private final String label;
        private final int bgColor;
        private final int textColor;

        BadgeSpan(String label, int bgColor, int textColor) {
            this.label = label;
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        /**
         * Works on a copy, so the size and style changes do not reach the paint used for the rest
         * of the line.
         */
        private Paint labelPaint(Paint paint) {
            Paint p = new Paint(paint);
            p.setAntiAlias(true);
            p.setTextSize(paint.getTextSize() * 0.75f);
            p.setFakeBoldText(false);
            p.setUnderlineText(false);
            return p;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = labelPaint(paint);
            float padding = p.getTextSize() * 0.4f;
            float gap = paint.getTextSize() * 0.25f;
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
            return Math.round(p.measureText(label) + padding * 2 + gap);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = labelPaint(paint);
            float padding = p.getTextSize() * 0.4f;
            float gap = paint.getTextSize() * 0.25f;
            float width = p.measureText(label) + padding * 2;
            Paint.FontMetrics lfm = p.getFontMetrics();
            // The label's own font height plus half a padding, so for label size 30 that adds 6
            // px.
            float labelHeight = lfm.descent - lfm.ascent + padding * 0.5f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // y is the baseline and the ascent is negative, so this is the middle of the line's
            // glyph box.
            float centerY = y + (fm.ascent + fm.descent) / 2f;
            // Half the gap goes before the box, which leaves the other half after it within the
            // width returned by getSize.
            float left = x + gap / 2f;
            RectF rect = new RectF(left, centerY - labelHeight / 2f, left + width, centerY + labelHeight / 2f);
            int oldColor = p.getColor();
            p.setColor(bgColor);
            p.setStyle(Paint.Style.FILL);
            float radius = labelHeight / 4f;
            canvas.drawRoundRect(rect, radius, radius, p);
            p.setColor(textColor);
            // Centres the label text vertically on the same centerY as the box.
            float baseline = centerY - (lfm.ascent + lfm.descent) / 2f;
            canvas.drawText(label, left + padding, baseline, p);
            p.setColor(oldColor);
        }
    }
}
