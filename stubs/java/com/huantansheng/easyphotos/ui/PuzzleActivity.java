/* Stand-in for EasyPhotos (not served by any registry): only what the app calls. */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;

/** Named by the app's screen-size settings only; the album screens do not run here. */
public class PuzzleActivity extends Activity {
}
