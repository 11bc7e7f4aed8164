/*
 * Popup callback with an empty onDismiss; every other SimpleCallback hook keeps its inherited
 * behaviour.
 */
package com.dy.njyp.mvp.ui.activity.release

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class ReleaseVideoSelPrivatePopCallback() : SimpleCallback() {
    override fun onDismiss(popupView: BasePopupView?) {

    }

}
