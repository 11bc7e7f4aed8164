/*
 * Works as a FragmentStatePagerAdapter over mFragments and mTabsList, which the caller fills, with
 * the page count taken from the title list. needRefreshAll is set through notifyData and decides
 * what getItemPosition reports. A call with true makes the pager drop and rebuild every page on
 * that refresh, while false keeps the existing pages. addTabCustomView builds tab views, with tab
 * 0 initially selected and bold.
 */
package com.dy.njyp.mvp.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dy.njyp.R

class MyStatePagerAdapter(private val fm: FragmentManager, var context: Context) : FragmentStatePagerAdapter(fm) {

    /**
     * Keeps the last value passed to notifyData, so it also affects later refreshes until
     * notifyData is called again.
     */
    var needRefreshAll = false

    var mTabsList = arrayListOf<String>()
    var mFragments = arrayListOf<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mTabsList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabsList[position]
    }

    /**
     * 自定义Tab样式
     */
    fun addTabCustomView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.tab_text, null)
        val titleTv = view.findViewById<TextView>(R.id.tv_tab_title)
        titleTv.text = mTabsList[position]
        if (position == 0) {
            titleTv.isSelected = true
            titleTv.typeface = Typeface.DEFAULT_BOLD
        } else {
            titleTv.isSelected = false
            titleTv.typeface = Typeface.DEFAULT
        }
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE tells ViewPager that each current page is gone, so it destroys the pages
        // and re-creates them through getItem. The inherited result keeps pages in place.
        return if (needRefreshAll) PagerAdapter.POSITION_NONE else super.getItemPosition(obj)
    }

    /**
     * The flag is set before notifyDataSetChanged because ViewPager calls getItemPosition during
     * that refresh.
     */
    fun notifyData(needRefreshAll: Boolean) {
        this.needRefreshAll = needRefreshAll
        notifyDataSetChanged()
    }
}
