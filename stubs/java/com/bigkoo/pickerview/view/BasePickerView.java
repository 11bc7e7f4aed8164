/* Stand-in for Android-PickerView (not served by any registry): only what the app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A bottom sheet laid over the Activity: the custom top layout (or a plain cancel / confirm bar)
 * above a row of wheels (tap a row to pick it). Tapping the dim area closes it.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context context;
    protected final FrameLayout rootView;
    protected final LinearLayout contentContainer;
    protected final LinearLayout wheelsRow;
    private Dialog dialog;
    private boolean showing;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        rootView = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < contentContainer.getTop()) dismiss();
                return true;
            }
        };
        rootView.setBackgroundColor(0x60000000);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (options.customListener != null) options.customListener.customLayout(custom);
        } else {
            contentContainer.addView(defaultBar());
        }
        wheelsRow = new LinearLayout(context);
        wheelsRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelsRow.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelsRow, new LinearLayout.LayoutParams(-1, -2));
    }

    private View defaultBar() {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button("取消");
        TextView submit = button("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        View gap = new View(context);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        return bar;
    }

    private TextView button(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF057DFF);
        int p = dp(14);
        tv.setPadding(p, p, p, p);
        return tv;
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    protected Wheel addWheel() {
        Wheel wheel = new Wheel(context, mPickerOptions);
        wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, dp(44) * Wheel.VISIBLE_ROWS, 1f));
        return wheel;
    }

    /** Puts texts on a wheel and selects the given index (kept within range). */
    protected static void setWheelValues(Wheel wheel, String[] values, int selected) {
        wheel.setItems(values, selected);
    }

    /**
     * One wheel: a scrolling column of rows; the selected row is dark and bold, and tapping a row
     * selects it.
     */
    public static class Wheel extends ScrollView {
        static final int VISIBLE_ROWS = 5;
        private final LinearLayout column;
        private final PickerOptions options;
        private int selected;
        private OnSelectedListener listener;

        public interface OnSelectedListener {
            void onSelected(Wheel wheel, int index);
        }

        Wheel(Context context, PickerOptions options) {
            super(context);
            this.options = options;
            column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            addView(column, new ScrollView.LayoutParams(-1, -2));
            setVerticalScrollBarEnabled(false);
        }

        void setOnSelectedListener(OnSelectedListener listener) {
            this.listener = listener;
        }

        public int getSelected() {
            return selected;
        }

        public int getCount() {
            return column.getChildCount();
        }

        public void setItems(String[] values, int selected) {
            column.removeAllViews();
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            for (int i = 0; i < values.length; i++) {
                final int index = i;
                TextView row = new TextView(getContext());
                row.setText(values[i]);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent > 0 ? options.textSizeContent : 17);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index, true);
                    }
                });
                column.addView(row, new LinearLayout.LayoutParams(-1, rowHeight));
            }
            select(values.length == 0 ? 0 : Math.max(0, Math.min(selected, values.length - 1)), false);
        }

        /**
         * Only taps and direct calls change the selection here: scrolling this ScrollView by hand
         * moves the rows but leaves the selected index unchanged, whereas the real library's wheel
         * selects whichever row comes to rest in the centre.
         */
        public void select(int index, boolean notify) {
            selected = index;
            for (int i = 0; i < column.getChildCount(); i++) {
                TextView row = (TextView) column.getChildAt(i);
                boolean on = i == index;
                row.setTextColor(on ? (options.textColorCenter != 0 ? options.textColorCenter : 0xFF222222) : 0xFFAAAAAA);
                row.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            final int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            scrollTo(0, Math.max(0, (index - VISIBLE_ROWS / 2) * rowHeight));
            if (notify && listener != null) listener.onSelected(this, index);
        }
    }

    /** Hands the current wheel positions to the select listener. */
    public abstract void returnData();

    /**
     * The sheet appears at once, with no slide-in animation, unlike the real library.
     */
    public void show() {
        if (showing) return;
        showing = true;
        Activity activity = findActivity(context);
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(rootView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
            dialog.show();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The sheet is removed at once, whereas the real library first plays a slide-out animation
     * before taking its view off the screen.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (rootView.getParent() instanceof ViewGroup) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    private static Activity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
