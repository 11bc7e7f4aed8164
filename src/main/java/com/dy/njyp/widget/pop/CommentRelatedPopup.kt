/*
 * Builds a bottom sheet of actions on a comment from the comment_related_bottom_popup layout. In
 * onCreate the three constructor flags decide which rows show: mIsMine hides reply and report,
 * mIsShowDelete shows delete, and showCopy shows copy. Each row's tap calls the matching
 * ClickListener method and then dismisses the popup.
 */
package com.dy.njyp.widget.pop

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dy.njyp.R
import com.lxj.xpopup.core.BottomPopupView

class CommentRelatedPopup(
    context: Context,
    /**
     * 是否显示删除
     */
    var mIsShowDelete: Boolean,
    /**
     * 是否是我的
     */
    var mIsMine: Boolean,
    /**
     * 是否显示复制按钮
     */
    var showCopy: Boolean,
    /**
     * 点击事件监听器
     */
    clickListener: ClickListener
) : BottomPopupView(context) {

    /**
     * Nullable property, so it can be cleared later; handlers call it with ?. and then only
     * dismiss.
     */
    var clickListener: ClickListener? = clickListener

    /**
     * The flags are read only here, so changing them after this runs does not update the rows
     * already set.
     */
    override fun onCreate() {
        super.onCreate()
        //是否显示回复
        findViewById<TextView>(R.id.tv_reply).visibility = if (mIsMine) View.GONE else View.VISIBLE
        // Each row and its divider line follow the same flag, so a hidden row leaves no stray
        // divider.
        findViewById<View>(R.id.line_reply).visibility = if (mIsMine) View.GONE else View.VISIBLE
        //是否显示删除
        findViewById<TextView>(R.id.tv_delete).visibility =
            if (mIsShowDelete) View.VISIBLE else View.GONE
        findViewById<View>(R.id.line_delete).visibility =
            if (mIsShowDelete) View.VISIBLE else View.GONE
        //是否显示复制
        findViewById<TextView>(R.id.tv_copy).visibility = if (showCopy) View.VISIBLE else View.GONE
        findViewById<View>(R.id.line_copy).visibility = if (showCopy) View.VISIBLE else View.GONE
        //是否显示举报
        findViewById<TextView>(R.id.tv_report).visibility = if (mIsMine) View.GONE else View.VISIBLE
        findViewById<View>(R.id.line_report).visibility = if (mIsMine) View.GONE else View.VISIBLE

        //回复
        findViewById<TextView>(R.id.tv_reply).setOnClickListener {
            // The listener runs before dismiss, while the popup is still open.
            clickListener?.reply()
            dismiss()
        }
        //复制
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            clickListener?.copy()
            dismiss()
        }
        //举报
        findViewById<TextView>(R.id.tv_report).setOnClickListener {
            clickListener?.report()
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel also reports to the listener instead of only closing.
            clickListener?.cancel()
            dismiss()
        }
        //删除
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            clickListener?.delete()
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * This layout must define every id looked up in onCreate, or setting visibility there throws.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.comment_related_bottom_popup
    }

    /**
     * One callback per row; each fires once per tap, just before the popup closes.
     */
    interface ClickListener {
        //回复
        fun reply()

        //复制
        fun copy()

        //举报
        fun report()

        //取消
        fun cancel()

        //删除
        fun delete()
    }
}
