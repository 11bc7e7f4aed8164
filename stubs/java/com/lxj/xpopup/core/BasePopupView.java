/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * A popup: a full-screen FrameLayout laid over the Activity's decor view on show() and removed on
 * dismiss(). It holds one content container (getPopupContentView()) into which getImplLayoutId()
 * is inflated the first time the popup is shown, right before onCreate(). onCreate runs once (again
 * only after destroy()), then onShow on every show and onDismiss on every dismiss; the callback set
 * on the builder hears the same events. The content is set up on the main looper after show()
 * returns, so code that runs right after show() still comes before onCreate. Show and dismiss
 * animations are not played: the content appears in its final place.
 */
public abstract class BasePopupView extends FrameLayout {
    private static final String TAG = "XPopup";

    public PopupInfo popupInfo = new PopupInfo();
    public FullScreenDialog dialog;
    protected PopupAnimator popupContentAnimator;

    private final FrameLayout contentContainer;
    private View implView;
    private boolean created;
    private boolean showing;
    private boolean inDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            doShow();
        }
    };

    public BasePopupView(Context context) {
        super(context);
        dialog = new FullScreenDialog(context);
        contentContainer = new PopupContainer(context);
        addView(contentContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getPopupLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    protected int getPopupHeight() {
        return popupInfo.popupHeight;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** Where the content sits in the full-screen layer. */
    protected LayoutParams createContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** How the full-screen layer itself is placed in the decor view. */
    protected LayoutParams createHostLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Builds the content; by default it inflates getImplLayoutId(), else getPopupLayoutId(). */
    protected View createImplView(ViewGroup container) {
        int id = getImplLayoutId();
        if (id == 0) id = getPopupLayoutId();
        if (id == 0) return null;
        return LayoutInflater.from(getContext()).inflate(id, container, false);
    }

    public View getPopupContentView() {
        return contentContainer;
    }

    public View getPopupImplView() {
        return implView;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (showing) return this;
        showing = true;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        Activity activity = findActivity(getContext());
        if (activity != null && activity.getWindow() != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, createHostLayoutParams());
            inDialog = false;
        } else {
            Log.w(TAG, "no Activity for " + getClass().getName() + ", showing it in a dialog");
            dialog.setContentView(this);
            dialog.show();
            inDialog = true;
        }
        handler.post(showTask);
        return this;
    }

    private void doShow() {
        if (!showing) return;
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            contentContainer.setLayoutParams(createContentLayoutParams());
            implView = createImplView(contentContainer);
            if (implView != null && implView.getParent() == null) contentContainer.addView(implView);
            onCreate();
            if (cb != null) cb.onCreated(this);
        }
        XPopupUtils.applyPopupSize(contentContainer, getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        // The dim backdrop is set at once here, while XPopup fades it in with its shadow animator.
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        if (cb != null) cb.beforeShow(this);
        requestFocus();
        popupContentAnimator = getPopupAnimator();
        if (popupContentAnimator != null) {
            popupContentAnimator.initAnimator();
            popupContentAnimator.animateShow();
        }
        // onShow: the popup is fully shown, that is once its content has been laid out (pagers have made their pages).
        final XPopupCallback callback = cb;
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!showing) return;
                onShow();
                if (callback != null) callback.onShow(BasePopupView.this);
                if (popupInfo.autoOpenSoftInput) openSoftInput();
            }
        });
        contentContainer.requestLayout();
    }

    private void openSoftInput() {
        EditText et = findEditText(contentContainer);
        if (et == null) return;
        if (popupInfo.autoFocusEditText) et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(et, 0);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText et = findEditText(g.getChildAt(i));
                if (et != null) return et;
            }
        }
        return null;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!showing) return;
        showing = false;
        handler.removeCallbacks(showTask);
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (created && cb != null) cb.beforeDismiss(this);
        // The popup is taken off screen and onDismiss runs at once, within this same call, while
        // XPopup waits for its dismiss animation to end before it detaches the popup and calls
        // onDismiss.
        if (popupContentAnimator != null) popupContentAnimator.animateDismiss();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        detach();
        if (created) {
            onDismiss();
            if (cb != null) cb.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    private void detach() {
        if (inDialog) {
            dialog.dismiss();
            inDialog = false;
        }
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /** Releases the content; a later show() builds it again and calls onCreate again. */
    public void destroy() {
        if (showing) {
            showing = false;
            handler.removeCallbacks(showTask);
            detach();
        }
        onDestroy();
        contentContainer.removeAllViews();
        implView = null;
        created = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isInside(contentContainer, event)) {
            if (popupInfo.isDismissOnTouchOutside) dismiss();
            if (popupInfo.isClickThrough) return false;
        }
        return true;
    }

    private static boolean isInside(View v, MotionEvent e) {
        float x = e.getX(), y = e.getY();
        return x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                XPopupCallback cb = popupInfo.xPopupCallback;
                boolean consumed = cb != null && cb.onBackPressed(this);
                if (!consumed && popupInfo.isDismissOnBackPressed) dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    static Activity findActivity(Context c) {
        while (c != null) {
            if (c instanceof Activity) return (Activity) c;
            if (!(c instanceof ContextWrapper)) return null;
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) return null;
            c = base;
        }
        return null;
    }

    /** Content container that keeps its size within the max width and height it is given. */
    public static class PopupContainer extends FrameLayout {
        public int maxWidth;
        public int maxHeight;

        public PopupContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
        }

        private static int limit(int spec, int max) {
            if (max <= 0) return spec;
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
        }
    }
}
