/*
 * Inflates the search reminder layout into itself and starts hidden; nothing here makes it
 * visible.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dy.njyp.R

class SearchRemindView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_search_remind, this)

        visibility = GONE
    }
}
