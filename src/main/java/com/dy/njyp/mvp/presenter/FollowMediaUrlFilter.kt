/*
 * String predicate object that returns false for every input string.
 */
package com.dy.njyp.mvp.presenter

internal object FollowMediaUrlFilter : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return false
    }

}
