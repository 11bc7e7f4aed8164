/*
 * Takes a NullableSearchView, a cancel text, a scan icon and a marquee view from its inflated
 * children. It restyles parts inside the search view and passes its events on to three optional
 * listener fields. All wiring happens in onFinishInflate, so the children must come from XML.
 * Typed text, keyboard submits and search-button clicks all go to searchViewOnQueryTextListener.
 * Close events go to searchViewOnCloseListener and cancel taps go to searchViewCancelListener.
 */
package com.dy.njyp.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.dy.njyp.R
import com.dy.njyp.util.ext.ComExt
import com.jess.arms.utils.LogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sunfusheng.marqueeview.MarqueeView

class LayoutSearchView : LinearLayout {
    /**
     * The internal handlers read these fields on each event, so they can be set or replaced at any
     * time after inflation.
     */
    var searchViewOnQueryTextListener: SearchView.OnQueryTextListener? = null
    var searchViewOnCloseListener: SearchView.OnCloseListener? = null
    var searchViewCancelListener: View.OnClickListener? = null

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Children exist only after inflation finishes, so the setup cannot run in the constructors.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // With iconifiedByDefault off, the maximum width at Int.MAX_VALUE and
        // onActionViewExpanded, the field shows expanded and can fill the available width.
        findViewById<NullableSearchView>(R.id.searchView).setIconifiedByDefault(false)
        findViewById<NullableSearchView>(R.id.searchView).setSubmitButtonEnabled(false)
        findViewById<NullableSearchView>(
            R.id.searchView
        ).maxWidth =
          Int.MAX_VALUE
        findViewById<NullableSearchView>(R.id.searchView).onActionViewExpanded()
        findViewById<NullableSearchView>(R.id.searchView)
          .setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    LogUtils.debugInfo("newText=$newText")
                    searchViewOnQueryTextListener?.onQueryTextChange(newText)
                    // Returning false leaves SearchView's default handling in place. The caller's
                    // return value is ignored.
                    return false
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null query is dropped and never passed on.
                    query?.let {
                        LogUtils.debugInfo("onQueryTextSubmit ---query=$query")
                        searchViewOnQueryTextListener?.onQueryTextSubmit(query)
                    }
                    return false
                }
            })
        findViewById<NullableSearchView>(
            R.id.searchView
        ).setOnSearchClickListener(object : NullableSearchView.OnSearchClickListener {
            override fun hasQuerySearchClick(query: String?) {
                query?.let {
                    LogUtils.debugInfo("onQueryTextSubmit ---query=$query")
                    searchViewOnQueryTextListener?.onQueryTextSubmit(query)
                }
            }

            override fun onNoQuerySearchClick() {
                // A click with no query is passed on as an empty-string submit, so the listener
                // must handle "".
                searchViewOnQueryTextListener?.onQueryTextSubmit("")
            }

        })
        // These ids name child views inside the appcompat SearchView layout. The safe call skips
        // the padding change if search_edit_frame is not found.
        findViewById<NullableSearchView>(R.id.searchView)
            .findViewById<LinearLayout>(R.id.search_edit_frame)?.let {
                it.setPadding(0, 0, 0, 0)
            }
        // Inside a LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams, so the
        // cast throws if the icon's parent uses another params type.
        val searchMagIcon =
            (findViewById<NullableSearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_mag_icon)).layoutParams as LayoutParams
        searchMagIcon.leftMargin = ComExt.dp2px(4)
        searchMagIcon.rightMargin = ComExt.dp2px(4)
        searchMagIcon.height = ViewGroup.LayoutParams.WRAP_CONTENT
        searchMagIcon.width = ComExt.dp2px(13)
        // The icon ends up 13dp wide, its height wraps its content, and it has 4dp margins on each
        // side. Assigning the params back applies them.
        findViewById<NullableSearchView>(R.id.searchView)
            .findViewById<ImageView>(R.id.search_mag_icon).layoutParams = searchMagIcon


        val searchPlate =
            findViewById<NullableSearchView>(R.id.searchView).findViewById<LinearLayout>(R.id.search_plate).layoutParams as LayoutParams
        searchPlate.height = ComExt.dp2px(25)
        findViewById<NullableSearchView>(R.id.searchView).findViewById<LinearLayout>(R.id.search_plate).layoutParams = searchPlate
        val searchText = findViewById<NullableSearchView>(R.id.searchView).findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        // Hint colour and 14sp text.
        searchText.setHintTextColor(resources.getColor(R.color.c_d0d0d0))
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        searchText.gravity = Gravity.CENTER_VERTICAL
        val layoutParams = searchText.layoutParams as LayoutParams
        // The input's height becomes 28dp, centred vertically, with 4dp padding on the sides.
        layoutParams.height = ComExt.dp2px(28)
        searchText.gravity = Gravity.CENTER_VERTICAL
        searchText.layoutParams = layoutParams
        searchText.setPadding(ComExt.dp2px(4), 0, ComExt.dp2px(4), 0)
        findViewById<NullableSearchView>(R.id.searchView).isIconified = true
        findViewById<NullableSearchView>(R.id.searchView)
            .setOnCloseListener(object : androidx.appcompat.widget.SearchView.OnCloseListener {
                override fun onClose(): Boolean {
                    //隐藏
                    searchViewOnCloseListener?.onClose()
                    // Returning false lets SearchView carry out its own close behaviour after the
                    // listener runs.
                    return false
                }
            })
        findViewById<TextView>(R.id.searchViewCancelTv)
            .setOnClickListener { v ->
                //点击取消搜索
                searchViewCancelListener?.onClick(v)
                // The cancel tap is passed to the listener first, then reported to analytics.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }


    }

    fun initQueryHint(queryHint: String) {
        // Sets the hint on the inner search view.
        findViewById<NullableSearchView>(R.id.searchView)?.queryHint = queryHint

    }

    /**
     * SearchView holds only one query listener, so a caller that sets its own on this view
     * replaces the relay, and searchViewOnQueryTextListener then stops getting events.
     */
    fun getSearchView(): androidx.appcompat.widget.SearchView {
        return findViewById<NullableSearchView>(R.id.searchView)
    }


    fun setSearchCancelTv(cancelStr: CharSequence) {
        findViewById<TextView>(R.id.searchViewCancelTv).text = cancelStr

    }

    fun getScanView(): ImageView {
        // The inflated children must include iv_scan. Because the return type is non-null, a
        // missing view makes this throw.
        return findViewById(R.id.iv_scan)
    }

    fun getMarqueeView(): MarqueeView {
        // marqueeView must likewise be among the inflated children, or this throws.
        return findViewById(R.id.marqueeView)
    }

}
