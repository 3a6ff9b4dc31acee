/*
 * Shows a score leaderboard of friends in a RecyclerView, inflating one item_scoretop row per
 * holder and binding each position's friend together with that position. The first three positions
 * show a 第N名 rank label and a divider, and later rows hide both. Row clicks go to a listener of
 * NyedGameTopAdapter's OnItemClickListener type, which receives the friend last bound to the
 * clicked holder.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

/**
 * 游戏排行榜
 */
@Deprecated
public class NyedScoreAdapter extends BaseAdapter2<NyedScoreAdapter.ScoreViewHolder, NyedFriend> {
    public NyedGameTopAdapter.OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(NyedGameTopAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Its type is the interface nested in NyedGameTopAdapter, not the one declared at the end of
     * this class, so callers must pass that type; null disables clicks.
     */
    private NyedGameTopAdapter.OnItemClickListener mListener;

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_scoretop, parent, false);
        return new ScoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        holder.bindFriendScore(getData(position),position);
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.avatar)
        RoundImageView head;

        @BindView(R.id.tv_receive_money)
        TextView receiveMoeny;

        @BindView(R.id.tv_name)
        TextView name;


        @BindView(R.id.tv_time)
        TextView time;


        @BindView(R.id.tv_rank)
        TextView tvRank;

        @BindView(R.id.line2)
        View line;

        private NyedFriend mFriend;

        String mUid;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mUid = Account.getUser().uid;
            itemView.setOnClickListener(this);
        }

        public void bindFriendScore(NyedFriend data,int i) {
            // Position 0 shows 第1名 and position 2 shows 第3名. The else branch hides the label and
            // divider again, undoing what a recycled top-three row left visible.
            if (i<3){
                tvRank.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tvRank.setText("第"+(i+1)+"名");
            }
            else{
                tvRank.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            mFriend = data;

            ImageLoader.loadAvatar(head.getContext(), mFriend.getHeadurl(),head);
            name.setText(mFriend.getUsername());

            // The score is shown in its plain string form, with no number formatting.
            receiveMoeny.setText(String.valueOf(mFriend.getScore()));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(mFriend);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NyedFriend friend);
    }

}
