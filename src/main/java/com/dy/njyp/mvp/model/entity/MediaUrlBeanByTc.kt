/*
 * Data class wrapping one map from string keys to UrlInfo values.
 */
package com.dy.njyp.mvp.model.entity

data class MediaUrlBeanByTc(
        var list: Map<String,UrlInfo>
)
