/*
 * Shows a push notification as a top-anchored in-app popup built from an Extras payload. Both
 * constructors call init, which sets the layout, fills it through applyData and then fixes
 * duration, position, width and animation. applyData fills the views via updateContent, which
 * takes its tag icon from getNotifyTypeIcon, and binds a tap on the content area that opens the
 * screen matching sub_type and then closes the popup. Each of these branches keys off the same
 * sub_type strings, "1" to "7".
 */
package com.dy.njyp.widget;

import android.app.Activity;
import android.app.Application;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.dy.njyp.R;
import com.dy.njyp.common.ComNoticeType;
import com.dy.njyp.jpush.Extras;
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity;
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity;
import com.dy.njyp.util.MvpUtils;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.hjq.xtoast.XToast;

public class NotificationToast extends XToast {
    
    public NotificationToast(Activity activity, Extras extras) {
        super(activity);
        
        init(extras);
    }
    
    public NotificationToast(Application application, Extras extras) {
        super(application);
        
        init(extras);
    }
    
    private void init(Extras extras){
        setContentView(R.layout.layout_notification_pop);
        // The content view must already be set here, since updateContent looks its views up by id.
        applyData(extras);
        
        setDuration(3000);
        setGravity(Gravity.TOP);
        setWidth(ScreenUtils.getAppScreenWidth() - MvpUtils.dip2px(30f));
        setAnimStyle(0);
    }
    
    /**
     * Public and returns this, so it can refill a popup with another payload; the click lambda
     * captures the extras passed to this call, so navigation uses that call's data.
     */
    public NotificationToast applyData(Extras extras){
        updateContent(extras);
        
        setOnClickListener(com.hq.hardvoice.R.id.rl_content, (xToast, view) -> {
            // Sub_type "1" opens a chat with the payload's id and title, "2", "3" and "7" open a
            // message list, and "4" to "6" a tabbed message screen, each with its notice type; any
            // other value opens nothing.
            if ("1".equals(extras.getSub_type())) {
                //私信
                ChatActivity.Companion.show(mContext, extras.getData().getId(), extras.getData().getTitle(), 1);
            } else if ("2".equals(extras.getSub_type())) {
                //系统消息
                CommonMsgListActivity.Companion.show(mContext, ComNoticeType.System);
            } else if ("3".equals(extras.getSub_type())) {
                //活动消息
                CommonMsgListActivity.Companion.show(mContext, ComNoticeType.Activity);
            } else if ("4".equals(extras.getSub_type())) {
                //@我的
                CommonMsgTabActivity.Companion.show(mContext, ComNoticeType.AtMe);
            } else if ("5".equals(extras.getSub_type())) {
                //评论
                CommonMsgTabActivity.Companion.show(mContext, ComNoticeType.Comment);
            } else if ("6".equals(extras.getSub_type())) {
                //赞
                CommonMsgTabActivity.Companion.show(mContext, ComNoticeType.Zan);
            } else if ("7".equals(extras.getSub_type())) {
                //粉丝
                CommonMsgListActivity.Companion.show(mContext, ComNoticeType.Fans);
            }
            // Runs for every sub_type, unknown ones included, so any tap dismisses the popup.
            cancel();
        });
        
        return this;
    }
    
    private void updateContent(Extras extras){
        ImageView notifyTypeIcon = (ImageView) findViewById(R.id.iv_notify_type);
        // Types without a tag icon get 0, which setImageResource treats as no image.
        notifyTypeIcon.setImageResource(getNotifyTypeIcon(extras));
        
        // System and activity notices show a fixed drawable; every other type loads the icon URL
        // from the payload.
        if ("2".equals(extras.getSub_type())) {
            //系统
            ImageView avatar = ((ImageView) findViewById(R.id.iv_avatar));
            avatar.setImageResource(R.drawable.ic_notify_sys);
        } else if ("3".equals(extras.getSub_type())) {
            //活动
            ImageView avatar = ((ImageView) findViewById(R.id.iv_avatar));
            avatar.setImageResource(R.drawable.ic_notify_act);
        } else {
            ImageView avatar = ((ImageView) findViewById(R.id.iv_avatar));
            GlideUtils.Companion.getInstance().loadUserImage(mContext, avatar, extras.getData().getIcon(), 0, 0, true, 0);
        }
        
        ((TextView) findViewById(com.hq.hardvoice.R.id.tv_name)).setText(extras.getData().getTitle());
        
        String sub_text = extras.getData().getSub_text();
        // Prefix and body are joined so they share one TextView.
        String all = sub_text + extras.getData().getContent();
        
        SpannableString spannableString = new SpannableString(all);
        
        if (!TextUtils.isEmpty(sub_text)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_0f0f0f));
            // Colours only the body: the span runs from the end of the prefix to the end of the
            // text, so a 3-character prefix and a 5-character body give a span over indices 3 to
            // 8, and the prefix keeps the TextView's own colour; with an empty prefix no span is
            // set.
            spannableString.setSpan(colorSpan, sub_text.length(), all.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        
        ((TextView) findViewById(com.hq.hardvoice.R.id.tv_content)).setText(spannableString);
    }
    
    /**
     * Sub_types "2" and "3" fall through to the final 0, just like unknown values.
     */
    private Integer getNotifyTypeIcon(Extras extras) {
        if ("1".equals(extras.getSub_type())) {
            //私信
            return R.drawable.ic_notify_tag_private;
            
        } else if ("2".equals(extras.getSub_type())) {
            //系统
            
        } else if ("3".equals(extras.getSub_type())) {
            //活动
            
        } else if ("4".equals(extras.getSub_type())) {
            //@我的
            return R.drawable.ic_notify_tag_at;
            
        } else if ("5".equals(extras.getSub_type())) {
            //评论
            return R.drawable.ic_notify_tag_comment;
            
        } else if ("6".equals(extras.getSub_type())) {
            //赞
            return R.drawable.ic_notify_tag_zan;
            
        } else if ("7".equals(extras.getSub_type())) {
            //粉丝
            return R.drawable.ic_notify_tag_follow;
        }
        return 0;
    }
}
