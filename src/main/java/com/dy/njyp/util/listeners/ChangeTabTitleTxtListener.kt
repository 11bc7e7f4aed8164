/*
 * Callback that sets a tab title from a type tag and a total string.
 */
package com.dy.njyp.util.listeners

interface ChangeTabTitleTxtListener {
    fun changeText(type: String = "", total : String)
}
