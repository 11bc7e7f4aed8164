/*
 * Mutable holder of three string fields, all initialized to empty strings.
 */
package com.dy.njyp.mvp.model.entity

class PicBean {
    var url: String = ""
    var fileName: String = ""
    var file_id: String = ""
}
