/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.animator;

import android.view.View;

/** No animation: the target is shown and hidden as it is. */
public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator(View target) {
        super(target);
    }

    @Override
    public void initAnimator() {
        if (targetView != null) targetView.setAlpha(1f);
    }

    @Override
    public void animateShow() {
    }

    @Override
    public void animateDismiss() {
    }
}
