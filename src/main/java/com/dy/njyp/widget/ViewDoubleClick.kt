/*
 * Click throttling shared across the app: every extension here records the hashCode of the last
 * accepted receiver and the time of acceptance in the ViewDoubleClick singleton. A click from a
 * receiver whose hashCode differs from the last accepted one goes through at once. A repeat from
 * the same receiver goes through only after more than SPACE_TIME milliseconds. Dropped clicks
 * leave lastClickTime untouched, and the long-click variants return false for them.
 */
package com.dy.njyp.widget

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.BaseListenerImp
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

object ViewDoubleClick {
    /**
     * hashCode of the last receiver whose click was accepted; there is one value for all views and
     * adapters, so a click on a second view resets the window for the first.
     */
    var hash = 0
    var lastClickTime: Long = 0
    /**
     * Window in milliseconds; it is mutable, and a change applies to every listener set here.
     */
    var SPACE_TIME = 1200L
}

/**
 * <p>描述：view的扩展接口</p>
 */
inline fun View.setNoDoubleClickListener(
    crossinline clickAction: () -> Unit
) {
    // Example: taps on the same view at 0, 1000 and 1300 ms. The first runs. The second is
    // dropped, because 1000 is not above 1200. The third runs, because 1300 measured from the last
    // accepted tap exceeds 1200.
    setOnClickListener { view ->
        if (this.hashCode() != ViewDoubleClick.hash) {
            ViewDoubleClick.hash = this.hashCode()
            ViewDoubleClick.lastClickTime = System.currentTimeMillis()
            clickAction.invoke()
        } else {
            if (System.currentTimeMillis() - ViewDoubleClick.lastClickTime > ViewDoubleClick.SPACE_TIME) {
                ViewDoubleClick.lastClickTime = System.currentTimeMillis()
                clickAction.invoke()
            }
        }
        // Tracking runs for every tap, including those the throttle drops.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}

inline fun BaseListenerImp.setNoDoubleItemClickListener(
    crossinline onItemClick: (BaseQuickAdapter<*, *>, View, Int) -> Unit
) {
    // The hashCode is that of the listener holder, not of the item view, so taps on any item of
    // the same adapter share one window.
    setOnItemClickListener { adapter, view, position ->
        if (this.hashCode() != ViewDoubleClick.hash) {
            ViewDoubleClick.hash = this.hashCode()
            ViewDoubleClick.lastClickTime = System.currentTimeMillis()
            onItemClick.invoke(adapter, view, position)
        } else {
            if (System.currentTimeMillis() - ViewDoubleClick.lastClickTime > ViewDoubleClick.SPACE_TIME) {
                ViewDoubleClick.lastClickTime = System.currentTimeMillis()
                onItemClick.invoke(adapter, view, position)
            }
        }
    }
}

inline fun BaseListenerImp.setNoDoubleItemLongClickListener(
    crossinline onItemLongClick: (BaseQuickAdapter<*, *>, View, Int) -> Boolean
) {
    setOnItemLongClickListener { adapter, view, position ->
        if (this.hashCode() != ViewDoubleClick.hash) {
            ViewDoubleClick.hash = this.hashCode()
            ViewDoubleClick.lastClickTime = System.currentTimeMillis()
            onItemLongClick.invoke(adapter, view, position)
        } else {
            if (System.currentTimeMillis() - ViewDoubleClick.lastClickTime > ViewDoubleClick.SPACE_TIME) {
                ViewDoubleClick.lastClickTime = System.currentTimeMillis()
                onItemLongClick.invoke(adapter, view, position)
            } else {
                // A dropped long click yields false, reporting the event as not handled.
                false
            }
        }
    }
}

inline fun BaseListenerImp.setNoDoubleItemChildClickListener(
    crossinline clickAction: (BaseQuickAdapter<*, *>, View, Int) -> Unit
) {
    setOnItemChildClickListener { adapter, view, position ->
        if (this.hashCode() != ViewDoubleClick.hash) {
            ViewDoubleClick.hash = this.hashCode()
            ViewDoubleClick.lastClickTime = System.currentTimeMillis()
            clickAction.invoke(adapter, view, position)
        } else {
            if (System.currentTimeMillis() - ViewDoubleClick.lastClickTime > ViewDoubleClick.SPACE_TIME) {
                ViewDoubleClick.lastClickTime = System.currentTimeMillis()
                clickAction.invoke(adapter, view, position)
            }
        }
    }
}

inline fun BaseListenerImp.setNoDoubleItemChildLongClickListener(
    crossinline onItemChildLongClick: (BaseQuickAdapter<*, *>, View, Int) -> Boolean
) {
    setOnItemChildLongClickListener { adapter, view, position ->
        if (this.hashCode() != ViewDoubleClick.hash) {
            ViewDoubleClick.hash = this.hashCode()
            ViewDoubleClick.lastClickTime = System.currentTimeMillis()
            onItemChildLongClick.invoke(adapter, view, position)
        } else {
            if (System.currentTimeMillis() - ViewDoubleClick.lastClickTime > ViewDoubleClick.SPACE_TIME) {
                ViewDoubleClick.lastClickTime = System.currentTimeMillis()
                onItemChildLongClick.invoke(adapter, view, position)
            } else {
                false
            }
        }
    }
}

// Callers that pass the receiver as the first argument (Java call form) reach the extensions above.
@JvmName("setNoDoubleClickListenerOf") inline fun setNoDoubleClickListener(view: View, crossinline clickAction: () -> Unit) = view.setNoDoubleClickListener { clickAction() }
@JvmName("setNoDoubleItemChildClickListenerOf") inline fun setNoDoubleItemChildClickListener(adapter: BaseListenerImp, crossinline clickAction: (BaseQuickAdapter<*, *>, View, Int) -> Unit) = adapter.setNoDoubleItemChildClickListener { a, v, p -> clickAction(a, v, p) }
