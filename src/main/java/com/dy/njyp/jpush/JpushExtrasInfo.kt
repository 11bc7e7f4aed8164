package com.dy.njyp.jpush

/**
 * 极光推送自定义消息
 */
data class JpushExtrasInfo(
    var extras : Extras
)
