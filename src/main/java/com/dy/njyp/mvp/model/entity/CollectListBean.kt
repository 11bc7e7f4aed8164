/*
 * Describes one collection row in a list, with its name, cover, count and play text.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class CollectListBean : MultiItemEntity, Serializable {
    /**
     * collection_id : 1
     * name :
     * cover_url :
     */
    var collection_id: Int = 0
    var name: String=""
    var cover_url: String=""
    var count: String=""
    var plays: String=""
    override var itemType: Int = 0
   /**
    * Starts true, unlike the Int flags elsewhere that default to 2.
    */
   var isCollect=true

}
