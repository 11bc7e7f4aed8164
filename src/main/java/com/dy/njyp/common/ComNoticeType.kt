/*
 * Notice categories, each mapped to a string value, for example ASSISTANT to "Assistant".
 */
package com.dy.njyp.common

/**
 * <p/>类描述：通知消息类型枚举
 * <p/>备注：
 */

enum class ComNoticeType(var value: String) {
    Fans("fans"), Zan("zan"), Comment("comment"), AtMe("atme"), System("system"), Activity("activity"), ASSISTANT("Assistant")
}
