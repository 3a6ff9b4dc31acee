/*
 * Shows StarList groups, each as a title above a nested four-column grid of its members. Each row
 * holder builds its own grid and StarAdapter once, and binding only swaps the title text and the
 * nested adapter's data.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.StarList;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

public class StarListAdapter extends BaseAdapter2<StarListAdapter.StarListViewHolder, StarList> {
    @Override
    public StarListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_list, parent, false);
        return new StarListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StarListViewHolder holder, int position) {
        holder.bindList(getData(position));
    }

    class StarListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.star_title)
        TextView title;
        @BindView(R.id.item_recycler_view)
        RecyclerView mRecyclerView;

        private StarAdapter mAdapter;
        private GridLayoutManager mLayoutManager;

        public StarListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mLayoutManager = new GridLayoutManager(itemView.getContext(), 4);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The decoration is given the same four columns as the grid and ten dp of spacing,
            // turned into pixels for this screen.
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, (int)(SystemUtils.dp2px(itemView.getContext(), 10)), true));
            // Passing false selects the item_more_star layout for the members.
            mAdapter = new StarAdapter(false);
            mRecyclerView.setAdapter(mAdapter);
        }

        public void bindList(StarList list) {
            title.setText(list.name);
            // A recycled row reuses its grid, so setting new members replaces the previous group's
            // members.
            mAdapter.setData(list.members);
        }
    }
}
