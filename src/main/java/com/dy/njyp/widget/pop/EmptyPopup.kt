/*
 * Bottom popup with an empty layout that dismisses itself as soon as onShow runs, so showing it
 * opens and closes a popup without leaving anything visible.
 */
package com.dy.njyp.widget.pop

import androidx.appcompat.app.AppCompatActivity

import com.dy.njyp.R
import com.lxj.xpopup.core.BottomPopupView

/***************************************
 * describe：空pop，显示后立即关闭
 *
 ***************************************/
class EmptyPopup(appCompatActivity: AppCompatActivity) : BottomPopupView(appCompatActivity){

    var context:AppCompatActivity = appCompatActivity


    override fun getImplLayoutId(): Int {
        return R.layout.empty_pop
    }
    override fun onCreate() {
        super.onCreate()
    }

    override fun onShow() {
        super.onShow()
        dismiss()
    }
}
