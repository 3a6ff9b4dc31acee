/*
 * Lists NyedFriend records as rows that show an amount and a description, greyed out and not
 * tappable when the record's status is 0. onCreateViewHolder inflates item_nyed_drawmoney with the
 * context passed to the constructor. onBindViewHolder hands each record and its position to
 * bindItem. A row tap reports the position, record and status to the listener, at most once per
 * second for each holder.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.raltalix.qsapp.model.game.NyedFriend;

public class NyedOffiExchageAdapter extends BaseAdapter2<NyedOffiExchageAdapter.OffiViewHolder,NyedFriend>{
    private OnItemClickListener mListener;

    /**
     * Used for inflation in place of the parent's context, so it must be supplied through the
     * constructor.
     */
    private Context mContext;

    public NyedOffiExchageAdapter(Context context){
        this.mContext=context;
    }

    public interface OnItemClickListener{
        /**
         * type receives the record's status field.
         */
        void onItemClickListener(int position,NyedFriend friend,int type);
    }

    /**
     * 返回点击事件的监听器
     *
     * @return 返回点击事件的监听器
     */
    public OnItemClickListener getListener() {
        return mListener;
    }

    /**
     * 设置点击事件
     *
     * @param listener 点击事件
     */
    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public OffiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nyed_drawmoney, parent, false);

        return new OffiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OffiViewHolder holder, int position) {

        holder.bindItem(getData(position),position);
    }


    class OffiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.tv_hint)
        TextView mTvHint;
        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;

        /**
         * Background from the layout, saved before any bind replaces it. Status 1 rows restore it
         * when the holder was last used for a status 0 row.
         */
        private Drawable mDefaultBackground;



        NyedFriend friend;
        int position;
        /**
         * Time of the last reported tap. It starts at 0, so the first tap always passes the check.
         */
        long lastClickTime;


        public OffiViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            mDefaultBackground = rlLayout.getBackground();
            itemView.setOnClickListener(this);
        }

        public void bindItem(NyedFriend friend,int position){
            this.friend=friend;
            this.position=position;

            // money is divided by 100 for display. If money is held as the integer 500, the text
            // reads -5财富.
            mTvMoney.setText("-"+this.friend.money/100+"财富");
            mTvHint .setText(this.friend.desc);


            /**
             * 0：不可用, 1：可用
             */
            if (this.friend.status==1){
                rlLayout.setBackgroundDrawable(mDefaultBackground);
                itemView.setEnabled(true);

            }else if (this.friend.status==0) {
                rlLayout.setBackgroundResource(R.drawable.ic_draw_no_money);
                // Taps on a disabled item view don't trigger its click listener, so status 0 rows
                // don't reach onClick through a tap.
                itemView.setEnabled(false);

            }
        }

        @Override
        public void onClick(View v) {
            // Taps within 1000 ms of the last reported tap are dropped, and lastClickTime is
            // updated only when a tap is reported. After a report at 5000 ms, a tap at 5600 is
            // dropped and a tap at 6100 is reported.
            if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                mListener.onItemClickListener(position, friend,friend.status);
                lastClickTime = System.currentTimeMillis();
            }


        }
    }
}
