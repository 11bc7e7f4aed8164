/*
 * Splits address-book contacts into followable and unregistered groups, each with a count and user
 * list.
 */
package com.dy.njyp.mvp.model.entity

import java.util.ArrayList

class AddressBookFriendBean {
    var num: Int = 0
    // 可关注用户
    var canFocusOnUser: AddressBookUserBean = AddressBookUserBean()
    // 未注册用户
    var unRegisteredUser: AddressBookUserBean = AddressBookUserBean()


    /**
     * Being inner, each instance needs an outer one.
     */
    inner class AddressBookUserBean {
        var num: Int = 0
        var list: List<UserBean> = ArrayList()
    }
}
