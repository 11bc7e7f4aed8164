/*
 * Computes RecyclerView item offsets so that neighbouring items are separated by equal gaps and
 * the outer edges get none. Grid and staggered layouts share one column formula: getItemOffsets
 * takes span count, column and span size from the layout manager, and firstItemRow or
 * firstStaggeredRow decides whether a top gap is added. Any other layout manager gets half gaps on
 * every side. Offsets are zero until setMargin or the two separate setters give a positive value.
 */
package com.dy.njyp.widget.itemdecor;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格间距：相邻两项之间（左右、上下）都留 margin 像素，四周外沿不留。整行的项（头部、尾部）不加间距。
 * 非网格的布局（如 FlexboxLayoutManager）每项四周各留 margin/2。列间距、行间距也可用 setMarginStart / setMarginBottom 分开设。
 */
public class GridItemDecor extends RecyclerView.ItemDecoration {

    /**
     * Last value passed to setMargin, clamped to 0 or more; getMargin returns it even after
     * setMarginStart or setMarginBottom changed the real gaps.
     */
    private int margin;
    /** Gap between columns and gap between rows; setMargin sets both. */
    private int marginStart;
    private int marginBottom;

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        // Overwrites both gaps, so call it before setMarginStart or setMarginBottom if the two
        // should differ.
        this.margin = Math.max(0, margin);
        this.marginStart = this.margin;
        this.marginBottom = this.margin;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = Math.max(0, marginStart);
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = Math.max(0, marginBottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The Rect may still hold values from an earlier item, so it is cleared first.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // A view no longer bound to an adapter position, or zero gaps in both directions, gets no
        // offset.
        if (position == RecyclerView.NO_POSITION || (marginStart == 0 && marginBottom == 0)) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount;
        int spanIndex;
        int spanSize;
        boolean firstRow;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            firstRow = firstItemRow(glm, lookup, position, spanCount);
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            spanCount = slm.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.getSpanIndex();
            // A staggered item either spans one column or all of them.
            spanSize = lp.isFullSpan() ? spanCount : 1;
            firstRow = firstStaggeredRow(parent, position, spanCount);
        } else {
            // Each side gets half, so two neighbours add up to about the margin; odd values lose a
            // pixel, e.g. 9 gives 4 + 4.
            int half = marginStart / 2;
            int halfV = marginBottom / 2;
            outRect.set(half, halfV, half, halfV);
            return;
        }
        // Full-width items such as headers and footers keep a zero offset.
        if (spanSize >= spanCount) {
            return;
        }
        // Equal gaps between columns: column i gets i*m/n on the left and m-(i+1)*m/n on the right.
        outRect.left = spanIndex * marginStart / spanCount;
        // For m = 30 and n = 3: column 0 gets 0/20, column 1 gets 10/10, column 2 gets 20/0, so
        // each gap is 30; an item spanning columns 0–1 gets 0/10.
        outRect.right = marginStart - (spanIndex + spanSize) * marginStart / spanCount;
        // Only rows after the first get a top gap; bottom is never set, so nothing is added under
        // the last row.
        outRect.top = firstRow ? 0 : marginBottom;
    }

    /** Staggered version: earlier full-width items are not counted as first-row items. */
    private static boolean firstStaggeredRow(RecyclerView parent, int position, int spanCount) {
        int normals = 0;
        // Counts earlier positions; a position with no ViewHolder found is treated as a normal
        // item. With 2 columns and a full item at 0, position 2 sees one normal item and stays in
        // the first row, while position 3 does not.
        for (int p = 0; p < position; p++) {
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(p);
            boolean full = holder != null
                    && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                    && ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).isFullSpan();
            if (full) {
                // A full-width item after normal items means the first normal row has ended.
                if (normals > 0) {
                    return false;
                }
            } else if (++normals >= spanCount) {
                return false;
            }
        }
        return true;
    }

    /** Whether position is in the first row that holds normal (not full-width) items. */
    private static boolean firstItemRow(GridLayoutManager glm, GridLayoutManager.SpanSizeLookup lookup,
                                        int position, int spanCount) {
        // The span group index is the row index in GridLayoutManager.
        int group = lookup.getSpanGroupIndex(position, spanCount);
        for (int p = position - 1; p >= 0; p--) {
            if (lookup.getSpanGroupIndex(p, spanCount) == group) {
                continue;
            }
            // An earlier row containing any item narrower than the grid means position is not in
            // the first normal row; rows made only of full-width items are skipped.
            if (lookup.getSpanSize(p) < spanCount) {
                return false;
            }
        }
        return true;
    }
}
