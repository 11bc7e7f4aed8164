/*
 * Thin wrappers that show a toast from text or a string resource.
 */
package com.dy.njyp.util

import androidx.annotation.StringRes
import com.hjq.toast.ToastUtils

object ToastUtil {
    fun toast(txt: String) {
        ToastUtils.show(txt)
    }

    fun toast(@StringRes resId: Int) {
        ToastUtils.show(resId)
    }
}
