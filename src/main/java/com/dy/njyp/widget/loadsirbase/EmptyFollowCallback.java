/*
 * Follow/friends empty page that asks its RecommendFollowFrameLayout to load a user list and
 * renders a prompt with an inline link in tv_empty.
 */
package com.dy.njyp.widget.loadsirbase;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dy.njyp.R;
import com.dy.njyp.util.TextViewLinkSpanUtil;
import com.dy.njyp.widget.RecommendFollowFrameLayout;
import com.kingja.loadsir.callback.Callback;

/**
 * 功能: 关注/好友 类型的空页面
 */
public class EmptyFollowCallback extends Callback {

    /**
     * The anchor tag is passed with the rest of this text to TextViewLinkSpanUtil, together with
     * the c_ff6600 colour.
     */
    private String mProtocol = "你还未关注好友，去<a href='1'>添加通讯录好友 > </a>";

    @Override
    protected int onCreateView() {
        return R.layout.layout_status_empty_follow;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        RecommendFollowFrameLayout mLayout = view.findViewById(R.id.recommendFollowFrameLayout);
        mLayout.getUserListData();
        TextViewLinkSpanUtil.textLinkClickCommon(context, mProtocol, (TextView) view.findViewById(R.id.tv_empty),
                context.getResources().getColor(R.color.c_ff6600));

        // Here the base hook runs after the view setup, while several other callbacks call super
        // first.
        super.onViewCreate(context, view);
    }
}
