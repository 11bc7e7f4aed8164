/* Stand-in for Android-PickerView (not served by any registry): only what the app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the picker's custom top layout once it is inflated, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
