/*
 * Shows a ranking web page inside the shared web-view base fragment. newInstance stores the URL
 * under "url". mUrl reads it lazily from the arguments, falling back to an empty string, and
 * getUrl passes it to the base class to load.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.os.Bundle
import android.webkit.WebView

import com.dy.njyp.R
import com.dy.njyp.mvp.ui.base.BaseWebViewFragment

/**
 * 排行榜页面
 */
class TopicRankFragment : com.dy.njyp.mvp.ui.base.BaseWebViewFragment() {
    companion object {
        fun newInstance(url: String): TopicRankFragment {
            return TopicRankFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }

    val mUrl: String by lazy { requireArguments().getString("url") ?: "" }

    override fun extInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateFragmentView(): Int {
        return R.layout.fragment_topic_rank
    }

    override fun getWebView(): WebView? {
        // Returns null while the fragment has no view.
        return view?.findViewById(R.id.webview_content)
    }

    override fun getUrl(): String {
        return mUrl
    }
}
