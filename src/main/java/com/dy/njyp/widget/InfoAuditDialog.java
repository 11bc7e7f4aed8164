/*
 * A waiting dialog built in code: a spinner above one line of white text, on a rounded,
 * translucent dark box. The constructor builds the views and sets up the window, setMessage swaps
 * the text while the dialog is open, and dialogDismiss closes it. Neither the back key nor a touch
 * outside closes it, so the caller has to call dialogDismiss.
 */
package com.dy.njyp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 资料提交（审核）中的等待框：转圈加提示文字，不可取消，由 dialogDismiss 关闭。
 */
public class InfoAuditDialog extends Dialog {

    private final TextView tvMessage;

    public InfoAuditDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes below are given in dp and multiplied by density; the int cast truncates, e.g. 20dp
        // at density 2.75 gives 55px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        // The alpha byte 0xCC makes the black about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density)));

        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        // setTextSize(float) takes sp units.
        tvMessage.setTextSize(14);
        // A null message is shown as empty text.
        tvMessage.setText(message == null ? "" : message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (12 * density);
        box.addView(tvMessage, lp);

        setContentView(box);
        // A transparent window background leaves only the rounded box visible, and zero dim leaves
        // the screen behind it undarkened.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0f);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message == null ? "" : message);
    }

    /** Closes the dialog if it is showing; safe to call when it is not. */
    public void dialogDismiss() {
        // The early return makes calls on a dialog that was never shown, or is already closed, do
        // nothing.
        if (!isShowing()) {
            return;
        }
        try {
            dismiss();
        } catch (IllegalArgumentException ignored) {
            // the window was already removed
        }
    }
}
