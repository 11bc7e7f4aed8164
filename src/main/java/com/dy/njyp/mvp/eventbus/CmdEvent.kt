/*
 * Enum of exactly two command constants, ordered as declared below.
 */
package com.dy.njyp.mvp.eventbus

enum class CmdEvent {
    WX_LOGIN_CANCEL,
    WXPAY_SUCCESS
}
