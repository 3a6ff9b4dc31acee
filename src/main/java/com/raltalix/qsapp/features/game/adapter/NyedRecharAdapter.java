/*
 * Shows a ranked list of friends with their amounts in a RecyclerView. onCreateViewHolder inflates
 * one item_recharge row per holder. onBindViewHolder passes each position's friend, plus the
 * position itself, to the holder, which styles the first three places with rank text and medal
 * images. A click anywhere on a row reports the friend last bound to that holder to the listener
 * set through setListener.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

import java.text.DecimalFormat;

/**
 * 游戏排行榜
 */
@Deprecated
public class NyedRecharAdapter extends BaseAdapter2<NyedRecharAdapter.ScoreViewHolder, NyedFriend> {
    public OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener mListener;

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge, parent, false);
        return new ScoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        // The 0-based position is passed on so the holder can choose the rank styling.
        holder.bindFriendRank(getData(position),position);
    }

    /**
     * Holds the row views that ButterKnife binds in the constructor, and acts as the click
     * listener for its whole row.
     */
    class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.avatar)
        RoundImageView head;

        @BindView(R.id.tv_receive_money)
        TextView receiveMoeny;

        @BindView(R.id.tv_name)
        TextView name;


        @BindView(R.id.tv_rank)
        TextView tvRank;

        @BindView(R.id.line2)
        View line;

        @BindView(R.id.iv_image1)
        ImageView image1;

        @BindView(R.id.iv_image2)
        ImageView image2;


        @BindView(R.id.ll_layout)
        LinearLayout layout;

        @BindView(R.id.from)
        TextView from;
        @BindView(R.id.ll_lay)
        View llLay;

        private NyedFriend mFriend;

        String mUid;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Reads the signed-in user's uid once per holder, so Account.getUser() must already
            // return a user when rows are created.
            mUid = Account.getUser().uid;
            itemView.setOnClickListener(this);
        }

        public void bindFriendRank(NyedFriend friend,int i) {

            mFriend = friend;

            // Positions 0 to 2 get the rank block. Position 0 shows 第1名 with the one images,
            // position 1 shows 第2名 with the two images, and position 2 falls through to the three
            // images.
            if (i<3){
                llLay.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE) ;
                image2.setVisibility(View.VISIBLE) ;

                tvRank.setText("第"+(i + 1)+"名");
                if(i==0){
                    image1.setImageResource(R.drawable.one);
                    image2.setImageResource(R.drawable.one_icon);
                }
                else{
                    if(i==1){
                        image1.setImageResource(R.drawable.two);
                        image2.setImageResource(R.drawable.two_icon);
                    }else{
                        image1.setImageResource(R.drawable.three);
                        image2.setImageResource(R.drawable.three_icon);
                    }
                }
            }
            else{
                // Holders are recycled, so lower rows must hide again the rank views that an
                // earlier top-three binding made visible.
                llLay.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
            }

            ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(),head);
            name.setText(mFriend.getUsername());
            // Always two decimals: an amount of 5 shows as 5.00 and 0.5 as 0.50, while longer
            // fractions are rounded to two places.
            DecimalFormat df = new DecimalFormat("#0.00");
            receiveMoeny.setText(df.format(mFriend.getAmount()));

        }

        @Override
        public void onClick(View v) {
            // mFriend is whatever bindFriendRank last stored, so the click reports the row as it
            // is currently shown.
            if (mListener != null) {
                mListener.onItemClick(mFriend);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NyedFriend friend);
    }

}
