/*
 * Builds an emoji panel entirely in code: a 7-column grid of the faces from FaceManager fills the
 * space above a right-aligned bar with a delete and a send button. The panel inserts and deletes
 * no text itself; each tap goes to the listener from setListener. That listener is read at click
 * time, so it may be set after construction, and taps before then are ignored.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import java.util.List;

/**
 * 评论输入框下方的表情面板：表情网格（每行 7 个），底部是“删除”和“发送”。点选表情、删除、发送
 * 都交给 OnEmojiClickListener，由输入框自己插入或删除文字。
 */
public class EmojiLayout extends LinearLayout {

    public interface OnEmojiClickListener {
        /** A face of the custom (animated) set was picked. */
        void onCustomFaceClick(int position, Emoji emoji);

        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();

        void onSend();
    }

    private static final int COLUMNS = 7;

    private OnEmojiClickListener listener;
    private final List<Emoji> emojis;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F7F7);
        final float density = context.getResources().getDisplayMetrics().density;
        // The list is read once here, and the adapter indexes it by position.
        emojis = FaceManager.getEmojiList();

        RecyclerView grid = new RecyclerView(context);
        // Seven equal columns. Each cell is a 48 dp tall image with 8 dp padding, and FIT_CENTER
        // scales the icon into what remains.
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // Disables the overscroll effect at the grid's ends.
        grid.setOverScrollMode(OVER_SCROLL_NEVER);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                int pad = (int) (8 * density);
                iv.setPadding(pad, pad, pad, pad);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
                return new RecyclerView.ViewHolder(iv) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                // A new listener is set on every bind and captures this position's emoji, so a
                // recycled cell reports the face it now shows.
                final Emoji emoji = emojis.get(position);
                ImageView iv = (ImageView) holder.itemView;
                iv.setImageBitmap(emoji.getIcon());
                // The emoji's filter text doubles as the accessibility label.
                iv.setContentDescription(emoji.getFilter());
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEmojiClick(emoji);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return emojis.size();
            }
        });
        // Height 0 with weight 1 lets the grid take all the height left over after the bar.
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        // END gravity pushes both buttons to the right, delete first, then send.
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int barPad = (int) (12 * density);
        bar.setPadding(barPad, (int) (6 * density), barPad, (int) (6 * density));

        // Delete is white with dark text and send is red with white text. button gives both the
        // same padding, 14 sp text and 4 dp rounded corners.
        TextView delete = button(context, "删除", 0xFFFFFFFF, 0xFF333333, density);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmojiDelete();
                }
            }
        });
        bar.addView(delete);

        TextView send = button(context, "发送", 0xFFFF2200, Color.WHITE, density);
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend();
                }
            }
        });
        LayoutParams sendLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The only gap between the two buttons.
        sendLp.leftMargin = (int) (10 * density);
        bar.addView(send, sendLp);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Colors are ARGB ints, and density turns the dp padding and radius into pixels; at density 3
     * a 16 dp padding is 48 px.
     */
    private static TextView button(Context context, String text, int bgColor, int textColor, float density) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) (16 * density), (int) (6 * density), (int) (16 * density), (int) (6 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(4 * density);
        tv.setBackground(bg);
        return tv;
    }

    /**
     * Replaces any earlier listener; null makes every tap do nothing.
     */
    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }
}
