/*
 * Status values for one kind of authentication, all zero or empty by default.
 */
package com.dy.njyp.mvp.model.entity

class AuthAllStatus {
    var enable_status: Int = 0
    var status: Int = 0
    var reason: String = ""

}
