/*
 * Holds coin and invite totals as strings, all defaulting to empty.
 */
package com.dy.njyp.mvp.model.entity

class AchievementBean {
    var total_coin: String = ""
    var coins: String = ""
    var invite_total: String = ""
}
