/* Stand-in for the China Mobile auth SDK bundled in JVerification (not served by any registry): only what the app calls. */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;

/** The carrier authorisation page; never started here (one-tap login is unavailable). Finishes if opened. */
public class GenLoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
