/*
 * Describes a landing page with a button's name, type and action, plus push extras.
 */
package com.dy.njyp.mvp.model.entity

import com.dy.njyp.jpush.Extras
import java.io.Serializable

class LandPageBean : Serializable {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
    var btn_name: String = ""
    var btn_type: String = ""
    var btn_action: String = ""
    var share_url: String = ""
    var remark: String = ""
    /**
     * Starts as a fresh Extras, so reading it needs no null-check.
     */
    var extras: Extras = Extras()
}
