/*
 * List entity whose item type is always the constant 4.
 */
package com.dy.njyp.mvp.presenter

import com.chad.library.adapter.base.entity.MultiItemEntity

internal class CourseDealFirstDataEntity() : MultiItemEntity {
    override val itemType: Int
        get() = 4
}
