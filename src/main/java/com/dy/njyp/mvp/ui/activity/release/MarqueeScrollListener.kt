/*
 * Pauses the marquee list for four seconds each time an item lines up with its top edge. On each
 * scroll it measures the ReleaseActivity's rv_marquee list, then sets the activity's stopScroll
 * flag and schedules MarqueeResetRunnable with this listener; while stopScroll stays set, later
 * aligned positions queue no further pause.
 */
package com.dy.njyp.mvp.ui.activity.release

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dy.njyp.R
import com.dy.njyp.util.MvpUtils
import com.jess.arms.utils.LogUtils

class MarqueeScrollListener(val activity: ReleaseActivity):RecyclerView.OnScrollListener(){

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Measures rv_marquee found through the activity, not the recyclerView argument.
            val rvMarquee = activity.findViewById<RecyclerView>(R.id.rv_marquee)
            val searchLayoutManager = rvMarquee.layoutManager as LinearLayoutManager
            val findFirstVisibleItemPosition = searchLayoutManager.findFirstVisibleItemPosition()
            val firstView: View? = searchLayoutManager.findViewByPosition(findFirstVisibleItemPosition)
            if (firstView != null) {
                val itemHeight=firstView.height
                val itemTop=firstView.top
                val iposition=findFirstVisibleItemPosition*itemHeight
                // Scroll offset within an item, taking every item to be as tall as the first
                // visible one: position 3, height 64, top -10 gives 192 + 10 = 202.
                val iResult=iposition-itemTop
                // 202 % 64 leaves 10, so no pause; top 0 gives 192 % 64 = 0, meaning the item sits
                // flush.
                if(iResult%itemHeight==0){
                    if(!activity.stopScroll){
                        activity.stopScroll=true
                        // Drops every pending callback and message on the handler so only this
                        // delayed reset remains queued.
                        activity.mHandler.removeCallbacksAndMessages(null)
                        activity.mHandler.postDelayed(MarqueeResetRunnable(this),4000)//停4秒
                        LogUtils.debugInfo("onScrolled_position_iResult%64=0")
                    }
                }
                LogUtils.debugInfo("onScrolled_position=$findFirstVisibleItemPosition  itemHeight=$itemHeight  itemTop=$itemTop  iposition=$iposition   iResult=$iResult  24f=${MvpUtils.dip2px(24f)}")
            }
        }
    }
