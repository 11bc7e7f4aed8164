package com.dy.njyp.mvp.model.entity

/**
 * Nothing here keeps rate_num within the documented 0-100 range.
 */
class FinishRateBean {
    /**
     * 等级名称  服务能力  资源对接 投资意向  影响能力  城市感  路演权益
     */
    var data_rate: String = ""

    /**
     * 进度条  0-100
     */
    var rate_num: Int = 0
}
