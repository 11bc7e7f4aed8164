package com.dy.njyp.util

import android.os.Build

/**
 * Device facts sent with each request (header "model").
 */
object DeviceUtils {

    /** Maker and model, e.g. "Xiaomi MI 9"; the model alone when it already names the maker. */
    @JvmStatic
    fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        val text = if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
        return text.trim().ifEmpty { "unknown" }
    }
}
