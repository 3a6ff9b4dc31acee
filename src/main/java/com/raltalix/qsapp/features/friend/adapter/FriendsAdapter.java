package com.raltalix.qsapp.features.friend.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells of friends (Friend) or groups (MyGroup): avatar and name, and in select mode the
 * picked state (Friend.isEx / MyGroup.ex) as an icon. Taps go to the listener, which changes the
 * state; the cell is redrawn when the listener accepts the tap.
 */
public class FriendsAdapter<T> extends BaseAdapter2<FriendsAdapter.FriendHolder, T> {

    private final Context mContext;
    private final boolean isSelectMode;
    private final boolean isShowUnselected;
    /**
     * The friend who is always in the selection (the chat partner a group is made from); tapping
     * that cell does nothing.
     */
    private final String mFixedUid;
    private OnItemClickListener<T> mListener;

    /**
     * @param isSelectMode     cells show their picked state
     * @param isShowUnselected unpicked cells show the empty select icon too
     */
    public FriendsAdapter(Context context, boolean isSelectMode, boolean isShowUnselected) {
        this(context, isSelectMode, isShowUnselected, null);
    }

    public FriendsAdapter(Context context, boolean isSelectMode, String fixedUid) {
        this(context, isSelectMode, true, fixedUid);
    }

    private FriendsAdapter(Context context, boolean isSelectMode, boolean isShowUnselected, String fixedUid) {
        this.mContext = context;
        this.isSelectMode = isSelectMode;
        this.isShowUnselected = isShowUnselected;
        this.mFixedUid = fixedUid;
    }

    public void setListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void clearData() {
        setData(new ArrayList<T>());
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_select_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final FriendHolder holder, int position) {
        final T data = getData(position);
        String name;
        String avatar;
        boolean selected;
        if (data instanceof MyGroup) {
            MyGroup group = (MyGroup) data;
            name = group.getName();
            avatar = group.getGheadurl();
            selected = group.ex;
        } else {
            Friend friend = (Friend) data;
            name = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
            avatar = friend.getHeadurl();
            selected = friend.isEx();
        }
        holder.tvName.setText(name);
        ImageLoader.loadAvatar(mContext, avatar, holder.ivAvatar);
        if (isSelectMode && (selected || isShowUnselected)) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            holder.ivSelect.setImageResource(selected ? R.drawable.select_true : R.drawable.select_false);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFixedUid != null && data instanceof Friend && mFixedUid.equals(((Friend) data).getUid())) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                if (mListener != null && mListener.onItemClickListener(pos, data) && pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos);
                }
            }
        });
    }

    public static class FriendHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        ImageView ivSelect;

        public FriendHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * @return true when the tap was taken (the cell is redrawn)
     */
    public interface OnItemClickListener<T> {
        boolean onItemClickListener(int position, T data);
    }
}
