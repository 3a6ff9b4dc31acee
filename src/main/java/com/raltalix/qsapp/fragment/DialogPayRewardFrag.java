/*
 * Offers wallet or Alipay payment for the order described in its arguments, and every successful
 * path meets in onPayResult, which toasts, runs executeTask, notifies the listener and dismisses.
 * Wallet payment is an asynchronous Retrofit call to redPacketService. Alipay runs the blocking
 * PayTask on a pool thread and then returns to the UI thread. An Alipay result that arrives while
 * isValid is false is parked in payStr and handled by the next onResume. Password entry and the
 * error notices are separate dialogs shown with this fragment as their host.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.PayResult;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.MD5Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pays an order the caller has already created: by wallet (password, or password-free up to
 * 1000) or by Alipay with the order's sign. Arguments: "orderId", "amount" in cents, "paySign",
 * "isWalletPay" (1 when the wallet covers it), "balance", and "key_request_param_cache", which
 * executeTask gets once the order is paid.
 */
public class DialogPayRewardFrag extends BaseDialogFragment {

    /**
     * Labelled and enabled from isWalletPay in onViewCreated; while it is disabled it takes no
     * clicks, so the wallet branch is never reached.
     */
    @BindView(R.id.btnPayByWallet)
    TextView btnUseChange;

    private onPaySuccessListener paySuccessListener;
    /**
     * Holds an Alipay result that is still waiting to be handled; null or empty means nothing is
     * pending.
     */
    private String payStr;

    public static DialogPayRewardFrag newInstance(Bundle bundle) {
        DialogPayRewardFrag fragment = new DialogPayRewardFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pay_way;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than 1 disables wallet payment, including a missing key, which getInt
        // reads as 0.
        boolean walletEnough = getArguments().getInt("isWalletPay") == 1;
        btnUseChange.setText(walletEnough ? "零钱" : "零钱不足");
        btnUseChange.setEnabled(walletEnough);
    }

    @OnClick({R.id.btnPayByWallet, R.id.btnPayBayAli, R.id.btn_close})
    void onClickActionButton(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btnPayByWallet:
                // With no wallet password set, the user is sent to set one, and this dialog stays
                // open with nothing paid.
                if (Account.getUser().issetpaypwd != 1) {//未设置钱包密码
                    Bundle bundle = new Bundle();
                    bundle.putString("key_frag_type", "setWalletPwd");
                    HuluNavigator.navToWallet(getContext(), bundle, -1);
                    return;
                }
                // amount is in cents: 50000 becomes 500.0 and may go password-free, while 150000
                // becomes 1500.0 and always goes to the password dialog.
                float needMoney = getArguments().getInt("amount") / 100f;
                if (needMoney <= 1000 && HuluConfig.getKeyPayWithoutPwdSettings() == 1 && !TextUtils.isEmpty(HuluConfig.getPresent())) {
                    // The stored value from getPresent is sent in place of a typed password, and 1
                    // marks the password-free mode.
                    payByWallet(HuluConfig.getPresent(), 1);
                } else {
                    // This is a copy, so adding key_needed_money for the password dialog leaves
                    // this fragment's own arguments unchanged.
                    Bundle args = new Bundle(getArguments());
                    args.putFloat("key_needed_money", needMoney);
                    GetWalletPwdFrag.newInstance(args).show(this, getChildFragmentManager(), "getPwd");
                }
                break;
            case R.id.btnPayBayAli:
                payByAlipay(getArguments().getString("paySign"));
                break;
        }
    }

    //0：使用密码， 1：免密
    public void payByWallet(String pwd, int withoutPwd) {
        // Empty input returns with no request and no message.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        // Only the MD5 of the password with a fixed suffix appended goes over the network.
        String encode = MD5Utils.getMD5String(pwd + "PASSWORD_SALT_PLACEHOLDER");
        ServiceManager.redPacketService.payByWallet(getArguments().getString("orderId"), encode, 1, withoutPwd)
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // The reply can land after the dialog has closed, so all UI work is
                        // skipped once isValid is false.
                        if (!isValid()) {
                            return;
                        }
                        if (response.body().isOk()) {
                            onPayResult(true);
                        } else if (response.body().errno == 48004) {
                            // Both failure branches clear the stored value, so the next wallet
                            // payment fails the non-empty test and asks for a password.
                            HuluConfig.setPresent("");
                            // For errno 48004 the notice goes to the parent's fragment manager and
                            // this dialog closes; any other error keeps it open under
                            // WarnPwdWrongFrag.
                            new FindPwdWarnFrag().show(DialogPayRewardFrag.this, getFragmentManager(), "findPwdWarnFrag");
                            dismiss();
                        } else {
                            HuluConfig.setPresent("");
                            WarnPwdWrongFrag.newInstance().show(DialogPayRewardFrag.this, getChildFragmentManager(), "dialogWrongPwd");
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        if (isValid()) {
                            showToast(R.string.hint_net_disconnected);
                        }
                    }
                });
    }

    private void payByAlipay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on the pool, and only its
        // result string comes back to the UI thread.
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(getActivity()).pay(payInfo, true);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isValid()) {
                            handlePayResult(result);
                        } else {
                            // The result is kept so that onResume can finish handling the payment
                            // later.
                            payStr = result;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(payStr)) {
            handlePayResult(payStr);
        }
    }

    private void handlePayResult(String result) {
        // Cleared first, so a later onResume never handles the same result twice.
        payStr = null;
        String resultStatus = new PayResult(result).getResultStatus();
        // Only status 9000 counts as paid, and 8000 shows a pending toast. Any other status, null
        // included, shows the failure toast. Neither unpaid branch dismisses the dialog or tells
        // the listener.
        if (TextUtils.equals(resultStatus, "9000")) {
            onPayResult(true);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            showToast("支付结果确认中");
        } else {
            showToast("支付失败");
        }
    }

    private void onPayResult(boolean success) {
        if (success) {
            showToast(R.string.hint_pay_success);
            executeTask(getArguments().getSerializable("key_request_param_cache"));
        }
        // The listener hears false only if some caller passes it; both calls in this class pass
        // true.
        if (paySuccessListener != null) {
            paySuccessListener.onPaySuccess(success);
        }
        dismiss();
    }

    /**
     * What follows a paid order, for the subclass that knows it; b is "key_request_param_cache".
     */
    protected void executeTask(Object b) {
    }

    public void setListener(onPaySuccessListener listener) {
        paySuccessListener = listener;
    }

    public interface onPaySuccessListener {
        void onPaySuccess(boolean isSuccess);
    }
}
