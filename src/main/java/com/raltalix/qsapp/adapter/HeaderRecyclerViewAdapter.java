/*
 * Maps each adapter position to a header, an inner item or a footer. Positions below the header
 * count are headers, the next getItemCount() positions belong to the wrapped adapter shifted by
 * that count, and the rest are footers. A header or footer view type carries its list index, so
 * onCreateViewHolder can find the view again from the type alone and wrap it in a holder that is
 * never bound. Inner types, holder creation, binding and ids go to the wrapped adapter with the
 * shifted position.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items and footer views after them.
 * Header and footer view types are negative ranges that {@link #isHeaderView}/{@link #isFooterView}
 * recognise. Changes of the wrapped adapter are passed on with their positions as given, so a
 * caller that notifies one item of the wrapped adapter adds {@link #getHeaderSize()} itself.
 */
public class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types start at the lowest int and footer types at half of it, so the two ranges of
     * MAX_VIEWS values stay apart and both lie below any non-negative type of the wrapped adapter.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;
    /**
     * This is the width of each type range: a header or footer index of MAX_VIEWS or more gives a
     * type that isHeaderView and isFooterView no longer recognise.
     */
    private static final int MAX_VIEWS = 10000;

    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh instead of a move with shifted positions.
                notifyDataSetChanged();
            }
        });
    }

    public static boolean isHeaderView(int viewType) {
        return viewType >= TYPE_HEADER && viewType < TYPE_HEADER + MAX_VIEWS;
    }

    public static boolean isFooterView(int viewType) {
        return viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + MAX_VIEWS;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void addHeader(View view) {
        // Null and an already added view are ignored, so each view keeps exactly one type index.
        if (view == null || mHeaderViews.contains(view)) return;
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeader(View view) {
        if (mHeaderViews.remove(view)) notifyDataSetChanged();
    }

    public void addFooter(View view) {
        if (view == null || mFooterViews.contains(view)) return;
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooter(View view) {
        if (mFooterViews.remove(view)) notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so adding or removing through it skips the
     * notifyDataSetChanged that addHeader and removeHeader send.
     */
    public List<View> getHeaderViews() {
        return mHeaderViews;
    }

    public List<View> getFooterViews() {
        return mFooterViews;
    }

    public int getHeaderSize() {
        return mHeaderViews.size();
    }

    public int getFooterSize() {
        return mFooterViews.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        // Example with 2 headers and 3 inner items: position 1 gives TYPE_HEADER + 1, position 3
        // gives the inner type of item 1, and position 6 gives TYPE_FOOTER + 6 - 2 - 3 =
        // TYPE_FOOTER + 1.
        if (position < headers) return TYPE_HEADER + position;
        int inner = mAdapter.getItemCount();
        if (position < headers + inner) return mAdapter.getItemViewType(position - headers);
        return TYPE_FOOTER + position - headers - inner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subtracting the range start turns the type back into the list index, so TYPE_HEADER + 1
        // takes mHeaderViews.get(1).
        if (isHeaderView(viewType)) return new StaticHolder(detach(mHeaderViews.get(viewType - TYPE_HEADER)));
        if (isFooterView(viewType)) return new StaticHolder(detach(mFooterViews.get(viewType - TYPE_FOOTER)));
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = mHeaderViews.size();
        // Header and footer holders wrap a fixed view and get nothing bound; only inner positions
        // reach the wrapped adapter, shifted back by the header count.
        if (position >= headers && position < headers + mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, position - headers);
        }
    }

    @Override
    public long getItemId(int position) {
        int headers = mHeaderViews.size();
        if (position >= headers && position < headers + mAdapter.getItemCount()) {
            return mAdapter.getItemId(position - headers);
        }
        // Header and footer rows have no stable id.
        return RecyclerView.NO_ID;
    }

    private static View detach(View view) {
        // A View can have only one parent, and RecyclerView throws when it adds a view that still
        // has one, so the view is first removed from whatever ViewGroup holds it now.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    private static class StaticHolder extends RecyclerView.ViewHolder {
        StaticHolder(View itemView) {
            super(itemView);
        }
    }
}
