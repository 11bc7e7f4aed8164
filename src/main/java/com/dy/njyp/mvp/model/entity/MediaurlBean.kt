/*
 * Plain holder of play and picture URLs plus a times string.
 */
package com.dy.njyp.mvp.model.entity

class MediaurlBean {
    var play_url: String = ""
    var pic_url: String = ""
    var times: String = ""
}
