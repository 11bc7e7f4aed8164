package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 点赞/取消点赞结果
 */
class ThumbsupBean : Serializable {
    var is_favort: Int = 0      //1 已点赞 0 未点赞
    var favortimes: Int = 0     //点赞数
}
