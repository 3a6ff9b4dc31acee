/*
 * Top-up prompt that either opens RechargeActivity via jumpFrom and closes, or just closes.
 * DialogGetRewardMoney shows it when the reward request returns errno 97004.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RechargeActivity;

//充值
public class DialogGiftTopUpFrag extends BaseDialogFragment {
    public DialogGiftTopUpFrag() {
    }

    public static DialogGiftTopUpFrag newInstance() {
        return new DialogGiftTopUpFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_gift_topup;
    }

    /**
     * Both buttons end in dismiss; the recharge button starts RechargeActivity first, while the
     * activity is still reachable through getActivity.
     */
    @OnClick({R.id.btn_recharge_gift_money, R.id.btn_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge_gift_money:
                RechargeActivity.jumpFrom(getActivity());
                dismiss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
}
