/*
 * Holds one page of a paged video list; the paging counters start at zero, and data starts as an
 * empty ArrayList exposed as a read-only List.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class CollectDetailListBean : Serializable {
    /**
     * current_page : 1
     * data : [{"id":19,"intro":"","pic_url":"","video_times":"","video":"","views":0}]
     * last_page : 1
     * per_page : 15
     * total : 2
     */
    var current_page: Int = 0
    var last_page: Int = 0
    var per_page: Int = 0
    var total: Int = 0
    var data: List<CollectDetailListBeanData> = ArrayList()
}
