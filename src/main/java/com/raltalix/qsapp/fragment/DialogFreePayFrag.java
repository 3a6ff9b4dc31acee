/*
 * A confirm dialog that shows the count from the remainFreeRewardTimes argument and, when the user
 * confirms, asks ServiceManager.redPacketService to pay the argument's orderId by wallet. A paying
 * flag blocks a second request while one is in progress, and it is cleared only on failure. On
 * success, the dialog builds an FcRewardTask from a cached parameter, finishes a hosting
 * RedVideoActivity, reports success to the listener and dismisses.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedVideoActivity;
import com.raltalix.qsapp.model.friendcircle.FcRewardParame;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.eventtask.FcRewardTask;

import retrofit2.Call;
import retrofit2.Response;

public class DialogFreePayFrag extends BaseDialogFragment {

    public static DialogFreePayFrag newInstance(Bundle args) {
        DialogFreePayFrag fragment = new DialogFreePayFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows remainFreeTimes and is set once, in initPayInfo.
     */
    @BindView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pay_free;
    }


    /**
     * Keys read from it: remainFreeRewardTimes (int), orderId (String), and
     * key_request_param_cache (a serialized FcRewardParame, read after a successful payment).
     */
    Bundle payArgs;
    int remainFreeTimes;
    String orderId;
    /**
     * True from the start of a request until it fails. On success it stays true because the dialog
     * is dismissed.
     */
    boolean paying;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // payArgs must be set before initPayInfo, which reads from it.
        payArgs = getArguments();
        initPayInfo();
    }

    private void initPayInfo() {
        // A missing key reads as 0, so the count then shows 0.
        remainFreeTimes = payArgs.getInt("remainFreeRewardTimes");
        orderId = payArgs.getString("orderId");
        tvCount.setText(String.valueOf(remainFreeTimes));
    }

    private void payFromWallet() {
        if (paying) {
            return;
        }
        paying = true;

        // Sends the order id, an empty string, 3 and 0. This code gives those values no meaning
        // beyond passing them to the service.
        ServiceManager.redPacketService.payByWallet(orderId, "", 3, 0)
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

                        // A body that is not ok counts as a failure and allows confirm to be
                        // tapped again.
                        if (response.body().isOk()) {
                            showToast("支付成功");

                            FcRewardParame fcRewardParame = (FcRewardParame) getArguments().getSerializable("key_request_param_cache");
                            new FcRewardTask(fcRewardParame);
                            // Only a RedVideoActivity host is finished. Any other host stays open.
                            if (getActivity() != null && getActivity() instanceof RedVideoActivity) {
                                getActivity().finish();
                            }
                            onPayResult(true, "支付成功", 0);
                        } else {
                            paying = false;
                            showToast("支付失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        // A failed call also clears paying, so the user can retry.
                        paying = false;
                        showToast("支付失败，请稍后再试");
                    }
                });
    }

    @OnClick({R.id.tv_confirm, R.id.btn_close})
    void onClickActionButton(View v) {
        // Close is handled before the switch, and only tv_confirm starts a payment.
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.tv_confirm: {
                    payFromWallet();
                }
                break;
            }
        }
    }


    /**
     * Passes only result to the listener and ignores info and type. Dismisses even when no
     * listener is set.
     */
    protected void onPayResult(boolean result, String info, int type) {
        if (null != paySuccessListener) {
            paySuccessListener.onPaySuccess(result);
        }
        dismiss();
    }

    public interface onPaySuccessListener {
        public void onPaySuccess(boolean success);
    }

    public void setListener(onPaySuccessListener listener) {
        paySuccessListener = listener;
    }

    /**
     * Set through setListener. While it is null, results are not reported.
     */
    onPaySuccessListener paySuccessListener;
}
