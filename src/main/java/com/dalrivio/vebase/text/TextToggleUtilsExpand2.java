/*
 * Shortens long TextView text to a fixed number of lines and adds a tappable expand label; tapping
 * it shows the full text with a collapse label. toggleEllipsize shows the full span text and
 * registers a one-shot layout listener. Once the view is laid out, if the last allowed line is
 * ellipsized, the listener measures the room in those lines minus the label, cuts the text to fit,
 * and calls openFun. openFun and closeFun each rebuild the text with a clickable trailing label
 * whose click calls the other, so the two captured spans alternate.
 */
package com.dalrivio.vebase.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.RichTextBuilder;

public class TextToggleUtilsExpand2 {

    /**
     * Public and non-final, so callers can swap the labels. The leading space separates each label
     * from the text, and the expand label's measured width is what truncation reserves.
     */
    public static String TEXT_CONTRACT = " 收起";
    public static String TEXT_EXPEND = " 展开";

    /**
     * 开启文字省略
     */
    public static void toggleEllipsize(Context context, final
    TextView tv, RichTextBuilder richTextBuilder, String desc, final int lines, final int position) {
        if (desc == null)
            return;
        //把原始文本最大行数设置为限制行数
        tv.setMaxLines(lines);
        //点击后的高亮颜色置为透明
        tv.setHighlightColor(Color.TRANSPARENT);
        // The full span is built once and reused both for the first display and for every later
        // expanded state.
        final SpannableStringBuilder descSsb = richTextBuilder.buildSpan(desc, true);
        ViewTreeObserver vto = tv.getViewTreeObserver();
        //TextView绘制完成时回调
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = tv.getLayout();
                // The view's tag must already hold an Integer. When it doesn't match position, the
                // listener is removed without measuring, so a recycled view doesn't get text
                // measured for another item.
                if (layout == null) {
                    return;
                }
                if (((Integer) tv.getTag()).intValue() != position) {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // Removing the listener before measuring makes it fire once; otherwise the setText
                // in openFun would trigger another layout and a second truncation pass.
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);//移除绘制完成监听
                // With maxLines set to lines, overflow shows up as an ellipsis on the final
                // visible line. When that count is zero, the text fits and is left as set, with no
                // label.
                if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {//是否需要展示 展开||收起
                    //获取TextView的画笔对象
                    TextPaint paint = tv.getPaint();
                    String tmpDesc = layout.getText().toString();
                    float w = 0;
                    //累加最大行数内每一行的文本宽度
                    for (int i = 0; i < lines; i++) {
                        // Sums the widths of the lines that are actually shown. For example, three
                        // lines of 300px each with a 40px label gives w = 900 - 40 = 860.
                        w += layout.getLineWidth(i);
                    }
                    //减去拼接的 展开 文本宽度
                    w -= paint.measureText(TEXT_EXPEND);
                    // Truncates the text as one run of width w, so the result matches the combined
                    // width of the lines rather than each line break.
                    CharSequence charSequence = TextUtils.ellipsize(descSsb, paint, w, TextUtils.TruncateAt
                            .END);
                    // toString drops the spans from the truncated result, so rich styling is
                    // rebuilt from the plain string.
                    SpannableStringBuilder ellipsizeSsb = richTextBuilder.buildSpan(charSequence.toString(),
                            false);
                    openFun(tv, ellipsizeSsb, descSsb, lines);

                }
            }
        });
        tv.setText(descSsb);
    }

    /**
     * 显示省略后的文本及展开按钮
     */
    private static void openFun(final TextView tv, final SpannableStringBuilder ellipsizeSsb, final SpannableStringBuilder desc,
                                final int lines) {
        // Restores the line limit that closeFun lifted to Integer.MAX_VALUE.
        tv.setMaxLines(lines);

        FixSpannableStringBuilder builder = new FixSpannableStringBuilder(ellipsizeSsb);
        //构造一个点击事件  点击展开按钮显示全文
        ClickableSpan ellipsizeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                closeFun(tv, ellipsizeSsb, desc, lines);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both labels share this style: white, bold and not underlined.
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };
        //展开span
        builder.append(TEXT_EXPEND);
        //展开文字的起止下标
        int start = builder.length() - TEXT_EXPEND.length();
        int end = builder.length();
        if (start >= 0 && end >= 0) {
            //start超出范围 不操作
            //避免start  end比原始文本多而导致的越界
            builder.setSpan(ellipsizeSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
        //需要特别说明的是：如果不加上 下面这行代码 点击事件是不会响应的
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }


    /**
     * 显示全文及收起按钮
     */
    private static void closeFun(final TextView tv, final SpannableStringBuilder ellipsizeSsb, final SpannableStringBuilder desc, final int lines) {
        //把TextView最大行数设置为不限制 展示全文所有内容
        tv.setMaxLines(Integer.MAX_VALUE);
        // Starts from the untruncated span, so the collapse label follows the complete text.
        FixSpannableStringBuilder builder = new FixSpannableStringBuilder(desc);
        ClickableSpan contractSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Collapsing reuses the truncated span captured at first layout, without measuring
                // again.
                openFun(tv, ellipsizeSsb, desc, lines);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };

        builder.append(TEXT_CONTRACT);
        int start = builder.length() - TEXT_CONTRACT.length();
        int end = builder.length();
        if (start >= 0 && end >= 0) {
            //start超出范围 不操作
            //避免start  end比原始文本多而导致的越界
            builder.setSpan(contractSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
        // The new text brings a new clickable span, so the movement method is set here as well,
        // just as openFun does.
        tv.setMovementMethod(ClickableMovementMethod.getInstance());

    }
}
