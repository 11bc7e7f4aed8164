/* Stand-in for Tencent UGC demo module videorecord (not served by any registry; recording needs the camera SDK): only what the app calls. */
package com.tencent.liteav.demo.videorecord;

import android.app.Activity;
import android.os.Bundle;

/** The recorder screen; recording is not available here, so it closes at once. */
public class TCVideoRecordActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
