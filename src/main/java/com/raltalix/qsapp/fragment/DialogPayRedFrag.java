/*
 * Lets the user pay for a red packet with the wallet balance or with Alipay. onViewCreated reads
 * the packet type, amount, id, balance and preferred pay type from the arguments and labels the
 * wallet button with the balance. Clicks pass the same Alipay-binding and wallet-password checks
 * as DialogPayCoinFrag. A wallet payment uses either a stored password or one gathered by
 * GetWalletPwdFrag. An Alipay payment hands the stored sign string to the Alipay SDK on a worker
 * thread. Both paths end in onPayResult, which on success for red type 0 notifies a parent
 * SendRedFrag and closes, and on failure shows a toast.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.PayResult;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.MD5Utils;

import retrofit2.Call;
import retrofit2.Response;

public class DialogPayRedFrag extends BaseDialogFragment {
    private final static String TAG = "DialogPayWayFrag";
    private Bundle args;
    /**
     * Only 0 makes onPayResult notify SendRedFrag and dismiss. With any other value the dialog
     * stays open even after a successful payment.
     */
    protected int redType;
    /**
     * Compared with 1000 in startWalletPay to decide whether password-free payment is allowed.
     */
    private float needMoney;
    private String redId;
    /**
     * Balance in hundredths; the label shows it divided by 100.
     */
    private int walletMoney;
    /**
     * A value of 1 marks the wallet button as selected when the dialog opens.
     */
    private int payType;

    @BindView(R.id.btnPayByWallet)
    TextView btnUseChange;

    /**
     * payStr is static, so this clears any result left over from an earlier dialog before this
     * instance's onResume can replay it.
     */
    public static DialogPayRedFrag newInstance(@NonNull Bundle bundle) {
        DialogPayRedFrag fragment = new DialogPayRedFrag();
        payStr = null;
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
        args = getArguments();

        redType = args.getInt("key_red_type");
        needMoney = args.getFloat("key_needed_money");
        redId = args.getString("key_redpacket_id");
        walletMoney = args.getInt("key_wallet_amount");
        payType = args.getInt("key_pay_type");

        // Math.round of an int returns the same whole number, so the label is walletMoney / 100.
        // For example, 1234 shows as 12.34 and 1200 as 12.0.
        double round = Math.round((walletMoney * 1.0)) / 100.0;
        String content = "零钱 (剩余￥" + round + ")";
        btnUseChange.setText(content);

        btnUseChange.setSelected(payType == 1);
    }

    /**
     * Receives the password gathered by GetWalletPwdFrag when it returns RESULT_OK with request
     * code 3352, and pays in password mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK &&
                requestCode == 3352 && data != null) {
            String pwd = data.getStringExtra("pwd");
            payByWallet(pwd, 0);
        }
    }

    @OnClick({R.id.btnPayByWallet, R.id.btnPayBayAli, R.id.btn_close})
    void onClickActionButton(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else {
            User user = Account.getUser();
            // Unlike DialogPayCoinFrag, a failure here only shows a toast and leaves the dialog
            // open.
            if (user.isbindalipay != 1) {//未绑定支付宝
                ServiceManager.redPacketService.bindAlipayAccount().enqueue(new AbstractSafeCallback<Data<Data, Object>>() {

                    @Override
                    public void onSafeResponse(@NonNull Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                        if (response.body().isOk()) {
                            Data data = response.body().data;
                            Bundle bundle = getArguments();
                            bundle.putString("key_ali_pay_sign", data.alipaysign);
                            BindAliFrag.newInstance(bundle).show(DialogPayRedFrag.this, getFragmentManager(), "BindAli");
                        }
                    }

                    @Override
                    public void onSafeFailure(@NonNull Call<Data<Data, Object>> call, @NonNull Throwable t) {
                        showToast("网络请求失败");
                    }
                });
                return;
            }

            if (user.issetpaypwd != 1) {//未设置钱包密码
                Bundle bundle = new Bundle();
                bundle.putString("key_frag_type", "setWalletPwd");
                HuluNavigator.navToWallet(getContext(), bundle, -1);
                return;
            }

            switch (v.getId()) {
                case R.id.btnPayByWallet:
                    selectPayType(true);
                    break;
                case R.id.btnPayBayAli:
                    selectPayType(false);
                    break;
            }
        }
    }

    /**
     * Alipay uses the sign string stored under key_ali_pay_sign in the arguments, which the
     * binding step in onClickActionButton writes.
     */
    private void selectPayType(boolean isWallet) {
        if (isWallet) {
            startWalletPay();
        } else {
            payByAlipay(getArguments().getString("key_ali_pay_sign"));
        }
    }

    /**
     * The password-free path needs all three conditions: needMoney of at most 1000, the
     * password-free setting equal to 1, and a non-empty stored value from HuluConfig.getPresent().
     * For example, 1000.0 qualifies but 1000.5 goes to the password dialog. Otherwise
     * GetWalletPwdFrag is shown as a child fragment with these arguments.
     */
    private void startWalletPay() {
        if (needMoney <= 1000 && HuluConfig.getKeyPayWithoutPwdSettings() == 1 && !TextUtils.isEmpty(HuluConfig.getPresent())) {
            String pwd = HuluConfig.getPresent();
            payByWallet(pwd, 1);
        } else {
            GetWalletPwdFrag fragment = GetWalletPwdFrag.newInstance(getArguments());
            fragment.show(this, getChildFragmentManager(), "getPwd");
        }
    }

    /**
     * PayTask.pay blocks, so it runs on the pool thread and the result is posted back to the UI
     * thread. If the fragment is not valid by then, the string is kept in payStr for onResume. The
     * true argument lets the SDK show its loading view.
     */
    private void payByAlipay(final String payInfo) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(getActivity());
                final String result = alipay.pay(payInfo, true);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isValid()) {
                            handlePayResult(result);
                        } else {
                            payStr = result;
                        }
                    }
                });
            }
        });
    }


    //0：使用密码， 1：免密
    public void payByWallet(String pwd, final int withoutPwd) {
        // A null or empty password sends nothing, so the dialog stays open with no result.
        if (!TextUtils.isEmpty(pwd)) {
            // A fixed suffix is appended before hashing, so the server receives the MD5 string of
            // password plus suffix.
            pwd += "PASSWORD_SALT_PLACEHOLDER";

            String encode = MD5Utils.getMD5String(pwd);
            ServiceManager.redPacketService.payByWallet(redId, encode, 1, withoutPwd).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
                @Override
                protected void onOk(@NonNull Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                    onPayResult(true, getString(R.string.hint_pay_success), 1);
                }

                @Override
                protected void onNotOk(@NonNull Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                    HuluResponse body = response.body();
                    // Any refused payment clears the stored password. The next wallet payment
                    // therefore fails the non-empty check in startWalletPay and asks for the
                    // password again.
                    HuluConfig.setPresent("");
                    // errno 48004 shows the find-password warning and closes this dialog. Other
                    // errors keep it open with the wrong-password warning, and a failure to show
                    // that warning is only printed.
                    if (body.errno == 48004) {
                        FindPwdWarnFrag fragment = new FindPwdWarnFrag();
                        fragment.show(DialogPayRedFrag.this, getFragmentManager(), "findPwdWarnFrag");
                        DialogPayRedFrag.this.dismiss();
                    } else {
                        WarnPwdWrongFrag fragment = WarnPwdWrongFrag.newInstance();
                        try {
                            fragment.show(DialogPayRedFrag.this, getFragmentManager(), "dialogWrongPwd");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                    onPayResult(false, t.getMessage(), 1);
                }
            });
        }
    }


    /**
     * msg and payWay are not used. A success with redType other than 0 does nothing. A success
     * with redType 0 dismisses the dialog and calls onSendRedSuccess only when the parent fragment
     * is a SendRedFrag. A failure shows a toast and keeps the dialog open so the user can retry.
     */
    protected void onPayResult(boolean result, String msg, int payWay) {
        if (result) {
            if (redType == 0) {
                if (getParentFragment() instanceof SendRedFrag) {
                    ((SendRedFrag) getParentFragment()).onSendRedSuccess();
                }
                dismiss();
            }

        } else {
            showToast("支付失败！");
        }
    }


    /**
     * Static, so it is shared by every instance. A result parked by one dialog can be replayed by
     * another's onResume until newInstance or handlePayResult clears it.
     */
    private static String payStr;

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(payStr)) {
            handlePayResult(payStr);
        }
    }

    /**
     * Unlike DialogPayCoinFrag, status "8000" here only shows a toast and skips onPayResult,
     * leaving the dialog open. "9000" reports success, and any other status reports failure.
     */
    private void handlePayResult(String result) {
        PayResult payResult = new PayResult(result);
        payStr = null;
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        String resultInfo = payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            onPayResult(true, getString(R.string.hint_pay_success), 0);
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                showToast("支付结果确认中");
            } else {
                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                onPayResult(false, "支付失败", 0);
            }
        }
    }
}
