/*
 * Data class wrapping one mutable integer play state; equality compares it.
 */
package com.dy.njyp.mvp.eventbus

data class PlaybackEvent(var playState: Int)
