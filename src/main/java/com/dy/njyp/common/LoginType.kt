package com.dy.njyp.common

/**
 * <p/>登录类型
 * <p/>备注：
 */
enum class LoginType {
    /**
     * Entries carry no value, so reordering changes their ordinals.
     */
    AuthCode, // 一键登录方式
    MOBILE, // 手机登录
    EMAIL, // 邮箱登录
    WX, // 微信登录
    QQ, // QQ登录
    SINA, // 微博登录
}
