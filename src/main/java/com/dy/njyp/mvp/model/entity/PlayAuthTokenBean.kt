/*
 * Mutable holder of a single token string, empty by default.
 */
package com.dy.njyp.mvp.model.entity

class PlayAuthTokenBean {
    var token: String = ""
}
