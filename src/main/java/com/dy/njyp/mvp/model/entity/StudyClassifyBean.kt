/*
 * Holds one channel category. isSelect starts false and is only changed on the client.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 学习/文章频道分类
 */
class StudyClassifyBean : Serializable {
    var id: Int = 0
    var name: String = ""
    /**
     * 本地选中状态
     */
    var isSelect: Boolean = false
}
