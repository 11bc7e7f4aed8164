/*
 * WebView that treats small horizontal movement as a click. Moves and releases within 10 pixels of
 * the down x are kept from WebView, and such a release calls WebViewClickListener.contentClick.
 * Larger horizontal moves and releases go to WebView, so content still responds once the finger
 * travels far enough sideways.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NoScrollWebView extends WebView {

    private WebViewClickListener webViewClickListener;

    public void setWebViewClickListener(WebViewClickListener webViewClickListener) {
        this.webViewClickListener = webViewClickListener;
    }

    private float x1;
    private boolean needDisallowInterceptTouchEvent = false;

    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float x2 = event.getX();
                // Only x is compared, so a mostly vertical move is dropped however far it travels
                // in y. For example, a down at x 50 and a move at x 55 are treated as the same
                // spot.
                if (Math.abs(x1 - x2) < 10) {
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                // The release is compared with the down x, not with the last move, so a gesture
                // that went out and came back within 10px still counts as a click.
                if (Math.abs(x1 - x2) < 10) {
                    if (webViewClickListener != null) webViewClickListener.contentClick();
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }
            default:
                break;
        }
        // DOWN and other actions reach WebView here, so it sees the start of each gesture; larger
        // moves and releases reach it once, above.
        return super.onTouchEvent(event);
    }

    public interface WebViewClickListener {
        void contentClick();
    }
}
