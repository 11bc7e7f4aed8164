/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.animator;

import android.view.View;

/** Animates a popup's content view on show and dismiss. */
public abstract class PopupAnimator {
    public View targetView;
    public int animationDuration;

    public PopupAnimator() {
    }

    public PopupAnimator(View target) {
        this(target, 0);
    }

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();
}
