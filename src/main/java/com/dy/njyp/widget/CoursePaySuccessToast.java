/*
 * Shows a centred popup for 5 seconds after a course payment. Tapping ll_content opens
 * UserHomeActivity for the stored user's id and then closes the popup; with no stored user, the
 * tap only closes it.
 */
package com.dy.njyp.widget;

import android.app.Activity;
import android.view.Gravity;

import com.dy.njyp.R;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.hjq.xtoast.XToast;

/**
 * 支付Success
 */

public class CoursePaySuccessToast extends XToast {

    public CoursePaySuccessToast(Activity activity) {
        super(activity);
        init();
    }

    private void init() {
        setContentView(R.layout.layout_course_pay_success_pop);
        setDuration(5000);
        setGravity(Gravity.CENTER);
        setOnClickListener(com.hq.hardvoice.R.id.ll_content, (toast, view) -> {
            if (SPULoginUtil.getUserInfo() != null) {
                UserHomeActivity.Companion.show(getContext(), SPULoginUtil.getUserInfo().getUser_id(), 2, "");
            }
            cancel();
        });
    }
}
