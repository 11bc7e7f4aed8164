/*
 * Hides the soft keyboard. The activity form uses the focused view's window, or the decor view
 * when nothing has focus. The list form hides the keyboard for each view's window and clears each
 * view's focus. When the context is an activity, it then also runs the activity form.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Closes the soft keyboard, either for the activity's focused view or for the given views' window.
 */
public class SoftKeyboardUtil {

    private SoftKeyboardUtil() {
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hide(activity, view);
    }

    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (context == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                hide(context, view);
                // Clearing focus keeps a focused field from holding on to input after the keyboard
                // closes.
                view.clearFocus();
            }
        }
        if (context instanceof Activity) {
            hideSoftKeyboard((Activity) context);
        }
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
