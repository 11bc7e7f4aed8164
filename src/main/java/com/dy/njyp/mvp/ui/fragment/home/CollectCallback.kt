/*
 * Applies a successful collect reply to one VideoBean. It flips is_collect between 2 and 1,
 * adjusts collect_num and asks the fragment, reached through the click listener, to redraw that
 * position.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.content.Context

import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.model.entity.ApiReturnResultBean
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.ToastUtil

import java.lang.reflect.Type

class CollectCallback(private val listener: AdapterClickListener, private val item: VideoBean,
                      private val position: Int, context: Context?, type: Type) :
    Callbackbserver<BaseResponse<ApiReturnResultBean<Any>>>(context, type) {
    override fun success(response: BaseResponse<ApiReturnResultBean<Any>>) {
        // 2 means not collected, so success collects and adds one; otherwise it un-collects and
        // lowers the count, never below zero.
        if (item.is_collect == 2) {
            ToastUtil.toast("收藏成功")
            item.is_collect = 1
            item.collect_num += 1
        } else {
            ToastUtil.toast("取消收藏成功")
            item.is_collect =
                2
            if (item.collect_num > 0) item.collect_num -= 1
        }
        listener.fragment.refreshState(position, item)
    }
}
