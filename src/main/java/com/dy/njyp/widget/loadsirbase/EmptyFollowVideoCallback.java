/*
 * Friend-video empty page that sets the tv_empty text in code and asks the embedded
 * RecommendFollowFrameLayout to load its user list.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dy.njyp.R;
import com.dy.njyp.widget.RecommendFollowFrameLayout;
import com.kingja.loadsir.callback.Callback;

/**
 * 功能: 好友  好友视频类型的空页面
 */
public class EmptyFollowVideoCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_follow_video;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        TextView mTV = view.findViewById(R.id.tv_empty);
        // This text replaces whatever tv_empty holds in the layout.
        mTV.setText("你关注的好友尚未发布视频作品");
        RecommendFollowFrameLayout mLayout = view.findViewById(R.id.recommendFollowFrameLayout);
        mLayout.getUserListData();
        super.onViewCreate(context, view);
    }
}
