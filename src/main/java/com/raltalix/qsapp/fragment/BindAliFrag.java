/*
 * Shows a dialog with a bind button and a close button. The Alipay SDK's AuthTask runs on a pool
 * thread, and its result map is then handled on the UI thread. If that succeeds, bindAlipay sends
 * the auth code to the red-packet service, and an ok reply updates the cached user. Each UI step
 * first checks isValid, because the dialog may have closed before a callback arrives.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.AuthResult;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks to bind an Alipay account before money can move: authorizes with Alipay using the server's
 * "key_ali_pay_sign", then sends the auth code to the server and marks the account bound.
 */
public class BindAliFrag extends BaseDialogFragment {

    /**
     * The arguments must carry "key_ali_pay_sign"; if the key is missing, startAlipayAuth receives
     * null.
     */
    public static BindAliFrag newInstance(Bundle args) {
        BindAliFrag fragment = new BindAliFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_bind_ali;
    }

    @OnClick({R.id.btn_bind_ali, R.id.btn_close})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_bind_ali:
                startAlipayAuth(getArguments().getString("key_ali_pay_sign"));
                break;
        }
    }

    /**
     * authV2 blocks while Alipay runs, so it runs off the UI thread.
     */
    private void startAlipayAuth(final String aliPaySign) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask(getActivity()).authV2(aliPaySign, true);
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog closed while Alipay was running, nothing is shown and the
                        // auth code is dropped.
                        if (!isValid()) {
                            return;
                        }
                        AuthResult authResult = new AuthResult(result, true);
                        // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                        if (TextUtils.equals(authResult.getResultStatus(), "9000")
                                && TextUtils.equals(authResult.getResultCode(), "200")) {
                            bindAlipay(authResult.getAuthCode());
                        } else {
                            showToast("授权失败");
                        }
                    }
                });
            }
        });
    }

    private void bindAlipay(String authCode) {
        ServiceManager.redPacketService.bindAli(authCode, "alipay").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // The user record is updated even if the dialog has closed, so the bound state
                // isn't lost; only the toast and dismiss need a live dialog.
                if (response.body().isOk()) {
                    User user = Account.getUser();
                    user.isbindalipay = 1;
                    Account.updateUser(user);
                    if (isValid()) {
                        showToast("授权成功");
                        dismiss();
                    }
                } else if (isValid()) {
                    // A reply that isn't ok shows the same message as a network failure.
                    showToast(R.string.wallet_bind_alipay_falied);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                if (isValid()) {
                    showToast(R.string.wallet_bind_alipay_falied);
                }
            }
        });
    }
}
