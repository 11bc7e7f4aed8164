/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** A centred dialog with a title, a message and cancel / confirm buttons, built in code. */
public class ConfirmPopupView extends CenterPopupView {
    protected CharSequence title, content, hint, cancelText = "取消", confirmText = "确定";
    protected OnConfirmListener confirmListener;
    protected OnCancelListener cancelListener;
    protected boolean isHideCancel;
    public TextView tv_title, tv_content, tv_cancel, tv_confirm;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        if (text != null) cancelText = text;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        if (text != null) confirmText = text;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setHideCancel(boolean hide) {
        isHideCancel = hide;
        return this;
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    protected TextView text(CharSequence s, float sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    /** Adds views between the message and the buttons (the input field of the input dialog). */
    protected void addMiddleViews(LinearLayout root) {
    }

    /**
     * Builds the whole dialog from views made in code, whereas XPopup inflates this dialog from a
     * layout resource; subclasses add views only through addMiddleViews.
     */
    @Override
    protected View createImplView(ViewGroup container) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);
        root.setMinimumWidth(dp(260));
        tv_title = text(title, 17, 0xFF222222);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        root.addView(tv_title, new LinearLayout.LayoutParams(-1, -2));
        tv_content = text(content, 15, 0xFF666666);
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setPadding(0, dp(10), 0, 0);
        tv_content.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        root.addView(tv_content, new LinearLayout.LayoutParams(-1, -2));
        addMiddleViews(root);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(16), 0, 0);
        tv_cancel = text(cancelText, 16, 0xFF999999);
        tv_confirm = text(confirmText, 16, 0xFF1E88E5);
        for (TextView b : new TextView[]{tv_cancel, tv_confirm}) {
            b.setGravity(Gravity.CENTER);
            b.setMinHeight(dp(40));
            buttons.addView(b, new LinearLayout.LayoutParams(0, -2, 1f));
        }
        tv_cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            }
        });
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
                if (popupInfo.autoDismiss) dismiss();
            }
        });
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    protected void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
    }
}
