/*
 * Holds a share link with its title, icon and description, each defaulting to empty.
 */
package com.dy.njyp.mvp.model.entity

data class H5ShareBean(
    var share_url: String = "",
    var title: String = "",
    var icon: String = "",
    var desc: String = "",
)
