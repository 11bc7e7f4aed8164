/*
 * Serializable holder of two URL strings, both empty until set.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class LoginWebBean : Serializable {

    /**
     * url
     */
    var url: String = ""

    /**
     * login_url
     */
    var login_url: String = ""

}
