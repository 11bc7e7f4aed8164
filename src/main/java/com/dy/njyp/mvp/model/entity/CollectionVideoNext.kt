/*
 * Wraps one is_next integer, with data-class equality and copy.
 */
package com.dy.njyp.mvp.model.entity

data class CollectionVideoNext(var is_next:Int)
