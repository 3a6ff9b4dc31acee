package com.raltalix.qsapp.adapter.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.raltalix.qsapp.adapter.SelectPhotoAdapterHorizontal;

/**
 * Photo strip gestures: a swipe up dismisses (sends) the picture, and the row is put back in
 * place; long-press drags are handed to the adapter's onItemMove.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.UP);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof SelectPhotoAdapterHorizontal.PhotoViewHolder) {
            mAdapter.onItemDismiss(((SelectPhotoAdapterHorizontal.PhotoViewHolder) viewHolder).bindPicPath);
        }
        if (viewHolder.itemView.getParent() instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) viewHolder.itemView.getParent()).getAdapter();
            if (adapter != null) adapter.notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) mAdapter.onSelectedChanged();
    }
}
