/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
