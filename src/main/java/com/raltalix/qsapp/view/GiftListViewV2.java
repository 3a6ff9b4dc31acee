/*
 * Lays out a gift grid for a friend-circle item, marks each tile as a red-packet, already-paid or
 * plain gift, and turns tile taps into host actions rather than a selection. updateGiftList builds
 * the tiles from the gift list plus optional FcRep and FcInfo payment data and stores that data on
 * each tile. handleGiftClick later reads it back from the tile to choose between a toast, the
 * red-packet dialog or playing the gift record. The send button is disabled on every path here and
 * forwards mSelecGift only when it is set.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.DisplayUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftListViewV2 extends LinearLayout{

    @BindView(R.id.ll_top_gift)
    LinearLayout mLlTopGift;
    @BindView(R.id.ll_bottom_gift)
    LinearLayout mLlBottomGift;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_recharge)
    TextView mTvRecharge;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.rl_bottom_gift)
    RelativeLayout mRlBottomGift;

    @BindView(R.id.tv_ifcoin)
    TextView mTvIfcoin;

    @BindView(R.id.tv_diamond)
    TextView mTvDiamond;

    private int resId;
    private String text;

    private String enbaleText;

    private GiftViewCallback mCallback;//回调接口


    private int mIfcoin;
    private int mDiamond;

    /**
     * Gift that the send button forwards through expand; reset to null on each rebuild.
     */
    private GiftInfo mSelecGift;

    /**
     * Tile whose selected look is cleared when the red-packet gift is tapped.
     */
    private FcGiftItemView mSelectView;

    public GiftListViewV2(Context context) {
        super(context);
        initViews();
    }

    public GiftListViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftListViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.view_gift_list,this);
        ButterKnife.bind(this);
        // The send button starts disabled before any gift list arrives.
        setSendBtnEnable(false);

    }

    /**
     * Clears both rows, then adds a tile for every gift, the first four on top and the rest below,
     * with no upper limit. A null or empty list shows the hint. ifDownEnable is final so the click
     * listeners can capture it.
     */
    public void updateGiftList(List<GiftInfo> giftInfos, FcRep fcRep, final boolean ifDownEnable, FcInfo fcInfo){
        //清楚view
        mLlBottomGift.removeAllViews();
        mLlTopGift.removeAllViews();

        mSelecGift = null;

        //初始化状态
        mTvHint.setVisibility(GONE);
        setSendBtnEnable(false);

        if (giftInfos != null && !giftInfos.isEmpty()) {

            mTvHint.setVisibility(GONE);

            // Sets the bottom row's total weight. With 8 or more gifts the bottom row's items share
            // it equally; otherwise it is sized for 3 slots, so 7 gifts put 3 items in the bottom
            // row, each a third wide.
            int weightCount = giftInfos.size() >= 8 ? giftInfos.size() - 4 : 3;

            mLlBottomGift.setWeightSum(weightCount);

            for (int i = 0; i < giftInfos.size(); i++) {
                final FcGiftItemView view = FcGiftItemView.newInstance(mLlBottomGift.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

                // Tiles 3 and 7 skip the 1dp right gap, matching the row ends when rows hold four.
                if (i == 3 || i == 7) {//3和7居右边
                } else {
                    layoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 1);
                }

                layoutParams.weight = 1;
                view.setLayoutParams(layoutParams);

                // A gift whose num is "fchongbao" gets the red-packet data when fcRep exists, and
                // this takes precedence over any pay info.
                if (fcRep != null && TextUtils.equals(giftInfos.get(i).num, "fchongbao")) {
                    view.newInitView(giftInfos.get(i), null, ifDownEnable, fcRep);
                    view.setFcRep(fcRep);
                } else if (fcInfo != null && fcInfo.payinfoMap != null && !fcInfo.payinfoMap.isEmpty()) {//跳过tiezhi/biaoqian/liwutiezhi和fchongbao
                    Set<Map.Entry<String, List<PayInfo>>> entrySet = fcInfo.payinfoMap.entrySet();
                    // j counts visited entries so the last one can tell whether any key matched.
                    int j = 0;
                    for (Map.Entry<String, List<PayInfo>> entry : entrySet) {
                        // Only a key equal to the gift's num that is not one of the four excluded
                        // names counts as a match.
                        if (TextUtils.equals(entry.getKey(), giftInfos.get(i).num) && !TextUtils.equals(entry.getKey(), "tiezhi") && !TextUtils.equals(entry.getKey(), "liwutiezhi") && !TextUtils.equals(entry.getKey(), "biaoqian") && !TextUtils.equals(entry.getKey(), "fchongbao")) {
                            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                                // The first PayInfo of the matching list marks the tile as paid,
                                // and the loop stops here.
                                view.newInitView(giftInfos.get(i), entry.getValue().get(0), ifDownEnable, null);
                                view.setPayInfo(entry.getValue().get(0));
                                break;
                            } else {
                                // A matching key with a null or empty list leaves the tile unpaid.
                                view.newInitView(giftInfos.get(i), null, ifDownEnable, null);
                                view.setPayInfo(null);
                            }
                        } else {
                            // When no key matches, the tile is set up plainly once the last entry
                            // is reached; with three entries and no match, this fires at j == 2.
                            if (j == entrySet.size() - 1) {
                                view.newInitView(giftInfos.get(i), null, ifDownEnable, null);
                                view.setPayInfo(null);
                            }
                        }
                        j++;
                    }
                } else {
                    view.newInitView(giftInfos.get(i), null, ifDownEnable, null);
                    view.setPayInfo(null);
                }

                view.setTag(giftInfos.get(i));

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the pay info and red-packet data from the tile at click time, as
                        // stored during the build, not from the loop variables.
                        final PayInfo payInfo = view.getPayInfo();
                        final FcRep fcRep = view.getFcRep();
                        handleGiftClick(v, payInfo, ifDownEnable, fcRep);

                    }
                });


                if (i < 4){
                    mLlTopGift.addView(view);
                }else {
                    mLlBottomGift.addView(view);
                }

            }

        }else {
            mTvHint.setVisibility(VISIBLE);
        }

    }


    /**
     * Checks run in order and the first hit wins: red-packet data gives the red-packet toast, then
     * pay info gives the general toast, then a missing download gives the download hint. Otherwise
     * "fchongbao" opens the red dialog and clears any marked tile, and any other gift is played
     * through goRecordPlay. Every path leaves the send button disabled.
     */
    private void handleGiftClick(View v, PayInfo payInfo, boolean ifDownEnable, FcRep fcRep){

        if (fcRep != null) {
            if (mCallback != null) {
                enbaleText = getResources().getString(R.string.redpacket_enbale_text);
                mCallback.showToast(enbaleText);
            }

            setSendBtnEnable(false);
            return;
        }

        if (payInfo != null) {
            if (mCallback != null) {
                enbaleText = getResources().getString(R.string.enbale_text);
                mCallback.showToast(enbaleText);
            }

            setSendBtnEnable(false);
            return;
        }


        if (ifDownEnable){

            GiftInfo gift = (GiftInfo)v.getTag();

            // Unlike the TextUtils checks in the build step, this comparison needs num to be
            // non-null.
            if (gift.num.equals("fchongbao")){
                if (mCallback != null){
                    mCallback.showRedDialog();
                }

                setSendBtnEnable(false);

                if (mSelectView != null){
                    mSelectView.setSecletStatus(false);
                    mSelectView = null;
                }
            }else {
                playGiftRecord((FcGiftItemView) v);
                setSendBtnEnable(false);
            }

        }else {
            setSendBtnEnable(false);
            if (mCallback != null){
                mCallback.showToast(getResources().getString(R.string.download_hint));
            }
        }
    }


    /**
     * Switches the send button's enabled state and background; the text stays white either way.
     */
    private void setSendBtnEnable(boolean enable){
        mTvSend.setEnabled(enable);

        if (enable){
            mTvSend.setBackgroundResource(R.drawable.bg_dialog_radius_big_1);
            mTvSend.setTextColor(getResources().getColor(R.color.white));
        }else {
            mTvSend.setBackgroundResource(R.drawable.disable_bg);
            mTvSend.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick({R.id.tv_recharge, R.id.tv_send, R.id.rl_bottom_gift})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:
                if (mCallback != null){
                    mCallback.goRecharge();
                }

                break;
            case R.id.tv_send:

                // Passes only the selected gift's num to expand; nothing happens without a
                // selection or a callback.
                if (mSelecGift != null && mCallback != null){
                    mCallback.expand(mSelecGift.num);
                }
                break;
            case R.id.rl_bottom_gift:

                break;
        }
    }

    /**
     * Takes the tile's GiftInfo from its tag and asks the host to play it.
     */
    private void playGiftRecord(FcGiftItemView v){
        GiftInfo gift = (GiftInfo)v.getTag();

        if (mCallback != null){
            mCallback.goRecordPlay(gift);
        }
    }

    //更新余额
    public void updateBlanceView(int ifcoin, int diamond){
        // Balances are stored even when the text views are not bound.
        mIfcoin = ifcoin;
        mDiamond = diamond;

        if (mTvIfcoin != null){
            mTvIfcoin.setText("" + ifcoin);
        }

        if (mTvDiamond != null){
            mTvDiamond.setText("" + diamond);
        }
    }


    public GiftViewCallback getCallback() {
        return mCallback;
    }

    public void setCallback(GiftViewCallback callback) {
        this.mCallback = callback;
    }

    //回调接口
    public interface GiftViewCallback{
        void goRecharge();

        void goRecordPlay(GiftInfo giftInfo);

        void showToast(String text);

        void showRedDialog();

        void expand(String num); //扩展
    }
}
