/*
 * Binds a list of VideoBean records to full-screen pager pages and reuses page views through a
 * pool. instantiateItem takes a pooled view, or inflates a new one whose ViewHolder is stored as
 * the view's tag. Then, by video type, it either fills a container with a recommend-friend or live
 * view, or binds the whole video overlay: cover, avatar and live state, counts, follow, city,
 * collection, topics or music, quick comment, promotion tag and expandable title. destroyItem
 * returns views to the pool, and getItemPosition uses currentPage and isUnchanged to decide which
 * pages the pager rebuilds. The host activity, fragment and listeners are read while a page binds,
 * so later changes only reach pages bound afterwards.
 */
package com.dy.njyp.mvp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.dy.njyp.R;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.model.entity.VideoMutiTalkBean;
import com.dy.njyp.mvp.ui.activity.MainActivity;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity;
import com.dy.njyp.mvp.ui.base.BaseActivity;
import com.dy.njyp.mvp.ui.base.BaseFragment;
import com.dy.njyp.mvp.ui.fragment.friend.FriendFragment;
import com.dy.njyp.mvp.ui.fragment.home.FollowFragment;
import com.dy.njyp.mvp.ui.fragment.home.FollowFragmentByTc;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragment;
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendFragmentByTc;
import com.dy.njyp.util.LoginUtils;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.SPURecordUtil;
import com.dy.njyp.util.VideoClickUtils;
import com.dy.njyp.util.VideoElementControl;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.dy.njyp.widget.AdaptiveImageView;
import com.dy.njyp.widget.CircleImageView;
import com.dy.njyp.widget.MarqueeTextView;
import com.dy.njyp.widget.QuickCommentView;
import com.dy.njyp.widget.VideoFrameLayout;
import com.dy.njyp.widget.component.TikTokView;
import com.dy.njyp.widget.video.JzCommonCustomVideo;
import com.dy.njyp.widget.view.CircleImageViewWhit;
import com.dy.njyp.widget.view.LikeView;
import com.dy.njyp.widget.view.RecommendFriendView;
import com.dy.njyp.widget.view.RecommendLiveContainView;
import com.jess.arms.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.dalrivio.vebase.RichTextBuilder;
import com.dalrivio.vebase.RichTextView;
import com.dalrivio.vebase.listener.SpanAtUserCallBack;
import com.dalrivio.vebase.listener.SpanExtensionCallBack;
import com.dalrivio.vebase.listener.SpanTopicCallBack;
import com.dalrivio.vebase.listener.SpanUrlCallBack;
import com.dalrivio.vebase.model.TopicModel;
import com.dalrivio.vebase.model.UserModel;
import com.dalrivio.vebase.text.TextToggleUtilsExpand2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-page state of its own; everything a page needs sits in the ViewHolder tagged on its
 * root view, which is why pooled views can be rebound for any position.
 */
public class Tiktok2Adapter extends PagerAdapter {

    /**
     * Held by reference from the constructor, so getCount and binding always see the caller's
     * current list contents.
     */
    private List<VideoBean> mVideoBeans;
    /**
     * Views detached by destroyItem wait here; instantiateItem always takes the first one, and
     * each pooled view still carries its ViewHolder tag.
     */
    private List<View> mViewPool = new ArrayList<>();
    /**
     * Passed to the cover image loader and checked with instanceof MainActivity to decide whether
     * the quick-comment view may appear.
     */
    private BaseActivity activity;
    /**
     * Only its runtime type matters here: it picks which fragment's tag-state and live-status
     * refresh runs for each bound page.
     */
    private BaseFragment fragment;
    private OnItemClickListener listener;
    private OnBottomListener onBottomListener;

    /**
     * Only read by getItemPosition, and only while isUnchanged is false, to decide which page
     * survives a data-set change.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private int currentPage;

    /**
     * When true, the collection row is GONE in every path that sets it: binding, hiding and
     * showing the info overlay.
     */
    private boolean isCollection = false;

    /**
     * When true the release-time text is VISIBLE, and when false it is GONE.
     */
    private boolean isShouldHideTime = true;
    /**
     * When true, the cover is hidden for every normal video whose video_id is non-empty, as if
     * each had isHideThumb set.
     */
    private boolean isHideAll = false;

