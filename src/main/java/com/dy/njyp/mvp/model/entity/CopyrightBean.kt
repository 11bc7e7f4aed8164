package com.dy.njyp.mvp.model.entity

/**
 * Plain holder with empty-string defaults; not Serializable, unlike most beans here.
 */
class CopyrightBean {
    var content: String=""
    var url: String=""

}
