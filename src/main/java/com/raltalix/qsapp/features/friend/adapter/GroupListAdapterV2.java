/*
 * Binds each MyGroup to a grid cell and reports taps through EventBus instead of a callback, so
 * the adapter holds no reference to the screen that handles them. The list is kept as passed, not
 * copied, so whoever changes it must notify the adapter.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Grid cells of the saved groups: avatar, name and member count. A tap posts "group_position"
 * with the cell's position, which GroupListActivity turns into opening the group chat.
 */
public class GroupListAdapterV2 extends RecyclerView.Adapter<GroupListAdapterV2.GroupHolder> {

    private final Context mContext;
    private final List<MyGroup> mData;

    public GroupListAdapterV2(Context context, List<MyGroup> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, int position) {
        MyGroup group = mData.get(position);
        holder.tvName.setText(group.getName());
        holder.tvCount.setText(group.groupsize + "人");
        ImageLoader.loadAvatar(mContext, group.getGheadurl(), holder.ivAvatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of being captured at bind time, so the
                // event carries the cell's current row even after items have moved without a
                // rebind. NO_POSITION, as during a removal, sends nothing.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    EventBus.getDefault().post(new CommonEvent<>("group_position", pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cell is bound.
        return mData == null ? 0 : mData.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvCount;

        GroupHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated cell and reused on every bind.
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
