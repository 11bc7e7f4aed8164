/*
 * Provides a FragmentPagerAdapter whose pages come from mFragments and whose titles come from
 * mTabsList. The caller fills both lists before the pager is attached. The page count follows the
 * title list, so every tab index needs a fragment at the same index in mFragments.
 * addTabCustomView builds one tab view per position, and tab 0 starts out selected and bold.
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
import androidx.fragment.app.FragmentPagerAdapter
import com.dy.njyp.R

class MyPagerAdapter(fm: FragmentManager, internal var context: Context) : FragmentPagerAdapter(fm) {

    var mTabsList = arrayListOf<String>()
    var mFragments = arrayListOf<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    /**
     * The count comes from the titles, so if mFragments is shorter, getItem throws
     * IndexOutOfBounds for the extra tabs.
     */
    override fun getCount(): Int {
        return mTabsList.size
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
        // This sets only the initial look: position 0 matches the pager's first page, so it starts
        // selected and bold, and every other tab starts plain.
        if (position == 0) {
            titleTv.isSelected = true
            titleTv.typeface = Typeface.DEFAULT_BOLD
        } else {
            titleTv.isSelected = false
            titleTv.typeface = Typeface.DEFAULT
        }
        return view
    }
}
