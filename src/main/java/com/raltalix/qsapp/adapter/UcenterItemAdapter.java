/*
 * Binds FcInfo items to rows showing a thumbnail, a browse count, a comment count and a label that
 * appears when ishqa is 1. BaseAdapter2 supplies the items through getData(position). Each holder
 * keeps the item and position it was last bound with, and reports them to the OnItemClickListener
 * when the row is tapped. With no listener set, taps do nothing.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class UcenterItemAdapter extends BaseAdapter2<UcenterItemAdapter.ItemViewHolder, FcInfo> {

    private LayoutInflater mInflater;
    private final Context mContext;
    private OnItemClickListener mListener;


    public UcenterItemAdapter(Context context) {
        mContext = context;
        // The inflater is created once from the constructor's context and reused for every row.
        mInflater = LayoutInflater.from(mContext);
    }

    public UcenterItemAdapter.OnItemClickListener getmListener() {
        return mListener;
    }

    public void setmListener(UcenterItemAdapter.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public UcenterItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_ucenter_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(UcenterItemAdapter.ItemViewHolder holder, int position) {
        holder.bindData(getData(position), position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.cover_view)
        GifImageView mCoverView;
        @BindView(R.id.tv_reward_num)
        TextView mTvRewardNum;
        @BindView(R.id.tv_comment_num)
        TextView mTvCommentNum;
        @BindView(R.id.rl_lay)
        RelativeLayout mRlLay;
        @BindView(R.id.btn_record_video)
        RelativeLayout mBtnRecordVideo;
        @BindView(R.id.root_item)
        PercentRelativeLayout mRootItem;
        @BindView(R.id.tv_wonderful)
        TextView mTvWonderful;
        private FcInfo mData;
        private int mPosition;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder registers itself as the click listener once, so recycling only updates
            // mData and mPosition rather than re-registering.
            itemView.setOnClickListener(this);
        }

        public void bindData(FcInfo data, int position) {
            mData = data;
            mPosition = position;
            ImageLoader.loadthumb(mCoverView.getContext(), data.thumburl, mCoverView);
            // Concatenating with an empty string turns the counts into text, so setText never
            // treats them as a resource id.
            mTvRewardNum.setText(data.browses + "");
            mTvCommentNum.setText(data.total_tcomment + "");

            // Any ishqa value other than 1 hides the label with GONE, which also removes its
            // space.
            if (data.ishqa == 1) {
                mTvWonderful.setVisibility(View.VISIBLE);
            } else {
                mTvWonderful.setVisibility(View.GONE);
            }
        }
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClickListener(mPosition, mData);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, FcInfo fcInfo);
    }
}
