/*
 * Holds one collection for a horizontal list. count and plays stay strings, so this class does no
 * arithmetic on them.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 我的合集列表（个人主页视频页顶部横向列表）
 */
class MyCollectionListBean : Serializable {
    var id: Int = 0                 //合集id
    var name: String = ""           //合集名称
    var cover_url: String = ""      //封面
    var count: String = ""          //视频数量
    var plays: String = ""          //播放量
}
