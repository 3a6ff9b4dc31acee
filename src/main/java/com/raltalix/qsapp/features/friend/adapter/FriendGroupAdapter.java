/*
 * Turns a map of titled lists into RecyclerView rows. setData copies the keys and non-empty lists
 * into two parallel lists, so index i of mTitles names the list at index i of mSections. Each row
 * holds its own 3-column grid, whose item adapter comes from the callback when the row is created.
 * Binding a row hands that adapter the section's list.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sections of people, one row per map key in the map's order: the key as title and the
 * section's items in a 3-column grid. Each grid gets its own item adapter from the callback.
 */
public class FriendGroupAdapter<T> extends RecyclerView.Adapter<FriendGroupAdapter.GroupHolder> {

    private static final int SPAN_COUNT = 3;

    private final Context mContext;
    private final int mSpacing;
    private final FriendGroupAdapterCallback mCallback;
    private final List<String> mTitles = new ArrayList<>();
    private final List<List<T>> mSections = new ArrayList<>();

    /**
     * @param spacing the grid spacing in pixels
     */
    public FriendGroupAdapter(Context context, int spacing, FriendGroupAdapterCallback callback) {
        this.mContext = context;
        this.mSpacing = spacing;
        this.mCallback = callback;
    }

    /**
     * The old sections are dropped first, then entries whose value is null or empty are skipped.
     * For example, {A: [a, b], B: [], C: [c]} gives two rows, A then C, and getItemCount returns
     * 2.
     */
    public void setData(Map<String, ? extends List<T>> data) {
        mTitles.clear();
        mSections.clear();
        if (data != null) {
            for (Map.Entry<String, ? extends List<T>> entry : data.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    mTitles.add(entry.getKey());
                    mSections.add(entry.getValue());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_group, parent, false);
        // Each created row gets a new item adapter, so rows never share one; a reused row keeps
        // its adapter and only receives new data.
        return new GroupHolder(view, mCallback.getFriendAdapter(), mSpacing);
    }

    /**
     * The holder keeps BaseAdapter2 as a raw type, so the setData call on it is unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.tvTitle.setText(mTitles.get(position));
        holder.adapter.setData(mSections.get(position));
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        BaseAdapter2 adapter;

        GroupHolder(View itemView, BaseAdapter2 adapter, int spacing) {
            super(itemView);
            this.adapter = adapter;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_group_title);
            RecyclerView grid = (RecyclerView) itemView.findViewById(R.id.rv_group_items);
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), SPAN_COUNT));
            grid.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, spacing, false));
            // Nested scrolling is turned off so that the outer list does the scrolling for the
            // inner grid.
            grid.setNestedScrollingEnabled(false);
            grid.setAdapter(adapter);
        }
    }

    public interface FriendGroupAdapterCallback {
        BaseAdapter2 getFriendAdapter();
    }
}
