/*
 * Gives a GridLayoutManager list fixed pixel gaps: 8 dp between items and 12 dp on the left and
 * right edges, with no top gap on the first row. Each row's total horizontal space is spread
 * evenly over the columns, and each column's left offset is set so that neighbouring items meet at
 * exactly one space. Sizes are fixed from the density when the decoration is built.
 */
package com.dy.njyp.widget.itemdecor;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 固定间距的网格（搜索结果的视频、直播两列卡片）：项与项之间 8dp，左右外沿各 12dp，上下外沿不留。
 * 整行的项（头部、尾部）不加间距。
 */
public class GridItemFixDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public GridItemFixDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3 this is 24 px between items and 36 px at the edges.
        space = Math.round(8 * density);
        edge = Math.round(12 * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // Detached views and any non-grid layout manager get no offset.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = glm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        // Full-width items such as headers and footers get no offset.
        if (spanSize >= spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        // Total horizontal space per row = 2*edge + (n-1)*space, shared evenly by the n columns.
        int perItem = (2 * edge + (spanCount - 1) * space) / spanCount;
        // Two columns at density 3: perItem = (72 + 24) / 2 = 48; column 0 gets 36/12 and column 1
        // gets 12/36, so the middle gap is 12 + 12 = 24.
        outRect.left = edge - column * (perItem - space);
        outRect.right = perItem - outRect.left;
        // Rows after group 0 get a top gap, so a normal row that follows a full-width header at
        // group 0 also gets one.
        if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = space;
        }
    }
}
