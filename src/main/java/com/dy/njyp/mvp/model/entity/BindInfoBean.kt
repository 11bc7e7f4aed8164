/*
 * Holds binding details for three account types, each kept in its own BindObj.
 */
package com.dy.njyp.mvp.model.entity

class BindInfoBean {
    var qq: BindObj = BindObj()
    var wechat: BindObj = BindObj()
    var sina: BindObj = BindObj()

    /**
     * Since BindObj is inner, each one belongs to an enclosing BindInfoBean.
     */
    inner class BindObj {
        var isbind: Int = 0
        var type: Int = 0
        var nickname: String = ""

    }
}
