/*
 * Describes an app release, including its download url and the lowest compatible version.
 */
package com.dy.njyp.mvp.model.entity

class AppVersionBean {
    var id: Int = 0
    var released_time: Int = 0
    var status: Int = 0
    var name: String = ""
    var desc: String = ""
    var version: String = ""
    var url: String = ""

    var update_cycle: String = ""
    // 最低兼容版本
    var minimum_compatible_version: String = ""
    var minimum_version_name: String = ""
}
