/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

/**
 * A popup that opens right below the builder's atView and dims only the part of the screen below
 * it; the area above (the atView itself) stays reachable.
 */
public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams createContentLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected LayoutParams createHostLayoutParams() {
        LayoutParams lp = super.createHostLayoutParams();
        View at = popupInfo.atView;
        if (at != null) {
            int[] loc = new int[2];
            at.getLocationInWindow(loc);
            lp.topMargin = Math.max(0, loc[1] + at.getHeight());
        }
        return lp;
    }
}
