/*
 * Lists red-packet claim records in a RecyclerView, one item_friend_eat row per NyedFriend.
 * onBindViewHolder hands each record to its holder. The holder builds a title with the claimed
 * amount colored and fills in the elapsed time, avatar, score line and an optional thumbnail,
 * choosing the wording by record type. Taps on the avatar or thumbnail reach onClick through the
 * binding class and open the record's user center or a game video.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.GameVideoActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.RoundImageView;

/**
 * 红包领取记录
 */
@Deprecated
public class NyedRecordsAdapter extends BaseAdapter2<NyedRecordsAdapter.RecordViewHolder, NyedFriend> {
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend_eat, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.bindRecord(getData(position));
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head)
        RoundImageView mIvHead;
        @BindView(R.id.tv_eatmoney)
        TextView mTvEatmoney;
        @BindView(R.id.tv_getmoney)
        TextView mTvGetmoney;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.tv_time)
        TextView tvTime;

        private NyedFriend mData;

        /**
         * Resolved once per holder from R.color.get_money and used to tint the amount in every
         * title.
         */
        private int mColor;

        public RecordViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mColor = itemView.getContext().getResources().getColor(R.color.get_money);
        }

        public void bindRecord(NyedFriend data) {
            mData = data;
            String redpacket;
            // The label comes right after the amount in the title, so its length feeds the span
            // position computed below.
            if (mData.getIsEatoffi()) {
                redpacket = "官方红包";
            } else {
                redpacket = "元土豪红包";
            }


            String eatmoney = String.valueOf(mData.getDisplayRp_Amount());
            // t is compared against the current epoch seconds; 0 means no time, and the view is
            // then hidden so a recycled row does not keep an old time.
            if (mData.t != 0) {
                String timeText = TimeUtils.showTime(System.currentTimeMillis() / 1000 - mData.t);
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(timeText);
            } else {
                tvTime.setVisibility(View.GONE);
            }
            SpannableString str;

            // Type 2 rows are worded from the signed-in user's side. The title starts with the
            // 3-character 我领了, so the amount span runs from 3 to 3 plus its length, for example 3
            // to 6 for 1.5.
            if (mData.type == 2) {
                String title = "我领了" + eatmoney + redpacket;
                str = new SpannableString(title);
                str.setSpan(new ForegroundColorSpan(mColor), 3, eatmoney.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ImageLoader.loadAvatar(mIvHead.getContext(), Account.getUser().headurl, mIvHead);
                mTvGetmoney.setText("在" + mData.getDisplayName() + "家得到了" + mData.score + "分");
                ivThumb.setVisibility(View.GONE);
            } else {
                String title = mData.getDisplayName() + "领了" + eatmoney + redpacket;

                str = new SpannableString(title);
                // Counting back from the end finds where the amount starts without measuring the
                // name. With a 4-character name, amount 2.0 and 官方红包, the length 13 minus 3 minus
                // 4 gives 6, just after the name and 领了.
                int index = str.length() - eatmoney.length() - redpacket.length();
                str.setSpan(new ForegroundColorSpan(mColor), index, eatmoney.length() + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ImageLoader.loadAvatar(mIvHead.getContext(), mData.getHeadurl(), mIvHead);
                // A thumbnail appears only when fkey is non-empty; otherwise it is hidden so a
                // recycled row does not keep an old image.
                if (!TextUtils.isEmpty(data.fkey)) {
                    ivThumb.setVisibility(View.VISIBLE);
                    ImageLoader.loadthumb(ivThumb.getContext(), mData.thumburl, ivThumb);
                } else {
                    ivThumb.setVisibility(View.GONE);
                }
                mTvGetmoney.setText("在我家得到了" + mData.score + "分");
            }
            mTvEatmoney.setText(str);
        }


        /**
         * The itemView context must be an Activity, because the thumbnail branch casts it before
         * starting the game video.
         */
        @OnClick({R.id.iv_thumb, R.id.iv_head})
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.iv_head:
                    //进入头像的个人主页
                    UserCenterActivity.jumpTo(itemView.getContext(), mData.getUid());

                    break;
                case R.id.iv_thumb:

                    //跳转到游戏视频
                    GameVideoActivity.starGameVideoActivity((Activity) itemView.getContext(), mData, 1);
                    break;

            }
        }
    }
}
