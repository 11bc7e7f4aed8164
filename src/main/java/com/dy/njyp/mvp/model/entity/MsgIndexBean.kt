/*
 * Groups two ApiReturnResultBean results of NoticeBean, a plain NoticeBean list and a count.
 */
package com.dy.njyp.mvp.model.entity

/**
 * 消息首页
 */
class MsgIndexBean {
    var num: Int = 0

    var activeData:ApiReturnResultBean<NoticeBean> = ApiReturnResultBean()

    var sysData:ApiReturnResultBean<NoticeBean> = ApiReturnResultBean()

    var data: List<NoticeBean> = ArrayList()

}
