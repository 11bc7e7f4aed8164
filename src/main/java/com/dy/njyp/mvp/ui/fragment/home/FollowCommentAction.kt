/*
 * Deferred action that asks the fragment's presenter for one id's comments, passing on
 * autoOpenCommentPop; it does nothing while the presenter is null.
 */
package com.dy.njyp.mvp.ui.fragment.home

internal class FollowCommentAction(private val listener: FollowItemClickListener, private val id: String, private val autoOpenCommentPop: Boolean) :
    Function0<Unit> {
    override fun invoke() {
        listener.fragment.mPresenter?.getComment(id, 0, "10", "0", true,autoOpenCommentPop)
    }
}
