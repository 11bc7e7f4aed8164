/*
 * Drives drag-to-reorder for the list of a PlateTabPopAdapter. Items move only while the adapter
 * reports edit mode, and the first item is pinned: it can neither be dragged nor displaced. A drag
 * scales the picked item up, each hop is handed to the adapter's itemMove, and when the drag ends
 * clearView restores the scale, rebinds every row and calls saveSelectTabs. Swiping is disabled.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.mvp.adapter.PlateTabPopAdapter;
import com.hq.hardvoice.R;

public class PlateTabDragCallback extends ItemTouchHelper.Callback {
    
    private Context context;
    private PlateTabPopAdapter mAdapter;
    /**
     * Cached copy of the adapter's edit flag, refreshed on each flags query and while a drag is
     * drawn.
     */
    private boolean mEdit;
    
    public PlateTabDragCallback(Context context, PlateTabPopAdapter mAdapter) {
        this.context = context;
        this.mAdapter = mAdapter;
    }
    
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        mEdit = ((PlateTabPopAdapter) recyclerView.getAdapter()).isEdit();
        if (!mEdit) {
            return 0;
        }
        
        // Layout position 0 gets no movement flags, so the first tab cannot be picked up.
        if (viewHolder.getLayoutPosition() == 0) {
            return 0;
        }
        
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // All four drag directions allow moves across a grid; swipe flags are 0.
        return makeMovementFlags(dragFlags, 0);
    }
    
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int startPos = viewHolder.getAdapterPosition();     //拖拽的条目的位置
        int endPos = target.getAdapterPosition();            //被拖到的条目的位置
        
        // Refusing a target at adapter position 0 keeps other items from landing in front of the
        // pinned tab; dragging item 3 onto item 0 returns false and nothing moves.
        if (viewHolder.getLayoutPosition() == 0 || endPos == 0) {
            return false;
        }
        mAdapter.itemMove(startPos, endPos);
        return true;
    }
    
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    
    }
    
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if ((dX != 0 && dY != 0) || isCurrentlyActive) {
            mEdit = ((PlateTabPopAdapter) recyclerView.getAdapter()).isEdit();
        }
    }
    
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            final BaseViewHolder holder = (BaseViewHolder) viewHolder;
            RelativeLayout rlContent = holder.getView(R.id.rl_content);
            // Enlarges the picked-up item while it is dragged. clearView resets it to 1f, so the
            // two must stay paired.
            rlContent.setScaleX(1.1f);
            rlContent.setScaleY(1.1f);
        }
    }
    
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        RelativeLayout rlContent = holder.getView(R.id.rl_content);
        rlContent.setScaleX(1f);
        rlContent.setScaleY(1f);
        
        PlateTabPopAdapter adapter = (PlateTabPopAdapter) recyclerView.getAdapter();
        // Rebinding every row refreshes each item after positions changed, and only then is
        // saveSelectTabs called with the settled order.
        adapter.notifyDataSetChanged();
        adapter.saveSelectTabs();
    }
}