    public Tiktok2Adapter(List<VideoBean> videoBeans) {
        this.mVideoBeans = videoBeans;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void isCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public void isShouldHideTime(boolean isShouldHideTime) {
        this.isShouldHideTime = isShouldHideTime;
    }

    public void isHideAll(boolean hideAll) {
        this.isHideAll = hideAll;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never calls instantiateItem.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    /**
     * Each call detaches one view from the pool or inflates a new one, rebinds it fully for the
     * given position and attaches it to the container.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View view = null;
        // Reuse comes first: taking index 0 and then removing it empties the pool in the order
        // destroyItem filled it.
        if (mViewPool.size() > 0) {
            view = mViewPool.get(0);
            mViewPool.remove(0);
        }
        ViewHolder holder;
        // A freshly inflated view gets its ViewHolder from the constructor, which also tags the
        // view with it, so the else branch can read it back on reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // position must be a valid index into mVideoBeans; get throws otherwise.
        VideoBean video = mVideoBeans.get(position);

        //重置控件可见性
        if (video.getType() == 2) {
            // Type 2 pages show only a new RecommendFriendView; removeAllViews first drops
            // whatever a reused view held, so pages never stack old content. The normal video
            // fields below are not rebound for this type.
            holder.flTypeContainer.setVisibility(View.VISIBLE);
            holder.flTypeContainer.removeAllViews();
            RecommendFriendView recommendFriendView = new RecommendFriendView(context);
            recommendFriendView.updateUi(video);
            holder.flTypeContainer.addView(recommendFriendView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (video.getType() == 3) {
            // Type 3 follows the same pattern with a live view, but updateUi with the live id runs
            // only when position is not 0, so the page at position 0 gets the view without that
            // call here.
            holder.flTypeContainer.setVisibility(View.VISIBLE);
            holder.flTypeContainer.removeAllViews();
            RecommendLiveContainView recommendLiveContainView = new RecommendLiveContainView(context);
            if (position != 0) {
                recommendLiveContainView.updateUi(video.getLive_id(), false, null, null, null, null);
            }
            holder.flTypeContainer.addView(recommendLiveContainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Every other type is a normal video: the type container is hidden and emptied so
            // content left from a reused type 2 or 3 page cannot show.
            holder.flTypeContainer.setVisibility(View.GONE);
            holder.flTypeContainer.removeAllViews();
            //默认缩略图
            holder.mThumb.setImageBitmap(null);
            holder.mThumb.setTag(R.id.iv_thumb, video.getPic_url());//设置TAG
            GlideUtils.Companion.getInstance().loadVideoCover(activity, holder.mThumb, video.getPic_url());
            // Hiding needs a non-empty video_id as well. For example, with isHideAll true and an
            // empty video_id, the cover stays VISIBLE.
            if ((video.isHideThumb() || isHideAll) && !video.getVideo_id().isEmpty()) {
                holder.mThumb.setVisibility(View.GONE);
            } else {
                holder.mThumb.setVisibility(View.VISIBLE);
            }
            video.getUser_info();
            // Both the plain avatar and the animated live avatar get the same image, because which
            // of the two is visible is only decided below.
            GlideUtils.Companion.getInstance().loadUserImage(context, holder.avatar, video.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);//设置头像
            GlideUtils.Companion.getInstance().loadUserImage(context, holder.civ_avatar_ani, video.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);//设置头像
            if (!video.getUser_info().getNick_name().isEmpty()) {
                holder.tile.setText("@" + video.getUser_info().getNick_name());//设置昵称
            } else {
                holder.tile.setText("");
            }
            //处理界面
            if (video.getHide_info_control()) {
                holder.ivInfoControl.setVisibility(View.GONE);
            } else {
                holder.ivInfoControl.setVisibility(View.VISIBLE);
            }
            // A non-zero live_id shows the live avatar, badge and playing animation, except when
            // SPURecordUtil.appIsB() is true, in which case the plain avatar is used.
            if (video.getLive_id() != 0 && !SPURecordUtil.appIsB()) {
                //存在直播间id，展示直播的头像
                holder.avatar.setVisibility(View.GONE);
                holder.iv_living.setVisibility(View.VISIBLE);
                holder.civ_avatar_ani.setVisibility(View.VISIBLE);
                holder.animationView_avatar.setVisibility(View.VISIBLE);
                holder.animationView_avatar.playAnimation();

            } else {
                holder.avatar.setVisibility(View.VISIBLE);
                holder.iv_living.setVisibility(View.GONE);
                holder.civ_avatar_ani.setVisibility(View.GONE);
                holder.animationView_avatar.setVisibility(View.GONE);

            }
            // Types above 4 show the ad icon and hide the follow and live-subscribe buttons. Types
            // up to 4 leave ivSubscribeLive as it was and only decide the follow button.
            if (video.getType() > 4) {
                holder.follow.setVisibility(View.GONE);
                holder.ivAd.setVisibility(View.VISIBLE);
                holder.ivSubscribeLive.setVisibility(View.GONE);
            } else {
                holder.ivAd.setVisibility(View.GONE);
                // The follow button is hidden if the author is already followed or is the
                // logged-in user. The check compares the stored user id string with user_id plus
                // "", for example "123" equals 123 + "".
                if ((video.getUser_info().is_follow() == 1 || (SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().getUser_id().equals(video.getUser_id() + "")))) {
                    holder.follow.setVisibility(View.GONE);//已关注
                } else {
                    holder.follow.setVisibility(View.VISIBLE);//未关注
                }
            }
            //更新同城
            if (video.is_city() && !TextUtils.isEmpty(video.getAddress())) {
                // The city label needs is_city, a non-empty address and a relate_type other than
                // "1" to "4", so it never appears together with a promotion tag of those types.
                if (!"1".equals(video.getRelation_info().getRelate_type()) && !"2".equals(video.getRelation_info()
                        .getRelate_type()) && !"3".equals(video.getRelation_info().getRelate_type()) && !"4".equals(video.getRelation_info().getRelate_type())) {
                    holder.tvCity.setText(video.getAddress());
                    holder.tvCity.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCity.setVisibility(View.GONE);
                }
            } else {
                holder.tvCity.setVisibility(View.GONE);
            }
            // is_favort, and is_collect further down, are compared with 1; any other value shows
            // the unselected icon.
            if (1 == video.is_favort()) {
                holder.like_iv.setImageResource(R.drawable.icon_homelove_f);
            } else {
                holder.like_iv.setImageResource(R.drawable.icon_homelove);
            }
            // A zero count shows the action's label text instead of a number; non-zero counts are
            // formatted by MvpUtils.toNumber.
            holder.like_num.setText(video.getFavortimes() == 0 ? "点赞" : MvpUtils.toNumber(video.getFavortimes()));//设置点赞数
            holder.keep_num.setText(video.getCollect_num() == 0 ? "收藏" : MvpUtils.toNumber(video.getCollect_num()));//设置收藏数
            holder.comment_num.setText(video.getComments() == 0 ? "评论" : MvpUtils.toNumber(video.getComments()));//设置评论数
            holder.show_num.setText(video.getSharetimes() == 0 ? "转发" : MvpUtils.toNumber(video.getSharetimes()));//设置转发数
            if (1 == video.is_collect()) {
                holder.keep.setImageResource(R.drawable.ic_keep);
            } else {
                holder.keep.setImageResource(R.drawable.ic_keep_nor);
            }
            // Visibility and text are set separately; an empty publish_time_format clears the text
            // but leaves the visibility chosen from isShouldHideTime.
            holder.tvReleaseTime.setVisibility(isShouldHideTime ? View.VISIBLE : View.GONE);
            if (!video.getPublish_time_format().isEmpty()) {
                holder.tvReleaseTime.setText("· " + video.getPublish_time_format());//设置发布时间
            } else {
                holder.tvReleaseTime.setText("");
            }
            if (video.isNeedBottomCom()) {
                holder.bottomPopup.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPopup.setVisibility(View.GONE);
            }
            // 处理合集
            if (TextUtils.isEmpty(video.getCollect_id()) || TextUtils.isEmpty(video.getCollect_name())) {
                // The row needs both collect_id and collect_name; when inside a collection view
                // (isCollection) it is hidden even if both are present.
                holder.llCollection.setVisibility(View.GONE);
            } else {
                    if (isCollection) {
                        holder.llCollection.setVisibility(View.GONE);
                    } else {
                        holder.llCollection.setVisibility(View.VISIBLE);
                        holder.tvCollection.setText("合集·" + video.getCollect_name());
                    }
            }
            // At most one branch runs. Only the two recommend fragments also update user tags, and
            // a fragment of any other type gets neither call.
            if (fragment instanceof HomeRecommendFragment) {
                //处理推荐tag的展示
               ((HomeRecommendFragment)fragment).updateUserTagState(holder, video);
               ((HomeRecommendFragment)fragment).refreshViewByLiveStatus(holder, video);
            } else if (fragment instanceof HomeRecommendFragmentByTc) {
                //处理推荐tag的展示
                ((HomeRecommendFragmentByTc)fragment).updateUserTagState(holder, video);
                ((HomeRecommendFragmentByTc)fragment).refreshViewByLiveStatus(holder, video);
            } else if (fragment instanceof FollowFragment) {
                ((FollowFragment)fragment).refreshViewByLiveStatus(holder, video);
            } else if (fragment instanceof FollowFragmentByTc) {
                ((FollowFragmentByTc)fragment).refreshViewByLiveStatus(holder, video);
            } else if (fragment instanceof FriendFragment) {
                ((FriendFragment)fragment).refreshViewByLiveStatus(holder, video);
            }

            // Reset on every bind because a reused holder may still hold true from its previous
            // video; setupMarqueeTopicList sets the real value.
            holder.needScrollTopic = false;// 默认不需要滚动话题
            // 优先展示话题
            if (!video.getMuti_talk().isEmpty()) {
                // Topics win over music: when muti_talk is non-empty the music marquee is hidden
                // even if audio_name is set.
                holder.tvMusic.setVisibility(View.GONE);
                holder.rvTopic.setVisibility(View.VISIBLE);
                setupMarqueeTopicList(holder.rvTopic, video.getMuti_talk(), holder.titleWidth, holder);
            } else {
                if (!TextUtils.isEmpty(video.getAudio_name())) {
                    // The music name is padded by handleText before display rather than shown as
                    // given.
                    holder.tvMusic.setVisibility(View.VISIBLE);
                    handleText(holder.tvMusic, video.getAudio_name());
                } else {
                    holder.tvMusic.setVisibility(View.GONE);
                }
                holder.rvTopic.setVisibility(View.GONE);
            }
            // All three must hold: host is MainActivity, is_comment equals 2, and the author's
            // follow_type equals 3.
            if (activity instanceof MainActivity && video.is_comment() == 2 && video.getUser_info().getFollow_type() == 3) {
                holder.quickComment.setVisibility(View.VISIBLE);
            } else {
                holder.quickComment.setVisibility(View.GONE);
            }
            //绑定点击事件
            VideoClickUtils.Companion.registerClick(context, video, position, holder, listener, onBottomListener, infoControlListener);
            // Applies the stored info-hidden state without animation, so a reused page opens in
            // that video's last state. The animated path runs through infoControlListener.
            handleVideoElement(holder, video, false);
            handleFullScreen(holder, video);
            // 标题推广信息
            handlePromotionTagUi(context, holder, video);
            // Runs after the promotion tag. handleTitleUi sets the title tag that dealClickText
            // reads back.
            handleTitleUi(context, holder, video, position);

            // The position tags on the video frame and player let code holding only those views
            // find which page they belong to.
            holder.flVideo.setTag(position);
            holder.jzVideo.setTag(position);
        }
        //设置当前item的位置
        holder.mPosition = position;
        // The view itself is the page key returned to the pager; isViewFromObject matches it by
        // identity.
        container.addView(view);
        return view;
    }

    //处理标题
    public void handleTitleUi(Context context, ViewHolder holder, VideoBean video, int position) {
        // Must come before dealClickText, which casts this tag to Integer and passes it on as the
        // position.
        holder.tvTitle.setTag(position);
        if (!TextUtils.isEmpty(video.getIntro())) {
            // Only a trailing "\n", "\r", "\n " or "\r " triggers the cleanup, and then every \n
            // and \r in the text is removed and written back into the bean. For example "a\nb\n"
            // becomes "ab", while "a\nb" keeps its line break.
            if (video.getIntro().endsWith("\n") || video.getIntro().endsWith("\r") || video.getIntro()
                    .endsWith("\n ") || video.getIntro().endsWith("\r ")) {
                video.setIntro(video.getIntro().replace("\n", "").replace("\r", ""));
            }
            dealClickText(context, holder.tvTitle, video);
        } else {
            holder.tvTitle.setText("");
        }
    }

    // 处理推广
    public void handlePromotionTagUi(Context context, ViewHolder holder, VideoBean video) {
        // relate_type "1" (article) and "2" (course) always show the row. "3" and "4" show it only
        // when relate_title is non-empty. Any other value hides it.
        if ("1".equals(video.getRelation_info().getRelate_type())) {
            holder.ivProTag.setImageResource(R.drawable.iv_pro_tag_article);
            handelPromotionContent(holder, video, "文章-");
            holder.llProTag.setOnClickListener(view -> {
                WebViewActivity.Companion.show(context, "文章详情", video.getRelation_info().getRelate_m_url(), false, true, false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else if ("2".equals(video.getRelation_info().getRelate_type())) {
            holder.ivProTag.setImageResource(R.drawable.iv_pro_tag_course);
            handelPromotionContent(holder, video, "课程-");
            holder.llProTag.setOnClickListener(view -> {
                // relate_id must be a decimal integer string, because Integer.parseInt throws on
                // anything else when the row is tapped.
                CourseCollectionActivity.Companion.show(context, 0, Integer.parseInt(video.getRelation_info().getRelate_id()), 0, false, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else if ("3".equals(video.getRelation_info().getRelate_type())) {
            if (TextUtils.isEmpty(video.getRelation_info().getRelate_title())) {
                holder.llProTag.setVisibility(View.GONE);
            } else {
                holder.ivProTag.setImageResource(R.drawable.iv_pro_tag_url);
                handelPromotionContent(holder, video, "外链-");
            }
            holder.llProTag.setOnClickListener(view -> {
                WebViewActivity.Companion.show(context, "详情", video.getRelation_info().getRelate_url());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else if ("4".equals(video.getRelation_info().getRelate_type())) {
            // 帖子
            if (TextUtils.isEmpty(video.getRelation_info().getRelate_title())) {
                holder.llProTag.setVisibility(View.GONE);
            } else {
                holder.ivProTag.setImageResource(R.drawable.iv_pro_tag_post);
                handelPromotionContent(holder, video, "帖子-");
            }
            holder.llProTag.setOnClickListener(view -> {
                WebViewActivity.Companion.show(context, "帖子详情", video.getRelation_info().getRelate_m_url(), false, true, false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            holder.llProTag.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the promotion row as prefix plus title, collapsed to one line. It resets the bean's
     * expand flag so a rebound page always starts collapsed, then waits for layout to learn
     * whether the text was cut.
     */
    private void handelPromotionContent(ViewHolder viewHolder, VideoBean item, String tag) {
        viewHolder.llProTag.setVisibility(View.VISIBLE);
        viewHolder.tvProTag.setText(String.format("%s%s", tag, item.getRelation_info().getRelate_title()));
        viewHolder.tvProTag.setMaxLines(1);
        item.getRelation_info().setExpand(false);
        viewHolder.ivProTagControl.setImageResource(R.drawable.iv_pro_tag_dwon);
        // getLayout is null until the TextView has been laid out, so the check has to wait for a
        // layout pass.
        viewHolder.tvProTag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = viewHolder.tvProTag.getLayout();
                if (layout != null) {
                    viewHolder.tvProTag.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //最后一行被省略的字符数，大于零就是有省略号，反之则没有
                    int lastLineEllipsCount = layout.getEllipsisCount(layout.getLineCount() - 1);
                    // The last line's ellipsis count is above zero only when the one-line text was
                    // truncated; only then does the expand arrow appear and get its click handler.
                    if (lastLineEllipsCount > 0) {
                        viewHolder.ivProTagControl.setVisibility(View.VISIBLE);
                        viewHolder.ivProTagControl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bean's expand flag records the state, so each tap flips
                                // between one and two lines. beginDelayedTransition on clBottom
                                // animates the height change of the bottom block.
                                if (item.getRelation_info().isExpand()) {
                                    item.getRelation_info().setExpand(false);
                                    TransitionManager.beginDelayedTransition(viewHolder.clBottom);
                                    viewHolder.tvProTag.setMaxLines(1);
                                    viewHolder.ivProTagControl.setImageResource(R.drawable.iv_pro_tag_dwon);
                                } else {
                                    item.getRelation_info().setExpand(true);
                                    TransitionManager.beginDelayedTransition(viewHolder.clBottom);
                                    viewHolder.tvProTag.setMaxLines(2);
                                    viewHolder.ivProTagControl.setImageResource(R.drawable.iv_pro_tag_up);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        viewHolder.ivProTagControl.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Converts the topics, measures their combined width and compares it with holder.titleWidth.
     * Both needScrollTopic and the new adapter's flag get the result of that comparison. A new
     * LinearLayoutManager and adapter are set on every bind.
     */
    private void setupMarqueeTopicList(RecyclerView rvTopic, List<VideoMutiTalkBean> topicList, int needShowTopicWidth, ViewHolder holder) {
        ArrayList<TopicModel> data = tranData(topicList);

        int topicListRealWidth = computeTopicListRealWidth(rvTopic, data);

        LogUtils.debugInfo("wade", "topicListRealWidth-" + topicListRealWidth + "-" + needShowTopicWidth);
        // For example, topics measuring 900 px against a titleWidth of 744 px give true; 700 px
        // gives false.
        holder.needScrollTopic = topicListRealWidth > needShowTopicWidth;
        rvTopic.setLayoutManager(new LinearLayoutManager(rvTopic.getContext(), RecyclerView.HORIZONTAL, false));
        MarqueeTopicAdapter marqueeTopicAdapter = new MarqueeTopicAdapter(data, (topicListRealWidth > needShowTopicWidth));
        marqueeTopicAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The clicked position is reduced modulo the data size, so positions past the end wrap
            // around; with 3 topics, position 7 maps to index 1. topicId must parse as an integer
            // for the detail page to open.
            TopicModel topicModel = (TopicModel) adapter.getData()
                    .get(position % adapter.getData().size());
            TopicDetailActivity.Companion.show(rvTopic.getContext(), Integer.parseInt(topicModel.getTopicId()), topicModel.getTopicName(), topicModel.getIsEvent());
        });
        rvTopic.setAdapter(marqueeTopicAdapter);
    }

    /**
     * Inflates the item layout once per topic only to borrow its TextView paint, so the text is
     * measured with the item's real text size. Each item adds its text width plus 37 dp; at
     * density 3, names of 100 px and 60 px give 100 + 111 + 60 + 111 = 382 px.
     */
    private int computeTopicListRealWidth(RecyclerView rvTopic, ArrayList<TopicModel> data) {
        int width = 0;
        for (TopicModel topicModel : data) {
            View item = View.inflate(rvTopic.getContext(), R.layout.item_marquee_topic, null);
            TextView tvTopicName = item.findViewById(R.id.tv_topic);
            int textWidth = (int) tvTopicName.getPaint().measureText(topicModel.getTopicName());
            width += textWidth + ScreenUtil.dip2px(37);
        }
        return width;
    }

    /**
     * Copies id and name as they are and turns the numeric type into a string, for example 1
     * becomes "1", which getIsOfficial's type check and the topic detail screen rely on.
     */
    private ArrayList<TopicModel> tranData(List<VideoMutiTalkBean> muti_talk) {
        ArrayList<TopicModel> topics = new ArrayList<>();
        for (VideoMutiTalkBean talk : muti_talk) {
            TopicModel topicModel = new TopicModel();
            topicModel.setTopicId(talk.getId());
            topicModel.setTopicName(talk.getName());
            topicModel.setIsEvent(talk.getType() + "");
            topics.add(topicModel);
        }
        return topics;
    }

    /**
     * The view is detached and pooled with all its children and listeners still in place; cleanup
     * happens only when instantiateItem rebinds it.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.debugInfo("wade-", "destroy-" + position);
        View view = (View) object;
        container.removeView(view);
        mViewPool.add(view);
    }

    /**
     * Pages are keyed by their root view, so only identity is compared.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Defaults to true, so notifyDataSetChanged keeps every existing page and nothing is rebound.
     */
    private boolean isUnchanged = true;

    public void setUnchanged(boolean unchanged) {
        isUnchanged = unchanged;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With isUnchanged false, every page except the one whose mPosition equals currentPage is
        // reported as POSITION_NONE and is destroyed and rebuilt. For example, with currentPage 5,
        // page 4 is rebuilt and page 5 is kept.
        if (isUnchanged) {
            return POSITION_UNCHANGED;
        } else {
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) ((View) object).getTag();
            return currentPage != holder.mPosition ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    /**
     * Looks up each child view once per inflated page and stores itself as the root view's tag.
     * instantiateItem and getItemPosition both read it back from there. Most lookups search within
     * mTikTokView; mPlayerContainer is found from the root view.
     */
    public static class ViewHolder {
        public FrameLayout mPlayerContainer;
        public AdaptiveImageView mThumb;
        public FrameLayout playFl;
        public SeekBar videoProgress;
        public FrameLayout flProgressBig;
        public SeekBar videoProgressBig;
        private LinearLayout bottomPopup;
        public LinearLayout messegeContent;
        public TextView tv_time_progress, tv_time_total;
        public ImageView play_btn, like_iv, keep, comment, show, follow, ivAd, ivInfoControl;
        public LottieAnimationView animationView, laFollow;
        public LottieAnimationView animationView_avatar;
        public CircleImageViewWhit avatar;
        public ConstraintLayout clRight;
        public ConstraintLayout clBottom;
        public TextView content, tvReleaseTime, tvCity, tile, like_num, show_num, tvCoursePage, keep_num, comment_num, tvFollow, tvFollowTag, tvCollection, customAite;
        public RichTextView tvTitle;
        public MarqueeTextView tvMusic;
        public RecyclerView rvTopic;
        public FrameLayout flTypeContainer;
        public LinearLayout llCollection;
        public CircleImageView civ_avatar_ani;
        public ImageView iv_living;
        public ConstraintLayout clContent;
        public LikeView likeview;
        public VideoFrameLayout flVideo;
        public JzCommonCustomVideo jzVideo;
        public ImageView fullscreen;
        public TikTokView mTikTokView;
        /**
         * The position this holder was last bound to; the only per-page input to getItemPosition.
         */
        public int mPosition;
        /**
         * The width the topic row may use before it must scroll: screen width minus 112 dp, for
         * example 1080 − 336 = 744 px at density 3. It is computed once when the holder is built.
         */
        public int titleWidth;
        public QuickCommentView quickComment;
        public ImageView ivChat, ivSubscribeLive, ivNext;
        public LottieAnimationView lavQuickComment;
        public LinearLayout llProTag;
        public ImageView ivProTag, ivProTagControl;
        public TextView tvProTag;
        // 是否需要滚动
        public boolean needScrollTopic;

        /**
         * Depends on the item layout containing every id looked up here; findViewById returns null
         * for any that is absent, and later binding would then fail on that field.
         */
        ViewHolder(View view) {
            mTikTokView = view.findViewById(R.id.tiktok_View);
            likeview = mTikTokView.findViewById(R.id.likeview);
            play_btn = mTikTokView.findViewById(com.hq.hardvoice.R.id.play_btn);
            avatar = mTikTokView.findViewById(R.id.circleImageViewWhit);
            follow = mTikTokView.findViewById(R.id.follow);
            like_iv = mTikTokView.findViewById(R.id.like_iv);
            animationView = mTikTokView.findViewById(R.id.animationView);
            like_num = mTikTokView.findViewById(R.id.like_num);
            keep = mTikTokView.findViewById(R.id.keep);
            keep_num = mTikTokView.findViewById(R.id.keep_num);
            comment = mTikTokView.findViewById(R.id.comment);
            comment_num = mTikTokView.findViewById(R.id.comment_num);
            show = mTikTokView.findViewById(R.id.show);
            show_num = mTikTokView.findViewById(R.id.show_num);
            tvReleaseTime = mTikTokView.findViewById(R.id.tv_release_time);
            tvCity = mTikTokView.findViewById(R.id.tv_city);

            tvTitle = mTikTokView.findViewById(com.hq.hardvoice.R.id.tv_title);
            // Taken from the screen, not the measured title view, so the value is ready before the
            // first layout pass.
            titleWidth = ScreenUtil.getScreenWidth(view.getContext()) - ScreenUtil.dip2px(112);
            tvMusic = mTikTokView.findViewById(R.id.tv_music);
            rvTopic = mTikTokView.findViewById(com.hq.hardvoice.R.id.rv_topic);
            flVideo = mTikTokView.findViewById(com.hq.hardvoice.R.id.fl_video);
            jzVideo = mTikTokView.findViewById(com.hq.hardvoice.R.id.jz_video);
            playFl = mTikTokView.findViewById(R.id.play_fl);
            videoProgress = mTikTokView.findViewById(com.hq.hardvoice.R.id.video_progress);
            flProgressBig = mTikTokView.findViewById(com.hq.hardvoice.R.id.fl_progress_big);
            videoProgressBig = mTikTokView.findViewById(R.id.video_progress_big);
            tv_time_progress = mTikTokView.findViewById(com.hq.hardvoice.R.id.tv_time_progress);
            tv_time_total = mTikTokView.findViewById(com.hq.hardvoice.R.id.tv_time_total);
            tile = mTikTokView.findViewById(R.id.tile);
            content = mTikTokView.findViewById(R.id.content);
            bottomPopup = mTikTokView.findViewById(R.id.bottom_popup);
            messegeContent = mTikTokView.findViewById(com.hq.hardvoice.R.id.messege_content);
            customAite = mTikTokView.findViewById(com.hq.hardvoice.R.id.custom_aite);
            laFollow = mTikTokView.findViewById(R.id.follow_animationView);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = view.findViewById(R.id.container);
            clRight = mTikTokView.findViewById(R.id.cl_right);
            clBottom = mTikTokView.findViewById(R.id.constraintLayout9);
            llCollection = mTikTokView.findViewById(R.id.ll_collection);
            tvCollection = mTikTokView.findViewById(R.id.tv_collection);

            animationView_avatar = mTikTokView.findViewById(R.id.animationView_avatar);
            civ_avatar_ani = mTikTokView.findViewById(R.id.civ_avatar_ani);
            iv_living = mTikTokView.findViewById(R.id.iv_living);
            clContent = mTikTokView.findViewById(com.hq.hardvoice.R.id.cl_content);
            fullscreen = mTikTokView.findViewById(R.id.video_fullscreen);
            ivInfoControl = mTikTokView.findViewById(R.id.info_control);
            flTypeContainer = mTikTokView.findViewById(R.id.fl_type_container);
            ivAd = mTikTokView.findViewById(com.hq.hardvoice.R.id.iv_ad);
            tvCoursePage = mTikTokView.findViewById(R.id.tv_course_page);
            tvFollow = mTikTokView.findViewById(R.id.tv_follow);
            tvFollowTag = mTikTokView.findViewById(R.id.tv_follow_tag);
            quickComment = mTikTokView.findViewById(R.id.quick_comment);
            ivChat = mTikTokView.findViewById(R.id.iv_chat);
            ivSubscribeLive = mTikTokView.findViewById(R.id.iv_subscribe_live);
            lavQuickComment = mTikTokView.findViewById(R.id.lav_quick_comment);
            ivNext = mTikTokView.findViewById(R.id.iv_next);
            llProTag = mTikTokView.findViewById(R.id.ll_pro_tag);
            ivProTag = mTikTokView.findViewById(R.id.iv_pro_tag);
            tvProTag = mTikTokView.findViewById(R.id.tv_pro_tag);
            ivProTagControl = mTikTokView.findViewById(R.id.iv_pro_tag_control);
            // Setting the tag last means the holder is only stored once all fields are assigned.
            view.setTag(this);
        }
    }

    /**
     * The adapter only stores this listener and hands it to VideoClickUtils.registerClick at bind
     * time; none of its methods is called directly here.
     */
    public interface OnItemClickListener {

        void onLike(String videoId, int position);

        void onComment(String videoId, int position, boolean isPaySuccess);

        void onShow(VideoBean video, int position);

        void onLikeView(String videoId, int position);

        void onFollow(String userId, int position);

        void onMusic(int id, String name, int position);

        void onAvatar(String id, int postition);

        void onLive(int roomId, int position);

        void onPlay(int position);

        void onReserveLive(int roomId, int position);

        void onCollection(VideoBean video, int position, boolean isPaySuccess);
    }

    /**
     * Pages bound earlier keep the reference that was passed when they were bound; a new listener
     * reaches a page only when it is bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnBottomListener(OnBottomListener onBottomListener) {
        this.onBottomListener = onBottomListener;
    }

    /**
     * Passed along with OnItemClickListener to registerClick, with the same bind-time capture.
     */
    public interface OnBottomListener {
        void onCommenting();

        void onAiTe();

        void onQuickEmojiComment(String content, String emojiId);
    }

    /**
     * Maps muti_user and muti_talk to the rich-text user and topic models. It builds the four span
     * callbacks and assembles the body text with extra spaces for the original, advert and event
     * cases. Then it hands everything to toggleEllipsize with at most 2 lines and the position
     * tag.
     */
    public void dealClickText(final Context context, final RichTextView tvThree, VideoBean item) {
        // 话题和at用户
        List<UserModel> userModels = new ArrayList<>();
        for (VideoMutiTalkBean e : item.getMuti_user()) {
            UserModel userModel = new UserModel();
            userModel.setUser_id(e.getId());
            userModel.setUser_name(e.getName());
            userModels.add(userModel);
        }
        List<TopicModel> topicModels = new ArrayList<>();
        for (VideoMutiTalkBean e : item.getMuti_talk()) {
            TopicModel topicModel = new TopicModel();
            topicModel.setTopicId(e.getId());
            topicModel.setTopicName(e.getName());
            topicModel.setIsEvent(e.getType() + "");
            topicModels.add(topicModel);
        }
        // 网址链接
        SpanUrlCallBack spanUrlCallBack = new SpanUrlCallBack() {
            @Override
            public void phone(View widget, String phoneUrl) {
                // A tapped phone span only clears the highlight color; nothing is dialed.
                tvThree.setHighlightColor(Color.TRANSPARENT);
            }

            @Override
            public void url(View widget, String url) {
                // A non-empty URL opens with a plain ACTION_VIEW intent started from the given
                // context; an empty one is ignored.
                if (!TextUtils.isEmpty(url)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(url));
                    context.startActivity(it);
                }
            }
        };
        // @某人
        SpanAtUserCallBack spanAtUserCallBack = (widget, userModel) -> {
            // Opens the mentioned user's home page, then clears the tap highlight.
            UserHomeActivity.Companion.show(context, userModel.getUser_id(), 0, "");
            tvThree.setHighlightColor(Color.TRANSPARENT);
        };
        // #话题
        SpanTopicCallBack spanTopicCallBack = (widget, topicModel) -> {
            // topicId must parse as an integer here, as in the marquee click.
            TopicDetailActivity.Companion.show(context, Integer.parseInt(topicModel.getTopicId()), topicModel.getTopicName(), topicModel.getIsEvent());
            tvThree.setHighlightColor(Color.TRANSPARENT);
        };
        // 外链
        SpanExtensionCallBack spanExtensionCallBack = (widget, extensionUrl) -> {
            // When LoginUtils reports a tourist, only the highlight is cleared; otherwise a
            // non-empty extension URL opens in the web view.
            tvThree.setHighlightColor(Color.TRANSPARENT);
            if (LoginUtils.Companion.checkIsTourist(context, false)) {
            } else {
                if (!TextUtils.isEmpty(extensionUrl)) {
                    WebViewActivity.Companion.show(context, "详情", extensionUrl);
                }
                tvThree.setHighlightColor(Color.TRANSPARENT);
            }
        };
        // 是否带官字
        boolean isOfficial = getIsOfficial(item);
        // 正文
        StringBuilder contentSb = new StringBuilder();
        // is_original "2" adds two leading spaces before the intro. An advert logo and a non-empty
        // event_url each add two trailing spaces. For example intro "Hi" with all three gives "
        // Hi    ". The matching flags go to the builder along with the text.
        boolean isOriginal = "2".equals(item.is_original());
        if (isOriginal) {
            contentSb.append("  ").append(item.getIntro());
        } else {
            contentSb.append(item.getIntro());
        }
        boolean isLogAdvert = item.getAdvert_logo() == 1;
        if (isLogAdvert) {
            contentSb.append("  ");
        }
        if (!TextUtils.isEmpty(item.getEvent_url())) {
            contentSb.append("  ");
        }
        String content = contentSb.toString();
        // The builder gets white for every span type, the model lists, the four callbacks and the
        // flags. Nothing is rendered until toggleEllipsize runs below.
        RichTextBuilder textBuilder = new RichTextBuilder(context);
        textBuilder.setContent(content)
                .setAtColor(Color.WHITE)
                .setLinkColor(Color.WHITE)
                .setTopicColor(Color.WHITE)
                .setListUser(userModels)
                .setListTopic(topicModels)
                .setTextView(tvThree)
                .setSpanAtUserCallBack(spanAtUserCallBack)
                .setSpanUrlCallBack(spanUrlCallBack)
                .setSpanTopicCallBack(spanTopicCallBack)
                .setSpanExtensionCallBack(spanExtensionCallBack)
                .setIsOfficial(isOfficial)
                .setIsOriginal(isOriginal)
                .setIsLogAdvert(isLogAdvert)
                .setExtensionUrl(item.getEvent_url());
        // Collapses to 2 lines. The position comes from the tag set in handleTitleUi, so any other
        // caller must set that tag to an Integer first.
        TextToggleUtilsExpand2.toggleEllipsize(context, tvThree, textBuilder, content, 2, (Integer) tvThree.getTag());
    }

    /**
     * True as soon as any topic has type 1, stopping at the first one; an empty topic list gives
     * false.
     */
    private boolean getIsOfficial(VideoBean item) {
        boolean result = false;
        for (VideoMutiTalkBean e : item.getMuti_talk()) {
            if (e.getType() == 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Appends one space at a time until the measured width reaches 200 dp, so short names still
     * fill the marquee. Names already that wide stay unchanged.
     */
    private void handleText(TextView textView, String musicName) {
        String text = musicName;
        TextPaint textPaint = textView.getPaint();
        // 末尾补空格，直到文本宽度不小于200dp
        float minWidth = MvpUtils.dip2px(200);
        // For example, at density 3 the target is 600 px, and a name measuring 450 px keeps
        // gaining spaces until the measurement is at least 600 px.
        while (textPaint.measureText(text) < minWidth) {
            text = text + " ";
        }
        textView.setText(text);
    }

    /**
     * Handed to registerClick so that click handling can re-run handleVideoElement on this adapter
     * with animation enabled.
     */
    private InfoControlListener infoControlListener = (holder, video, isAni) -> {
        handleVideoElement(holder, video, isAni);
    };

    /**
     * The bean's info-hidden flag is the single source of the overlay state; the caller decides
     * only whether the change animates.
     */
    private void handleVideoElement(ViewHolder holder, VideoBean video, boolean isAni) {
        if (video.getInfoIsHide()) {
            hideVideoElement(holder, video, isAni);
        } else {
            showVideoElement(holder, video, isAni);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE for the two overlay blocks and for an existing collection
     * row, so they keep their layout space while hidden. The fullscreen button is always GONE in
     * this state.
     */
    public void hideVideoElement(ViewHolder holder, VideoBean video, boolean isAni) {
        if (isAni) {
            VideoElementControl.Companion.crossFade(new View[]{holder.clBottom, holder.clRight},
                    true);
        } else {
            holder.clBottom.setVisibility(View.INVISIBLE);
            holder.clRight.setVisibility(View.INVISIBLE);
        }
        holder.fullscreen.setVisibility(View.GONE);
        // The collection row rules match instantiateItem, except that a present row becomes
        // INVISIBLE instead of VISIBLE.
        if (isCollection) {
            holder.llCollection.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(video.getCollect_id()) || TextUtils.isEmpty(video.getCollect_name
                    ())) {
                holder.llCollection.setVisibility(View.GONE);
            } else {
                holder.llCollection.setVisibility(View.INVISIBLE);
            }
        }
        holder.ivInfoControl.setImageResource(R.drawable.ic_video_info_hide);
    }

    /**
     * The mirror of hideVideoElement. The overlay blocks are restored, the fullscreen button
     * follows the video's support flag again, and a present collection row becomes VISIBLE.
     */
    public void showVideoElement(ViewHolder holder, VideoBean video, boolean isAni) {
        if (isAni) {
            VideoElementControl.Companion.crossFade(new View[]{holder.clBottom, holder.clRight}, false);
        } else {
            VideoElementControl.Companion.resetVisibleState(holder.clBottom, holder.clRight);
        }
        // Needed because hiding forced the fullscreen button to GONE regardless of
        // getSupportFullScreen.
        handleFullScreen(holder, video);
        if (isCollection) {
            holder.llCollection.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(video.getCollect_id()) || TextUtils.isEmpty(video.getCollect_name
                    ())) {
                holder.llCollection.setVisibility(View.GONE);
            } else {
                holder.llCollection.setVisibility(View.VISIBLE);
            }
        }
        holder.ivInfoControl.setImageResource(R.drawable.ic_video_info_show);
    }

    /**
     * Called from both binding and showVideoElement, so both places use the same fullscreen rule.
     */
    public void handleFullScreen(ViewHolder holder, VideoBean video) {
        holder.fullscreen.setVisibility(video.getSupportFullScreen() ? View.VISIBLE : View.GONE);
    }

    /**
     * The single path by which click handling switches a page's info overlay back through this
     * adapter.
     */
    public interface InfoControlListener {
        void onControl(ViewHolder holder, VideoBean video, boolean isAni);
    }

}
