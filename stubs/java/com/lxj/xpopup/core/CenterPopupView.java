/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup centred on the screen, at most 86% of the screen width unless a max width is set. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        int w = super.getMaxWidth();
        return w != 0 ? w : (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }

    @Override
    protected LayoutParams createContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
