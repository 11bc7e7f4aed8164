/*
 * LoadSir status page that only supplies the layout_status_empty_black view, with no extra
 * handling.
 */
package com.dy.njyp.widget.loadsirbase;

import com.dy.njyp.R;
import com.kingja.loadsir.callback.Callback;

public class EmptyTraCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_black;
    }
}
