/*
 * Describes one ad, pairing each rule code with a rule object of extra settings; every field has a
 * non-null default.
 */
package com.dy.njyp.mvp.model.entity

import com.dy.njyp.jpush.Extras
import java.io.Serializable

class AdBean: Serializable {
    var click_rule: Int = 0
    var close_rule: Int = 0

    var id: String = "0"
    var location: String = ""
    var title: String = ""
    var url: String = ""
    /**
     * Type defaults to 1, unlike the other ints.
     */
    var type: Int = 1
    var after: String = ""

    var after_url: String = ""

    var click_rule_extra: AdRuleBean = AdRuleBean()
    var close_rule_extra: AdRuleBean = AdRuleBean()
    var extras: Extras = Extras()
}
