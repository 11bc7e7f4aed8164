/*
 * LoadSir status page that only supplies the layout_status_empty_course_cate view, with no extra
 * handling.
 */
package com.dy.njyp.widget.loadsirbase;

import com.dy.njyp.R;
import com.kingja.loadsir.callback.Callback;

public class EmptyCourseCateCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_course_cate;
    }
}
