/*
 * ViewPager that can block page swipes, fully or in one direction, by consuming touch events
 * before the pager handles them. enableScroll sets the lock flag and direction. The touch handler
 * keeps the down x and measures each later move against it.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class AgileViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    enum class Orientation {
        All, Left, Right
    }

    private var moveX = 0f
    private var canScroll = true
    private var orientation: Orientation = Orientation.All
    var moveLeft: () -> Unit = {}
    var moveRight: () -> Unit = {}

    // When scrolling is disabled, swallow swipes in the locked direction and
    // report swipes longer than 80px through moveLeft / moveRight.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> moveX = ev.x
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Negative means the finger moved left: down at 300 and move to 200 gives -100,
                // which under a Left lock calls moveLeft and is consumed.
                val l = ev.x - moveX
                if (l < 0 && orientation == Orientation.Left && !canScroll) {
                    // Runs on each MOVE past 80px and again on UP, so one gesture can call it
                    // several times.
                    if (abs(l) > 80) moveLeft()
                    return true
                }
                if (l > 0 && orientation == Orientation.Right && !canScroll) {
                    if (abs(l) > 80) moveRight()
                    return true
                }
                // DOWN still reaches super, but every MOVE and UP are consumed.
                if (orientation == Orientation.All && !canScroll) return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun enableScroll(canScroll: Boolean, orientation: Orientation) {
        this.canScroll = canScroll
        this.orientation = orientation
    }

}
