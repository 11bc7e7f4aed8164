/*
 * Defines the callback that delivers an address-book friend response once loading completes.
 */
package com.dy.njyp.util.listeners

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.model.entity.AddressBookFriendBean

/**
 * 通信录监听接口
 */
interface AddressbookListener {
    fun onComplete(response : BaseResponse<AddressBookFriendBean>)
}
