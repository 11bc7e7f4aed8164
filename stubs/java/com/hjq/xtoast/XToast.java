/* Stand-in for hjq XToast (not served by any registry): only what the app calls. */
package com.hjq.xtoast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A toast with any layout. With an Activity it is laid over the Activity's decor view; with the
 * Application it goes in an overlay window. It closes after the duration (ms) or on cancel().
 */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    protected Context mContext;
    private final Activity activity;
    private View contentView;
    private int duration;
    private int gravity = Gravity.CENTER;
    private int horizontalMargin;
    private int xOffset;
    private int yOffset;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animStyle;
    private boolean showing;
    private boolean inWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public XToast(Activity activity) {
        this.activity = activity;
        this.mContext = activity;
    }

    public XToast(Application application) {
        this.activity = null;
        this.mContext = application;
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return contentView;
    }

    public X setContentView(int layoutId) {
        contentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
        return (X) this;
    }

    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    public X setGravity(int gravity) {
        this.gravity = gravity;
        return (X) this;
    }

    /** Space in px kept free on the left and on the right. */
    public X setHorizontalMargin(int px) {
        this.horizontalMargin = px;
        return (X) this;
    }

    public X setXOffset(int px) {
        this.xOffset = px;
        return (X) this;
    }

    /** Distance in px from the top or bottom edge the toast sits at. */
    public X setYOffset(int px) {
        this.yOffset = px;
        return (X) this;
    }

    public X setWidth(int width) {
        this.width = width;
        return (X) this;
    }

    public X setAnimStyle(int id) {
        this.animStyle = id;
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        if (contentView == null) throw new IllegalStateException("Please setup view");
        return (V) contentView.findViewById(id);
    }

    public X setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
        return (X) this;
    }

    public X setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
        return (X) this;
    }

    public <V extends View> X setOnClickListener(int id, final OnClickListener<V> listener) {
        final V view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(XToast.this, view);
            }
        });
        return (X) this;
    }

    public boolean isShow() {
        return showing;
    }

    public void show() {
        if (contentView == null) throw new IllegalStateException("Please setup view");
        if (showing) cancel();
        if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
        boolean top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        // With an Activity this stub adds the view to the decor view, not to a window from the
        // Activity's WindowManager as XToast does, so animStyle is ignored here.
        if (activity != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, gravity);
            // A negative xOffset is dropped to 0 in the Activity case, whereas XToast passes it to
            // the window's x.
            lp.leftMargin = horizontalMargin + Math.max(0, xOffset);
            lp.rightMargin = horizontalMargin;
            if (top) lp.topMargin = yOffset;
            else lp.bottomMargin = yOffset;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(contentView, lp);
            inWindow = false;
        } else {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            lp.gravity = gravity;
            lp.width = width;
            lp.height = height;
            lp.x = xOffset + horizontalMargin;
            lp.y = yOffset;
            if (animStyle != 0) lp.windowAnimations = animStyle;
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(contentView, lp);
            inWindow = true;
        }
        showing = true;
        if (duration > 0) handler.postDelayed(cancelTask, duration);
    }

    public void cancel() {
        handler.removeCallbacks(cancelTask);
        if (!showing) return;
        showing = false;
        if (inWindow) {
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(contentView);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }
}
