/*
 * Hosts one draggable child, the RelativeLayout with id ll_view_video, which can be dragged
 * anywhere inside this layout's padding and which glides to the nearer side edge when released.
 * Touches go to a ViewDragHelper built in init. Its callback clamps each move and keeps the last
 * clamped position in mCurrentLeft and mCurrentTop. On release it starts a settle from that
 * position, which computeScroll then advances frame by frame.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.hq.hardvoice.R

class TaskDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily, so the search runs on the first capture attempt, after the children exist.
     */
    private val mDragView by lazy {
        findViewById<RelativeLayout>(R.id.ll_view_video)
    }

    private var mDragHelper: ViewDragHelper? = null

    private var mCurrentLeft = 0

    private var mCurrentTop = 0
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mDragHelper!!.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mDragHelper!!.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this view, so the helper sees the
        // whole drag and the release.
        return true
    }


    override fun computeScroll() {
        super.computeScroll()
        //滚动回弹
        if (null == mDragHelper) return
        // Each frame moves the child a step toward the settle target, and invalidate requests
        // another frame until the helper reports it has arrived.
        if (mDragHelper!!.continueSettling(true)) invalidate()
    }

    init {
        mDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            //只捕获拖拽的那个子view
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                //捕获这个view
                return child == mDragView
            }

            //拖拽的时候移动的横向距离结束的范围 减去了本身的宽度
            override fun getViewHorizontalDragRange(child: View): Int {
                // The helper treats the child as draggable on an axis only when that axis's range
                // is positive.
                return measuredWidth - child.measuredWidth
            }

            //拖拽的时候移动的纵向距离结束的范围
            override fun getViewVerticalDragRange(child: View): Int {
                return measuredHeight - child.measuredHeight
            }

            override fun clampViewPositionHorizontal(
                child: View,
                left: Int,
                dx: Int
            ): Int {

                // 计算最左边
                val leftBound = paddingLeft


                // 计算最右边
                val rightBound: Int = width - child.width - paddingRight


                // With width 1080, child width 300 and no padding, a left of -50 becomes 0 and a
                // left of 900 becomes 780.
                val newLeft = left.coerceAtLeast(leftBound).coerceAtMost(rightBound)
                mCurrentLeft = newLeft
                return newLeft
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // 计算上侧边
                val topBound = paddingTop
                // 计算下侧边
                val bottomBound = height - child.height - paddingBottom
                val newTop = top.coerceAtLeast(topBound).coerceAtMost(bottomBound)
                mCurrentTop = newTop
                return newTop
            }



            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                // Velocity is ignored, and the side is chosen from the child's center. With width
                // 1080 and child 300, a last left of 350 puts the center at 500, which is below
                // 540, so the child settles at 0. A left of 400 gives 550, so it settles at 780.
                // The top stays at mCurrentTop.
                val childWidth = releasedChild.width
                val widthSize = width

                // 左侧停靠位置
                val finalLeft = paddingLeft

                val rightBound: Int = width - releasedChild.width - paddingRight
                // 按中心点停靠到较近的一侧
                if (childWidth / 2 + mCurrentLeft < widthSize / 2) {
                    //回到左边
                    mDragHelper!!.settleCapturedViewAt(finalLeft, mCurrentTop)
                } else {
                    //回到右边
                    mDragHelper!!.settleCapturedViewAt(rightBound, mCurrentTop)
                }
                //通知绘制
                invalidate()
            }
        })
    }
}
