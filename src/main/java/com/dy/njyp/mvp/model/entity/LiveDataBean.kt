/*
 * Plain holder of six string values, each defaulting to empty, with no behavior.
 */
package com.dy.njyp.mvp.model.entity

class LiveDataBean {

    var name: String = ""
    var field_name: String = ""
    var field_type: String = ""
    var options: String = ""
    var is_default: String = ""
    var required: String = ""
}
