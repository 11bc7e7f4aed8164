/*
 * Reload listener for the load-state layer; tapping reload does nothing.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View
import com.kingja.loadsir.callback.Callback

internal object FollowFragmentInitData : Callback.OnReloadListener {
    override fun onReload(v: View) {}
}
