/*
 * Collapses rich text to a given number of lines with a tappable " 展开" label, and on a tap
 * switches to the full text ending in " 收起", back and forth. toggleEllipsize waits for a laid-out
 * width, builds the full spanned text through the RichTextBuilder, ellipsizes it and picks the
 * collapsed or full form. openFun and closeFun each append their label as a ClickableSpan whose
 * click calls the other, and both capture the same collapsed and full builders.
 */
package com.dalrivio.vebase.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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

/**
 文本展开收起
 */
public class TextToggleUtilsExpand {

    //仅展开
    public static String TEXT_EXPEND = " 展开";

    //仅收起
    public static String TEXT_CONTRACT = " 收起";

    /**
     * 控制文字展开收起.
     * @param context           上下文
     * @param tv                需要实现折叠的文本
     * @param builder           用于生成富文本
     * @param content           具体文字内容
     * @param maxLine           折叠后的行数
     */
    public static void toggleEllipsize(final Context context, final TextView tv, final RichTextBuilder builder, final String content, final int maxLine) {
        if (content == null) {
            return;
        }

        //触摸高亮背景颜色
        tv.setHighlightColor(Color.TRANSPARENT);

        //在获取宽度前，需要等View绘制完成
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //宽度为0时尚未完成布局
                if (tv.getWidth() == 0) return;
                // Returning before the removal below keeps the listener registered, so it retries
                // on the next layout pass.
                int paddingLeft = tv.getPaddingLeft();
                int paddingRight = tv.getPaddingRight();
                // Three text sizes are reserved for the label; e.g. measured width 360, padding 0,
                // 3 lines and text size 30 give 360*3-90 = 990 px for the text.
                TextPaint paint = tv.getPaint();

                paint.measureText(TEXT_EXPEND);

                //可以显示的宽 = 宽 - padding左 - padding右
                float width = (tv.getMeasuredWidth() - paddingLeft - paddingRight) * maxLine - paint.getTextSize() * 3;

                SpannableStringBuilder fullSsb = builder.buildSpan(content, true);

                //需要显示的text
                CharSequence ellipsizeStr = TextUtils.ellipsize(fullSsb, paint, width, TextUtils.TruncateAt.END);
                // Concatenating with "" turns the ellipsized result into a plain String, and the
                // builder then rebuilds its spans; the lengths of the two builders decide which
                // form is shown.
                SpannableStringBuilder ellipsizeSsb = builder.buildSpan(ellipsizeStr + "", false);

                // Shorter collapsed text means truncation happened, so the collapsed form with "
                // 展开" is shown; equal length means the text fits and is shown with no label.
                if (ellipsizeSsb.length() < fullSsb.length()) {
                        /*设置了省略,显示"展开"*/
                    openFun(tv, ellipsizeSsb, fullSsb);

                } else if (ellipsizeSsb.length() == fullSsb.length()) {
                        /*全部显示,无需显示"展开"*/
                    tv.setText(fullSsb);

                } else  {
                    closeFun(tv, ellipsizeSsb, fullSsb);

                }

                //只处理一次，移除监听防止重复调用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

    }

    /**
     * Shows the collapsed text with a white bold " 展开" label, appended to a new builder made from
     * ellipsizeSsb rather than to ellipsizeSsb itself.
     */
    private static void openFun(final TextView tv, final SpannableStringBuilder ellipsizeSsb, final SpannableStringBuilder desc){
        FixSpannableStringBuilder ssb = new FixSpannableStringBuilder(ellipsizeSsb);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping " 展开" switches to the full text, passing on the same builders so the
                // next tap can collapse it again.
                closeFun(tv,ellipsizeSsb,desc);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the link color and underline, which are then overridden with
                // white, no underline and fake bold.
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }

        };
        ssb.append(TEXT_EXPEND);
        // The span starts where the label begins: the label is 3 characters, so for a 10-character
        // text it covers offsets 10 to 13.
        int start = ssb.length() - TEXT_EXPEND.length();
        int end = ssb.length();
        if (start >= 0 && end >= 0) {
            ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ssb);
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }



    /**
     * 显示全部内容，并在末尾追加可点击的“收起”
     */
    private static void closeFun(final TextView tv, final SpannableStringBuilder ellipsizeSsb, final SpannableStringBuilder desc){
        FixSpannableStringBuilder ssb = new FixSpannableStringBuilder(desc);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping " 收起" restores the collapsed text from the same captured builders.
                openFun(tv,ellipsizeSsb,desc);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        };
        ssb.append(TEXT_CONTRACT);
        int start = ssb.length() - TEXT_CONTRACT.length();
        int end = ssb.length();
        if (start >= 0 && end >= 0) {
            ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ssb);
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }

}
