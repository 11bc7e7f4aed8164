/*
 * Builds the duration-limit notice entirely in code: a vertical, rounded white card with a title,
 * an explanation and a full-width OK text that dismisses the dialog. Every size is a dp value
 * multiplied by screen density. The window is made title-less, 280dp wide and transparent, so only
 * the card's rounded shape shows. Tapping outside the card also closes it.
 */
package com.dalrivio.vebase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录制时长受限提示：长时长（15min）录制只对高等级用户开放，其他用户点选时弹出本对话框。
 * 视图在代码中构建，点“我知道了”或对话框外关闭。
 */
public class UnLockDurationLimitDialog extends Dialog {

    public UnLockDurationLimitDialog(Context context) {
        super(context);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px by truncation: at density 2.75, 20dp gives 55 px.
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, (int) (12 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("暂未解锁");
        title.setTextSize(17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF222222);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText("15分钟长视频录制仅对高等级创作者开放，完成认证并持续发布作品即可解锁。");
        message.setTextSize(14);
        message.setTextColor(0xFF666666);
        message.setLineSpacing(4 * density, 1f);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.topMargin = (int) (12 * density);
        root.addView(message, mlp);

        TextView ok = new TextView(context);
        ok.setText("我知道了");
        ok.setTextSize(15);
        ok.setTextColor(0xFFFF2200);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, (int) (10 * density), pad, (int) (10 * density));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams olp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        olp.topMargin = (int) (16 * density);
        root.addView(ok, olp);

        // The explicit width keeps the card at 280dp (840 px at density 3) instead of the dialog
        // theme's width, while the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // The default dialog background would show square edges behind the rounded
            // GradientDrawable, so it is replaced with a transparent one.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }
}
