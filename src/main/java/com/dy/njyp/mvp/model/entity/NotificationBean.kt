/*
 * Plain mutable holder of four string fields, each defaulting to empty.
 */
package com.dy.njyp.mvp.model.entity

class NotificationBean {

    var name: String = ""
    var avatar: String = ""
    var content: String = ""
    var type: String = ""

}
