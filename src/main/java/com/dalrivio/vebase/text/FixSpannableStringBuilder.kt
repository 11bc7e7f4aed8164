/*
 * Extends SpannableStringBuilder so that setSpan silently ignores spans whose start or end is
 * negative or whose end precedes start.
 */
package com.dalrivio.vebase.text

import android.text.SpannableStringBuilder

class FixSpannableStringBuilder @JvmOverloads constructor(text: CharSequence = "") :
    SpannableStringBuilder(text) {
    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        if (start >= 0 && end >= 0 && end >= start)
            super.setSpan(what, start, end, flags)
    }

}
