/*
 * Renders the comment dialog's flat list, which holds four row kinds: top-level comments, replies,
 * expand or collapse control rows, and an empty placeholder. convert dispatches on each item's
 * type to a bind method that casts the item to its bean class. Type 4 falls to the default branch
 * and shows only its inflated layout. Each bind method tags its clickable views with the item type
 * so the shared child click and long-click handlers can tell parent, reply and control rows apart.
 * Every visibility and image is set in both branches because holders are recycled between rows.
 */
package com.dy.njyp.mvp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.R;
import com.dy.njyp.mvp.model.entity.CommentMoreBean;
import com.dy.njyp.mvp.model.entity.VideoCommentBean;
import com.dy.njyp.mvp.model.entity.VideoCommentReplyBean;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.tencent.qcloud.tim.uikit.component.face.CustomEmojiManager;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.util.List;
import java.util.Map;

public class VideoCommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {



    /**
     * Items of type 1, 2 and 3 must be VideoCommentBean, VideoCommentReplyBean and CommentMoreBean
     * respectively, or the casts in convert and bindCommonMore throw ClassCastException.
     */
    public VideoCommentDialogMutiAdapter(List data) {
        super(data);

        //必须要绑定布局类型
        addItemType(1, R.layout.item_videocomment);
        addItemType(2, R.layout.item_videosoncomment);
        addItemType(3, R.layout.item_video_comment_more);
        addItemType(4, R.layout.item_comment_empty);

        // textView12 and ll_emoji are registered for both click and long click, so the same view
        // can trigger either handler.
        addChildClickViewIds(R.id.custom_comment_ll,R.id.like_p,R.id.like_son,R.id.tv_put,
                R.id.textView38,R.id.logo,R.id.logo_child,R.id.textView12,R.id.ll_emoji);
        addChildLongClickViewIds(R.id.textView12,R.id.ll_emoji);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (item.getItemType()){
            case 1:
                bindCommentParent(holder,(VideoCommentBean) item);
                break;
            case 2:
                bindCommentChild(holder,(VideoCommentReplyBean) item);
                break;
            case 3:
                bindCommonMore(holder,item);
                break;
            default:
                break;
        }
    }

    private void bindCommentParent(BaseViewHolder helper, VideoCommentBean item) {
        View view = helper.getView(R.id.custom_comment_ll);
        // Type 1 on the row lets the click handler treat this as a top-level comment;
        // bindCommentChild tags the same id with type 2.
        view.setTag(item.getItemType());    // 主要用于单击事件
        helper.getView(R.id.textView12).setTag(item.getItemType());   // 主要用于长按事件
        helper.getView(R.id.ll_emoji).setTag(item.getItemType());   // 主要用于长按事件
        ImageView logo = helper.getView(R.id.logo);
        GlideUtils.Companion.getInstance().loadUserImage(getContext(), logo, item.getAvatar(), 0,0,
                true,0);

        helper.setText(R.id.textView11, item.getNick_name());
        TextView textView12 = helper.getView(R.id.textView12);
        LinearLayout emoji = helper.getView(R.id.ll_emoji);
        LottieAnimationView lavEmoji = helper.getView(R.id.lav_emoji);
        // The whole content must equal a custom emoji key to play its Lottie animation. Content
        // that merely contains a key takes the else branch and is rendered as text with inline
        // emoji parsing.
        Map<String, String> customEmojiMap = CustomEmojiManager.getInstance().getCustomEmojiMap();
        String content = item.getContent();
        if(customEmojiMap.containsKey(content)){
            emoji.setVisibility(View.VISIBLE);
            textView12.setVisibility(View.GONE);
            lavEmoji.setAnimation(customEmojiMap.get(content));
            lavEmoji.playAnimation();
        }else{
            emoji.setVisibility(View.GONE);
            textView12.setVisibility(View.VISIBLE);
            FaceManager.handlerEmojiText(textView12, content,false);
        }


        // A like count of 0 shows an empty string rather than "0"; 12 shows "12".
        helper.setText(R.id.textView16, item.getAdd_time_format() + "")
                .setText(R.id.like_num,item.getLikes() == 0 ? "" :item.getLikes() + "");

        // favor_type is compared through its string form, so 1 or "1" selects icon_like. Any other
        // value, including null (which becomes "null"), selects icon_notlike.
        if (TextUtils.equals("1", item.getFavor_type() + ""))
        {
            ImageView likeP = helper.getView(R.id.like_p);
            GlideUtils.Companion.getInstance().loadImage(getContext(),likeP, R.drawable.icon_like);
        } else
        {
            ImageView likeP = helper.getView(R.id.like_p);
            GlideUtils.Companion.getInstance().loadImage(getContext(),likeP, R.drawable.icon_notlike);
        }

        // The anchor badge is shown when the commenter's id equals to_user_id and set to GONE
        // otherwise, so a recycled holder never keeps a stale badge.
        if (item.getUser_id() == item.getTo_user_id())
        {
            helper.setVisible(R.id.iv_anchor,true);
        }else {
            helper.setGone(R.id.iv_anchor,true);
        }
    }

