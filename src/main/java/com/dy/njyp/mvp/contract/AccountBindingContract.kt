/*
 * Pairs an empty View and Model, adding nothing to the framework's IView and IModel.
 */
package com.dy.njyp.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 账号绑定契约类
 */
interface AccountBindingContract {

    interface View : IView {

    }

    interface Model : IModel {
        
    }
}
