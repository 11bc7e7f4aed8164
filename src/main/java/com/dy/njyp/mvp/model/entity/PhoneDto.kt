/*
 * Holds one contact's name and number, and toString renders it as a two-field JSON-style object.
 */
package com.dy.njyp.mvp.model.entity

/**
 * 通讯录里的一个联系人
 */
class PhoneDto(var name: String = "", var telPhone: String = "") {

    /**
     * 列表的 toString 直接作为通讯录上传内容，所以这里给出名字和号码
     */
    override fun toString(): String {
        // For example, name "A" and telPhone "1" give {"name":"A","phone":"1"}.
        return "{\"name\":\"$name\",\"phone\":\"$telPhone\"}"
    }
}
