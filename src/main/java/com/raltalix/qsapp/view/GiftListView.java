/*
 * Shows up to eight gifts in two rows of four, lets the user pick several, and on send picks a
 * currency the balance can cover before passing the picks to the host callback. updateGiftList
 * rebuilds both rows and clears the selection. Each tile's click toggles it in mSelectList and
 * enables the send button only while something is picked. onClick routes the recharge and send
 * buttons. Balances come from updateBlanceView and stay zero until it is called, and every
 * callback call is skipped while no callback is set.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftListView extends LinearLayout{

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

    /**
     * Gifts currently ticked, in click order; cleared on each rebuild and passed as they are to
     * sendGifts.
     */
    private List<GiftInfo> mSelectList;

    private GiftListViewCallback mCallback;//回调接口

    /**
     * Balances cached by updateBlanceView and read only when sending.
     */
    private int mIfcoin;
    private int mDiamond;


    public GiftListView(Context context) {
        super(context);
        initViews();
    }

    public GiftListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Allocates the selection list before inflating and binding, so both the list and the bound
     * fields exist before any public method runs; all three constructors come through here.
     */
    private void initViews(){
        mSelectList = new ArrayList<>();

        inflate(getContext(), R.layout.view_gift_list,this);
        ButterKnife.bind(this);
    }

    /**
     * Rebuilds the grid from scratch and drops any earlier selection. A null or empty list, or
     * ifDownEnable false, shows the hint instead of tiles, and send stays disabled until a tile is
     * picked.
     */
    public void updateGiftList(List<GiftInfo> giftInfos, boolean ifDownEnable){

        mLlBottomGift.removeAllViews();
        mLlTopGift.removeAllViews();
        mSelectList.clear();

        if (giftInfos == null || giftInfos.isEmpty() || ifDownEnable == false){
            mTvHint.setVisibility(VISIBLE);
            setSendBtnEnable(false);

        }else {
            mTvHint.setVisibility(GONE);

            int giftSize = giftInfos.size();

            // Caps the tiles at eight; for example, 11 gifts show only the first 8.
            int giftCount = giftSize > 8 ? 8 : giftSize;

            for (int i = 0; i < giftCount; i++) {
                final FcGiftItemView view = FcGiftItemView.newInstance(mLlTopGift.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

                // Indices 3 and 7 are the last tile in each four-wide row, so they get no 1dp gap
                // on the right.
                if (i == 3 || i == 7){//3和7居右边
                }else {
                    layoutParams.rightMargin = DisplayUtils.dip2px(getContext(),1);
                }

                // Equal weights split each row's width evenly between its tiles.
                layoutParams.weight = 1;
                view.setLayoutParams(layoutParams);

                view.initView(giftInfos.get(i));
                // The tag carries the GiftInfo back to toggleGiftSelection.
                view.setTag(giftInfos.get(i));

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleGiftSelection((FcGiftItemView)v);
                    }
                });


                // Indices 0 to 3 fill the top row and 4 to 7 the bottom; 6 gifts give four on top
                // and two below.
                if (i > 3) {
                    mLlBottomGift.addView(view);
                }else {
                    mLlTopGift.addView(view);
                }

            }

            setSendBtnEnable(false);
        }

    }

    /**
     * Keeps the enabled state and the look in step: white text on the rounded background when
     * enabled, 30%-white text on the disabled background otherwise.
     */
    private void setSendBtnEnable(boolean enable){
        mTvSend.setEnabled(enable);

        if (enable){
            mTvSend.setBackgroundResource(R.drawable.bg_dialog_radius_big_1);
            mTvSend.setTextColor(getResources().getColor(R.color.white));
        }else {
            mTvSend.setBackgroundResource(R.drawable.disable_bg);
            mTvSend.setTextColor(getResources().getColor(R.color.white30));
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
                sendSelectedGifts();
                break;
            case R.id.rl_bottom_gift:

                break;
        }
    }

    /**
     * Sums price and diamond over the selection, then prefers ifcoin. With ifcoin 100, diamonds 5
     * and picks priced 30+50 (diamond 2+2), ifcoin covers 80, so type 1 is sent. With ifcoin 50,
     * the diamond total of 4 fits, so type 2 is sent. If neither fits, the recharge dialog opens
     * and nothing is sent.
     */
    private void sendSelectedGifts(){
        int totalPrice = 0;
        int totalDiamond = 0;//钻石

        for (GiftInfo gift : mSelectList){
            totalPrice += gift.price;
            totalDiamond += gift.diamond;
        }

        int payType = -1;// 1:ifcoin  2：钻石

        if (mIfcoin >= totalPrice){
            payType = 1;
        }else if (mDiamond >= totalDiamond){
            payType = 2;
        }else {//余额不足
            if (mCallback != null){
                mCallback.showRechargeDialog();
            }
            return;
        }

        // payType is 1 or 2 here, because the branch for a short balance has already returned.
        if (payType != -1 && mCallback != null){
            mCallback.sendGifts(mSelectList, payType);
        }

    }

    //更新余额
    public void updateBlanceView(int ifcoin, int diamond){
        // Stores the values even when the text views are not bound, so sending still sees them.
        mIfcoin = ifcoin;
        mDiamond = diamond;

        if (mTvIfcoin != null){
            mTvIfcoin.setText("" + ifcoin);
        }

        if (mTvDiamond != null){
            mTvDiamond.setText("" + diamond);
        }
    }

    /**
     * A disabled gift can't be picked and raises a toast instead. An enabled one flips its checked
     * state and is added to or removed from the selection to match; remove drops the first equal
     * entry. The send button then shows whether anything is selected.
     */
    private void toggleGiftSelection(FcGiftItemView view){
        GiftInfo gift = (GiftInfo)view.getTag();
        if (gift.enable) {//可用
            view.setChecked(!view.isChecked());
            if (view.isChecked()) {
                mSelectList.add(gift);
            } else {
                mSelectList.remove(gift);
            }
        }else {//不可用
            if (mCallback != null){
                mCallback.showToast(getResources().getString(R.string.enbale_text));
            }
        }
        setSendBtnEnable(!mSelectList.isEmpty());
    }

    public GiftListViewCallback getCallback() {
        return mCallback;
    }

    public void setCallback(GiftListViewCallback callback) {
        this.mCallback = callback;
    }

    //回调接口
    public interface GiftListViewCallback{
        void goRecharge();

        void showRechargeDialog();

        void showToast(String text);

        //type 1:ifcoin送礼  2：钻石送礼
        void sendGifts(List<GiftInfo> giftInfos, int type);
    }
}
