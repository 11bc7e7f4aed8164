/*
 * Collapses a TextView's text to a fixed number of lines and lets an arrow ImageView switch
 * between the collapsed and full text, optionally ending the text with a tappable icon.
 * toggleEllipsize waits for a layout pass so the view has a width, ellipsizes the text once, and
 * wires the arrow's click handler. openFun and closeFun build the collapsed and full texts with
 * the icon as a ClickableImageSpan, and install ClickableMovementMethod so taps on it reach the
 * listener. The collapsed string computed in that first pass is reused on every later toggle.
 */
package com.dalrivio.vebase.text;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.R;

/**
 * 文本展开收起，可在文本末尾附加可点击的图标
 */
public class TextToggleUtils {

    /**
     * 控制文字的展开收起
     *
     * @param tv                         需要实现折叠的文本
     * @param desc                       具体文字内容
     * @param clickImageView             点击箭头的ImageView
     * @param lines                      折叠后的行数
     * @param clickableImageSpanListener 文末图标的点击事件
     * @param needImageSpan              是否在文末显示可点击的图标
     */
    public static void toggleEllipsize(final TextView tv,
                                       final String desc,
                                       final ImageView clickImageView,
                                       final int lines,
                                       final ClickableImageSpanListener clickableImageSpanListener,
                                       final boolean needImageSpan) {
        // Null text leaves the view untouched; no layout listener or arrow handler is registered.
        if (desc == null)
            return;

        //触摸高亮背景颜色
        tv.setHighlightColor(Color.TRANSPARENT);

        //在获取宽度前，需要等View绘制完成
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final CharSequence ellipsizeStr;

                int paddingLeft = tv.getPaddingLeft();
                int paddingRight = tv.getPaddingRight();
                TextPaint paint = tv.getPaint();
                // With the icon, a width of 14 text sizes is kept free for it; e.g. width 300,
                // padding 10+10, 2 lines and text size 20 give (300-20)*2-280 = 280 px of text
                // before ellipsizing.
                float rightEdge = needImageSpan ? tv.getTextSize() * 14 : 0;
                //可以显示的宽 = 宽 - padding左 - padding右
                float width = (tv.getWidth() - paddingLeft - paddingRight) * lines - rightEdge;
                ellipsizeStr = TextUtils.ellipsize(desc, paint, width, TextUtils.TruncateAt.END);

                // A shorter result means the text did not fit, so the collapsed form is shown and
                // the arrow is made visible.
                if (ellipsizeStr.length() < desc.length()) {
                    //文本被省略
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setLines(lines);

                    if (needImageSpan) {
                        openFun(tv, ellipsizeStr, desc, clickableImageSpanListener);
                    } else {
                        tv.setText(ellipsizeStr);
                    }

                    clickImageView.setVisibility(View.VISIBLE);
                } else if (ellipsizeStr.length() == desc.length()) {
                    //文本可全部显示
                    tv.setText(desc);
                    if (needImageSpan) {
                        closeFun(tv, ellipsizeStr, desc, clickableImageSpanListener);
                    } else {
                        tv.setText(desc);
                    }
                    // The text fits entirely, so the arrow is hidden because there is nothing to
                    // expand.
                    clickImageView.setVisibility(View.GONE);
                } else {
                    if (needImageSpan) {
                        closeFun(tv, ellipsizeStr, desc, clickableImageSpanListener);
                    } else {
                        tv.setText(desc);
                    }
                    clickImageView.setVisibility(View.VISIBLE);
                }


                // The handler is set once per toggleEllipsize call, because the layout callback
                // removes itself after running.
                clickImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // More laid-out lines than the collapsed count means the full text is
                        // showing, so this branch collapses back to the string ellipsized in the
                        // first pass and shows the down arrow. Otherwise the line limit is lifted
                        // and the full text is shown with the up arrow.
                        if (tv.getLineCount() > lines) {
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setLines(lines);
                            clickImageView.setImageResource(R.drawable.ic_theme_content_down);
                            if (needImageSpan) {
                                openFun(tv, ellipsizeStr, desc, clickableImageSpanListener);
                            } else {
                                tv.setText(ellipsizeStr);
                            }
                        } else {
                            tv.setEllipsize(null);
                            // setSingleLine(false) clears the maximum-line limit that setLines
                            // imposed.
                            tv.setSingleLine(false);
                            clickImageView.setImageResource(R.drawable.ic_theme_content_up);
                            if (needImageSpan) {
                                closeFun(tv, ellipsizeStr, desc, clickableImageSpanListener);
                            } else {
                                tv.setText(desc);
                            }
                        }
                        // Reports the arrow click to the Sensors Data analytics SDK.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


                //只处理一次，移除监听防止重复调用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener stops later layouts from recomputing and overwriting
                    // the toggled text; the pre-API-16 method name is used on older devices.
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });


    }

    public static void openFun(final TextView tv,
                               final CharSequence ellipsizeStr,
                               final String desc, final ClickableImageSpanListener clickableImageSpanListener) {
        // A '.' is appended as a placeholder character for the image span to cover, so the icon
        // follows the ellipsized text without hiding any of it.
        String tmp = ellipsizeStr + ".";
        FixSpannableStringBuilder ssb = new FixSpannableStringBuilder(tmp);
        // Bounds must be set explicitly because ClickableImageSpan sizes and draws itself from
        // getBounds(); the intrinsic size keeps the icon at its natural dimensions.
        Drawable drawable = tv.getResources().getDrawable(R.drawable.ic_text_end);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ClickableImageSpan imageSpan = new ClickableImageSpan(drawable) {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the tap is then only tracked.
                if (clickableImageSpanListener != null) {
                    clickableImageSpanListener.onClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        int start = tmp.length() - 1;
        int end = tmp.length();
        if (start >= 0 && end >= 0) {
            ssb.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ssb);
        //需要这个方法点击事件才能拦截
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }


    public static void closeFun(final TextView tv,
                                final CharSequence ellipsizeStr,
                                final String desc,
                                final ClickableImageSpanListener clickableImageSpanListener) {
        FixSpannableStringBuilder ssb = new FixSpannableStringBuilder(desc);
        Drawable drawable = tv.getResources().getDrawable(R.drawable.ic_text_end);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ClickableImageSpan imageSpan = new ClickableImageSpan(drawable) {
            @Override
            public void onClick(View view) {
                if (clickableImageSpanListener != null) {
                    clickableImageSpanListener.onClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        // Unlike openFun, the icon covers the last character of the full text rather than an added
        // placeholder; for empty text start is -1 and no span is set.
        int start = desc.length() - 1;
        int end = desc.length();
        if (start >= 0 && end >= 0) {
            ssb.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ssb);
        //需要这个方法点击事件才能拦截
        tv.setMovementMethod(ClickableMovementMethod.getInstance());
    }

}
