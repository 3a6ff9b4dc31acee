/*
 * Shows gifts in a RecyclerView, each row with a price, a diamond count and an image. Every row is
 * inflated from one layout. ButterKnife fills the holder's view fields, and bindData fills them
 * from the item at that position. When a payment list is set, a gift whose id matches a payment
 * shows the payer's avatar, hides its price row and disables its image. Every other gift loads
 * either an animated image or a thumbnail, depending on loadGift. Taps on the image reach the
 * listener set on the adapter.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;

public class GiftListAdapter extends BaseAdapter2<GiftListAdapter.GiftViewHolder, GiftInfo> {
    private LayoutInflater mInflater;
    /**
     * Only bindData reads this, so replacing it changes rows only once they are bound again.
     */
    public List<PayInfo> mPayInfos;

    public List<PayInfo> getmPayInfos() {
        return mPayInfos;
    }

    public void setmPayInfos(List<PayInfo> mPayInfos) {
        this.mPayInfos = mPayInfos;
    }

    public GiftListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Read in loadGiftImage at bind time: true loads the animated image, false loads a thumbnail.
     */
    private boolean loadGift;

    public void setLoadGift(boolean loadGift) {
        this.loadGift = loadGift;
    }

    public boolean isLoadGift() {
        return this.loadGift;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.giftlist_recycle_item, parent, false);
        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        holder.bindData(getData(position));
    }


    public class GiftViewHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind, so onClick reports the gift this reused holder shows now.
         */
        GiftInfo mGiftInfo;

        @BindView(R.id.iv_gift)
        ImageView mIvGift;
        @BindView(R.id.tv_coin)
        TextView mTvIfcoin;
        @BindView(R.id.tv_lbl)
        TextView mTvLbl;
        @BindView(R.id.tv_diamond)
        TextView mTvDiamond;
        @BindView(R.id.ll_coin)
        LinearLayout mLlCoin;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and hooks up onClick; bindData depends on these fields
            // being set.
            ButterKnife.bind(this, itemView);
        }


        public void bindData(GiftInfo data) {
            this.mGiftInfo = data;
            // Prefixing an empty string turns the value into its text form for setText.
            mTvIfcoin.setText("" + data.price);
            setCompoundIcon(mTvIfcoin, R.drawable.small_ifcoin_icon, true);
            mTvDiamond.setText("" + data.diamond);
            setCompoundIcon(mTvDiamond, R.drawable.small_diamond_icon, true);

            // A gift already paid for shows the payer's avatar instead of the gift image
            if (getmPayInfos() != null && !getmPayInfos().isEmpty()) {
                // The first payment whose giftId matches wins; TextUtils.equals also treats two
                // null ids as equal. The gift image loads only on the last entry when nothing
                // matched. Example: with three payments and a match at index 1, the loop breaks at
                // 1 and the last-entry branch never runs.
                for (int i = 0; i < getmPayInfos().size(); i++) {
                    if (TextUtils.equals(data.giftId,getmPayInfos().get(i).giftId)) {
                        mLlCoin.setVisibility(View.GONE);
                        mIvGift.setEnabled(false);
                        ImageLoader.loadAvatar(mIvGift.getContext(),getmPayInfos().get(i).getHeadurl(),mIvGift);
                        break;
                    } else if (i == getmPayInfos().size() - 1) {
                        loadGiftImage(data);
                    }
                }
            } else {
                loadGiftImage(data);
            }
        }

        private void loadGiftImage(GiftInfo data) {
            // Undoes the hidden price row and disabled image a paid gift may have left on this
            // reused holder; without it, a recycled row would stay hidden and unclickable.
            mIvGift.setEnabled(true);
            mLlCoin.setVisibility(View.VISIBLE);
            if (GiftListAdapter.this.isLoadGift()) {
                ImageLoader.loadGif(itemView.getContext(), data.url, mIvGift);
            } else {
                ImageLoader.loadthumb(mIvGift.getContext(), data.url, mIvGift);
            }
        }

        private void setCompoundIcon(TextView view, int resId, boolean left) {
            // Sets resId as the left drawable at its intrinsic size and clears the other three
            // sides.
            view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }

        @OnClick({R.id.iv_gift})
        void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_gift:
                    // With no listener set, the tap is ignored.
                    if (listener != null) {
                        listener.onGiftItemClick(mGiftInfo);
                    }
                    break;
            }
        }
    }

    /**
     * One listener serves every row and is read at tap time, so it can be set after rows exist.
     */
    public GiftListAdapter.onGiftItemClickListener listener;

    public void setListener(GiftListAdapter.onGiftItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the GiftInfo bound to the tapped row.
     */
    public interface onGiftItemClickListener {
        void onGiftItemClick(GiftInfo giftInfo);
    }
}
