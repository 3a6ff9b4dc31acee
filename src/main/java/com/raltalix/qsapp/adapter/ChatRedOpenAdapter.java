/*
 * Shows one row per OpenRedItem, with an avatar, a user name and a formatted time. There is a
 * single view type: onCreateViewHolder inflates item_opender_msg for every row. RedOpenHolder gets
 * its fields filled by ButterKnife when it is built, then copies an item's fields into those views
 * in bind.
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
import com.raltalix.qsapp.model.OpenRedItem;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;

public class ChatRedOpenAdapter extends BaseAdapter2<ChatRedOpenAdapter.RedOpenHolder, OpenRedItem> {

    private LayoutInflater mLayoutInflater;

    public ChatRedOpenAdapter(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
    }

    @Override
    public RedOpenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the row itself.
        return new RedOpenHolder(mLayoutInflater.inflate(R.layout.item_opender_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RedOpenHolder holder, int position) {
        holder.bind(getData(position));
    }

    static class RedOpenHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar_view)
        ImageView avatarView;
        @BindView(R.id.name_view)
        TextView nameView;
        @BindView(R.id.time_view)
        TextView timeView;

        public RedOpenHolder(View itemView) {
            super(itemView);
            // Must run before bind is called, because bind uses all three fields.
            ButterKnife.bind(this, itemView);
        }

        public void bind(OpenRedItem openRedItem) {
            ImageLoader.loadAvatar(avatarView.getContext(),openRedItem.redpacketOpenHeadurl,avatarView);
            nameView.setText(openRedItem.redpacketOpenUserName);
            // sstamp is formatted by TimeUtils, and String.valueOf turns the result into the
            // displayed text.
            timeView.setText(String.valueOf(TimeUtils.showFormatTime(openRedItem.sstamp)));
        }
    }
}
