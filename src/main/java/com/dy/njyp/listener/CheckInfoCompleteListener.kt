/*
 * Single-method callback whose onInfoComplete takes no arguments and returns nothing.
 */
package com.dy.njyp.listener

interface CheckInfoCompleteListener {
    fun onInfoComplete()
}
