/*
 * Shows a leaderboard of NyedFriend rows whose layout and text depend on two constructor values:
 * mType selects the official, money or score ranking, and mIndex selects a variant within the
 * first two. onBindViewHolder passes each row and its position to NyedTopViewHolder.bind. That
 * method sets the medal icons by position, fills the name, the large figure and the caption with
 * highlightText spans, sets the friend button's state and loads the avatar. A tap on the avatar
 * opens the user centre. A tap on the friend button goes to the optional NyedTopAdapterCallback
 * together with a type code derived from mType.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.NyedTopActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedTopAdapter extends BaseAdapter2<NyedTopAdapter.NyedTopViewHolder, NyedFriend> {

    /**
     * Compared in bind against NyedTopActivity's TYPE_OFFI, TYPE_MONEY and TYPE_SUPER; any other
     * value binds only the friend button and the avatar.
     */
    private int mType;
    /**
     * The official and money variants act only on 0 and 1; the score ranking ignores this value.
     */
    private int mIndex;

    public NyedTopAdapter(int type, int index) {
        this.mType = type;
        this.mIndex = index;
    }

    /**
     * May stay null, in which case a tap on the friend button does nothing.
     */
    private NyedTopAdapterCallback mCallback;

    public NyedTopAdapterCallback getCallback() {
        return mCallback;
    }

    public void setCallback(NyedTopAdapterCallback callback) {
        mCallback = callback;
    }

    @Override
    public NyedTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the root of item_scoretop
        // are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoretop, null);
        NyedTopViewHolder holder = new NyedTopViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NyedTopViewHolder holder, int position) {
        // The position is passed on because the rank icons depend on it; bind reads isFriend from
        // the row, so a null item would throw.
        holder.bind(getData(position), position);
    }

    class NyedTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ll_layout)
        RelativeLayout mLlLayout;
        @BindView(R.id.avatar)
        RoundImageView mAvatar;
        @BindView(R.id.tv_money)
        TextView mTvMoney;
        @BindView(R.id.tv_text)
        TextView mTvText;
        @BindView(R.id.iv_img)
        ImageView image1;
        @BindView(R.id.iv_image)
        ImageView image2;
        @BindView(R.id.ll_lay)
        View llLay;
        @BindView(R.id.tv_rank)
        TextView tvName;
        @BindView(R.id.line2)
        View line;
        @BindView(R.id.tv_add_friend)
        TextView mAddFriend;
        @BindView(R.id.iv_image_bg)
        ImageView ivImageBg;

        private NyedFriend mFriend;

        /**
         * Set at the start of every bind, because updateRankIcon reads it; it must be stored
         * before any ranking method runs.
         */
        int position;
        /**
         * Scratch values written by bindScoreRank; the other binding methods use local variables
         * of the same names instead.
         */
        private String trim;
        private int length;
        private int totalLength;

        public NyedTopViewHolder(View itemView) {
            super(itemView);
            // The fields must be bound before the listeners below are attached, or mAvatar and
            // mAddFriend would still be null.
            ButterKnife.bind(this, itemView);
            mAvatar.setOnClickListener(this);
            mAddFriend.setOnClickListener(this);
        }

        public void bind(NyedFriend friend, int position) {
            this.mFriend = friend;
            this.position = position;
            // Each case first sets the rank icon, then fills the name, the large figure and the
            // caption for that ranking.
            switch (mType) {
                case NyedTopActivity.TYPE_OFFI:
                    bindOfficialRank();
                    break;
                case NyedTopActivity.TYPE_MONEY:
                    bindMoneyRank();
                    break;
                case NyedTopActivity.TYPE_SUPER:
                    bindScoreRank();
                    break;
                default:
                    break;
            }

            // Both branches set the text and the background, so a recycled holder never keeps the
            // other row's button state.
            if (mFriend.isFriend()) {
                mAddFriend.setText("");
                mAddFriend.setBackgroundResource(R.drawable.ic_top_eat);
            } else {
                mAddFriend.setText("加好友");
                mAddFriend.setBackgroundResource(R.drawable.shape_add_friend_game);
            }

            ImageLoader.loadAvatar(mAvatar.getContext(), mFriend.getHeadurl(), mAvatar);
        }

        public void updateRankIcon() {
            // Rows 0, 1 and 2 each get their own pair of medal images and show the divider and the
            // second image. Every later row gets the shared ic_top_other image with both of those
            // hidden. Example: position 1 shows two and two_icon.
            if (position < 3) {
                llLay.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                if (0 == position) {
                    image1.setImageResource(R.drawable.one);
                    image2.setImageResource(R.drawable.one_icon);
                } else if (1 == position) {
                    image1.setImageResource(R.drawable.two);
                    image2.setImageResource(R.drawable.two_icon);
                } else {
                    image1.setImageResource(R.drawable.three);
                    image2.setImageResource(R.drawable.three_icon);
                }
            } else {
                image1.setImageResource(R.drawable.ic_top_other);
                line.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
            }
        }

        /**
         * Applies bold-italic and amber (255,188,0) to characters [start, end) of text.
         * Both offsets must lie within text, or setSpan throws. Example: "128元" with (0, 3) styles
         * "128".
         */
        public SpannableStringBuilder highlightText(int start, int end, String text) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 255, 188, 0));
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            builder.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        /**
         * 显示土豪榜
         */
        private void bindMoneyRank() {
            updateRankIcon();

            // Index 0 shows the amount as the large figure and the total in the caption; index 1
            // shows the total in both.
            if (mIndex == 0) {
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                ivImageBg.setImageResource(R.drawable.ic_rich_bg);
                // The highlight covers only the leading digits and leaves the 元 unit plain; for
                // example, amount 5000 gives length 4, so only "5000" in "5000元" is styled.
                int length = String.valueOf(mFriend.getAmount()).length();
                mTvMoney.setText(mFriend.getAmount() + "元");
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                SpannableStringBuilder spannableStringBuilder = highlightText(0, length, mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableStringBuilder);

                int totalLength = String.valueOf(mFriend.getTotal()).length();
                mTvText.setText("累计被领走了" + mFriend.getTotal() + "元");
                mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                // The caption prefix 累计被领走了 is six characters, so the number starts at offset 6;
                // for example, total 350 gives "累计被领走了350元" with [6, 9) highlighted.
                SpannableStringBuilder builder = highlightText(6, 6 + totalLength, mTvText.getText().toString().trim());
                mTvText.setText(builder);
            } else if (mIndex == 1) {
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                ivImageBg.setImageResource(R.drawable.ic_rich_bg);
                int length = String.valueOf(mFriend.getTotal()).length();
                mTvMoney.setText(mFriend.getTotal() + "元");
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                SpannableStringBuilder spannableStringBuilder = highlightText(0, length, mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableStringBuilder);

                mTvText.setTextColor(Color.argb(255, 0, 0, 0));
                mTvText.setText("累计被领取了" + mFriend.getTotal() + "元");
                mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                // length already holds the digit count of the total, which is also the number in
                // this caption, so offset 6 again skips the six-character prefix.
                SpannableStringBuilder builder2 = highlightText(6, length + 6, mTvText.getText().toString().trim());
                mTvText.setText(builder2);
            }
        }

        /**
         * 显示官方频道排行
         */
        private void bindOfficialRank() {
            updateRankIcon();

            // Digit count of the total, used only for the caption highlight in the index 0 branch.
            int length = String.valueOf(mFriend.getTotal()).length();
            if (mIndex == 0) {
                ivImageBg.setImageResource(R.drawable.ic_offi_bg);
                mTvText.setVisibility(View.VISIBLE);
                tvName.setText(mFriend.getUsername());
                String money = String.valueOf(mFriend.getAmount());
                // Unlike the money ranking, this figure has no unit suffix, so the whole string is
                // highlighted.
                mTvMoney.setText(money);
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                SpannableStringBuilder spannableStringBuilder = highlightText(0, money.length(), mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableStringBuilder);

                mTvText.setTextColor(Color.argb(255, 77, 77, 77));
                mTvText.setText("累计财富" + mFriend.getTotal());
                // 累计财富 is four characters, so the total starts at offset 4; for example, total
                // 1200 gives "累计财富1200" with [4, 8) highlighted.
                SpannableStringBuilder builder = highlightText(4, 4 + length, mTvText.getText().toString().trim());
                mTvText.setText(builder);
                mTvText.setVisibility(View.VISIBLE);
            } else if (mIndex == 1) {
                ivImageBg.setImageResource(R.drawable.ic_offi_bg);
                tvName.setText(mFriend.getUsername());
                String total = String.valueOf(mFriend.getTotal());
                mTvMoney.setText(total);
                mTvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                SpannableStringBuilder spannableStringBuilder = highlightText(0, total.length(), mTvMoney.getText().toString().trim());
                mTvMoney.setText(spannableStringBuilder);
                // Index 1 shows only the total as the large figure and hides the caption.
                mTvText.setVisibility(View.GONE);
            }
        }

        /**
         * 显示分数排行
         */
        private void bindScoreRank() {
            updateRankIcon();

            mTvText.setVisibility(View.VISIBLE);
            ivImageBg.setImageResource(R.drawable.ic_score_bg);
            tvName.setText(mFriend.getUsername());
            mTvMoney.setText(mFriend.total + "分");
            // The single-argument setTextSize uses sp units, the same as the explicit
            // COMPLEX_UNIT_SP calls in the other rankings.
            mTvMoney.setTextSize(20f);
            long currentTime = System.currentTimeMillis() / 1000; // 转换成秒
            // mFriend.time is compared in seconds, so the difference is the record's age in
            // seconds; for example, now 1000500 and time 1000000 give 500, which is passed to
            // TimeUtils.showTime.
            long time = currentTime - mFriend.time;

            String str = TimeUtils.showTime(time);
            mTvText.setText(str);
            mTvText.setTextColor(Color.argb(255, 0, 0, 0));

            // Highlights only the digits before the 分 suffix; for example, a total of 95 gives
            // totalLength 2, so "95" in "95分" is styled.
            totalLength = String.valueOf(mFriend.total).length();
            trim = mTvMoney.getText().toString().trim();
            SpannableStringBuilder spannableStringBuilder = highlightText(0, totalLength, trim);
            mTvMoney.setText(spannableStringBuilder);
        }

        @Override
        public void onClick(View v) {
            // This holder is the listener for both views, so the view id tells which one was
            // tapped.
            int id = v.getId();
            switch (id) {
                case R.id.avatar:
                    UserCenterActivity.jumpTo(v.getContext(), mFriend.getUid());
                    break;
                case R.id.tv_add_friend: // 加好友
                    if (null != mCallback) {
                        // The type code is 1 for the money ranking and 2 for every other ranking
                        // type.
                        mCallback.onOperateFriend(mFriend, mType == NyedTopActivity.TYPE_MONEY ? 1 : 2);
                    }
                    break;
            }
        }

    }


    /**
     * Implemented by the host to act on the friend button; it receives the tapped row and the type
     * code chosen in onClick.
     */
    public interface NyedTopAdapterCallback {
        void onOperateFriend(NyedFriend friend, int type);
    }
}