    /**
     * Unlike the parent, a reply uses logo_child and like_son, has no custom-emoji branch, and
     * compares the author against video_user_id for the anchor badge.
     */
    private void bindCommentChild(BaseViewHolder helper, VideoCommentReplyBean item) {
        helper.getView(R.id.custom_comment_ll).setTag(item.getItemType());
        helper.getView(R.id.textView12).setTag(item.getItemType());   // 主要用于长按事件

        ImageView logo = helper.getView(R.id.logo_child);
        GlideUtils.Companion.getInstance().loadUserImage(getContext(), logo, item.getAvatar(), 0,0,
                true,0);

        ((TextView) helper.getView(R.id.textView11)).setText(item.getNick_name());
        FaceManager.handlerEmojiText((TextView) helper.getView(R.id.textView12), item.getContent(),false);
        helper.setText(R.id.textView16,item.getAdd_time_format())
                .setText(R.id.like_num,item.getLikes() == 0 ? "" :item.getLikes() + "");

        if (TextUtils.equals("1", item.getFavor_type() + ""))
        {
            ImageView likeP = helper.getView(R.id.like_son);
            GlideUtils.Companion.getInstance().loadImage(getContext(),likeP, R.drawable.icon_like);
        } else
        {
            ImageView likeP = helper.getView(R.id.like_son);
            GlideUtils.Companion.getInstance().loadImage(getContext(),likeP, R.drawable.icon_notlike);
        }

        if (item.getUser_id() == item.getVideo_user_id())
        {
            helper.setVisible(R.id.iv_anchor,true);
        }else {
            helper.setGone(R.id.iv_anchor,true);
        }

        TextView textView = helper.getView(R.id.textViewReplyContent);

        // When the reply targets someone other than first_user_id, the "reply to" label shows the
        // target's nickname. A right-side anchor icon is added only when that target is the
        // video's owner. Otherwise the label is hidden and the drawable is cleared for recycling.
        if (Integer.valueOf(item.getFirst_user_id())!=item.getTo_user_id())
        {
            helper.setVisible(R.id.textViewReply,true);
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getTo_nick_name());
            if (item.getTo_user_id()==item.getVideo_user_id()){
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_video_anchor,0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }

        }else
        {
            helper.setGone(R.id.textViewReply,true);
            textView.setVisibility(View.GONE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        }
    }

    /**
     * Three states are handled here: end shows only tv_put; expanded shows tv_put, plus textView38
     * when count is at least 10; collapsed shows only textView38 with the count, e.g. 5 gives
     * "展开查看5条回复".
     */
    private void bindCommonMore(BaseViewHolder helper,MultiItemEntity item) {
        ConstraintLayout view = helper.getView(R.id.ll_group);
        // The tag goes on ll_group rather than custom_comment_ll, because this layout's root view
        // differs.
        view.setTag(item.getItemType());
        CommentMoreBean commentMoreBean = (CommentMoreBean) item;
        if (commentMoreBean.getEnd())
        {
            helper.setGone(R.id.textView38,true);
            helper.setVisible(R.id.tv_put,true);
        }else
        {
            if (commentMoreBean.isIshow())
            {
                // setGone with true hides the view, so a count of 9 hides the "more replies" text
                // and a count of 12 shows it.
                helper.setGone(R.id.textView38,commentMoreBean.getCount()<10);
                helper.setText(R.id.textView38,"展开查看更多回复");
                helper.setVisible(R.id.tv_put,true);

            }else
            {
                helper.setGone(R.id.tv_put,true);
                helper.setVisible(R.id.textView38,true);

                helper.setText(R.id.textView38,"展开查看" + commentMoreBean.getCount() + "条回复");
            }
        }
    }
}
