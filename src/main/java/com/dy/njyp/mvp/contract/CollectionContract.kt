/*
 * Declares an empty View and Model that add no members to IView or IModel.
 */
package com.dy.njyp.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 收藏契约类
 */
interface CollectionContract {

    interface View : IView {

    }

    interface Model : IModel {
        
    }
}
