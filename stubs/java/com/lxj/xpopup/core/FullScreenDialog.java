/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;

/**
 * The window a popup falls back to when its context has no Activity. Popups of an Activity are
 * laid over that Activity's decor view instead; this dialog then only serves the window calls
 * that popup subclasses make on it.
 */
public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context) {
        super(context);
    }

    /** True on vivo devices, whose windows need the status-bar shift the app applies. */
    public boolean isFuckVIVORoom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
