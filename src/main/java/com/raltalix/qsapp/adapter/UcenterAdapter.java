package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user's posts in groups (the map's keys, in its order): each group is its title over a
 * three-column grid, whose adapter the callback supplies.
 */
public class UcenterAdapter extends RecyclerView.Adapter<UcenterAdapter.GroupViewHolder> {
    private static final int SPAN_COUNT = 3;
    private final Context mContext;
    private final int mRowMargin;
    private final UcenterAdapterCallback mCallback;
    private final List<String> mTitles = new ArrayList<>();
    private final List<List<FcInfo>> mGroups = new ArrayList<>();

    public UcenterAdapter(Context context, int rowScaleMargin, UcenterAdapterCallback callback) {
        mContext = context;
        mRowMargin = rowScaleMargin;
        mCallback = callback;
    }

    public void setData(Map<String, List<FcInfo>> data) {
        mTitles.clear();
        mGroups.clear();
        if (data != null) {
            for (Map.Entry<String, List<FcInfo>> entry : data.entrySet()) {
                mTitles.add(entry.getKey());
                mGroups.add(entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        setData(null);
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout group = new LinearLayout(mContext);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupViewHolder(group);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.mTitle.setText(mTitles.get(position));
        holder.mAdapter.setData(mGroups.get(position));
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        final BaseAdapter2 mAdapter;

        GroupViewHolder(LinearLayout itemView) {
            super(itemView);
            mTitle = new TextView(itemView.getContext());
            mTitle.setTextColor(Color.WHITE);
            int pad = mRowMargin * 4;
            mTitle.setPadding(pad, pad, pad, pad);
            itemView.addView(mTitle);
            RecyclerView grid = new RecyclerView(itemView.getContext());
            grid.setLayoutManager(new GridLayoutManager(itemView.getContext(), SPAN_COUNT));
            grid.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, mRowMargin, false));
            grid.setNestedScrollingEnabled(false);
            mAdapter = mCallback.getUcenterProAdapter();
            grid.setAdapter(mAdapter);
            itemView.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface UcenterAdapterCallback {
        BaseAdapter2 getUcenterProAdapter();
    }
}
