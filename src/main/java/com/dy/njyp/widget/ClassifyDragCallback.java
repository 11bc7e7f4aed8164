/*
 * Lets the user reorder the items of a ClassifyPopAdapter list by drag while the adapter reports
 * edit mode. ItemTouchHelper asks getMovementFlags whether a holder may move, then calls onMove
 * for each swap, which forwards both positions to the adapter's itemMove. onSelectedChanged and
 * clearView bracket the drag, enlarging and then restoring the dragged item's rl_content. The
 * first item is pinned: it cannot be dragged, and nothing can be dropped onto its slot.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.mvp.adapter.ClassifyPopAdapter;
import com.hq.hardvoice.R;

/**
 * 拖拽ItemTouchCallback
 */
public class ClassifyDragCallback extends ItemTouchHelper.Callback {

    private Context context;
    private ClassifyPopAdapter mAdapter;
    private boolean mEdit;

    public ClassifyDragCallback(Context context, ClassifyPopAdapter classifyAdapter) {
        this.context = context;
        this.mAdapter = classifyAdapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
        int from = viewHolder.getAdapterPosition();
        int to = targetViewHolder.getAdapterPosition();
        // Dragging the item at position 3 upward swaps through 2 and 1, but the swap into 0 is
        // refused, so the pinned first item never moves.
        if (viewHolder.getLayoutPosition() == 0 || to == 0) {
            return false;
        }
        mAdapter.itemMove(from, to);
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        mEdit = ((ClassifyPopAdapter) recyclerView.getAdapter()).isEdit();
        if (!mEdit) {
            return makeMovementFlags(0, 0);
        }
        if (viewHolder.getLayoutPosition() == 0) {
            return makeMovementFlags(0, 0);
        }
        // Drag is allowed in all four directions. Swipe flags are 0, which is why onSwiped has
        // nothing to do.
        int with = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swip = 0;
        return makeMovementFlags(with, swip);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState,
                isCurrentlyActive);
        // Because && binds tighter than ||, this refreshes mEdit while the drag is active or when
        // both offsets are nonzero.
        if (dX != 0 && dY != 0 || isCurrentlyActive) {

            mEdit = ((ClassifyPopAdapter) recyclerView.getAdapter()).isEdit();

        }
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            BaseViewHolder myViewHolder = (BaseViewHolder) viewHolder;
            RelativeLayout childAt = myViewHolder.getView(R.id.rl_content);
            childAt.setScaleX(1.1f);
            childAt.setScaleY(1.1f);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Once the drag and its settle animation end, the scale returns to 1.0 and the whole list
        // is rebound from the reordered data.
        super.clearView(recyclerView, viewHolder);
        RelativeLayout childAt = ((BaseViewHolder)viewHolder).getView(R.id.rl_content);;
        childAt.setScaleX(1.0f);
        childAt.setScaleY(1.0f);
        ((ClassifyPopAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
    }


}
