/*
 * Wraps an optional PicBean with an integer code, a message and a timestamp.
 */
package com.dy.njyp.mvp.model.entity

class PicBeanOnly {
    var code: Int = 0
    var message: String = ""
    var timestamp: String = ""
    var data: PicBean? = null

    /**
     * PicBean does not override toString, so data prints as its default object form.
     */
    override fun toString(): String {
        return "PicBeanOnly(code=$code, message='$message', timestamp='$timestamp', data=$data)"
    }
}
