/* Stand-in for JVerification one-tap login (not served by any registry): only what the app calls. */
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.os.Bundle;

/** The carrier authorisation page; never started here (one-tap login is unavailable). Finishes if opened. */
public class CtLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
