/*
 * A LoadSir empty-state callback that inflates a custom layout and puts emptyText, which defaults
 * to a fixed message, into its tv_empty label once the view exists.
 */
package com.dy.njyp.widget.loadsirbase

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dy.njyp.R
import com.kingja.loadsir.callback.Callback

class GeneralEmptyCallback constructor(var emptyText: String = "空空如也～") : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_status_empty_custom
    }
    /**
     * Both the view and the label are looked up null-safely, so a missing view or label leaves the
     * text unset.
     */
    override fun onViewCreate(context: Context?, view: View?) {
        view?.apply {
            this.findViewById<TextView>(R.id.tv_empty)?.text = emptyText
        }
    }


}
