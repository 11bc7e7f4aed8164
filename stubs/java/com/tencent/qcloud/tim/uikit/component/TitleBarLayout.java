/* Stand-in for Tencent TUIKit (old IM UI kit, a demo source module not served by any registry): only what the app calls. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/** A title bar built in code: left icon, centred title, right icon (icons show once set). */
public class TitleBarLayout extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView middleTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.dip2px(48));
        int icon = ScreenUtil.dip2px(44);
        int pad = ScreenUtil.dip2px(10);
        leftIcon = new ImageView(context);
        leftIcon.setPadding(pad, pad, pad, pad);
        leftIcon.setContentDescription("返回");
        leftIcon.setVisibility(GONE);
        addView(leftIcon, new LayoutParams(icon, icon));
        middleTitle = new TextView(context);
        middleTitle.setGravity(Gravity.CENTER);
        middleTitle.setTextSize(17);
        middleTitle.setTextColor(Color.BLACK);
        middleTitle.setSingleLine(true);
        middleTitle.setEllipsize(TextUtils.TruncateAt.END);
        addView(middleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightIcon = new ImageView(context);
        rightIcon.setPadding(pad, pad, pad, pad);
        rightIcon.setContentDescription("更多");
        rightIcon.setVisibility(GONE);
        addView(rightIcon, new LayoutParams(icon, icon));
    }

    public void setTitle(String title) {
        middleTitle.setText(title);
    }

    public TextView getMiddleTitle() { return middleTitle; }

    public ImageView getLeftIcon() { return leftIcon; }

    public ImageView getRightIcon() { return rightIcon; }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
    }

    public void setOnLeftClickListener(View.OnClickListener l) {
        leftIcon.setOnClickListener(l);
        leftIcon.setVisibility(VISIBLE);
    }

    public void setOnRightClickListener(View.OnClickListener l) {
        rightIcon.setOnClickListener(l);
        rightIcon.setVisibility(VISIBLE);
    }
}
