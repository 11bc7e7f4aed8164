/*
 * Serves as the child-click listener for the search adapter. It only acts on the attention view of
 * user rows. Visitors flagged by LoginUtils.checkIsTourist get no request. Otherwise it sends a
 * follow request for that user, built from the stored follow_type. The response goes to
 * SearchResultAllFragmentSetUserListCallback together with the adapter and position, and the
 * callback updates the row.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.mvp.adapter.SearchAdapter
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.UserBean
import com.dy.njyp.util.LoginUtils
import com.dy.njyp.util.ext.YSExt

/**
 * 关注
 */
class SearchResultAllFragmentSetUserList(private val fragment: SearchResultAllFragment) :
    (BaseQuickAdapter<*, *>, View, Int) -> Unit {

    override fun invoke(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the attention button on items of view type VH_SEARCH_USER sends a follow request.
        if (adapter.getItemViewType(position) == SearchAdapter.VH_SEARCH_USER
            && view.id == R.id.tv_attention
        ) {
            if (LoginUtils.checkIsTourist(fragment.mContext)) {
                return
            }
            // The data item at this position is cast to UserBean; the view type check above picks
            // out user rows.
            val lisBean = adapter.data[position] as UserBean
            // The stored follow_type is converted by YSExt.dealFollowType before it is sent. The
            // same conversion is applied again in the callback's event.
            RetrofitRequest.follow(
                lisBean.user_id,
                YSExt.dealFollowType((lisBean.follow_type).toString())
            )
                .subscribe(
                    SearchResultAllFragmentSetUserListCallback(
                        this,
                        lisBean,
                        adapter,
                        position,
                        fragment.context,
                        BaseResponse::class.java
                    )
                )
        }
    }
}
