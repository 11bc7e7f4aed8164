/*
 * ViewPager adapter over pre-built page views, where each page's key object is the view itself.
 */
package com.dy.njyp.mvp.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 引导页：每页一张已经建好的图片
 */
class GuideAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * instantiateItem returns the view as its key, so an identity comparison is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // 复用同一个 View，先从旧的父布局里拿下来
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The key is the view, so it is removed directly.
        container.removeView(obj as View)
    }
}
