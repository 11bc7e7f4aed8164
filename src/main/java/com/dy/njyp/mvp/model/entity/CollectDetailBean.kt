/*
 * Holds one collection's header plus its first page of videos, as a Java-serializable object whose
 * properties all start non-null: empty strings, zero, or an empty page.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

class CollectDetailBean : Serializable {
    /**
     * collection_id : 1
     * collection_name :
     * create_name :
     * intro :
     * count : 3832友在学习
     * cover_url :
     * is_collect : 1
     * plays : 00:00:0000
     */

    var collection_id: Int = 0
    var collection_name: String=""
    var create_name: String=""
    var intro: String=""
    var count: String=""
    var plays: String=""
    var cover_url: String=""
    /**
     * Kept as a String here, while ClassBean stores is_collect as an Int.
     */
    var is_collect: String=""
    var create_user_id: String=""
    var share_url: String = ""
    var video_list: CollectDetailListBean = CollectDetailListBean()

}
