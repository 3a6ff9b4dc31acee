/*
 * RecyclerView adapter that inflates one topic video row per FcInfo and shows its thumbnail plus
 * two badges. The views of each row are bound by ButterKnife in TopicListVH. A tap on the cover
 * reports the row's adapter position to the FcCategoryListener given at construction.
 */
package com.raltalix.qsapp.features.friendcircle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.ImageLoader;

import pl.droidsonroids.gif.GifImageView;

public class FcCategoryListAdapter extends BaseAdapter2<FcCategoryListAdapter.TopicListVH, FcInfo> {

    private LayoutInflater mInflater;
    /**
     * May be null, in which case cover clicks are ignored.
     */
    private FcCategoryListener mListener;

    public FcCategoryListAdapter(FcCategoryListener listener, LayoutInflater layoutInflater) {
        this.mInflater = layoutInflater;
        this.mListener = listener;
    }

    @Override
    public TopicListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicListVH(mInflater.inflate(R.layout.item_fc_topic_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicListVH holder, int position) {
        holder.bindData(getData(position));
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's mListener.
     */
    class TopicListVH extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_view)
        GifImageView coverView;
        @BindView(R.id.tv_system_recommend)
        ImageView tvRecommend;
        @BindView(R.id.tv_wonderful)
        TextView mTvWonderful;

        public TopicListVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cover_view})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cover_view: {
                    if (mListener != null) {
                        // Reports the position at click time, not the one used at bind, so it
                        // reflects inserts and removals made since binding.
                        mListener.onItemClick(getAdapterPosition());
                    }
                    break;
                }
            }
        }

        public void bindData(FcInfo fcInfo) {
            // The recommended badge shows only when a flagged item sits at position 0, which is
            // where FcVideoCategoryListPresenter inserts its topmsg; INVISIBLE keeps the badge's
            // space in the row.
            if (fcInfo.isSysRecommend && (getAdapterPosition() == 0)) {
                tvRecommend.setVisibility(View.VISIBLE);
            } else {
                tvRecommend.setVisibility(View.INVISIBLE);
            }
            ImageLoader.loadthumb(coverView.getContext(), fcInfo.thumburl, coverView);
            if (fcInfo.ishqa == 1) {
                mTvWonderful.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike the badge above, frees the label's space in the layout.
                mTvWonderful.setVisibility(View.GONE);
            }
        }
    }

    public interface FcCategoryListener {
        void onItemClick(int position);
    }
}
