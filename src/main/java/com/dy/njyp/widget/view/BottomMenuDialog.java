/*
 * The constructor builds the layout once. A grey, top-rounded root holds itemContainer for the
 * options and a separate cancel row 8dp below it. The window is then docked at the bottom at full
 * width with a transparent background. addItem appends rows to itemContainer only, so options stay
 * above cancel in call order, and it returns the dialog for chaining. itemView gives every row the
 * same white, centred, padded look.
 */
package com.dy.njyp.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单：从屏幕底部弹出的一列选项，最下面是“取消”。选项用 addItem 加入，点选后先关闭再执行。
 */
public class BottomMenuDialog extends Dialog {

    private final LinearLayout itemContainer;
    private final float density;

    public BottomMenuDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, which runs later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF2F2F2);
        float r = 12 * density;
        // Only the top-left and top-right corners are rounded; the bottom edge sits on the screen
        // edge.
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(bg);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = itemView(context, "取消");
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp margin exposes the grey root background as a band between the options and
        // cancel.
        cancelLp.topMargin = (int) (8 * density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, cancelLp);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets root's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, with height wrapping the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A tap outside the sheet dismisses it, just like cancel.
        setCanceledOnTouchOutside(true);
    }

    private TextView itemView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF222222);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        // 15dp of padding on every side, e.g. 45 px at density 3.
        int pad = (int) (15 * density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Adds an option above "取消"; a tap closes the menu, then runs action (may be null). */
    public BottomMenuDialog addItem(String text, final Runnable action) {
        TextView tv = itemView(getContext(), text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the action, so an action that opens another dialog or page
                // does so with this menu already closing.
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows after the first get a hairline gap through which the grey root shows as a divider.
        // The gap is at least 1 px: 0.5dp at density 3 is 1 px, and at density 1.5 it truncates to
        // 0 and is raised to 1.
        if (itemContainer.getChildCount() > 0) {
            lp.topMargin = Math.max(1, (int) (0.5f * density));
        }
        itemContainer.addView(tv, lp);
        return this;
    }
}
