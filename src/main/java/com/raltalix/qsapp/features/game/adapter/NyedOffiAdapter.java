/*
 * Shows a list of NyedFriend records as reward rows whose wording, avatar and badges depend on the
 * record's type. onCreateViewHolder inflates item_scoretop for each row. onBindViewHolder passes
 * the item at that position to the holder's bindFriend, which lays the row out through
 * describeFriend, highlightRange and showTime. Taps on the avatar or video thumbnail reach the
 * holder's onClick, which reports them to the listener set through setListener; with no listener
 * set, these taps do nothing. Each holder reads the logged-in user once, when it is constructed,
 * for rows about the user's own rewards.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedOffiAdapter extends BaseAdapter2<NyedOffiAdapter.OffiViewHolder, NyedFriend>{
    /**
     * 点击事件回调
     */
    public interface OnItemClickListener {
        /**
         * Receives the uid of the profile to open: the friend's uid for type 1 rows, and the
         * logged-in user's uid otherwise.
         */
        void onViewProfile(String uid);
        /**
         * Receives the whole record when its thumbnail is tapped. The thumbnail block is made
         * visible only for type 1 and type 2 rows that have a non-empty fkey.
         */
        void  onWatchVideo(NyedFriend friend);
    }
    private OnItemClickListener mListener;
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
        mListener = listener;
    }

    @Override
    public OffiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoretop,null);
        return new OffiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OffiViewHolder holder, int position) {
        holder.bindFriend(getData(position));
    }

    class OffiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ll_lay)
        LinearLayout mLlLay;
        @BindView(R.id.avatar)
        RoundImageView mAvatar;
        @BindView(R.id.iv_image)
        ImageView mIvImage2;
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.ll_layout)
        RelativeLayout mLlLayout;
        @BindView(R.id.line2)
        View mLine2;
        @BindView(R.id.tv_text)
        TextView mTvText;
        @BindView(R.id.iv_thumb)
        ImageView ivThumb;
        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.tv_add_friend)
        TextView tvAddFriend;

        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;

        @BindView(R.id.game_invi)
        ImageView gameInvi;



        @BindView(R.id.game_share_sucess)
        ImageView gameShareSucess;

        /**
         * Record bound most recently. onClick reads its type and uid and hands it to the listener.
         */
        private NyedFriend mFriend;
        private SpannableStringBuilder spann;


        /**
         * Read once, when the holder is created. Types 2 to 5 show this user's headurl, and avatar
         * taps on those rows open this user's uid.
         */
        User mUser = Account.getUser();


        public OffiViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is also registered as a click source, so its taps go to onClick as
            // well; onClick acts only on the avatar and thumbnail ids.
            itemView.setOnClickListener(this);
        }

        public void bindFriend(NyedFriend friend) {
            mFriend = friend;
            describeFriend(mFriend);


        }

        /**
         * Lays out the row for friend.type. A type outside 1 to 5 only hides the invitation and
         * share icons. The returned text is not displayed.
         */
        private String describeFriend(NyedFriend friend) {
            // Number of digits in the reward as the text will show it, since concatenation renders
            // the value the same way String.valueOf does. It sets the end of the highlighted span;
            // for a reward of 150 it is 3.
            int drawLength = String.valueOf(friend.getRp_amount()).length();
            // Both badges are hidden first because holders are recycled. Only types 4 and 5 turn
            // one of them back on.
            gameInvi.setVisibility(View.GONE);
            gameShareSucess.setVisibility(View.GONE);
            switch (friend.type) {
                case 1:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);


                    // A row without an fkey has its thumbnail block hidden. Otherwise the block is
                    // shown and thumburl is loaded into it.
                    if (TextUtils.isEmpty(friend.fkey)) {
                        rlLayout.setVisibility(View.GONE);
                    } else {
                        rlLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadthumb(ivThumb.getContext(), friend.thumburl, ivThumb);
                    }

                    // Only type 1 shows the friend's avatar. The other types show the logged-in
                    // user's avatar.
                    ImageLoader.loadAvatar(mAvatar.getContext(), friend.getHeadurl(), mAvatar);
                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("在我家得到了" + friend.getScore() + "分");
                    mTvMoney.setText(friend.nickName + " 获得官方财富" + friend.getRp_amount());

                    String str = mTvMoney.getText().toString().trim();
                    // The reward begins after the nickname plus the seven characters of a space
                    // and 获得官方财富. With nickname ab and reward 150, the text is ab 获得官方财富150 and
                    // the span runs from 9 to 12, covering exactly the digits.
                    spann = highlightRange(friend.nickName.length() + 7, friend.nickName.length() + 7 + drawLength, str);
                    mTvMoney.setText(spann);
                    showTime(friend);
                    break;

                case 2:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);


                    if (TextUtils.isEmpty(friend.fkey)) {
                        rlLayout.setVisibility(View.GONE);
                    } else {

                        rlLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadthumb(ivThumb.getContext(), friend.thumburl, ivThumb);
                    }



                    ImageLoader.loadAvatar(mAvatar.getContext(), mUser.headurl, mAvatar);

                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("在" +
                            friend.nickName + "家得到了" + friend.getScore() + "分");
                    mTvMoney.setText("我 获得官方财富" + friend.getRp_amount());

                    str = mTvMoney.getText().toString().trim();

                    // The prefix 我, a space and 获得官方财富 together make eight characters, so the
                    // reward digits start at index 8. A reward of 150 gives a span from 8 to 11.
                    spann = highlightRange(8, 8 + drawLength, str);
                    mTvMoney.setText(spann);
                    showTime(friend);

                    break;

                case 3:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);

                    // Type 3 never shows a thumbnail, whatever fkey holds.
                    rlLayout.setVisibility(View.GONE);



                    ImageLoader.loadAvatar(mAvatar.getContext(), mUser.headurl, mAvatar);

                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("恭喜你，成功加入iFchat");
                    mTvMoney.setText("我 获得官方财富" + friend.getRp_amount());

                    str = mTvMoney.getText().toString().trim();

                    spann = highlightRange(8, 8 + drawLength, str);
                    mTvMoney.setText(spann);
                    showTime(friend);


                    break;
                case 4:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);

                    rlLayout.setVisibility(View.GONE);

                    ImageLoader.loadAvatar(mAvatar.getContext(), mUser.headurl, mAvatar);

                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText(friend.nickName + "已成功加入iFchat");
                    mTvMoney.setText("我 获得官方财富" + friend.getRp_amount());

                    str = mTvMoney.getText().toString().trim();

                    spann = highlightRange(8, 8 + drawLength, str);
                    mTvMoney.setText(spann);

                    // Type 4 is the only type that shows the invitation badge.
                    gameInvi.setVisibility(View.VISIBLE);
                    showTime(friend);


                    break;
                case 5:
                    mLlLay.setVisibility(View.GONE);
                    tvAddFriend.setVisibility(View.GONE);

                    rlLayout.setVisibility(View.GONE);

                    ImageLoader.loadAvatar(mAvatar.getContext(), mUser.headurl, mAvatar);

                    mTvText.setVisibility(View.VISIBLE);
                    mTvText.setText("已成功分享朋友圈");
                    // 获取 has the same length as 获得, so offset 8 still lands on the first digit.
                    mTvMoney.setText("我 获取官方财富" + friend.getRp_amount());

                    str = mTvMoney.getText().toString().trim();

                    spann = highlightRange(8, 8 + drawLength, str);
                    mTvMoney.setText(spann);


                    // Type 5 is the only type that shows the share badge.
                    gameShareSucess.setVisibility(View.VISIBLE);
                    showTime(friend);


                    break;


            }

            return "type =" + friend.type;

        }


        /**
         * 刷新时间
         *
         * @param friend
         */
        private void showTime(NyedFriend friend) {

            tvTime.setVisibility(View.VISIBLE);
            // friend.t is subtracted from the clock in seconds, so it must be a Unix time in
            // seconds. The difference is the event's age, which TimeUtils.showTime formats. An
            // event 60 seconds old gives cTime 60.
            long cTime = System.currentTimeMillis() / 1000 - friend.t;

            String time = TimeUtils.showTime(cTime);

            tvTime.setText(time);

        }


        /**
         * Colours the characters from x inclusive to y exclusive in opaque red (251, 86, 89).
         * SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
         * edge. Both indexes must lie within str, or setSpan throws.
         */
        public SpannableStringBuilder highlightRange(int x, int y, String str) {
            SpannableStringBuilder spann = new SpannableStringBuilder(str);
            spann.setSpan(new ForegroundColorSpan(Color.argb(255, 251, 86, 89)), x, y,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spann;

        }


        @OnClick({R.id.avatar, R.id.iv_thumb})
        @Optional
        @Override
        public void onClick(View v) {
            // Both cases do nothing while no listener is set.
            switch (v.getId()) {


                case R.id.avatar:
                    if (NyedOffiAdapter.this.mListener != null) {

                        // Type 1 rows concern the friend, so the friend's profile opens. Every
                        // other type concerns the logged-in user.
                        if(mFriend.type==1){
                            NyedOffiAdapter.this.mListener.onViewProfile(mFriend.uid);
                        }else {
                            NyedOffiAdapter.this.mListener.onViewProfile(mUser.uid);
                        }
                    }
                    break;


                case R.id.iv_thumb:
                    if (NyedOffiAdapter.this.mListener != null) {
                        NyedOffiAdapter.this.mListener.onWatchVideo(mFriend);
                    }
                    break;

            }
        }
    }


}
