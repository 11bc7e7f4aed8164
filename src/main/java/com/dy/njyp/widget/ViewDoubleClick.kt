package com.dy.njyp.widget

/**
 * A single shared object, so the last-click hash and time are shared by every view. SPACE_TIME is
 * 1200 ms.
 */
object ViewDoubleClick {
    var hash = 0
    var lastClickTime: Long = 0
    var SPACE_TIME = 1200L
}
