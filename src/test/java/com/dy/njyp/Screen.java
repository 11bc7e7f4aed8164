/*
 * Reads the live window list from WindowManagerGlobal by reflection, keeping only roots that are
 * visible and attached. texts walks each kept root depth-first and gathers trimmed, non-blank
 * TextView texts, skipping any hidden subtree; topmost asks a caller's function of each root from
 * the last window back; save paints the roots in list order onto one bitmap and writes it as PNG.
 */
package com.dy.njyp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Reads what the screen holds under Robolectric: every window's texts, and a picture of the windows. */
public final class Screen {
    /**
     * Static helpers only; no instances.
     */
    private Screen() {
    }

    /** The root views of every window shown now (activities, dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            // mViews holds every window root added to the window manager, in the order they were
            // added, so the last one is on top.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                // Detached or hidden roots are left out, so a dismissed dialog's root that is
                // still listed does not count as shown.
                if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so callers need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /** The first answer that find gives for a window's root, from the topmost window down; null if none. */
    public static <T> T topmost(java.util.function.Function<View, T> find) {
        List<View> windows = windows();
        // Walks from the end of the list, so the window on top answers first.
        for (int i = windows.size() - 1; i >= 0; i--) {
            T found = find.apply(windows.get(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The visible texts of every window, in window order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE both stop the walk, so nothing under a hidden group is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are dropped; kept texts are trimmed, so "  OK " is stored as
            // "OK".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the windows one over another, as the device shows them, into a PNG file. */
    public static File save(File file) throws Exception {
        List<View> windows = windows();
        // Starting at 1 keeps the bitmap at least 1×1 when no window is shown or every root is
        // still unmeasured, since createBitmap refuses a zero size.
        int width = 1, height = 1;
        for (View root : windows) {
            width = Math.max(width, root.getWidth());
            height = Math.max(height, root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Opaque black is what shows where no window covers the picture.
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            // For a window asking to dim what lies behind it, a translucent black is painted over
            // everything drawn so far before that window itself is drawn, so only the windows
            // below it darken.
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // drawColor fills the whole clip, so the translation above does not limit the
                // dimming.
                canvas.drawColor(0x99000000);
            }
            root.draw(canvas);
            canvas.restore();
        }
        // Creates missing directories, so a screenshot path can name a folder that does not exist
        // yet.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
