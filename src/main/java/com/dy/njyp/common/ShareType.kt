package com.dy.njyp.common

/**
 * <p/>备注：分享的类型
 */
enum class ShareType(val type: Int) {
    /**
     * The type numbers run 1 to 7, each equal to ordinal plus one.
     */
    TXT(1),// 文字
    IMG(2),// 图片
    URL(3),// 网页
    VIDEO(4),// 视频
    RECORD(5),
    VOICE(6),// 声音
    AUDIO(7),// 音频
}
