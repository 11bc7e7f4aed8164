/*
 * Holds one icon string, which is empty by default.
 */
package com.dy.njyp.mvp.model.entity

class AuthVBean {
    var v_icon: String = ""

}
