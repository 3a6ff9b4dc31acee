/*
 * Wallet-payment dialog for one order: newInstance stores the order id in the arguments,
 * onViewCreated reads it into mOrderid, and payByWallet sends it with a hashed password to the
 * game service. The reply either reaches onPayResult, which dismisses the dialog and notifies a
 * NyedRechargeActivity host on success, or opens one of two password warning dialogs.
 */
package com.raltalix.qsapp.features.game.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.NyedRechargeActivity;
import com.raltalix.qsapp.fragment.DialogPayRedFrag;
import com.raltalix.qsapp.fragment.FindPwdWarnFrag;
import com.raltalix.qsapp.fragment.WarnPwdWrongFrag;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.MD5Utils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public class NyedDialogPayFrag extends DialogPayRedFrag implements SafeCaller {

    private String mOrderid;

    /**
     * Answers the SafeCaller cancel check with whether this fragment is detached.
     */
    @Override
    public boolean isCancel() {
        return isDetached();
    }

    /**
     * The order id is stored under the red-extra-message key, which is where onViewCreated looks
     * for it.
     */
    public static NyedDialogPayFrag newInstance(float neededMoney, int waltMoney, String orderid, int ptype,String aliSign) {
        NyedDialogPayFrag frag = new NyedDialogPayFrag();
        Bundle args = new Bundle();
        args.putFloat("key_needed_money", neededMoney);
        args.putInt("key_wallet_amount", waltMoney);
        args.putString("key_red_extra_msg", orderid);
        args.putInt("key_pay_type", ptype);
        args.putString("key_ali_pay_sign", aliSign);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the inherited redType to 0 once the superclass has set up the view.
        redType = 0;
        mOrderid = getArguments().getString("key_red_extra_msg");
    }

    @Override
    public void payByWallet(String mPwd, final int Amount) {
        // An empty or null password sends nothing and produces no result callback, so the dialog
        // stays as it is.
        if (!TextUtils.isEmpty(mPwd)) {
            // The raw password is joined with a fixed suffix and MD5-hashed, so only the digest is
            // sent along with the order id.
            String passWord = MD5Utils.getMD5String(mPwd + "PASSWORD_SALT_PLACEHOLDER");
            ServiceManager.gameService.payOrder(mOrderid, passWord)
                    .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                        @Override
                        protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                            onPayResult(true, getString(R.string.hint_pay_success), 1);
                        }

                        @Override
                        protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                            // A non-ok reply first resets HuluConfig's present value. Errno 48004
                            // then replaces this dialog with FindPwdWarnFrag, while any other code
                            // stacks a WarnPwdWrongFrag on top through the child fragment manager.
                            HuluConfig.setPresent("");
                            if (response.body().errno == 48004){
                                FindPwdWarnFrag frag = new FindPwdWarnFrag();
                                frag.show(NyedDialogPayFrag.this,getFragmentManager(),"findPwdWarnFrag");
                                NyedDialogPayFrag.this.dismiss();

                            }else {
                                WarnPwdWrongFrag mPwdWarnFrag = WarnPwdWrongFrag.newInstance();
                                mPwdWarnFrag.show(NyedDialogPayFrag.this, getChildFragmentManager(), "dialogWrongPwd");
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                            // This goes through the failure branch of onPayResult, which shows its
                            // fixed toast instead of this message.
                            onPayResult(false, getString(R.string.hint_net_disconnected), 1);
                        }
                    });
        }
    }

    @Override
    protected void onPayResult(boolean success, String reason, int payType) {
        // On failure the reason is ignored and the dialog stays open. On success the dialog is
        // dismissed first, and the result is forwarded only when the host is a
        // NyedRechargeActivity.
        if (!success) {
            showToast("支付失败！");
        } else {
            dismiss();
            // 回调
            if (getActivity() instanceof NyedRechargeActivity) {
                ((NyedRechargeActivity) (getActivity())).onPayResult(success, reason, payType);
            }
        }
    }
}
