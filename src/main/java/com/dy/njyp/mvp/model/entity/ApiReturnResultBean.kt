/*
 * Carries a paged API result: a list of T plus page numbers, counts and ids, all with non-null
 * defaults.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable
import java.util.ArrayList

class ApiReturnResultBean<T>: Serializable {
    var current_page: Int = 0
    var last_page: Int = 0
    var per_page: Int = 0
    var no_read_count: Int = 0
    var count: Int = 0
    var comts_id: Int = 0
    var page: Int = 0
    var position: Int = 0
    var id: Int = 0
    var data: List<T> = ArrayList()
    var first_id: String = ""
    var last_id: String = ""

    var is_collect: String = ""
    /**
     * These counts are strings defaulting to "0", unlike the int counters above.
     */
    var status: String = "0"
    var total: String = "0"
    var official_count: String = "0"
    var hot_count: String = "0"

}
