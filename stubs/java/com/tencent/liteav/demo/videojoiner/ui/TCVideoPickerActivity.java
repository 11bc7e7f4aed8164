/* Stand-in for Tencent UGC demo module videojoiner (not served by any registry): only what the app calls. */
package com.tencent.liteav.demo.videojoiner.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The video picker screen (opened by action "com.tencent.liteav.demo.videojoiner.piker");
 * picking is not available here, so it closes at once.
 */
public class TCVideoPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
