/*
 * Separates RecyclerView items with a coloured strip between neighbours. getItemOffsets reserves
 * size pixels below each item in vertical lists, or to its right in horizontal ones. onDraw paints
 * the same strip for every attached child except the last adapter item. Both use isVertical and
 * isLast, so the space and the drawing always agree.
 */
package com.dy.njyp.widget.itemdecor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：相邻两项之间留 size 像素并用 color 填充（竖直列表画在项的下方，横向列表画在右侧），
 * 最后一项后面不留。marginStart 让分割线左端缩进（只对竖直列表有效）。
 */
public class LinearItemDecor extends RecyclerView.ItemDecoration {

    private int size;
    /**
     * While transparent, space is still reserved but nothing is painted.
     */
    private int color = Color.TRANSPARENT;
    private int marginStart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        // Negative sizes become 0, which turns the divider off entirely.
        this.size = Math.max(0, size);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    /**
     * Anything that is not a LinearLayoutManager is treated as vertical; GridLayoutManager is a
     * LinearLayoutManager, so its orientation is read.
     */
    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item, or a view without a position, gets no divider, e.g. with 10 items
        // position 9 is last.
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (size == 0 || isLast(view, parent, state)) {
            return;
        }
        if (isVertical(parent)) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing is drawn for a zero size or a fully transparent colour.
        if (size == 0 || Color.alpha(color) == 0) {
            return;
        }
        paint.setColor(color);
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (vertical) {
                // Adds translationY so the strip moves with items that are being animated.
                float top = child.getBottom() + lp.bottomMargin + ty;
                // Spans the parent's width inside its padding, whatever the child's width;
                // marginStart only moves the left end.
                float left = parent.getPaddingLeft() + marginStart;
                float right = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, top, right, top + size, paint);
            } else {
                // Horizontal strips take the child's own height and follow translationY, and
                // translationX shifts their left edge.
                float left = child.getRight() + lp.rightMargin + tx;
                float top = child.getTop() + ty;
                float bottom = child.getBottom() + ty;
                c.drawRect(left, top, left + size, bottom, paint);
            }
        }
    }
}
