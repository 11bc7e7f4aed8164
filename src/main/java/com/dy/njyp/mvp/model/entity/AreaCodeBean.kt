/*
 * Holds a dialing code and its label, defaulting to 86, and prints both as a JSON-style string.
 */
package com.dy.njyp.mvp.model.entity

class AreaCodeBean {
    var code = "86"
    var title = "+86 中国大陆"

    override fun toString(): String {
        return "{\"code\":\"$code\", \"title\":\"$title\"}"
    }
}
