/* Stand-in for XPopup (not served by any registry): only what the app calls. */
package com.lxj.xpopup.enums;

/** Named show animations. The stand-in records the choice; popups appear in their final place. */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateAlphaFromBottom,
    TranslateFromBottom,
    TranslateFromTop,
    NoAnimation
}
