/*
 * Renders a grid of friends for a money game in one of two modes, and reports taps to a listener.
 * Each row compares the friend's uid with the logged-in user's uid read when the holder was built.
 * The user's own row becomes a highlighted summary tile, and every other friend shows a balance
 * together with either a ready icon or a countdown. The mode comes from the constructor and picks
 * the labels, the money format and which unread counter lights the badge. The listener also
 * receives this mode on every tap.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;

public class NyedFriendsAdapter extends BaseAdapter2<NyedFriendsAdapter.FriendItemHolder, NyedFriend> {

    /**
     * onClick calls this without a null check, so a listener must be set before a row can be
     * tapped.
     */
    private OnItemClickListener mListener;

    public OnItemClickListener getListener() {
        return mListener;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Only values 1 and 2 get their own branches; for any other value even the user's own row is
     * drawn with the plain friend layout.
     */
    private int mType;

    public NyedFriendsAdapter(int type) {
        mType = type;
    }

    @Override
    public FriendItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info, parent, false);
        return new FriendItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendItemHolder holder, int position) {
        NyedFriend friend = getData(position);
        holder.bind(friend);
    }

    public interface OnItemClickListener {
        void onItemClick(NyedFriend entity, int state, int type);
    }

    class FriendItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String mUid;
        @BindView(R.id.avatar_view)
        ImageView mAvatarView;
        @BindView(R.id.name_view)
        TextView mNameView;
        @BindView(R.id.rl_wait_come)
        View mWait;
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.eat_start)
        ImageView eatStart;
        @BindView(R.id.tv_overplus)
        TextView tOverPlus;
        @BindView(R.id.rl_layout)
        RelativeLayout rlLayout;
        @BindView(R.id.iv_unread)
        View mIvUnread;

        private int status;
        private NyedFriend mFriend;
        private NyedData nyedData;

        public FriendItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The uid is read once per holder, and every later bind compares against it.
            mUid = Account.getUser().uid;
            itemView.setOnClickListener(this);
            // The countdown label is drawn tilted once here, since bind never changes its
            // rotation.
            tOverPlus.setRotation(-30);
        }

        public void bind(NyedFriend friend) {
            this.mFriend = friend;
            // TextUtils.equals accepts nulls, so a missing uid on either side does not throw.
            boolean me = TextUtils.equals(mUid, mFriend.uid);


            // Own tile in mode 1: the countdown is hidden and the highlighted background is used.
            if (me && mType == 1) {
                mWait.setVisibility(View.GONE);
                rlLayout.setBackgroundResource(R.drawable.game_item_bg);

                // A zero or negative amount shows the add-money image and prompt instead of an
                // avatar and a sum.
                if (mFriend.getAmount() > 0) {
                    ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(), mAvatarView);
                    mNameView.setText("我是土豪");
                    mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                    mNameView.setTextSize(12);
                    mTvMoney.setText("￥" + mFriend.getAmount() + "元");
                    mTvMoney.setTextSize(12);
                    mTvMoney.setTextColor(Color.argb(255, 255, 255, 255));
                    mTvMoney.setVisibility(View.VISIBLE);
                    eatStart.setVisibility(View.INVISIBLE);
                } else {
                    mAvatarView.setImageResource(R.drawable.add_money);
                    mNameView.setText("变身土豪");
                    mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                    mNameView.setTextSize(12);
                    mTvMoney.setVisibility(View.INVISIBLE);
                    eatStart.setVisibility(View.INVISIBLE);
                }

                // The badge is shown only while the unread count for this mode is above zero.
                mIvUnread.setVisibility(HuluConfig.getUnreadMyMoneyMsgCount() <= 0 ? View
                    .INVISIBLE : View.VISIBLE);
            } else if (me && mType == 2) {
                mWait.setVisibility(View.GONE);
                rlLayout.setBackgroundResource(R.drawable.game_item_bg);
                eatStart.setVisibility(View.INVISIBLE);
                ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(), mAvatarView);
                mNameView.setText("我的财富");
                mNameView.setTextSize(12);
                mNameView.setTextColor(Color.argb(255, 255, 255, 255));
                // Going through float means a whole amount prints with a decimal, e.g. 12 is shown
                // as "12.0".
                float currentMoney = (float) mFriend.getAmount();
                mTvMoney.setText(String.valueOf(currentMoney));
                mTvMoney.setTextColor(Color.argb(255, 255, 255, 255));
                mTvMoney.setTextSize(12);
                mTvMoney.setVisibility(View.VISIBLE);

                mIvUnread.setVisibility(HuluConfig.getUnreadMyOffiMsgCount() <= 0 ? View
                    .INVISIBLE : View.VISIBLE);

            } else {

                mIvUnread.setVisibility(View.INVISIBLE);
                rlLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                ImageLoader.loadAvatar(mAvatarView.getContext(), mFriend.getHeadurl(), mAvatarView);
                mNameView.setText(mFriend.getUsername());
                String prefix = mType == 2 ? "财富" : "￥";
                // The own row, reaching here only in an unknown mode, shows its amount; other
                // friends show their balance.
                float currentMoney = me ? (float) mFriend.getAmount() : mFriend.getBalance();
                // Example: a balance of 3 prints as "￥3.0元" in mode 1, "财富3.0" in mode 2 and
                // "￥3.0" in any other mode.
                if (mType == 1) {
                    mTvMoney.setText(prefix + currentMoney + "元");
                } else {
                    mTvMoney.setText(prefix + currentMoney);
                }
                mNameView.setTextSize(10);
                mNameView.setTextColor(Color.parseColor("#4d4d4d"));
                mTvMoney.setVisibility(View.VISIBLE);
                mTvMoney.setTextSize(10);
                mTvMoney.setTextColor(Color.parseColor("#ff5c7b"));

                // A friend who can be eaten now shows the start icon. Otherwise the wait overlay
                // shows the minutes left.
                if (mFriend.allowEat()) {
                    mWait.setVisibility(View.GONE);
                    eatStart.setVisibility(View.VISIBLE);
                } else {
                    mWait.setVisibility(View.VISIBLE);
                    tOverPlus.setText(String.valueOf(mFriend.minute) + "分钟后");
                    eatStart.setVisibility(View.INVISIBLE);
                }
            }


        }

        @Override
        public void onClick(View v) {
            // The friend's remaining minutes are passed as the state argument, together with this
            // adapter's mode.
            mListener.onItemClick(mFriend, mFriend.minute, mType);
        }
    }
}
