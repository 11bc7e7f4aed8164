/*
 * Binds a list of VideoBean items into full-page video items inflated from item_tik_tok and wires
 * each item's clicks. Most taps go to the OnItemClickListener with the position captured at bind
 * time. Caption spans, the collect toggle and the follow animation are handled here: spans open
 * activities or an intent, and collecting calls RetrofitRequest and changes the bean only on
 * success. The flags from the isCollection, isShouldHideTime and isHideAll setters, and the
 * Activity from setActivity, are read during binding, so they affect items bound after a change.
 * Each video's overlay visibility is kept on the bean's infoIsHide flag.
 */
package com.dy.njyp.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dy.njyp.R;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.model.entity.VideoBean;
import com.dy.njyp.mvp.model.entity.VideoMutiTalkBean;
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.WebViewActivity;
import com.dy.njyp.util.LoginUtils;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.ToastUtil;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.dy.njyp.widget.AdaptiveImageView;
import com.dy.njyp.widget.CircleImageView;
import com.dy.njyp.widget.MarqueeTextView;
import com.dy.njyp.widget.VideoFrameLayout;
import com.dy.njyp.widget.component.TikTokView;
import com.dy.njyp.widget.view.CircleImageViewWhit;
import com.dy.njyp.widget.view.LikeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.RichTextBuilder;
import com.dalrivio.vebase.RichTextView;
import com.dalrivio.vebase.listener.SpanAtUserCallBack;
import com.dalrivio.vebase.listener.SpanExtensionCallBack;
import com.dalrivio.vebase.listener.SpanTopicCallBack;
import com.dalrivio.vebase.listener.SpanUrlCallBack;
import com.dalrivio.vebase.model.TopicModel;
import com.dalrivio.vebase.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ViewPager2Adapter extends RecyclerView.Adapter {

    /**
     * Used for inflating items, loading avatars and building caption spans; thumbnails use the
     * separate activity field instead.
     */
    private Context mContext;
    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount; a null list
     * gives zero items.
     */
    private List<VideoBean> mVideoBeans;
    /**
     * Receives almost every tap; it is called without a null check, so it must be set through
     * setOnItemClickListener before items can be clicked.
     */
    private OnItemClickListener listener;
    /**
     * Optional receiver for the bottom comment bar; the bar's handlers check it for null before
     * calling it.
     */
    private OnBottomListener onBottomListener;
    /**
     * Passed to GlideUtils for the cover image only, so setActivity should be called before the
     * first bind.
     */
    private Activity activity;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Written by setCurrentPage; none of the methods shown here read it.
     */
    private int currentPage;
    
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ViewPager2Adapter(Context context, List<VideoBean> videoBeans) {
        this.mContext = context;
        this.mVideoBeans = videoBeans;
    }

    /**
     * When true, the collection entry stays hidden on every item, even for videos that belong to a
     * collection.
     */
    private boolean isCollection = false;

    public void isCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * When true, the release time is shown; when false, it is set to GONE.
     */
    private boolean isShouldHideTime = true;

    public void isShouldHideTime(boolean isShouldHideTime) {
        this.isShouldHideTime = isShouldHideTime;
    }

    /**
     * When true, the thumbnail is hidden on every item, whatever the bean's own isHideThumb says.
     */
    private boolean isHideAll = false;

    public void isHideAll(boolean isHideAll) {
        this.isHideAll = isHideAll;
    }

    /**
     * Every item uses the same layout, so viewType is ignored and each holder finds its views once
     * in its constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_tik_tok, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Rebuilds all per-item state from the bean at this position, because holders are recycled
     * between positions. Each listener is set again on every bind, so the lambdas always capture
     * the current bean and position rather than those from an earlier bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        VideoBean videoBean = mVideoBeans.get(position);
        // The cover loads even when it is about to be hidden, so it is already in place if a later
        // bind makes it visible.
        GlideUtils.Companion.getInstance().loadVideoCover(activity, viewHolder.mThumb, videoBean.getPic_url());
        if (videoBean.isHideThumb() || isHideAll) {
            viewHolder.mThumb.setVisibility(View.GONE);
        } else {
            viewHolder.mThumb.setVisibility(View.VISIBLE);
        }
        if (null != videoBean && null != videoBean.getUser_info()) {
            // The same avatar goes into two views: the plain one and the ring shown while the user
            // is live. Both fall back to default_avatar.
            GlideUtils.Companion.getInstance().loadUserImage(mContext, viewHolder.avatar, videoBean.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);
            GlideUtils.Companion.getInstance().loadUserImage(mContext, viewHolder.civ_avatar_ani, videoBean.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);
            viewHolder.tile.setText("@" + videoBean.getUser_info().getNick_name());
        }

        // A non-zero live_id swaps the plain avatar for the animated live avatar, and tapping that
        // avatar goes to onLive instead of onAvatar.
        if (videoBean.getLive_id() != 0) {
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.iv_living.setVisibility(View.VISIBLE);

            viewHolder.civ_avatar_ani.setVisibility(View.VISIBLE);
            viewHolder.animationView_avatar.setVisibility(View.VISIBLE);
            viewHolder.animationView_avatar.playAnimation();
        } else {
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.iv_living.setVisibility(View.GONE);

            viewHolder.civ_avatar_ani.setVisibility(View.GONE);
            viewHolder.animationView_avatar.setVisibility(View.GONE);
        }

        // The city label needs both the is_city flag and a non-empty address; either one missing
        // hides it.
        if (videoBean.is_city() && !TextUtils.isEmpty(videoBean.getAddress())) {
            viewHolder.tvCity.setText(videoBean.getAddress());
            viewHolder.tvCity.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCity.setVisibility(View.GONE);
        }

        // A favorite value of 1 means liked; any other value shows the unliked icon.
        if (1 == videoBean.is_favort()) {
            viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f);
        } else {
            viewHolder.like_iv.setImageResource(R.drawable.icon_homelove);
        }

        // The follow button is hidden when there is no user info, when is_follow is 1, or when the
        // video belongs to the logged-in user. The ids are compared as strings: a stored id "42"
        // and a video user id 42 give "42".equals("42"), so it is hidden.
        if (videoBean.getUser_info() == null || videoBean.getUser_info().is_follow() == 1 || SPULoginUtil.getUserInfo().getUser_id().equals(videoBean.getUser_id() + "")) {
            viewHolder.follow.setVisibility(View.GONE);
        } else {
            viewHolder.follow.setVisibility(View.VISIBLE);
        }
        // A zero count shows a fixed label instead of "0"; other counts are formatted by
        // MvpUtils.toNumber.
        viewHolder.like_num.setText(videoBean.getFavortimes() == 0 ? "点赞" : MvpUtils.toNumber(videoBean.getFavortimes()));
        viewHolder.keep_num.setText(videoBean.getCollect_num() == 0 ? "收藏" : MvpUtils.toNumber(videoBean.getCollect_num()));
        viewHolder.comment_num.setText(videoBean.getComments() == 0 ? "评论" : MvpUtils.toNumber(videoBean.getComments()));
        viewHolder.show_num.setText(videoBean.getSharetimes() == 0 ? "转发" : MvpUtils.toNumber(videoBean.getSharetimes()));

        if (1 == videoBean.is_collect()) {
            viewHolder.keep.setImageResource(R.drawable.ic_keep);
        } else {
            viewHolder.keep.setImageResource(R.drawable.ic_keep_nor);
        }

        // The visibility follows isShouldHideTime directly: true shows the time.
        viewHolder.tvReleaseTime.setVisibility(isShouldHideTime ? View.VISIBLE : View.GONE);
        viewHolder.tvReleaseTime.setText("· " + videoBean.getPublish_time_format());
        //处理多人@,话题
        dealClickText(mContext, viewHolder.tvTitle, videoBean);
        if (!TextUtils.isEmpty(videoBean.getAudio_name())) {
            viewHolder.tvMusic.setVisibility(View.VISIBLE);
            // handleText pads the name with trailing spaces so the marquee view has enough text to
            // scroll.
            handleText(viewHolder.tvMusic, videoBean.getAudio_name());
        } else {
            viewHolder.tvMusic.setVisibility(View.GONE);
        }

        viewHolder.tvMusic.setOnClickListener((View v) -> {
            // An audio id of 0 means there is no track to open, so the tap is only tracked.
            if (videoBean.getAudio_id() != 0) {
                listener.onMusic(videoBean.getAudio_id(), videoBean.getAudio_name(), position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewHolder.avatar.setOnClickListener((v) -> {
            if (null != videoBean && null != videoBean.getUser_info()) {
                listener.onAvatar(videoBean.getUser_info().getUser_id() + "", position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This view is visible only when live_id is non-zero, so onLive is reached only for live
        // users.
        viewHolder.civ_avatar_ani.setOnClickListener((v) -> {
            listener.onLive(videoBean.getLive_id(), position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewHolder.tile.setOnClickListener((v) -> {
            if (null != videoBean && null != videoBean.getUser_info()) {
                listener.onAvatar(videoBean.getUser_info().getUser_id() + "", position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The icon and count change at once, before the listener runs, based on the bean's
        // is_favort at tap time; the bean fields are not changed here. The count is shown as plain
        // digits, so 9 likes shows "10" after liking. When unliking a count of 0, the label is
        // left as it was.
        viewHolder.like_iv.setOnClickListener((v) -> {
            if (1 == videoBean.is_favort()) {
                viewHolder.animationView.setVisibility(View.GONE);
                viewHolder.like_iv.setImageResource(R.drawable.icon_homelove);
                if (videoBean.getFavortimes()>0){
                    viewHolder.like_num.setText((videoBean.getFavortimes() - 1) + "");
                }
            } else {
                viewHolder.animationView.setVisibility(View.VISIBLE);
                viewHolder.animationView.playAnimation();
                viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f);
                viewHolder.like_num.setText((videoBean.getFavortimes() + 1) + "");
            }
            // onLike is called for both liking and unliking; the listener gets no information
            // about which one happened.
            listener.onLike(videoBean.getId() + "", position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Collecting is handled inside the adapter rather than through the listener, so its
        // request and bean update are in addKeepClick.
        addKeepClick(mContext, viewHolder.keep,viewHolder.keep_num, videoBean);

        viewHolder.comment.setOnClickListener((v) -> {
            listener.onComment(videoBean.getId() + "", position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewHolder.show.setOnClickListener((v) -> {
            listener.onShow(videoBean, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The click checks again whether the user is already followed or is the logged-in user, in
        // case the bean changed after binding; in those cases it only tracks the click.
        viewHolder.follow.setOnClickListener((v) -> {
            if (videoBean.getUser_info() != null) {
                if (videoBean.getUser_info().is_follow() == 1 || SPULoginUtil.getUserInfo().getUser_id().equals(videoBean.getUser_id() + "")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                viewHolder.follow.setVisibility(View.GONE);
                viewHolder.gifFollow.setVisibility(View.VISIBLE);
                // The cast assumes the follow view holds a GIF drawable. It is set to play once
                // from the first frame, and the listener removes itself when playback ends, so
                // repeated follows do not pile up listeners on the shared drawable.
                GifDrawable drawable = (GifDrawable) viewHolder.gifFollow.getDrawable();
                drawable.setLoopCount(1);
                drawable.reset();
                drawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        viewHolder.gifFollow.setVisibility(View.GONE);
                        drawable.removeAnimationListener(this);
                    }
                });
                listener.onFollow(videoBean.getUser_info().getUser_id() + "", position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A double tap on the video always plays the heart animation but never unlikes. The count
        // and icon change only when the video is not yet liked, and onLikeView is still called in
        // both cases.
        viewHolder.likeview.setOnLikeListener(() -> {
            viewHolder.animationView.setVisibility(View.VISIBLE);
            viewHolder.animationView.playAnimation();
            if (1 != videoBean.is_favort()) {
                viewHolder.like_num.setText((videoBean.getFavortimes() + 1) + "");
                viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f);
            }
            listener.onLikeView(videoBean.getId() + "", position);
        });
        // A single tap on the video and the pause icon both go to onPlay with the same position.
        viewHolder.likeview.setOnPlayPauseListener(() -> {
            listener.onPlay(position);
        });
        viewHolder.likeview.setOnLongPressListener(() -> {
            listener.onShow(videoBean, position);
        });

        // isNeedBottomCom is read per bean, so only the videos that ask for it show the bottom
        // comment bar.
        if (videoBean.isNeedBottomCom()) {
            viewHolder.bottomPopup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomPopup.setVisibility(View.GONE);
        }
        viewHolder.messegeContent.setOnClickListener((v) -> {
            if (onBottomListener != null) {
                onBottomListener.onCommenting();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewHolder.customAite.setOnClickListener((v) -> {
            if (onBottomListener != null) {
                onBottomListener.onAiTe();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewHolder.llCollection.setOnClickListener((v) -> {
            listener.onCollection(videoBean, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //设置合集
        if (TextUtils.isEmpty(videoBean.getCollect_id())||TextUtils.isEmpty(videoBean.getCollect_name())) {
            viewHolder.llCollection.setVisibility(View.GONE);
        } else {
            // With a collection id and name present, the entry shows only when the adapter is not
            // in collection mode, and then it takes the collection name. hideVideoElement and
            // showVideoElement apply the same rules.
            if (isCollection) {
                viewHolder.llCollection.setVisibility(View.GONE);
            } else {
                viewHolder.llCollection.setVisibility(View.VISIBLE);
                viewHolder.tvCollection.setText(videoBean.getCollect_name());
            }
        }

        // The infoIsHide flag lives on the bean, so a recycled holder gets the same shown or
        // hidden overlay the user last chose for this video.
        handleVideoElement(viewHolder, videoBean);
        viewHolder.ivInfoControl.setOnClickListener((v) -> {
            // The flag is flipped before handleVideoElement reads it, so each tap moves the
            // overlay to the other state.
            videoBean.setInfoIsHide(!videoBean.getInfoIsHide());
            handleVideoElement(viewHolder, videoBean);
            if (videoBean.getInfoIsHide()) {
                viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_hide);
            } else {
                viewHolder.ivInfoControl.setImageResource(R.drawable.ic_video_info_show);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This runs after handleVideoElement, so the full-screen button's visibility here depends
        // only on getSupportFullScreen, even when the overlay is hidden.
        handleFullScreen(viewHolder, videoBean);
        viewHolder.fullscreen.setOnClickListener(v -> {
            viewHolder.flVideo.gotoFullScreen();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //播放暂停
        viewHolder.flVideo.ivPause.setOnClickListener(v -> {
            // The same onPlay path as a single tap on the video.
            listener.onPlay(position);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Both the tag and mPosition record the bound position, so code holding only the view or
        // the holder can find which item it shows.
        viewHolder.flVideo.setTag(position);
        viewHolder.mPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds every view of an item so that binding does not search the view tree again. Most views
     * are looked up inside mTikTokView; mTikTokView and mPlayerContainer come from the item root.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written at the end of each bind; it matches the position the click lambdas captured.
         */
        public int mPosition;
        public TikTokView mTikTokView;
        public LikeView likeview;
        public ImageView play_btn;
        public CircleImageViewWhit avatar;
        public ImageView follow;
        public ImageView like_iv, keep, comment, show;
        public TextView comment_num, keep_num, like_num, show_num;
        public TextView tile, content;
        private GifImageView gifFollow;
        public MarqueeTextView tvMusic;
        private LinearLayout llSeekBar, bottomPopup, messegeContent;
        private TextView customAite;
        public RichTextView tvTitle;
        public FrameLayout playFl;
        public LottieAnimationView animationView;
        public AdaptiveImageView mThumb;
        public FrameLayout mPlayerContainer;
        public ConstraintLayout clRight, clBottom;
        public VideoFrameLayout flVideo;
        public LinearLayout llCollection;
        public TextView tvCollection, tvReleaseTime;
        public LottieAnimationView animationView_avatar;
        public CircleImageView civ_avatar_ani;
        public ImageView iv_living;
        public ConstraintLayout clContent;
        public ImageView fullscreen;
        public ImageView ivInfoControl;
        public TextView tvCity;
        public SeekBar videoProgress,videoProgressBig;

        public TextView tv_time_progress;
        public TextView tv_time_total;
        public FrameLayout flProgressBig;

        /**
         * Requires the inflated item to contain tiktok_View, because every lookup except the
         * player container goes through it.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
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
            tvMusic = mTikTokView.findViewById(R.id.tv_music);
            flVideo = mTikTokView.findViewById(com.hq.hardvoice.R.id.fl_video);
            playFl = mTikTokView.findViewById(R.id.play_fl);
            videoProgress = mTikTokView.findViewById(com.hq.hardvoice.R.id.video_progress);
            flProgressBig = mTikTokView.findViewById(com.hq.hardvoice.R.id.fl_progress_big);
            videoProgressBig = mTikTokView.findViewById(R.id.video_progress_big);
            llSeekBar = mTikTokView.findViewById(R.id.ll_seek_bar);
            tv_time_progress = mTikTokView.findViewById(com.hq.hardvoice.R.id.tv_time_progress);
            tv_time_total = mTikTokView.findViewById(com.hq.hardvoice.R.id.tv_time_total);
            tile = mTikTokView.findViewById(R.id.tile);
            content = mTikTokView.findViewById(R.id.content);
            bottomPopup = mTikTokView.findViewById(R.id.bottom_popup);
            messegeContent = mTikTokView.findViewById(com.hq.hardvoice.R.id.messege_content);
            customAite = mTikTokView.findViewById(com.hq.hardvoice.R.id.custom_aite);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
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
            // The tag links the item view back to its holder, so code that has only the view can
            // reach these fields.
            itemView.setTag(this);
        }
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        /**
         * Each callback gets the adapter position captured at bind time, not a position looked up
         * at click time.
         */
        void onPlay(int position);

        void onShow(VideoBean videoBean, int position);

        void onFollow(String userId, int position);

        void onAvatar(String userId, int position);

        void onLive(int liveId, int position);

        void onLike(String videoId, int position);

        /**
         * Fires for the double-tap like, which never unlikes; onLike handles the icon tap, which
         * can toggle.
         */
        void onLikeView(String videoId, int position);

        void onCollection(VideoBean videoBean, int position);

        void onComment(String videoId, int position);

        /**
         * Called only when the audio id is non-zero.
         */
        void onMusic(int audioId, String audioName, int position);
    }

    //@人底部弹窗
    public void setOnBottomListener(OnBottomListener listener) {
        onBottomListener = listener;
    }

    /**
     * Callbacks for the bottom comment bar: one for tapping the message field and one for the
     * mention button.
     */
    public interface OnBottomListener {
        void onCommenting();

        void onAiTe();
    }


    /**
     * Turns the bean's intro, mentioned users and topics into a clickable caption on tv.
     * getMuti_user and getMuti_talk must not be null, because both loops iterate them directly.
     * Each span callback resets the highlight color to transparent so the tapped span does not
     * stay tinted.
     */
    public void dealClickText(Context context, RichTextView tv, VideoBean videoBean) {

        List<UserModel> addAtUserList = new ArrayList<>();
        for (VideoMutiTalkBean atUser : videoBean.getMuti_user()) {
            UserModel atUserModel = new UserModel();
            atUserModel.setUser_id(atUser.getId());
            atUserModel.setUser_name(atUser.getName());
            addAtUserList.add(atUserModel);
        }

        List<TopicModel> addTopicList = new ArrayList<>();
        for (VideoMutiTalkBean talk : videoBean.getMuti_talk()) {
            TopicModel topicModel = new TopicModel();
            topicModel.setTopicId(talk.getId());
            topicModel.setTopicName(talk.getName());
            // The topic type is stored as a string; getIsOfficial also reads this type, and type 1
            // marks the video as official.
            topicModel.setIsEvent(talk.getType() + "");
            addTopicList.add(topicModel);
        }


        SpanUrlCallBack urlCallBack = new SpanUrlCallBack() {
            @Override
            public void url(View widget, String url) {
                // An empty URL only resets the highlight and does not start an intent. A non-empty
                // one is opened with ACTION_VIEW by whatever app handles it.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
                tv.setHighlightColor(Color.TRANSPARENT);
            }

            @Override
            public void phone(View widget, String mobile) {
                tv.setHighlightColor(Color.TRANSPARENT);
            }
        };

        SpanAtUserCallBack atUserCallBack = new SpanAtUserCallBack() {
            @Override
            public void onClick(View widget, UserModel userModel) {
                UserHomeActivity.Companion.show(context, userModel.getUser_id(), 0, "");
                tv.setHighlightColor(Color.TRANSPARENT);
            }
        };

        SpanTopicCallBack topicCallBack = new SpanTopicCallBack() {
            @Override
            public void onClick(View widget, TopicModel topicModel) {
                // The topic id is parsed as an int here, so a non-numeric id throws
                // NumberFormatException when tapped.
                TopicDetailActivity.Companion.show(context, Integer.parseInt(topicModel.getTopicId()), topicModel.getTopicName(), topicModel.getIsEvent());
                tv.setHighlightColor(Color.TRANSPARENT);
            }
        };

        SpanExtensionCallBack extensionCallBack = new SpanExtensionCallBack() {
            @Override
            public void onClick(View v, String url) {
                tv.setHighlightColor(Color.TRANSPARENT);
                // A tourist account stops here after the highlight reset, so the extension page
                // opens only for logged-in users.
                if (LoginUtils.Companion.checkIsTourist(context, false)) {
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.Companion.show(context, "", url);
                }
                tv.setHighlightColor(Color.TRANSPARENT);
            }
        };

        boolean isOfficial = getIsOfficial(videoBean);
        // The paddings go into a copy of the intro, so a rebind pads the bean's own text again
        // instead of the padded one. Two spaces are added for an official video and two more for
        // an original one, so an intro of "hi" becomes "    hi" when both apply.
        String intro = videoBean.getIntro();
        if (isOfficial) {
            intro = "  " + intro;
        }

        // Only the exact string "2" counts as original; null and any other value leave the flag
        // false.
        boolean isOriginal = "2".equals(videoBean.is_original());
        if (isOriginal) {
            intro = "  " + intro;
        }

        // A non-empty event URL adds two trailing spaces, which go at the end where the extension
        // span is placed. With official, original and an event URL all set, "hi" becomes "    hi
        // ".
        if (!TextUtils.isEmpty(videoBean.getEvent_url())) {
            intro = intro + "  ";
        }

        // The same official and original flags that added the leading spaces are passed on, so the
        // builder gets padding that matches its badges.
        RichTextBuilder builder = new RichTextBuilder(context);
        builder.setContent(intro)
                .setAtColor(Color.WHITE)
                .setLinkColor(Color.WHITE)
                .setTopicColor(Color.WHITE)
                .setListUser(addAtUserList)
                .setListTopic(addTopicList)
                .setTextView(tv)
                .setSpanAtUserCallBack(atUserCallBack)
                .setSpanUrlCallBack(urlCallBack)
                .setSpanTopicCallBack(topicCallBack)
                .setSpanExtensionCallBack(extensionCallBack)
                .setIsOfficial(isOfficial)
                .setIsOriginal(isOriginal)
                .setExtensionUrl(videoBean.getEvent_url())
                .build();
    }

    /**
     * Returns true as soon as any topic has type 1; an empty topic list returns false.
     */
    private boolean getIsOfficial(VideoBean videoBean) {
        boolean isOfficial = false;
        for (VideoMutiTalkBean talk : videoBean.getMuti_talk()) {
            int type = talk.getType();
            if (type == 1) {
                isOfficial = true;
                break;
            }
        }
        return isOfficial;
    }

    //左右滚动
    private void handleText(TextView et, String str) {
        // Adds one space at a time and measures again until the text is at least 200dp wide. Text
        // that is already wider is left unchanged. With a 150px name and 200dp equal to 600px,
        // spaces are added until the measured width reaches 600px.
        TextPaint mTextPaint = et.getPaint();
        float len = mTextPaint.measureText(str);
        while (len < MvpUtils.dip2px(200f)) {
            str += " ";
            len = mTextPaint.measureText(str);
        }
        et.setText(str);
    }

    //处理视频各元素显示和隐藏
    public void handleVideoElement(ViewHolder holder, VideoBean videoBean) {
        // Chooses hide or show from the bean flag, so the same call works both at bind time and
        // after the info button toggles the flag.
        if (videoBean.getInfoIsHide()) {
            hideVideoElement(holder, videoBean);
        } else {
            showVideoElement(holder, videoBean);
        }
    }

    //隐藏视频各元素
    public void hideVideoElement(ViewHolder holder, VideoBean videoBean) {
        // Hides the bottom info, the right-side actions and the full-screen button together.
        holder.clBottom.setVisibility(View.GONE);
        holder.clRight.setVisibility(View.GONE);
        holder.fullscreen.setVisibility(View.GONE);
        if (isCollection) {
            holder.llCollection.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(videoBean.getCollect_id())||TextUtils.isEmpty(videoBean.getCollect_name())) {
                holder.llCollection.setVisibility(View.GONE);
            } else {
                // INVISIBLE rather than GONE keeps the collection entry's space in the layout
                // while the overlay is hidden.
                holder.llCollection.setVisibility(View.INVISIBLE);
            }
        }
    }

    //显示视频各元素
    public void showVideoElement(ViewHolder holder, VideoBean videoBean) {
        // Full screen is not simply made visible here; handleFullScreen shows it only when the
        // video supports it.
        holder.clBottom.setVisibility(View.VISIBLE);
        holder.clRight.setVisibility(View.VISIBLE);
        handleFullScreen(holder, videoBean);
        // Uses the same collection rules as binding, but does not set the text, so the name from
        // the last bind stays in place.
        if (isCollection) {
            holder.llCollection.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(videoBean.getCollect_id())||TextUtils.isEmpty(videoBean.getCollect_name()) ) {
                holder.llCollection.setVisibility(View.GONE);
            } else {
                holder.llCollection.setVisibility(View.VISIBLE);
            }
        }
    }

    //视频是否支持全屏
    public void handleFullScreen(ViewHolder holder, VideoBean videoBean) {
        // The only check is the bean's getSupportFullScreen flag.
        holder.fullscreen.setVisibility(videoBean.getSupportFullScreen() ? View.VISIBLE : View.GONE);
    }

    // Toggles the collected state of the video when the keep icon is tapped
    private void addKeepClick(Context context, ImageView view,TextView viewNum, VideoBean videoBean) {
        // Each tap sends one collect request; the icon, count and bean change only in the success
        // callback, so a failed request leaves everything as it was.
        view.setOnClickListener(v -> {
            RetrofitRequest.INSTANCE.collect(videoBean.getId() + "", "2", videoBean.getType())
                    .subscribe(new Callbackbserver<BaseResponse>(context, BaseResponse.class) {
                        @Override
                        protected void success(BaseResponse baseResponse) {
                            // A value of 2 means not collected, so success turns it into collected
                            // and adds one. A count of 5 becomes 6 and shows MvpUtils.toNumber(6).
                            // Any other value is treated as collected, is set back to 2, and the
                            // count drops by one but never below zero.
                            if (videoBean.is_collect() == 2) {
                                view.setImageResource(R.drawable.ic_keep);
                                ToastUtil.INSTANCE.toast("收藏成功");
                                videoBean.set_collect(1);
                                videoBean.setCollect_num(videoBean.getCollect_num()+1);
                                viewNum.setText(videoBean.getCollect_num()==0?"收藏":MvpUtils.toNumber(videoBean.getCollect_num()));
                            } else {
                                view.setImageResource(R.drawable.ic_keep_nor);
                                ToastUtil.INSTANCE.toast("取消收藏成功");
                                videoBean.set_collect(2);
                                if (videoBean.getCollect_num()>0)
                                    videoBean.setCollect_num(videoBean.getCollect_num() - 1);
                                // A count that reaches zero shows the fixed label again, matching
                                // how onBindViewHolder shows it.
                                viewNum.setText(videoBean.getCollect_num()==0?"收藏":MvpUtils.toNumber(videoBean.getCollect_num()));
                            }
                        }
                    });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
