/*
 * Holds one rule's id, title and content text, all defaulting to empty strings.
 */
package com.dy.njyp.mvp.model.entity

/**
 * 规则
 */
class RuleInfoBean {

    var title: String = ""
    var content: String = ""
    var id: String = ""
}
