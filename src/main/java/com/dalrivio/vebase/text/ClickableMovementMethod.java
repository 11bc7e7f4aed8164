/*
 * Routes taps inside a TextView to the span under the finger: the touch point is turned into a
 * character offset, and a ClickableSpan there is preferred over a ClickableImageSpan. A press
 * selects the span's range and a release runs its onClick, and both events are consumed. One
 * shared instance is handed out by getInstance, and the toggle helpers install it whenever they
 * set text carrying a clickable span.
 */
package com.dalrivio.vebase.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod sInstance;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static ClickableMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new ClickableMovementMethod();

        return sInstance;
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Event coordinates are relative to the view, so padding is subtracted and scroll
            // added to reach layout coordinates; e.g. a tap at y=40 with 8px top padding and 100px
            // scroll maps to layout y=132.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            ClickableImageSpan[] imgLink = buffer.getSpans(off, off, ClickableImageSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            } else if (imgLink.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    imgLink[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(imgLink[0]),
                            buffer.getSpanEnd(imgLink[0]));
                }

                return true;
            } else {
                // With no span under the touch, the selection left by an earlier press is cleared
                // and the event is reported as unhandled.
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }
}
