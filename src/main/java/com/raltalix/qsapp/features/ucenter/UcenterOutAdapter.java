/*
 * Wraps one inner grid as the only row of an outer list, so the grid scrolls with the rest of the
 * profile. setData stores the tab's layout manager, adapter, spacing and span count, then rebinds.
 * onBindViewHolder moves the one layout manager onto the bound grid, releasing it from any earlier
 * grid, and swaps in a fresh spacing decoration. No row is shown until setData has supplied a
 * non-null inner adapter.
 */
package com.raltalix.qsapp.features.ucenter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

/**
 * The body of the profile list: one row holding a grid of the current tab's items. setData
 * switches the grid to another tab's layout manager, adapter and spacing.
 */
public class UcenterOutAdapter extends RecyclerView.Adapter<UcenterOutAdapter.GridHolder> {

    private final Context mContext;
    private UcenterOutAdapterCallback mCallback;
    private GridLayoutManager mLayoutManager;
    private RecyclerView.Adapter mInnerAdapter;
    private int mSpacing;
    private int mSpanCount;
    /**
     * The grid that last received a layout manager, kept so it can be made to give it up when a
     * different holder is bound.
     */
    private RecyclerView mAttachedGrid;

    public UcenterOutAdapter(Context context) {
        this.mContext = context;
    }

    public void setmCallback(UcenterOutAdapterCallback callback) {
        this.mCallback = callback;
    }

    public void setData(GridLayoutManager layoutManager, RecyclerView.Adapter adapter, int spacing, int spanCount) {
        this.mLayoutManager = layoutManager;
        this.mInnerAdapter = adapter;
        this.mSpacing = spacing;
        this.mSpanCount = spanCount;
        notifyDataSetChanged();
    }

    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView grid = new RecyclerView(mContext);
        grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Nested scrolling is off, so the wrap-content grid does not scroll by itself inside the
        // outer list.
        grid.setNestedScrollingEnabled(false);
        return new GridHolder(grid);
    }

    @Override
    public void onBindViewHolder(GridHolder holder, int position) {
        RecyclerView grid = holder.grid;
        // A layout manager can serve one RecyclerView only.
        if (mAttachedGrid != null && mAttachedGrid != grid) {
            mAttachedGrid.setLayoutManager(null);
        }
        mAttachedGrid = grid;
        // Old decorations are removed first; otherwise each rebind would add one more spacing
        // decoration and the gaps would grow.
        while (grid.getItemDecorationCount() > 0) {
            grid.removeItemDecorationAt(0);
        }
        grid.addItemDecoration(new GridSpacingItemDecoration(mSpanCount, mSpacing, false));
        if (grid.getLayoutManager() != mLayoutManager) {
            grid.setLayoutManager(mLayoutManager);
        }
        // setAdapter runs only when the adapter changes, so a rebind with the same adapter leaves
        // the grid's current cells in place.
        if (grid.getAdapter() != mInnerAdapter) {
            grid.setAdapter(mInnerAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter == null ? 0 : 1;
    }

    static class GridHolder extends RecyclerView.ViewHolder {
        final RecyclerView grid;

        GridHolder(RecyclerView grid) {
            super(grid);
            this.grid = grid;
        }
    }

    /**
     * Implemented by the profile screen that owns the grid.
     */
    public interface UcenterOutAdapterCallback {
    }
}
