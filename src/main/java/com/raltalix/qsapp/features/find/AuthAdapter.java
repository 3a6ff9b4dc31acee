/*
 * Shows TagList items as rows with an avatar, a name and a selection mark, and reports row taps to
 * one listener. onCreateViewHolder inflates item_friend into an AuthHolder, and onBindViewHolder
 * passes the item at that position to bindView. The holder keeps that item and index for its click
 * handler. Selection state lives on each TagList's isselected flag, which binding and clicking
 * share.
 */
package com.raltalix.qsapp.features.find;

import android.content.Context;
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
import com.raltalix.qsapp.model.random.TagList;
import com.raltalix.qsapp.utils.ImageLoader;

public class AuthAdapter extends BaseAdapter2<AuthAdapter.AuthHolder, TagList> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * While this is null, taps do nothing at all, including the mark toggle.
     */
    private OnItemClickListener mListener;

    public OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public AuthAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public AuthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthHolder(mInflater.inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(AuthHolder holder, int position) {
        holder.bindView(getData(position), position);
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, TagList data);
    }


    public class AuthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.adapter_list_index_tv_body)
        TextView mTvName;
        @BindView(R.id.tv_group_size)
        TextView mTvGroupSize;
        @BindView(R.id.tel_img)
        ImageView mTelImg;
        @BindView(R.id.root_item_friend)
        View mRootItemFriend;
        private TagList mData;
        private int mPosition;


        public AuthHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Made visible once per holder; bindView only swaps the image, not the visibility.
            mTelImg.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(this);
        }

        public void bindView(TagList data, int position) {
            mData = data;
            mPosition = position;
            // The mark follows the tag's pick (ex), so a redraw keeps what the user chose.
            data.isselected=data.isEx();
            mTvName.setText(data.name);
            mTelImg.setImageResource(data.isselected ? R.drawable.select_true_icon : R.drawable.select_false);
            // mContext is the adapter's field, reachable because AuthHolder is an inner,
            // non-static class.
            ImageLoader.loadAvatar(mContext,data.icon,mImage);
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // The listener sees the item before the flag flips, so data.isselected still holds
                // the old choice at that moment. Afterwards the flag and mark are inverted, e.g.
                // false becomes true with select_true_icon.
                mListener.onItemClickListener(mPosition, mData);
                toggleSelected(isselected());
            }
        }


        public boolean isselected() {
            return mData.isselected;
        }


        public void setIsSelected(Boolean isSelected) {
            mData.isselected = isSelected;
        }

        /**
         * Stores the opposite of the passed state and draws the icon for that new state. Only the
         * TagList flag changes, not ex, so a later bindView sets the flag from isEx() again.
         */
        private void toggleSelected(boolean isSelected) {
            setIsSelected(!isSelected);
            mTelImg.setImageResource(!isSelected ? R.drawable.select_true_icon : R.drawable.select_false);
        }
    }
}
