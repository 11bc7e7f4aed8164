/*
 * Handles a pick from an options picker by turning the chosen label into a numeric identity and
 * saving it on the server through modifyEditInfo. Only after a successful response does it update
 * the cached user info and refresh the profile screen held by IdentifyClickListener. The items
 * list must match the list the picker shows, because options1 indexes into it.
 */
package com.dy.njyp.mvp.ui.activity.mine

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.util.SPULoginUtil
import com.dy.njyp.util.ext.ComExt

/**
 * 身份选择结果：“职场人士”为 2，“学生”为 1。服务器保存成功后再写回本地用户信息并刷新资料页。
 */
class IdentifyOptionsSelectListener(
    private val listener: IdentifyClickListener,
    private val items: List<String>
) : OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Guards against an index outside items, such as -1 or a stale position after the list
        // changed, which would otherwise throw on items[options1].
        if (options1 !in items.indices) return
        val activity = listener.activity
        // Only the exact label "职场人士" gives 2. Every other label gives 1, so with three labels two
        // of them would both send 1.
        val identify = if (items[options1] == "职场人士") 2 else 1
        RetrofitRequest.modifyEditInfo("identify", identify.toString(), "", "")
            .subscribe(object : Callbackbserver<BaseResponse<Any>>(activity, BaseResponse::class.java) {
                override fun success(response: BaseResponse<Any>) {
                    ComExt.showToast("设置成功")
                    // The local copy is written only when userInfo is non-null, but the two
                    // refresh calls below run either way.
                    activity.userInfo?.let {
                        it.identify = identify
                        SPULoginUtil.setUserInfo(it)
                    }
                    activity.initPersonalData()
                    activity.updateRed()
                }
            })
    }
}
