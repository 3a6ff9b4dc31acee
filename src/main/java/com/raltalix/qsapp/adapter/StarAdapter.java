/*
 * Shows StarInfo entries, each as an avatar and a user name, in one of two row layouts chosen once
 * by the constructor flag. The holder binds its views by annotation, and each bind replaces the
 * name and loads the avatar through ImageLoader.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.utils.ImageLoader;

public class StarAdapter extends BaseAdapter2<StarAdapter.StarViewHolder, StarInfo> {

    /**
     * Fixed at construction, so every row of one adapter uses the same layout.
     */
    private boolean mIsHeader;

    public StarAdapter(boolean isHeader) {
        mIsHeader = isHeader;
    }

    @Override
    public StarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // True picks item_star and false picks item_more_star; both must hold iv_avatar and
        // tv_name, because the same holder binds them.
        if (mIsHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star, parent, false);
            return new StarViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_star, parent, false);
            return new StarViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(StarViewHolder holder, int position) {
        holder.bindInfo(getData(position));
    }

    class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_avatar)
        ImageView avatarView;
        @BindView(R.id.tv_name)
        TextView nicknameView;

        private StarInfo mInfo;

        public StarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView.setOnClickListener(this);
            // This text shows only until bindInfo sets the user name.
            nicknameView.setText("hello");
        }

        public void bindInfo(StarInfo info) {
            mInfo = info;
            nicknameView.setText(info.getUsername());
            ImageLoader.loadAvatar(itemView.getContext(), info.getHeadurl(), avatarView);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
