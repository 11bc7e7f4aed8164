/*
 * Pairs an event name with its source channel as one immutable value.
 */
package com.dy.njyp.util.sensordata

data class SensorEvent (
    val eventName: String,// 事件名
    val entrance: String // 来源渠道
)
