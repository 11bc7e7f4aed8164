/* Stand-in for dmcbig MediaPicker (not served by any registry): only what the app calls. */
package com.dmcbig.mediapicker;

import android.app.Activity;

/** The media picker screen; the app only tests whether the top Activity is one. */
public class PickerActivity extends Activity {
}
