/*
 * Builds the dropdown once, in init, from menuType. Its PopupWindow and ListView are created on
 * the first show and reused after that. Tapping a row goes through the row's PopMenuAction
 * listener: it dismisses the popup and then opens that row's page with the held activity. A null
 * or finishing activity makes show do nothing.
 */
package com.dy.njyp.mvp.ui.activity.chat

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow

import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.ext.YSExt
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction

/**
 * 消息页标题栏右上角的下拉菜单，挂在 attach 下方。
 * menuType 2（会话列表）：发现好友、通讯录好友、邀请好友；其他类型只有发现好友。
 */
class Menu(private val activity: Activity?, private val attach: View, private val menuType: Int) {

    companion object {
        const val MENU_TYPE_CONVERSATION = 2
    }

    private var mPopupWindow: PopupWindow? = null
    private val mActions = ArrayList<PopMenuAction>()

    init {
        // The actions are fixed at construction, so changing menuType later has no effect on the
        // rows.
        initActions()
    }

    val isShowing: Boolean
        get() = mPopupWindow?.isShowing == true

    private fun initActions() {
        // The order of the adds sets the row order. The item click handler looks up mActions by
        // row position, so the two must stay in step.
        mActions.add(action("发现好友") { FindFriendActivity.show(it) })
        if (menuType == MENU_TYPE_CONVERSATION) {
            mActions.add(action("通讯录好友") { YSExt.toAddressbookFriends(it) })
            mActions.add(action("邀请好友") { InviteFriendActivity.show(it) })
        }
    }

    private fun action(name: String, open: (Activity) -> Unit): PopMenuAction {
        val action = PopMenuAction()
        action.actionName = name
        action.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                // The popup is dismissed before navigating, so it does not stay over the screen
                // being left.
                hide()
                // With a null activity the click only closes the menu.
                activity?.let(open)
            }
        }
        return action
    }

    fun show() {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Built lazily once. Later calls only show the same window again.
        if (mPopupWindow == null) {
            val listView = ListView(activity)
            listView.setBackgroundColor(Color.WHITE)
            val adapter = PopDialogAdapter()
            adapter.setDataSource(mActions)
            listView.adapter = adapter
            // Clicks are routed to the action's own listener with a null data argument, because
            // the listeners here ignore data.
            listView.setOnItemClickListener { _, _, position, _ ->
                mActions[position].actionClickListener?.onActionClick(position, null)
            }
            // The window is 140 dp wide with wrap-content height, and its focusable flag is true
            // so it takes touches and the back key.
            mPopupWindow = PopupWindow(listView, MvpUtils.dip2px(140f), ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                // A background drawable is set so outside touches can dismiss the window. Being
                // transparent, it leaves the ListView's white as the visible background.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
            }
        }
        // The x offset moves the menu's left edge to 150 dp left of the anchor's right edge. At
        // density 3 with a 120 px wide anchor, the offset is 120 − 450 = −330 px, so the 140 dp
        // menu ends about 10 dp short of the anchor's right edge.
        mPopupWindow?.showAsDropDown(attach, attach.width - MvpUtils.dip2px(150f), 0, Gravity.START)
    }

    fun hide() {
        mPopupWindow?.dismiss()
    }
}
