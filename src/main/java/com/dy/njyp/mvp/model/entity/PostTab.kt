/*
 * Data class pairing two strings, both optional in the constructor.
 */
package com.dy.njyp.mvp.model.entity

data class PostTab(
    var tab: String = "",
    var special: String = ""
)
