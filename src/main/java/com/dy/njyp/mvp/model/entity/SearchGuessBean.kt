/*
 * Holds one search suggestion keyword with its link, logo, jump method, extras and time. Equality
 * and hashing use the keyword alone.
 */
package com.dy.njyp.mvp.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dy.njyp.jpush.Extras

open class SearchGuessBean : MultiItemEntity{
    override val itemType: Int
        get() = _itemType
    /**
     * This mutable backing field is what the read-only itemType returns.
     */
    var _itemType: Int= 0
    var keyword=""
    var id=""

    var logo = ""
    var url = ""
    var jump_method = 0
    var extras = Extras()
    var time =0L

    /**
     * Beans with the same keyword but a different id, url or time compare equal, so a HashSet
     * keeps only one of them. Subclass instances can match too, because the check is an is test.
     */
    override fun equals(other: Any?): Boolean {
        return other is SearchGuessBean && other.keyword == keyword
    }
    override fun hashCode(): Int {
        return keyword.hashCode()
    }
}
