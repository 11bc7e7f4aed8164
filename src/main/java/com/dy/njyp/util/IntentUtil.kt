package com.dy.njyp.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Starts screens the same way everywhere: [params] (may be null) become the intent extras, and
 * [isFinish] closes the calling activity afterwards. A non-activity context starts a new task.
 */
object IntentUtil {

    @JvmStatic
    @JvmOverloads
    fun redirect(context: Context?, clazz: Class<*>, isFinish: Boolean = false, params: Bundle? = null) {
        if (context == null) return
        context.startActivity(build(context, clazz, params))
        if (isFinish && context is Activity) context.finish()
    }

    /**
     * Opens the screen for a result when the context is an activity; otherwise it is only started.
     */
    @JvmStatic
    @JvmOverloads
    fun redirectForResult(context: Context?, clazz: Class<*>, isFinish: Boolean = false, params: Bundle? = null, requestCode: Int = 0) {
        if (context == null) return
        val intent = build(context, clazz, params)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
            if (isFinish) context.finish()
        } else {
            context.startActivity(intent)
        }
    }

    private fun build(context: Context, clazz: Class<*>, params: Bundle?): Intent {
        val intent = Intent(context, clazz)
        params?.let { intent.putExtras(it) }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
