/*
 * Binds a list of course videos to full-page items of a PagerAdapter and recycles the item views
 * through a pool. instantiateItem takes a pooled view or inflates a new one, then calls updateItem
 * to bind the bean at that position. If the bean is locked, updateItem shows only the lock
 * overlay, cover and study button and stops early. Otherwise it fills in thumbnail, avatars,
 * counts, follow, collect and collection row, sets overlay and fullscreen visibility, and hands
 * click wiring to CourseClickUtils. The activity, flags and listener are read at bind time, so set
 * them before pages are created.
 */
package com.dy.njyp.mvp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.dy.njyp.R;
import com.dy.njyp.mvp.model.entity.ClassBean;
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity;
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity;
import com.dy.njyp.util.BlurTransformation;
import com.dy.njyp.util.CourseClickUtils;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.dy.njyp.util.sensordata.SensorDataManager;
import com.dy.njyp.widget.AdaptiveImageView;
import com.dy.njyp.widget.CircleImageView;
import com.dy.njyp.widget.MarqueeTextView;
import com.dy.njyp.widget.VideoFrameLayout;
import com.dy.njyp.widget.component.TikTokView;
import com.dy.njyp.widget.video.JzCommonCustomVideo;
import com.dy.njyp.widget.view.CircleImageViewWhit;
import com.dy.njyp.widget.view.LikeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.dalrivio.vebase.RichTextView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CourseAdapter extends PagerAdapter {

    //消费者模式 管理每个Item 对象的创建与销毁=====start
    private List<View> mViewPool = new ArrayList<>();
    /**
     * When true, updateItem, hideVideoElement and showVideoElement all keep the collection row
     * GONE.
     */
    private boolean isCollection = false;
    private boolean isShouldHideTime = true;
    /**
     * When true, a bind with isPlayed hides the thumbnail for every bean, whatever its own
     * isHideThumb value.
     */
    private boolean isHideAll = false;

    /**
     * Only swaps the list reference; getCount and later binds read the new list.
     */
    public void setmVideoBeans(List<ClassBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    private List<ClassBean> mVideoBeans;
    private Activity activity;
    private int currentPage;
    private OnItemClickListener listener;
    /**
     * Method reference to handleVideoElement, passed to the click utility so it can reapply
     * overlay visibility for a holder and its bean.
     */
    private CourseAdapter.InfoControlListener infoControlListener = this::handleVideoElement;

    public CourseAdapter(List<ClassBean> mVideoBeans) {
        this.mVideoBeans = mVideoBeans;
    }

    /**
     * Used as the image-loading context and, by instanceof checks, to reach the pay popup and
     * hideCommentGone; for any other activity type those calls are skipped.
     */
    public void setActivity(android.app.Activity activity) {
        this.activity = activity;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void isCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public void isShouldHideTime(boolean isShouldHideTime) {
        this.isShouldHideTime = isShouldHideTime;
    }

    public void isHideAll(boolean isHideAll) {
        this.isHideAll = isHideAll;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the item view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView = null;
        ViewHolder viewHolder;
        // Takes the first pooled view; remove(0) shifts the rest forward.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        }

        if (itemView == null) {
            // A new ViewHolder stores itself as the view's tag, which the recycled branch below
            // relies on.
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            // A recycled view already carries the ViewHolder created when it was inflated.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        // Passes isPlayed as true, so thumbnail visibility is reset and a locked bean's blurred
        // cover is loaded.
        updateItem(position, viewHolder, true);
        // The position is stored both on the video frame's tag and on the holder so other code can
        // map a view back to its page index.
        viewHolder.flVideo.setTag(position);
        viewHolder.mPosition = position;
        // PagerAdapter expects the page to be attached to the container before its key is
        // returned.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {//object == itemView
        View view = (View) object;
        // The view is detached but kept in the pool, still showing its old data until updateItem
        // rebinds it.
        container.removeView(view);
        mViewPool.add(view);
    }

    //消费者模式 管理每个Item 对象的创建与销毁=====end


    /**
     * item 点击事件的回调
     */
    public interface OnItemClickListener {

        void onShow(ClassBean videoBean, int position);

        void onLike(ClassBean videoBean, int position, int action);

        void onLikeView(ClassBean videoBean, int likePosition, int action);

        void onCollection(ClassBean videoBean, int position);

        void onComment(String courseId, int position);

        void onAvatar(String userId, int position);

        void onFollow(String userId, int position);

        void onMusic(int position, String s, int action);

        void onPlay(int playPosition);

        void onLive(int position, int action);
    }

    /**
     * A single abstract method, so the method reference in infoControlListener can implement it.
     */
    public interface InfoControlListener {
        void onControl(ViewHolder viewHolder, ClassBean videoBean);
    }


    /**
     * position must be a valid index into mVideoBeans, or get throws. isPlayed only controls
     * whether thumbnail visibility is reset and whether a locked cover is reloaded.
     */
    public void updateItem(int position, ViewHolder viewHolder, boolean isPlayed) {
        ClassBean classBean = mVideoBeans.get(position);
        // The lock check also sets lock overlay visibility; when it returns true, the rest of this
        // method is skipped.
        if (isLockState(viewHolder, classBean, isPlayed)) {
            // Records an analytics event, then asks whichever of the two known activity types
            // hosts this adapter to open the pay popup.
            viewHolder.llAddStudy.setOnClickListener(view -> {
                SensorDataManager.INSTANCE.goStudyClick("课程详情页");
                if (activity instanceof CourseCollectionActivity) {
                    ((CourseCollectionActivity) activity).showCoursePayPopup();
                } else if (activity instanceof CoursePlayActivity) {
                    ((CoursePlayActivity) activity).showCoursePayPopup();
                }
            });
            GlideUtils.Companion.getInstance().loadVideoCover(activity, viewHolder.mThumb, classBean.getClass_pic());//加载封面图
            // The lock icon reuses the study button's handler through performClick, so both share
            // the same behaviour.
            viewHolder.ivLock.setOnClickListener(v -> viewHolder.llAddStudy.performClick());
            return;
        }

        // Without isPlayed the thumbnail keeps whatever visibility the recycled holder had.
        if (isPlayed) {
            if (classBean.isHideThumb() || isHideAll) {
                viewHolder.mThumb.setVisibility(View.GONE);
            } else {
                viewHolder.mThumb.setVisibility(View.VISIBLE);
            }
        }
        GlideUtils.Companion.getInstance().loadVideoCover(activity, viewHolder.mThumb, classBean.getClass_pic());//加载封面图
        // The same avatar is loaded into both avatar views; tile is hidden only when user info is
        // present.
        if (classBean.getUser_info() != null) {
            GlideUtils.Companion.getInstance().loadUserImage(activity, viewHolder.avatar, classBean.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);
            GlideUtils.Companion.getInstance().loadUserImage(activity, viewHolder.civ_avatar_ani, classBean.getUser_info().getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, true, 0);
            viewHolder.tile.setVisibility(View.GONE);
        }

        viewHolder.tvCity.setVisibility(View.GONE);
        // Only is_praise equal to 1 shows the filled heart; any other value shows the outline.
        if (1 == classBean.is_praise()) {
            viewHolder.like_iv.setImageResource(R.drawable.icon_homelove_f);
        } else {
            viewHolder.like_iv.setImageResource(R.drawable.icon_homelove);
        }
        // Hides follow when there is no author, the author is already followed, or the author is
        // the logged-in user. The null check comes first, so the later author lookups cannot run
        // on null. The id is compared as a string, for example logged-in "42" against "" + 42.
        if (classBean.getUser_info() == null || classBean.getUser_info().is_follow() == 1 || ((SPULoginUtil.getUserInfo() != null) && (SPULoginUtil.getUserInfo().getUser_id().equals("" + classBean.getUser_info().getUser_id())))) {
            viewHolder.follow.setVisibility(View.GONE);
        } else {
            viewHolder.follow.setVisibility(View.VISIBLE);
        }
        // A zero count shows a fixed label instead of a number; non-zero counts are formatted by
        // MvpUtils.toNumber.
        viewHolder.like_num.setText((classBean.getPraise_count() == 0) ? "点赞" : MvpUtils.toNumber(classBean.getPraise_count()));
        viewHolder.keep_num.setText((classBean.getCollect_num() == 0) ? "收藏" : MvpUtils.toNumber(classBean.getCollect_num()));
        viewHolder.comment_num.setText((classBean.getComments() == 0) ? "评论" : MvpUtils.toNumber(classBean.getComments()));
        viewHolder.show_num.setText((classBean.getSharetimes() == 0) ? "转发" : MvpUtils.toNumber(classBean.getSharetimes()));

        // Only is_collect equal to 1 shows the filled collect icon.
        if (1 == classBean.is_collect()) {
            viewHolder.keep.setImageResource(R.drawable.ic_keep);
        } else {
            viewHolder.keep.setImageResource(R.drawable.ic_keep_nor);
        }

        viewHolder.tvReleaseTime.setVisibility(View.GONE);  //去掉时间显示
        viewHolder.tvTitle.setText(classBean.getClass_name());
        // The bottom input bar follows the bean's own isNeedBottomCom flag.
        if (classBean.isNeedBottomCom()) {
            viewHolder.bottomPopup.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomPopup.setVisibility(View.GONE);
        }

        //控制课程所属视频逻辑
        if (classBean.getCourse_id() == 0) {
            viewHolder.llCollection.setVisibility(View.GONE);
        } else {
            if (isCollection) {
                viewHolder.llCollection.setVisibility(View.GONE);
            } else {
                viewHolder.llCollection.setVisibility(View.VISIBLE);
                viewHolder.tvCollection.setText(classBean.getCourse_name());
            }
        }

        //控制监听回调信息栏的逻辑
        handleVideoElement(viewHolder, classBean);

        // Runs after handleVideoElement, so the fullscreen button follows getSupportFullScreen
        // even when hideVideoElement has just hidden it.
        handleFullScreen(viewHolder, classBean);

        // The listener may still be null here if setOnItemClickListener was never called before
        // binding.
        CourseClickUtils.Companion.registerClick(activity, classBean, position, viewHolder, this.listener, infoControlListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The bean's getInfoIsHide flag picks which overlay state to apply, so the click path can flip
     * it and call back here.
     */
    public void handleVideoElement(ViewHolder viewHolder, ClassBean classBean) {
        if (classBean.getInfoIsHide()) {
            hideVideoElement(viewHolder, classBean);
        } else {
            showVideoElement(viewHolder, classBean);
        }
    }

    public void hideVideoElement(ViewHolder viewHolder, ClassBean classBean) {
        viewHolder.clBottom.setVisibility(View.GONE);
        viewHolder.clRight.setVisibility(View.GONE);

        viewHolder.fullscreen.setVisibility(View.GONE);

        if (isCollection) {
            viewHolder.llCollection.setVisibility(View.GONE);
        } else {
            if (classBean.getCourse_id() == 0) {
                viewHolder.llCollection.setVisibility(View.GONE);
            } else {
                // INVISIBLE keeps the row's space, so the layout does not shift when the overlay
                // is hidden and shown again.
                viewHolder.llCollection.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showVideoElement(ViewHolder viewHolder, ClassBean classBean) {
        viewHolder.clBottom.setVisibility(View.VISIBLE);
        viewHolder.clRight.setVisibility(View.VISIBLE);

        handleFullScreen(viewHolder, classBean);

        if (isCollection) {
            viewHolder.llCollection.setVisibility(View.GONE);
        } else {
            if (classBean.getCourse_id() == 0) {
                viewHolder.llCollection.setVisibility(View.GONE);
            } else {
                // The row's text is set only by updateItem; this just makes it visible again.
                viewHolder.llCollection.setVisibility(View.VISIBLE);
            }
        }


    }

    public void handleFullScreen(ViewHolder viewHolder, ClassBean classBean) {
        // Fullscreen is offered only when the bean says it is supported.
        viewHolder.fullscreen.setVisibility(classBean.getSupportFullScreen() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether is_lock equals 1 and, as side effects, shows or hides the lock overlay and
     * tells a CoursePlayActivity host to hide or restore comments.
     */
    public boolean isLockState(ViewHolder viewHolder, ClassBean classBean, boolean isPlayed) {
        if (classBean.is_lock() == 1) {
            // 课程视频锁定
            viewHolder.rlLock.setVisibility(View.VISIBLE);
            if (activity instanceof CoursePlayActivity) {
                ((CoursePlayActivity) activity).hideCommentGone(true);
            }

            if (isPlayed) {
                // With no cover URL it still reports locked but leaves lockThumb as it was.
                if (TextUtils.isEmpty(classBean.getClass_pic())) return true;
                // Loads the cover through Picasso with a blur transform, using RGB_565 (2 bytes
                // per pixel instead of 4 for ARGB_8888). It neither reads from nor writes to the
                // memory cache, and shows a placeholder drawable while loading and on error.
                Picasso.get().load((String) GlideUtils.Companion.getInstance().dealUrl(classBean.getClass_pic())).error(R.drawable.bg_image_holder).placeholder(R.drawable.bg_image_holder).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).transform(new BlurTransformation(activity)).into(viewHolder.lockThumb);
            }
            return true;
        } else {
            viewHolder.rlLock.setVisibility(View.GONE);
            if (activity instanceof CoursePlayActivity) {
                ((CoursePlayActivity) activity).hideCommentGone(false);
            }
            return false;
        }
    }

    /**
     * Caches every child view an item needs, found once per inflated view, so recycled pages skip
     * the lookups.
     */
    public static class ViewHolder {
        // 拿到各类控件的对象
        public TikTokView mTikTokView;
        public LikeView likeview;
        private GifImageView gifFollow;
        public ImageView play_btn;
        public CircleImageViewWhit avatar;
        public ImageView follow;
        public ImageView like_iv;
        public com.airbnb.lottie.LottieAnimationView animationView;
        public TextView like_num;
        public ImageView keep;
        public TextView keep_num;
        public ImageView comment;
        public TextView comment_num;
        public ImageView show;
        public TextView show_num;
        public TextView tvReleaseTime;
        public TextView tvCity;
        public RichTextView tvTitle;
        public MarqueeTextView tvMusic;
        public VideoFrameLayout flVideo;
        public JzCommonCustomVideo jzVideo;
        public FrameLayout playFl;
        public SeekBar videoProgress;
        public FrameLayout flProgressBig;
        public SeekBar videoProgressBig;
        private LinearLayout llSeekBar;
        public TextView tv_time_progress;
        public TextView tv_time_total;
        public TextView tile;
        public TextView content;
        private LinearLayout bottomPopup;
        private LinearLayout messegeContent;
        private TextView customAite;
        public LottieAnimationView laFollow;
        public AdaptiveImageView mThumb;
        public FrameLayout mPlayerContainer;
        public ConstraintLayout clRight;
        public ConstraintLayout clBottom;
        public LinearLayout llCollection;
        public TextView tvCollection;
        public LottieAnimationView animationView_avatar;
        public CircleImageView civ_avatar_ani;
        public ImageView iv_living;
        public ConstraintLayout clContent;
        public ImageView fullscreen;
        public ImageView ivInfoControl;
        public RelativeLayout rlLock;
        public LinearLayout llAddStudy;
        private ImageView ivLock;
        public ImageView lockThumb;

        /**
         * Updated on each instantiateItem, so it always holds the page this recycled view
         * currently shows.
         */
        public int mPosition;

        ViewHolder(View itemView) {
            // Found first because almost every lookup below searches inside it; only
            // mPlayerContainer is searched on the whole item view.
            mTikTokView = itemView.findViewById(R.id.tiktok_View);

            //得到控件的对象
            likeview = mTikTokView.findViewById(R.id.likeview);
            play_btn = mTikTokView.findViewById(R.id.play_btn);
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
            tvTitle = mTikTokView.findViewById(R.id.tv_title);
            tvMusic = mTikTokView.findViewById(R.id.tv_music);
            flVideo = mTikTokView.findViewById(R.id.fl_video);
            jzVideo = mTikTokView.findViewById(R.id.jz_video);
            playFl = mTikTokView.findViewById(R.id.play_fl);
            videoProgress = mTikTokView.findViewById(R.id.video_progress);
            flProgressBig = mTikTokView.findViewById(R.id.fl_progress_big);
            videoProgressBig = mTikTokView.findViewById(R.id.video_progress_big);
            llSeekBar = mTikTokView.findViewById(R.id.ll_seek_bar);
            tv_time_progress = mTikTokView.findViewById(R.id.tv_time_progress);
            tv_time_total = mTikTokView.findViewById(R.id.tv_time_total);
            tile = mTikTokView.findViewById(R.id.tile);
            content = mTikTokView.findViewById(R.id.content);
            bottomPopup = mTikTokView.findViewById(R.id.bottom_popup);
            messegeContent = mTikTokView.findViewById(R.id.messege_content);
            customAite = mTikTokView.findViewById(R.id.custom_aite);
            laFollow = mTikTokView.findViewById(R.id.follow_animationView);
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            clRight = mTikTokView.findViewById(R.id.cl_right);
            clBottom = mTikTokView.findViewById(R.id.constraintLayout9);
            llCollection = mTikTokView.findViewById(R.id.ll_collection);
            tvCollection = mTikTokView.findViewById(R.id.tv_collection);
            animationView_avatar = mTikTokView.findViewById(R.id.animationView_avatar);
            civ_avatar_ani = mTikTokView.findViewById(R.id.civ_avatar_ani);
            iv_living = mTikTokView.findViewById(R.id.iv_living);
            clContent = mTikTokView.findViewById(R.id.cl_content);
            fullscreen = mTikTokView.findViewById(R.id.video_fullscreen);
            ivInfoControl = mTikTokView.findViewById(R.id.info_control);
            rlLock = mTikTokView.findViewById(R.id.rl_lock);
            llAddStudy = mTikTokView.findViewById(R.id.ll_add_study);
            ivLock = mTikTokView.findViewById(R.id.iv_lock);
            lockThumb = mTikTokView.findViewById(R.id.iv_thumb_lock);

            // Storing the holder as the tag is what lets instantiateItem recover it from a pooled
            // view.
            itemView.setTag(this);
        }
    }

}
