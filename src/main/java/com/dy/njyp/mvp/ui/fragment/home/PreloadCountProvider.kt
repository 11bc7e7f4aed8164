/*
 * Supplies a fixed preload count of 1 as a no-argument function.
 */
package com.dy.njyp.mvp.ui.fragment.home

object PreloadCountProvider : Function0<Int> {
    override fun invoke(): Int = 1
}
