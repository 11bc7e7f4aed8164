/* Stand-in for LoadSir (not served by any registry): only what the app calls. */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/** The page that holds the registered target's own content. */
public class SuccessCallback extends Callback {
    public SuccessCallback(View view, Context context, OnReloadListener onReloadListener) {
        setCallback(view, context, onReloadListener);
    }

    @Override
    protected int onCreateView() {
        return 0;
    }
}
