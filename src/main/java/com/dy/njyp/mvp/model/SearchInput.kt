/*
 * Pairs a search keyword with an Int type; the companion object defines two type values.
 */
package com.dy.njyp.mvp.model

data class SearchInput(val keyword: String, val type: Int) {
    companion object {
        const val INPUT_SELF = 0x01
        const val INPUT_RECOMMEND = 0x02
    }
}
