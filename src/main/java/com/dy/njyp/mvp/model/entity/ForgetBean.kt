/*
 * Carries a single type string, which is empty by default.
 */
package com.dy.njyp.mvp.model.entity

class ForgetBean {
    var type: String = ""
}
