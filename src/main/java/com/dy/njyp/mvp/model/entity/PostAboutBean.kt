/*
 * Data class wrapping one non-null PostData, which callers must supply.
 */
package com.dy.njyp.mvp.model.entity

data class PostAboutBean(
    var data: PostData
)
