/* Stand-in for BaseRecyclerViewAdapterHelper's BaseListenerImp (not in the served 3.0.14): the app's
   no-double-click helpers and casts use it as "an adapter that takes item / child click listeners",
   which every BaseQuickAdapter of 3.0.14 is. */
package com.chad.library.adapter.base.listener

import com.chad.library.adapter.base.BaseQuickAdapter

typealias BaseListenerImp = BaseQuickAdapter<*, *>
