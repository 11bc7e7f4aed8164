/*
 * Shows a bottom-sheet comment panel for a video, capped at 85% of the window height. It has a
 * comment-count header, an input bar, and a list that the onComment callback fills and pages.
 * Comments passed in are copied only to decide, at creation, whether to cover the list with a
 * loading view, which showSuccessLayout later removes. Taps on the input, mention and face
 * buttons, and load-more gestures, go to the callback. The owner pushes results back through
 * refreshComment, updateRefreshState and getTvContent.
 */
package com.dy.njyp.widget.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.R;
import com.dy.njyp.listener.Interface;
import com.dy.njyp.mvp.model.entity.VideoCommentBean;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.RefreshUtils;
import com.dy.njyp.widget.loadsirbase.LoadingCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ZhihuCommentPopup extends BottomPopupView {
    /**
     * Holds a copy of the constructor's list, so later changes to the caller's list do not reach
     * it. It is read only for the empty check in onCreate.
     */
    List<VideoCommentBean> mList  = new ArrayList<>();
    private int re = 1;
    private int Page = 1;
    private RefreshUtils refreshUtils;
    private LoadService mBaseLoadService;
    private Interface.onComment mComment;
    private TextView tvFace;
    private TextView tvComment;
    private int comments;
    private RecyclerView mRecyclerView;
    private TextView tvContent;
    private String inputContent;
    private SmartRefreshLayout mRefreshLayout;
    private boolean autoOpenCommentPop;

    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * A non-empty content string prefills the input bar. isCommentShowKeyboard makes
     * onAttachedToWindow open comment entry immediately.
     */
    public ZhihuCommentPopup(Context context, List<VideoCommentBean> lists, int comments, String content,boolean isCommentShowKeyboard, Interface.onComment mComment) {
        super(context);
        this.comments = comments;
        this.mList.clear();
        this.mList.addAll(lists);
        this.inputContent = content;
        this.mComment = mComment;
        this.autoOpenCommentPop = isCommentShowKeyboard;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        mRecyclerView = findViewById(R.id.recyclerView);
        TextView tvAiTe = findViewById(com.hq.hardvoice.R.id.custom_aite);
        ImageView ivClose = findViewById(R.id.close);
        mRefreshLayout = findViewById(com.hq.hardvoice.R.id.refreshLayout);
        // With no comments passed in, a loading view is registered over the refresh layout and
        // stays until showSuccessLayout runs.
        if (mList.size() == 0) {
            initStatusView(mRefreshLayout);
        }
        // The callback is used here without a null check, so the constructor must receive a
        // non-null one.
        mComment.onRecyclerView(mRecyclerView);
        tvComment = findViewById(R.id.tv_comment);
        tvComment.setText(MvpUtils.toNumber(comments) + "条评论");
        tvContent = findViewById(com.hq.hardvoice.R.id.messege_content);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComment.onCommenting();
            }
        });
        tvAiTe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mComment.onAiTe();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refresh(mRefreshLayout);
        tvFace = findViewById(com.hq.hardvoice.R.id.face_btn);
        tvFace.setOnClickListener(v ->
                mComment.onFace()
        );
        if (!TextUtils.isEmpty(inputContent)) {
            tvContent.setText(inputContent);
        }
    }

    /**
     * Builds a LoadSir service whose only callback, and default, is LoadingCallback, and registers
     * it on the target. The loading view therefore replaces the target at once.
     */
    private void initStatusView(Object target) {
        mBaseLoadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(target, (this::onNetReload));
    }

    private void onNetReload(Object o) {
    }

    /**
     * Does nothing when no loading view was registered or when it no longer shows LoadingCallback.
     * Otherwise it swaps the real content back in.
     */
    public void showSuccessLayout() {
        if (mBaseLoadService != null) {
            if (mBaseLoadService.getCurrentCallback() == LoadingCallback.class) {
                mBaseLoadService.showSuccess();
            }
        }
    }

    public void setRefreshPage() {
    }

    /**
     * Ignored once the popup is dismissed, or before onCreate has bound the header. Otherwise it
     * stores the count and rewrites the label through MvpUtils.toNumber plus the comment suffix.
     */
    public void refreshComment(int commentCount) {
        if (isDismiss() || tvComment == null) return;
        this.comments = commentCount;
        tvComment.setText(MvpUtils.toNumber(comments) + "条评论");
    }


    /**
     * With autoOpenCommentPop set, comment entry opens as the panel attaches to the window, with
     * no tap on the input bar.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(autoOpenCommentPop && mComment != null){
            mComment.onCommenting();
        }
    }

    /**
     * Each load-more gesture calls onLoadMore. Ending the loading state is left to
     * updateRefreshState.
     */
    public void refresh(SmartRefreshLayout refreshLayout) {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                mComment.onLoadMore();

            }
        });
    }

    /**
     * Footer-follow is set to the opposite of enableFooterFollow. With reset, the list scrolls to
     * the top, loading ends, the no-more flag is set and the header or footer closes. Without
     * reset, noMoreData true ends loading as exhausted, and false just ends loading. Example:
     * (true, false, false) enables footer-follow and shows the no-more footer.
     */
    public void updateRefreshState(boolean noMoreData, boolean reset, boolean enableFooterFollow) {
        if (mRefreshLayout == null) return;
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(!enableFooterFollow);
        if (reset) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(noMoreData);
            mRefreshLayout.closeHeaderOrFooter();
        } else if (noMoreData) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Closes an open header or footer without touching the no-more-data flag.
     */
    public void updateRefreshState() {
        if (mRefreshLayout == null) return;
        mRefreshLayout.closeHeaderOrFooter();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Reports the close to the callback.
     */
    @Override
    protected void onDismiss() {
        mComment.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bottom_popup;
    }

    /**
     * Caps the height at 85% of the window height: a 2000-pixel window gives 1700, and the int
     * cast drops any fraction.
     */
    @Override
    protected int getMaxHeight() {

        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }

    @Override
    protected int getPopupHeight() {
        return super.getPopupHeight();
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    /**
     * Re-applies the size limits after a configuration change, then resizes the dialog window to
     * full width and the larger of app and screen height. One branch also lifts the decor view by
     * the status bar height.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        if (dialog.isFuckVIVORoom()) {
            dialog.getWindow().getDecorView().setTranslationY(-XPopupUtils.getStatusBarHeight());
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        } else {
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }
}
