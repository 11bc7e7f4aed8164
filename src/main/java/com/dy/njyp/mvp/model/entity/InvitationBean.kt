/*
 * Aggregates invitation prizes, achievement, rules and a link, all created non-null by default.
 */
package com.dy.njyp.mvp.model.entity

class InvitationBean {
    /**
     * Starts as an empty mutable list, so callers can iterate or append without a null-check.
     */
    var prizes = mutableListOf<PrizeBean>()
    var achievement = AchievementBean()
    var invitation_url = ""
    var rule_info = RuleInfoBean()
    var is_old: String = ""
}
