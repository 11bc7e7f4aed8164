/*
 * Converts by the system display density. The Int versions add 0.5 and then truncate, so 10 at
 * density 2.75 gives 28.
 */
package com.dalrivio.vebase.util

import android.content.res.Resources

private fun getDensity(): Float {
    return Resources.getSystem().displayMetrics.density
}

fun Int.dp():Int{
    return (this * getDensity() + 0.5f).toInt()
}

fun Int.px():Int{
    return (this / getDensity() + 0.5f).toInt()
}

fun Float.dp():Float{
    return this * getDensity()
}

fun Float.px():Float{
    return this / getDensity()
}
