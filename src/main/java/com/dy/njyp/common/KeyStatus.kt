package com.dy.njyp.common

/**
 * Intent extra keys, used by their name (e.g. KeyStatus.TAB_TYPE.name = "TAB_TYPE").
 */
enum class KeyStatus {
    TAB_TYPE, // 打开的 tab
}
