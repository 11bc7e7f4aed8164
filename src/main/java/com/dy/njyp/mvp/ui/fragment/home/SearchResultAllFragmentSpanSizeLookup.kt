/*
 * Makes every grid item take two spans, whatever its position.
 */
package com.dy.njyp.mvp.ui.fragment.home

import androidx.recyclerview.widget.GridLayoutManager

class SearchResultAllFragmentSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int = 2
}
