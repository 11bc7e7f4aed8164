/*
 * Serializable holder of two string fields, both defaulting to empty.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class NoticeBeanExtras : Serializable {
    var open_type: String = ""
    var open_url: String = ""
}
