/*
 * Popup callback with an empty dismiss hook; closing the popup triggers nothing.
 */
package com.dy.njyp.mvp.presenter

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

internal class FollowCommentPopupCallback : SimpleCallback() {
    override fun onDismiss(popupView: BasePopupView) {
    }
}
