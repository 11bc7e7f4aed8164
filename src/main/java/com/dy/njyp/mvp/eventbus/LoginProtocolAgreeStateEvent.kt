/*
 * Mutable holder for one checkbox flag, false until a caller sets it.
 */
package com.dy.njyp.mvp.eventbus

/**
 * 监听登陆界面协议的勾选状态
 */
class LoginProtocolAgreeStateEvent {

    var isChecked = false

}
