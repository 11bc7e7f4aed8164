/*
 * Handles clicks on child views of search result rows. It takes the VideoBean at the clicked
 * position, moves focus off the search activity onto the clicked view, then picks an action by
 * view id. Most actions go back to SearchResultAllFragment. Collecting goes through
 * RetrofitRequest and CollectCallback, and sharing hands ShareCountAction and MediaUrlAction to
 * the fragment; each of these reaches the fragment through this listener.
 */
package com.dy.njyp.mvp.ui.fragment.home

import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dy.njyp.R
import com.dy.njyp.mvp.http.BaseResponse
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.mvp.ui.activity.home.HomeSearchActivity
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.util.DialogUtils
import com.dy.njyp.util.LoginUtils

class AdapterClickListener(val fragment: SearchResultAllFragment) : (BaseQuickAdapter<*, *>, View, Int) -> Unit {
    override fun invoke(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every adapter item must be a VideoBean and the host activity a HomeSearchActivity, or
        // these casts throw.
        val bean: VideoBean = adapter.data[position] as VideoBean
        (fragment.activity as HomeSearchActivity).clearFocus()
        view.requestFocus()
        if (view.id == com.hq.hardvoice.R.id.fl_video) { //播放视频点击
            // Both collect_id and collect_name must be non-empty to open the collection, and
            // collect_id must parse as an Int; otherwise the fragment plays the video at this
            // position.
            if (!TextUtils.isEmpty(bean.collect_id) && !TextUtils.isEmpty(bean.collect_name)) {
                VideoCollectionActivity.show(
                    fragment.mContext,
                    bean.id,
                    bean.collect_id.toInt(),
                    bean.collect_name
                )
            } else {
                fragment.openVideo(adapter, position)
            }
        } else if (view.id == com.hq.hardvoice.R.id.tv_name) { //名字点击
            fragment.openUserHome(bean.user_id.toString())
        } else if (view.id == R.id.rl_avatar) { //头像点击
            fragment.openUserHome(bean.user_id.toString())
        } else if (view.id == R.id.iv_zan) { //点赞点击
            // Tourist accounts stop here for like, comment, collect and share; name, avatar,
            // comment-row and article clicks are not checked.
            if (LoginUtils.checkIsTourist(fragment.mContext)) {
                return
            }
            if (DialogUtils.showFreezeDialog(fragment.mContext, "您的账号已被冻结\n无法点赞")) return
            //点赞
            if (1 == bean.is_favort) {
                bean.is_favort = 2
                if (bean.favortimes > 0) {
                    bean.favortimes = bean.favortimes - 1
                }
                fragment.mPresenter?.postThumbsup(position, bean.id.toString(), bean.type)
            } else {
                bean.is_favort = 1
                bean.favortimes = bean.favortimes + 1
                fragment.mPresenter?.postThumbsup(position, bean.id.toString(), bean.type)
            }
            // The row is redrawn with the new state even when mPresenter is null and no request
            // goes out.
            fragment.refreshState(position, bean)

        } else if (view.id == R.id.iv_commnet) { //评论点击
            if (LoginUtils.checkIsTourist(fragment.mContext)) {
                return
            }
            fragment.openComment(bean)
        } else if (view.id == R.id.iv_collect) { //收藏点击
            if (LoginUtils.checkIsTourist(fragment.mContext)) {
                return
            }
            // Types 4 and up are sent as themselves and lower ones as "2" (type 5 gives "5", type
            // 1 gives "2"). Collect state only changes in CollectCallback after a successful
            // reply.
            RetrofitRequest.collect(bean.id.toString(), if (bean.type >= 4) bean.type.toString() else "2")
                .subscribe(CollectCallback(this, bean, position, fragment.context, BaseResponse::class.java))
        } else if (view.id == com.hq.hardvoice.R.id.iv_share) { //分享点击
            if (LoginUtils.checkIsTourist(fragment.mContext)) {
                return
            }
            fragment.share(position, bean, ShareCountAction(this, bean), MediaUrlAction(this, bean))
        } else if (view.id == R.id.logo) { //评论人头像点击
            // Reads the first comment_info entry, so the row must carry at least one comment.
            fragment.openUserHome(bean.comment_info[0].user_id.toString())
        } else if (view.id == R.id.textView11) { //评论人名字点击
            fragment.openUserHome(bean.comment_info[0].user_id.toString())
        } else if (view.id == R.id.textView12) { //评论内容点击
            fragment.openComment(bean)
        } else if (view.id == R.id.like_p) { //评论喜欢点击
            fragment.postComment(position, bean)
        } else if (view.id == com.hq.hardvoice.R.id.ll_search) { //搜索
            (fragment.parentFragment as SearchResultTabFragment).getTabAt(2)
        } else if (view.id == com.hq.hardvoice.R.id.cl_article) { //文章
            WebViewActivity.show(fragment.activity, "文章详情", bean.article.url, false, true)
        }

    }

}
