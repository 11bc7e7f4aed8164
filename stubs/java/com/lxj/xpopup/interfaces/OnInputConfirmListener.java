/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
