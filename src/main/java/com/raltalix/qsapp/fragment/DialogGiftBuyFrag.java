/*
 * Offers buying a gift with iF coins or diamonds. The arguments bundle supplies the GiftInfo, the
 * two price strings and two flags that decide which buy buttons are visible. Any click dismisses
 * the dialog first. A buy button then calls sendGift with payType 1 or 2, while the close button
 * stops after dismissing.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * 购买礼物弹窗
 */
@Deprecated
public class DialogGiftBuyFrag extends BaseDialogFragment {
    @BindView(R.id.btn_buy_with_ifmoney)
    View btnByWithIf;
    @BindView(R.id.btn_pay_with_drill)
    View btnBuyWithDrill;
    @BindView(R.id.tv_hint_buy_with_ifmoney)
    TextView tvHintByWithIfmoney;
    @BindView(R.id.tv_hint_buy_with_drill)
    TextView tvHintBuyWithDrill;
    @BindView(R.id.gift_image)
    ImageView giftImage;

    private GiftInfo giftInfo;

    public static DialogGiftBuyFrag newInstance(Bundle bundle) {
        DialogGiftBuyFrag frag = new DialogGiftBuyFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Bundle.getBoolean returns false for an absent key, so a missing flag hides the matching
        // buy button.
        boolean canBuyWithIFmoney = bundle.getBoolean("canBuyWithIFmoney");
        boolean canBuyWithDiamond = bundle.getBoolean("canBuyWithDiamond");
        giftInfo = (GiftInfo) getArguments().getSerializable("giftInfo");

        ImageLoader.loadImage(getActivity(), giftInfo.icon, giftImage);
        tvHintByWithIfmoney.setText(bundle.getString("gifPrice") + "iF币购买");
        tvHintBuyWithDrill.setText(bundle.getString("gifDiamond") + "钻石购买");

        btnByWithIf.setVisibility(canBuyWithIFmoney ? View.VISIBLE : View.GONE);
        btnBuyWithDrill.setVisibility(canBuyWithDiamond ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_gift_buy;
    }

    @OnClick({R.id.btn_buy_with_ifmoney, R.id.btn_pay_with_drill, R.id.btn_close})
    void onClick(View view) {
        // payType stays 0 for btn_close, which skips sendGift below.
        int payType = 0;// 1：iF币购买 2：钻石购买
        switch (view.getId()) {
            case R.id.btn_buy_with_ifmoney:
                payType = 1;
                break;
            case R.id.btn_pay_with_drill:
                payType = 2;
                break;
        }
        // Dismissal happens before sendGift, so a payment choice always closes the dialog first.
        dismiss();
        if (payType > 0) {
            sendGift(payType);
        }
    }

    public void sendGift(int payType) {

    }
}
