/* Stand-in for Android-PickerView (not served by any registry): only what the app calls. */
package com.contrarywind.interfaces;

/** An item that gives its own text on a picker wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}
