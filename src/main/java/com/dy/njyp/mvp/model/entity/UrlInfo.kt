/*
 * Pairs a file id with its play URL; both are required, mutable fields.
 */
package com.dy.njyp.mvp.model.entity

data class UrlInfo(
    var file_id: String,
    var play_url: String
)
