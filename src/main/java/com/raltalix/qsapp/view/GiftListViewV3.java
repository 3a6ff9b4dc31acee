/*
 * Shows gifts in a four-column RecyclerView grid driven by GiftAdapter and relays the adapter's
 * events to the host. updateGiftList hands the list and FcInfo to the adapter and attaches it
 * again. The view registers itself as the adapter's listener, and each listener method forwards to
 * GiftViewCallback when one is set. onClick routes the recharge and send buttons, and balances are
 * held as long values.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.GiftAdapter;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

public class GiftListViewV3 extends LinearLayout implements GiftAdapter.GiftViewListener {

    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_recharge)
    TextView mTvRecharge;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.rl_bottom_gift)
    RelativeLayout mRlBottomGift;

    @BindView(R.id.rl_list)
    RecyclerView mRlList;
    private GridLayoutManager mGridLayoutManager;
    private GridSpacingItemDecoration mItemDecoration;
    private GiftAdapter giftAdapter;

    @BindView(R.id.tv_ifcoin)
    TextView mTvIfcoin;

    @BindView(R.id.tv_diamond)
    TextView mTvDiamond;

    private int resId;
    private String text;

    private String enbaleText;

    private GiftViewCallback mCallback;//回调接口


    private long mIfcoin;
    private long mDiamond;

    private GiftInfo mSelecGift;

    private FcGiftItemView mSelectView;

    public GiftListViewV3(Context context) {
        super(context);
        initViews();
    }

    public GiftListViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftListViewV3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.view_gift_list_v2,this);
        ButterKnife.bind(this);

        // The layout manager's span and the spacing decoration's spanCount are both 4 and must
        // stay equal, or the gaps won't line up with the columns.
        mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        int spanCount = 4;
        int spacing = DisplayUtils.dip2px(getContext(),1);
        mRlList.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        mRlList.setLayoutManager(mGridLayoutManager);
        // One adapter instance lives for the whole view and is refilled on each update.
        giftAdapter = new GiftAdapter();
    }

    /**
     * Attaches the adapter on every call, so the first update is what makes the list appear, and
     * the hint shows for a null or empty list. The listener is set again each time before the
     * refresh is requested.
     */
    public void updateGiftList(List<GiftInfo> giftShowList,FcRep fcRep, boolean isDownloadSucess, FcInfo fcInfo){
        giftAdapter.setData(giftShowList);
        giftAdapter.setFcInfo(fcInfo);
        mRlList.setAdapter(giftAdapter);
        if(giftShowList != null && !giftShowList.isEmpty()){
            mTvHint.setVisibility(GONE);
        }else{
            mTvHint.setVisibility(VISIBLE);
        }
        giftAdapter.setListener(this);
        giftAdapter.notifyDataSetChanged();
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
                // Acts only when mSelecGift is set and a callback exists.
                if (mSelecGift != null && mCallback != null){
                    mCallback.expand(mSelecGift.num);
                }
                break;
            case R.id.rl_bottom_gift:
                break;
        }
    }

    //更新余额
    public void updateBlanceView(long ifcoin, long diamond){
        // Uses long, so balances beyond the int range show without overflow.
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

//    回调接口
    public interface GiftViewCallback{
        void goRecharge();

        void goRecordPlay(GiftInfo giftInfo);

        void showToast(String text);

        void showRedDialog();

        void showRewardDialog();

        void expand(String num); //扩展
    }

    /**
     * The adapter-facing methods below forward to the host and are dropped silently while no
     * callback is set.
     */
    @Override
    public void showToast(String text) {
        if(mCallback!=null){
            mCallback.showToast(text);
        }
    }

    @Override
    public void showRedDialog() {
        if(mCallback!=null){
            mCallback.showRedDialog();
        }
    }

    @Override
    public void goRecordPlay(GiftInfo gift) {
        if(mCallback!=null){
            mCallback.goRecordPlay(gift);
        }
    }

    @Override
    public void showRewardDialog() {
        if(mCallback!=null){
            mCallback.showRewardDialog();
        }
    }

}
