/*
 * Lets a user reorder TagAdapter rows by dragging with an ItemTouchHelper. Drag is allowed only
 * while the adapter reports edit mode, and each move step is handed to the adapter's itemMove. The
 * dragged row's content view is enlarged while it is held. mEdit is read from the attached adapter
 * in getMovementFlags and onChildDrawOver, then used in onSelectedChanged. When the drag ends,
 * clearView restores the row's size and rebinds the whole list.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dy.njyp.mvp.adapter.TagAdapter;
import com.hq.hardvoice.R;

public class ItemDragCallback  extends ItemTouchHelper.Callback {

    private TagAdapter mAdapter;
    private Context context;
    private boolean mEdit;
    /**
     * When true, iv_selected is left untouched at drag start and drag end; it is changed only
     * through setTran.
     */
    private boolean isTran = false;

    public ItemDragCallback(Context context, TagAdapter adapter){
        this.context = context;
        this.mAdapter = adapter;
    }

    public void setTran(boolean tran) {
        isTran = tran;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The adapter is read from the RecyclerView on each call rather than from the constructor
        // field. Its edit flag is cached in mEdit for onSelectedChanged, and returning 0 below
        // stops ItemTouchHelper from starting a drag on this row.
        TagAdapter mAdapter = (TagAdapter) recyclerView.getAdapter();
        mEdit = mAdapter.isEdit();
        //如果当前不可拖拽 则不处理
        if (!mEdit){
            return 0;
        }

        int type_overlook = viewHolder.getLayoutPosition();

        // Drag works in all four directions, which suits a grid; swipe flags are 0, so onSwiped
        // has nothing to handle.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        int type_overlook = viewHolder.getLayoutPosition();

        // Adapter positions are passed so the adapter reorders its own data; returning true tells
        // ItemTouchHelper the move happened, so the drag continues from the new slot.
        mAdapter.itemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (dX != 0 && dY != 0 || isCurrentlyActive){
            TagAdapter mAdapter = (TagAdapter) recyclerView.getAdapter();
            mEdit = mAdapter.isEdit();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        //状态改变的时候调用
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            // This cast runs only in the drag state, because ItemTouchHelper also calls this
            // method with the idle state and a null holder. A drag starts only after
            // getMovementFlags saw edit mode, so mEdit is normally true here and setGone(...,
            // false) keeps iv_selected shown.
            BaseViewHolder mViewHolder = (BaseViewHolder) viewHolder;
            RelativeLayout rlContent = mViewHolder.getView(R.id.rl_content);
            rlContent.setScaleX(1.1f);
            rlContent.setScaleY(1.1f);
            if (!isTran){
                mViewHolder.setGone(com.dy.njyp.R.id.iv_selected, !mEdit);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        BaseViewHolder mViewHolder = (BaseViewHolder) viewHolder;
        RelativeLayout rlContent = mViewHolder.getView(R.id.rl_content);

        rlContent.setScaleX(1f);
        rlContent.setScaleY(1f);
        if (!isTran){
            mViewHolder.setGone(com.dy.njyp.R.id.iv_selected, false);
        }
        // Every row is rebound after a drop so that views whose positions changed during the drag
        // show their new data.
        TagAdapter mAdapter = (TagAdapter) recyclerView.getAdapter();
        mAdapter.notifyDataSetChanged();
    }

}
