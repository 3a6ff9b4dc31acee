/*
 * Renders TopicInfo rows in a RecyclerView from item_fc_topic_list. Each holder binds its views
 * through ButterKnife and fills them in bindTopic. A tap on a row's cover reports that row's
 * adapter position to the FcSchoolListener given to the constructor. Row data comes from getData
 * in BaseAdapter2.
 */
package com.raltalix.qsapp.features.friendcircle.school;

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
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.utils.ImageLoader;

public class FcSchoolTopicAdapter extends BaseAdapter2<FcSchoolTopicAdapter.TopicListVH, TopicInfo> {
    private LayoutInflater mInflater;
    private FcSchoolListener mListener;

    public FcSchoolTopicAdapter(FcSchoolListener listener, LayoutInflater inflater) {
        this.mInflater = inflater;
        this.mListener = listener;
    }

    @Override
    public TopicListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, so the RecyclerView adds them itself.
        View itemView = mInflater.inflate(R.layout.item_fc_topic_list, parent, false);
        return new TopicListVH(itemView);
    }

    @Override
    public void onBindViewHolder(TopicListVH holder, int position) {
        TopicInfo topicInfo = getData(position);
        holder.bindTopic(topicInfo);
    }

    /**
     * An inner class, so it can reach mListener for click forwarding.
     */
    class TopicListVH extends RecyclerView.ViewHolder {

        @BindView(R.id.cover_view)
        ImageView coverView;

        @BindView(R.id.tv_wonderful)
        TextView mTvWonderful;

        @BindView(R.id.tv_system_recommend)
        ImageView tvRecommend;

        @BindView(R.id.tv_num)
        TextView mTvNum;

        @BindView(R.id.topic_name)
        TextView mTopicName;



        public TopicListVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cover_view})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cover_view:
                    if (mListener != null) {
                        // getAdapterPosition gives the row's current position when it is tapped,
                        // rather than the position it was bound at. The listener is optional, and
                        // taps are ignored when it is null.
                        mListener.onClick(getAdapterPosition());
                    }
                    break;
            }
        }

        public void bindTopic(TopicInfo info) {
            ImageLoader.loadImage(itemView.getContext(), info.thumb, coverView);
            // fcCount is shown as its decimal text.
            mTvNum.setText(info.fcCount + "");
            // 类型3为学校
            if (info.type == 3) {
                // School topics use a full-width "＠" and a space, while every other type uses "#"
                // with no space.
                mTopicName.setText("＠ " + info.name);
            } else {
                mTopicName.setText("#" + info.name);
            }

            // The label is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // whether or not it is shown.
            if (info.isBanner == 1) {
                mTvWonderful.setVisibility(View.VISIBLE);
                mTvWonderful.setText("活动");
            } else {
                mTvWonderful.setVisibility(View.INVISIBLE);
            }




        }
    }

    public interface FcSchoolListener {
        void onClick(int pos);
    }
}
