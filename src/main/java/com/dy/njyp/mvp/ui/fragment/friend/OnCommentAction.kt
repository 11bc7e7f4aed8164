/*
 * Deferred comment load: asks the fragment's presenter for comments on id, passing fixed arguments
 * and the pop-up flag.
 */
package com.dy.njyp.mvp.ui.fragment.friend

class OnCommentAction(
    private val listener: ViewPagerItemClickListener,
    private val id: String,
    private val autoOpenCommentPop: Boolean
) : () -> Unit
{
    override fun invoke()
    {
        listener.fragment.mPresenter?.getComment(id, 0, "10", "0", true, autoOpenCommentPop)
    }
}
