/*
 * Holds one live ranking row: a name and its content text.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 直播排行榜
 */
class RankingListBean : Serializable {
    var name = ""
    var content = ""
}
