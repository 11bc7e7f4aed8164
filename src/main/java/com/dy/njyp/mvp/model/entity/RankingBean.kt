/*
 * Pairs a live ranking's url with its rows, which start as an empty list.
 */
package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 直播排行榜
 */
class RankingBean : Serializable {
    var url = ""
    var list: MutableList<RankingListBean> = mutableListOf()
}
