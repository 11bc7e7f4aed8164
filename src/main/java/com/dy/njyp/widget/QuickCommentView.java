/*
 * A quick-reply bar that inflates its layout into itself and reports taps to one
 * EmojiCommentCallback. The comment text reports commentClicked, and each of three icons reports
 * emojiClicked with a fixed emoji code plus the value that code maps to in CustomEmojiManager's
 * custom emoji map. Every tap is also passed to the Sensors Data click tracker, whether or not a
 * callback is set.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dy.njyp.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.component.face.CustomEmojiManager;

import java.util.Map;

public class QuickCommentView extends FrameLayout {
    
    private EmojiCommentCallback callback;
    
    public QuickCommentView(@NonNull Context context) {
        this(context, null);
    }
    
    public QuickCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The shorter constructors chain here, so init runs exactly once per instance.
     */
    public QuickCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        inflate(context, R.layout.quick_comment_layout, this);
        
        findViewById(R.id.tv_comment).setOnClickListener(v -> {
            if (null != callback) {
                callback.commentClicked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
        ImageView lavLike = findViewById(R.id.lav_like);
        ImageView lavApplause = findViewById(R.id.lav_applause);
        ImageView lavFlower = findViewById(R.id.lav_flower);
    
        // Fetched once at construction; each tap looks its code up in this map, and a code with no
        // entry sends a null url.
        Map<String, String> emojiDatas = CustomEmojiManager.getInstance().getCustomEmojiMap();
        lavLike.setOnClickListener(v -> {
            if (null != callback) {
                callback.emojiClicked("[ys_点赞]", emojiDatas.get("[ys_点赞]"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        lavApplause.setOnClickListener(v -> {
            if (null != callback) {
                callback.emojiClicked("[ys_拍手]", emojiDatas.get("[ys_拍手]"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        lavFlower.setOnClickListener(v -> {
            if (null != callback) {
                callback.emojiClicked("[ys_鲜花]", emojiDatas.get("[ys_鲜花]"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
    
    /**
     * With no callback set, taps are only tracked.
     */
    public void setEmojiCommentCallback(EmojiCommentCallback callback) {
        this.callback = callback;
    }
    
    public interface EmojiCommentCallback {
        void commentClicked();
        
        void emojiClicked(String code, String url);
    }
}
