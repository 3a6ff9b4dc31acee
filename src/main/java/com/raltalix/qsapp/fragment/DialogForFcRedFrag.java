/*
 * Shows a dialog where the user enters an amount and a count for a red packet on a friend-circle
 * post, checks both values as they are typed, and pays for the packet through three chained
 * network calls. Two text watchers apply the same rules from either field and set the shared
 * sendEnabled flag and the selected state of the send view, which onClickActionButton checks
 * before starting createRedPacket. createRedPacket, createOrder and payOrder run strictly in that
 * order, each starting the next from its success callback, while one loading dialog stays up until
 * a step fails or payment ends. On success the listener receives the payment result with the
 * friend uid, packet info and post info kept in fields during the chain.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.FcRedInfo;
import com.raltalix.qsapp.model.FcRedPayResult;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForFcRedFrag extends BaseDialogFragment {
    /**
     * Called once payment succeeds, just before the dialog dismisses itself; the uid, packet info
     * and post info are the ones captured by createRedPacket.
     */
    public interface onPayResultListener {
        void onPayResult(FcRedPayResult fcRedPayResult, String friendUid, FcRedInfo redPacketInfo, FcInfo fcInfo);
    }

    @BindView(R.id.et_amount)
    EditText etAmount;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.layout_send)
    View layoutSend;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    /**
     * Set from fcInfo right before the create call, and read again by payOrder when reporting the
     * result.
     */
    String friendUid;
    /**
     * Holds the packet returned by the create call so payOrder can hand it to the listener.
     */
    FcRedInfo redPacketInfo;
    FcInfo fcInfo;

    public onPayResultListener listener;

    /**
     * True only after a watcher run found both fields filled and within every limit; the send
     * click is ignored while it is false.
     */
    boolean sendEnabled;
    /**
     * Created lazily by showLoading and reused for every later call.
     */
    protected LoadingDialog mLoading;

    /**
     * The Bundle must carry the "fcinfo" entry read in onInflated.
     */
    public static DialogForFcRedFrag newInstance(Bundle arguments) {
        DialogForFcRedFrag frag = new DialogForFcRedFrag();
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_send_fc_red;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        // The "fcinfo" argument must be present, because createRedPacket reads its id and uid when
        // sending.
        fcInfo = (FcInfo) getArguments().getSerializable("fcinfo");
        // At most 9 digits, so the watchers' Integer.valueOf never sees an out-of-int-range count.
        etCount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Reads the count from the other field so both watchers judge the same pair; each
            // value must be at least 1, the amount at most 5200, the count at most 10, and amount
            // divided by count at most 520.
            @Override
            public void afterTextChanged(Editable s) {
                final String amountStr = s.toString().trim();
                final String countStr = etCount.getText().toString().trim();
                if (TextUtils.isEmpty(amountStr)) {
                    layoutSend.setSelected(false);
                    sendEnabled = false;
                } else {
                    if (!TextUtils.isEmpty(countStr)) {
                        // A value below 1 only raises a toast; the flag and send state keep
                        // whatever the previous run set.
                        if (Integer.valueOf(amountStr) < 1 || Integer.valueOf(countStr) < 1) {
                            showToast("红包金额或个数有误哦！");
                        } else if (Integer.valueOf(amountStr) > 5200 || Integer.valueOf(countStr) > 10) {
                            layoutSend.setSelected(false);
                            sendEnabled = false;
                            tvHint.setVisibility(View.VISIBLE);
                        } else {
                            // Integer division truncates, so amount 1041 with count 2 gives 520
                            // and enables send, while 521 with count 1 gives 521 and shows the
                            // hint.
                            if (Integer.valueOf(amountStr) / Integer.valueOf(countStr) > 520) {
                                layoutSend.setSelected(false);
                                sendEnabled = false;
                                tvHint.setVisibility(View.VISIBLE);
                            } else {
                                layoutSend.setSelected(true);
                                sendEnabled = true;
                                tvHint.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // With no count yet, send stays off, and the hint appears once the amount
                        // alone exceeds 520.
                        if (Integer.valueOf(amountStr) > 520) {
                            tvHint.setVisibility(View.VISIBLE);
                        } else {
                            tvHint.setVisibility(View.INVISIBLE);
                        }
                        layoutSend.setSelected(false);
                        sendEnabled = false;
                    }
                }


            }
        });

        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the amount watcher with the roles swapped, so editing either field re-runs
            // the same checks.
            @Override
            public void afterTextChanged(Editable s) {
                final String countStr = s.toString().trim();
                final String amountStr = etAmount.getText().toString().trim();
                if (TextUtils.isEmpty(countStr)) {
                    layoutSend.setSelected(false);
                    sendEnabled = false;
                } else {
                    if (!TextUtils.isEmpty(amountStr)) {
                        if (Integer.valueOf(countStr) < 1 || Integer.valueOf(amountStr) < 1) {
                            showToast("红包金额或个数有误哦！");
                        } else if (Integer.valueOf(amountStr) > 5200 || Integer.valueOf(countStr) > 10) {
                            layoutSend.setSelected(false);
                            sendEnabled = false;
                            tvHint.setVisibility(View.VISIBLE);
                        } else {
                            if (Integer.valueOf(amountStr) / Integer.valueOf(countStr) > 520) {
                                layoutSend.setSelected(false);
                                sendEnabled = false;
                                tvHint.setVisibility(View.VISIBLE);
                            } else {
                                layoutSend.setSelected(true);
                                sendEnabled = true;
                                tvHint.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        // With no amount yet, send stays off, and the hint appears once the count
                        // exceeds 10.
                        if (Integer.valueOf(countStr) > 10) {
                            tvHint.setVisibility(View.VISIBLE);
                        } else {
                            tvHint.setVisibility(View.INVISIBLE);
                        }
                        layoutSend.setSelected(false);
                        sendEnabled = false;
                    }
                }

            }
        });
    }

    /**
     * popLayout is routed here too but falls to the default case, so tapping it does nothing in
     * this method.
     */
    @OnClick({R.id.btn_close, R.id.layout_send, R.id.popLayout})
    void onClickActionButton(View v) {
        switch (v.getId()) {

            case R.id.layout_send:
                if (sendEnabled) {
                    createRedPacket();
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, re-parses both fields, then asks the server to create the packet
     * for fcInfo's post and owner; the success callback passes the amount and the new packet id to
     * createOrder.
     */
    private void createRedPacket() {
        showLoading("", true);
        final int amount = Integer.parseInt(etAmount.getText().toString().trim());
        final int count = Integer.parseInt(etCount.getText().toString().trim());
        // Besides zero values, amount 3 with count 5 is refused by the next check, because the
        // amount must be at least the count.
        if (amount == 0 || count == 0) {
            showToast("输入有误哦");
            closeLoading();
        } else if (amount < count) {
            showToast("红包金额不能低于个数哦");
            closeLoading();
        } else {
            // fcId and friendUid come from the post, so fcInfo must have been read in onInflated
            // before any send click.
            long fcId = fcInfo._id;
            friendUid = fcInfo.getUid();
            ServiceManager.redPacketService.createFcRedPacket(amount, count, fcId, friendUid).enqueue(new AbstractSafeCallback<HuluResponse<FcRedInfo>>() {
                @Override
                public void onSafeResponse(Call<HuluResponse<FcRedInfo>> call, Response<HuluResponse<FcRedInfo>> response) {
                    // data is read before isOk but only used on the success branch.
                    FcRedInfo data = response.body().data;
                    if (response.body().isOk()) {
                        redPacketInfo = data;
                        L.d("获取红包id成功");
                        final String redId = data.id;
                        createOrder(amount, redId);
                    } else {
                        showToast(response.body().errmsg);
                        closeLoading();
                    }
                }

                @Override
                public void onSafeFailure(Call<HuluResponse<FcRedInfo>> call, Throwable t) {
                    L.d("获取红包id失败");
                    showToast("网络错误，请稍后重试");
                    closeLoading();
                }
            });
        }
    }

    /**
     * Creates a payment order for the amount tied to redId, then passes the returned orderId to
     * payOrder; each failure shows a message and closes the loading dialog, which ends the chain.
     */
    private void createOrder(int amount, final String redId) {
        ServiceManager.redPacketService.createOrder(amount, "rpfc", redId, 5, 0).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                if (response.body().isOk()) {
                    L.d("创建红包订单成功");
                    final String orderId = response.body().data.orderId;
                    payOrder(orderId);
                } else {
                    showToast(response.body().errmsg);
                    closeLoading();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                L.d("创建红包订单失败");
                showToast("网络错误，请稍后重试");
                closeLoading();

            }
        });
    }


    /**
     * Pays the order; on success it notifies the listener and dismisses the dialog, and
     * closeLoading runs after either outcome of the response.
     */
    private void payOrder(String orderId) {
        ServiceManager.redPacketService.payWithoutPwd(orderId, 5).enqueue(new AbstractSafeCallback<HuluResponse<FcRedPayResult>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<FcRedPayResult>> call, Response<HuluResponse<FcRedPayResult>> response) {
                if (response.body().isOk()) {
                    L.d("支付红包订单成功");
                    if (listener != null) {
                        listener.onPayResult(response.body().data, friendUid, redPacketInfo, fcInfo);
                    }
                    dismiss();
                } else {
                    // Error number 97010 opens the recharge dialog instead of showing the server
                    // message, and this dialog stays open so the user can try again.
                    if (response.body().errno == 97010) {
                        DialogRedRechargeFrag.newInstance().show(getActivity(), getFragmentManager(), "rechargefrag");
                    } else {
                        showToast(response.body().errmsg);
                    }
                }
                closeLoading();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FcRedPayResult>> call, Throwable t) {
                showToast("网络错误，请稍后重试");
                L.d("支付红包失败");
                closeLoading();

            }
        });
    }

    /**
     * One LoadingDialog is reused, and show is skipped when it is already visible, so calling this
     * twice never stacks dialogs.
     */
    public void showLoading(String hint, boolean isCancelable) {
        if (mLoading == null) {
            mLoading = new LoadingDialog(getActivity());
        }
        mLoading.setHintText(hint);
        mLoading.setCancelable(isCancelable);
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    /**
     * Does nothing when showLoading has never run.
     */
    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Same effect as assigning the public listener field directly.
     */
    public void setListener(onPayResultListener listener) {
        this.listener = listener;
    }
}
