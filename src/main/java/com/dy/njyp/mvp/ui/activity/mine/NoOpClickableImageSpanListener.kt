/*
 * Listener for clickable image spans; its onClick does nothing.
 */
package com.dy.njyp.mvp.ui.activity.mine

import com.dalrivio.vebase.text.ClickableImageSpanListener

internal object NoOpClickableImageSpanListener : ClickableImageSpanListener {
    override fun onClick() {}
}
