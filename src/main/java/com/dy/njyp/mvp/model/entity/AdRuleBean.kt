package com.dy.njyp.mvp.model.entity

import java.io.Serializable

/**
 * 广告展示规则：interval 天内最多展示 num 次
 */
class AdRuleBean : Serializable {
    var interval: Int = 0   //间隔天数
    var num: Int = 0        //展示次数
}
