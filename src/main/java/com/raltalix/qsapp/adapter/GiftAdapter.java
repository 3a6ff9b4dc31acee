/*
 * Shows the gifts that can be attached to one post (FcInfo) and turns taps into listener calls.
 * The post is set with setFcInfo and read by each holder at bind time. Whether its video is
 * downloaded decides between enabled and disabled icons and whether taps act, and its purchase map
 * decides if a gift shows the sent state with a payer's avatar. Sent gifts only answer with a
 * toast; unsent ones open the red-packet or reward dialog, or request record play, through
 * GiftViewListener.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftAdapter extends BaseAdapter2<GiftAdapter.GiftViewHolder, GiftInfo> {


    /**
     * Optional; each call site checks for null, so taps without a listener do nothing.
     */
    private GiftViewListener listener;

    /**
     * Must be set before any bind, since bindData reads its videokey without a null check.
     */
    private FcInfo fcInfo;
    /**
     * Shared by all holders of this adapter, so the reward-tap debounce spans the whole list, not
     * one item.
     */
    private long lastClickTime = 0;

    private boolean isAleradyBuy = false;

    public FcInfo getFcInfo() {
        return fcInfo;
    }

    public GiftViewListener getListener() {
        return listener;
    }

    public void setListener(GiftViewListener listener) {
        this.listener = listener;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fc_gift_v2, parent, false);
        GiftViewHolder viewHolder = new GiftViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        holder.bindData(getData(position));
    }

    public void setFcInfo(FcInfo fcInfo) {
        this.fcInfo = fcInfo;
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;

        @BindView(R.id.rl_avar)
        RelativeLayout mRlAvar;

        @BindView(R.id.iv_already_sent)
        ImageView mIvAlreadySent;

        @BindView(R.id.tv_send_hint)
        TextView mTvSendHint;

        @BindView(R.id.ll_sent_layout)
        RelativeLayout mLlSentLayout;

        @BindView(R.id.iv_fix_time)
        ImageView mIvFixTime;

        @BindView(R.id.iv_gift)
        ImageView mIvGift;

        @BindView(R.id.tv_desc)
        TextView mTvDesc;

        @BindView(R.id.tv_ifcoin)
        TextView mTvIfcoin;

        @BindView(R.id.tv_lbl)
        TextView mTvLbl;

        @BindView(R.id.tv_diamond)
        TextView mTvDiamond;

        @BindView(R.id.ll_coin)
        LinearLayout mLlCoin;

        @BindView(R.id.tv_alerady_buy)
        TextView mTvAleradyBuy;

        @BindView(R.id.iv_selected)
        ImageView mIvSelected;

        @BindView(R.id.rl_no_sent)
        RelativeLayout mRlNoSent;

        @BindView(R.id.root_view)
        RelativeLayout mRootView;

        @BindView(R.id.root_item)
        RelativeLayout mRootItem;

        @BindView(R.id.circle_view)
        View mCircleView;

        private GiftInfo mData;
        /**
         * Recorded at bind time and reused by onClick, so a download finishing later takes effect
         * only after a rebind.
         */
        private boolean downloadComplete;
        private String enbaleText;


        public GiftViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bindData(final GiftInfo data) {
            mData = data;
            FcInfo fcInfo = getFcInfo();
            downloadComplete = HlsPlayManager.getInstance().isDownloadComplete(fcInfo.videokey);
            // The red-packet gift shows the sent state only while the post has fcrep; without it,
            // the gift goes through the purchase-map check like any other.
            if (fcInfo.fcrep != null && TextUtils.equals(data.num, "fchongbao")) {
                //红包
                mTvDesc.setVisibility(View.GONE);
                mRlAvar.setVisibility(View.GONE);
                mLlSentLayout.setVisibility(View.VISIBLE);
                mLlCoin.setVisibility(View.VISIBLE);
                ImageLoader.loadthumb(mIvGift.getContext(), data.icon, mIvGift);
                mTvSendHint.setText("已发送");
                mLlCoin.setVisibility(View.GONE);

            } else {
                if (fcInfo != null && fcInfo.payinfoMap != null && !fcInfo.payinfoMap.isEmpty()) {
                    Set<Map.Entry<String, List<PayInfo>>> entrySet = fcInfo.payinfoMap.entrySet();
                    int i = 0;
                    // Looks for the purchase list whose key matches this gift, skipping the
                    // sticker, label and red-packet keys. A non-empty list shows the sent state
                    // and returns. If no key matches, the unsent state is bound on the last entry.
                    // An empty map binds the unsent state.
                    for (Map.Entry<String, List<PayInfo>> entry : entrySet) {

                        // Because the excluded keys never match, a gift whose num is one of them
                        // always ends in the unsent state when the map is non-empty.
                        if (TextUtils.equals(entry.getKey(), data.num) && !TextUtils.equals(entry.getKey(), "tiezhi")
                                && !TextUtils.equals(entry.getKey(), "liwutiezhi") && !TextUtils.equals(entry.getKey(), "biaoqian")
                                && !TextUtils.equals(entry.getKey(), "fchongbao")) {

                            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                                mLlCoin.setVisibility(View.GONE);
                                mLlSentLayout.setVisibility(View.VISIBLE);
                                mRlNoSent.setVisibility(View.GONE);
                                mRlAvar.setVisibility(View.VISIBLE);
                                // The reward key shows the gift's disabled icon in the avatar slot
                                // and hides the circle; other purchases show the first payer's
                                // head image with the circle.
                                if (TextUtils.equals(entry.getKey(), "dashang")) {
                                    mCircleView.setVisibility(View.INVISIBLE);
                                    mTvSendHint.setText("已打赏");
                                    ImageLoader.loadthumb(mIvAvatar.getContext(), data.iconDisabled, mIvAvatar);
                                } else {
                                    mCircleView.setVisibility(View.VISIBLE);
                                    mTvSendHint.setText("已购买");
                                    ImageLoader.loadAvatar(mIvAvatar.getContext(), entry.getValue().get(0).getHeadurl(), mIvAvatar);
                                }
                                // Returning ends the scan, so a later entry cannot overwrite the
                                // sent state.
                                return;
                            } else {
                                // A matching key with a null or empty list binds the unsent state,
                                // and the scan continues.
                                bindUnsentGift(data, downloadComplete);
                            }

                        } else {
                            // The size check uses the counter i, so with three entries and no
                            // match only the third iteration binds the unsent state.
                            if (i == entrySet.size() - 1) {
                                bindUnsentGift(data, downloadComplete);
                            }
                        }
                        i++;
                    }
                } else {
                    bindUnsentGift(data, downloadComplete);
                }
            }
        }

        /**
         * Shows the name, price row and gift icon for a gift not yet sent. A downloaded video
         * gives the normal icon and white text; otherwise the gift gets the disabled icon and the
         * alerady_send colour.
         */
        private void bindUnsentGift(GiftInfo data, boolean downloadComplete) {
            mLlSentLayout.setVisibility(View.GONE);
            mRlNoSent.setVisibility(View.VISIBLE);
            mRlAvar.setVisibility(View.GONE);
            mTvDesc.setVisibility(View.VISIBLE);
            if (downloadComplete) {
                ImageLoader.loadthumb(mIvGift.getContext(), data.icon, mIvGift);
                mTvDesc.setTextColor(itemView.getResources().getColor(R.color.white));
            } else {
                ImageLoader.loadthumb(mIvGift.getContext(), data.iconDisabled, mIvGift);
                mTvDesc.setTextColor(itemView.getResources().getColor(R.color.alerady_send));
            }
            mTvDesc.setText(data.name);
            // The price row hides only when both prices are zero; price 0 with diamond 5 still
            // shows the row reading 0 and 5.
            if (data.price == 0 && data.diamond == 0) {
                mLlCoin.setVisibility(View.GONE);
            } else {
                mLlCoin.setVisibility(View.VISIBLE);
                setCompoundIcon(mTvIfcoin, R.drawable.small_ifcoin_icon, true);
                setCompoundIcon(mTvDiamond, R.drawable.small_diamond_icon, true);
                mTvIfcoin.setText(data.price + "");
                mTvDiamond.setText(data.diamond + "");
            }
        }

        /**
         * Puts the icon on the left and clears the top, right and bottom drawables.
         */
        private void setCompoundIcon(TextView view, int left, boolean isEnabel) {
            view.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);

        }


        @Override
        public void onClick(View v) {
            // Checks the sent layout's visibility, as left by bindData, to tell sent gifts, which
            // only get a toast, from unsent ones.
            if (mLlSentLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.equals(mData.num, "fchongbao")) {
                    if (listener != null) {
                        enbaleText = itemView.getResources().getString(R.string.redpacket_enbale_text);

                        listener.showToast(enbaleText);
                    }
                } else {
                    if (listener != null) {
                        enbaleText = itemView.getResources().getString(R.string.enbale_text);
                        listener.showToast(enbaleText);

                    }
                }
            } else {
                // Unsent gifts act only once the post's video is downloaded; before that, every
                // tap shows the download hint.
                if (downloadComplete) {
                    if (mData.num.equals("fchongbao")) {
                        if (listener != null) {
                            listener.showRedDialog();
                        }
                    } else if (mData.num.equals("dashang")) {
                        // Taps within 500 ms of the last accepted one are dropped. Taps at 1000
                        // and 1300 ms open one dialog, and because lastClickTime moves only on
                        // acceptance, a tap at 1600 ms opens the next.
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastClickTime > 500) {
                            lastClickTime = curTime;
                            if (listener != null) {
                                listener.showRewardDialog();
                            }
                        }

                    } else {
                        // Any other gift asks the listener to start record play with the bound
                        // GiftInfo.
                        requestRecordPlay(v);
                    }

                } else {
                    if (listener != null) {
                        listener.showToast(itemView.getResources().getString(R.string.download_hint));
                    }
                }
            }
        }


        private void requestRecordPlay(View view) {
            if (listener != null) {
                listener.goRecordPlay(mData);
            }
        }

    }

    /**
     * Callbacks the host supplies to act on gift taps; the adapter only decides which one to call.
     */
    public interface GiftViewListener {
        void goRecordPlay(GiftInfo giftInfo);

        void showRedDialog();

        void showRewardDialog();

        void showToast(String toast);
    }
}
