/*
 * A payment screen for red packets, rewards, orders and recharges: it reads its mode and amount
 * from the launching Bundle, shows the wallet balance, and lets the user pay by wallet, Alipay or
 * WeChat Pay. Setup in initFromArgs either creates the red packet on the server, takes the balance
 * from the extras, or fetches it. Paying goes through generateOrder, which creates a server order
 * (except in reward mode) and hands off to payByWallet, payByAlipay or payByWx. Outcomes converge
 * in onPayResult, which acts per business type and then finishes. WeChat results arrive as
 * EventBus events, and an Alipay result that lands after the activity is destroyed is parked in
 * the static payStr and replayed in onResume.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.DialogForPayConfirm;
import com.raltalix.qsapp.fragment.DialogFreePayFrag;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.PayResult;
import com.raltalix.qsapp.model.friendcircle.FcRewardParame;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.convert.rxjava2.HuluException;
import com.raltalix.qsapp.network.convert.rxjava2.HuluObserver;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.eventtask.FcRewardTask;
import com.raltalix.qsapp.utils.BindUtils;
import com.raltalix.qsapp.utils.L;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class RedVideoActivity
        extends BaseActivity {

    /**
     * Business type strings read from the key_biz_type extra and sent as the bizType of
     * createOrder; they are matched case-insensitively everywhere in this class.
     */
    public static final String BIZTYPE_COIN = "coin";
    public static final String BIZTYPE_FRP = "frp";
    public static final String BIZTYPE_RECHARGE = "recharge";
    public static final String BIZTYPE_RP = "rp";
    public static final String BIZTYPE_REWARD = "reward";
    public static final String BIZTYPE_BA = "ba";
    public static final String BIZTYPE_GAME = "game";

    /**
     * Pay type codes passed to createOrder and onPayResult; this class acts on ALI, WALLET and WX.
     */
    public static final int PAYTYPE_ALI = 0;
    public static final int PAYTYPE_WALLET = 1;
    public static final int PAYTYPE_APPLE = 2;
    public static final int PAYTYPE_FREE = 3;
    public static final int PAYTYPE_WX = 4;
    private static final String TAG = "RedVideoActivity";
    /**
     * Static so that an Alipay result received after this instance was destroyed survives for a
     * later instance's onResume; jumpFrom clears it before each launch so a stale result is not
     * replayed.
     */
    private static String payStr;

    /**
     * Server order id: from the orderId extra in reward mode, otherwise set by createOrder;
     * payByWallet sends it.
     */
    private String orderID;

    private String bizType;

    private String words;

    /**
     * Number of red packets to split into; read only in rp mode, default 1.
     */
    private int number = 1;

    private String sendType;

    private String receiveType;

    private String receiveId;

    /**
     * Red packet id returned when the packet is created; used as the bizId of the order and in the
     * chat message.
     */
    private String redId;

    /**
     * Launch extras, kept for the whole session and also written to (key_order_id after an order
     * is created), then passed whole to the free-pay dialog.
     */
    private Bundle args;

    @BindView(R.id.btnPayByWallet)
    TextView btnUseChange;

    @BindView(R.id.tv_pay_count)
    TextView tvPayCount;

    @BindView(R.id.layout_pay_free)
    View layoutFreePay;

    //需支付的金额
    private float needMoney;

    //钱包金额
    private float walletMoney;
    //免费次数
    private int remainFreeRewardTimes;

    /**
     * Clears any parked Alipay result, then starts the activity with the given extras; a missing
     * key_needed_money reads as 0.
     */
    public static void jumpFrom(Activity activity, @NonNull Bundle args) {
        payStr = null;
        Intent intent = new Intent(activity, RedVideoActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_way);
        initFromArgs();
        // Paired with unregister in onDestroy; both subscriber methods below receive every
        // CommonEvent<Boolean> and filter by key.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the screen when the WeChat pay update event carries true; false leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Boolean> event) {
        if (event.equals("event_pay_by_wx_update")) {
            if (event.data) {
                finish();
            }
        }
    }

    /**
     * The wallet button starts disabled and only updateWalletView enables it, once a large enough
     * balance is known. rp mode creates the red packet up front, which yields redId and returns
     * the balance; reward mode takes the balance and free-use count from the extras; every other
     * mode asks the server.
     */
    private void initFromArgs() {
        btnUseChange.setEnabled(false);

        args = getIntent().getExtras();
        bizType = args.getString("key_biz_type", "");
        needMoney = args.getFloat("key_needed_money");
        if (BIZTYPE_RP.equalsIgnoreCase(bizType)) {
            number = args.getInt("key_red_number", 1);
            sendType = args.getString("key_red_send_type", "0");
            words = args.getString("key_redpacket_sender_attach", "恭喜发财，大吉大利");
            receiveType = args.getString("key_red_receive_type", "0");
            receiveId = args.getString("key_red_receive_id", "");
            final boolean isForNewFriend = args.getBoolean("key_is_new_friend_red", false);
            sendRedPacket(isForNewFriend);
        } else if (BIZTYPE_REWARD.equalsIgnoreCase(bizType)) {
            remainFreeRewardTimes = args.getInt("remainFreeRewardTimes", 0);
            // The free-pay row appears only while free reward uses remain.
            if (remainFreeRewardTimes > 0) {
                layoutFreePay.setVisibility(View.VISIBLE);
                tvPayCount.setText(String.valueOf(remainFreeRewardTimes));
            } else {
                layoutFreePay.setVisibility(View.GONE);
            }
            orderID = args.getString("orderId");
            updateWalletView(args.getFloat("balance"));
        } else {
            loadBalance();
        }
    }

    private void sendRedPacket(boolean isForNewFriend) {
        if (isForNewFriend) {
            sendNewFriendRedPacket();
        } else {
            sendGroupRedPacket();
        }
    }

    private void sendNewFriendRedPacket() {
        // Amount goes to the server in whole cents, rounded: needMoney 8.88 sends 888. Responses
        // are observed on the main thread because the handler updates views.
        ServiceManager.redPacketService.createRfr((long) Math.round(needMoney * 100)
                , getIntent().getExtras().getString("key_video_key")
                , receiveId, words)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HuluObserver<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(HuluResponse<CommonData> response) {
                        handleRedPacketResponse(response);
                    }

                    @Override
                    public void onSafeFailure(HuluException error) {
                        showToast(error.getMessage());
                    }

                    void handleRedPacketResponse(HuluResponse<CommonData> response) {
                        onRedPacketCreated(response.data.walletamount, response.data.redpacketid);
                    }
                });
    }

    private void sendGroupRedPacket() {
        // Same creation through a Retrofit callback; a body that is not ok shows errmsg instead of
        // updating the balance.
        ServiceManager.redPacketService
                .getRebPacketId((long) Math.round(needMoney * 100), number
                        , words, sendType, receiveType, receiveId)
                .enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        if (response.body().isOk()) {
                            onRedPacketCreated(response.body().walletamount, response.body().redpacketid);
                        } else {
                            showToast(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        showToast(R.string.onError);

                    }
                });
    }

    /**
     * Fetches the wallet balance for modes other than rp and reward; on network failure the wallet
     * button stays disabled.
     */
    private void loadBalance() {
        ServiceManager
                .redPacketService
                .getBalance()
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        updateWalletView(response.body().data.wallet);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        showToast("网络错误，请稍后重试");
                    }
                });
    }

    /**
     * Records the packet id for generateOrder and the chat message, and refreshes the wallet
     * button.
     */
    private void onRedPacketCreated(float walletAmount, String redId) {
        updateWalletView(walletAmount);
        this.redId = redId;
    }


    /**
     * walletAmount is in cents and is compared with needMoney scaled to cents: needMoney 10.5
     * needs at least 1050. For display it is rounded and divided by 100, so 1234 shows as ￥12.34;
     * an insufficient balance greys out and disables the button and changes the label.
     */
    private void updateWalletView(float walletAmount) {
        walletMoney = walletAmount;
        boolean selected = walletAmount >= needMoney * 100;
        btnUseChange.setSelected(selected);
        btnUseChange.setEnabled(selected);
        double d = java.lang.Math.round(walletAmount * 1.0) / 100.0;
        String walletText = "零钱(余额￥" + d + ")";
        if (selected) {
            btnUseChange.setTextColor(getResources().getColor(R.color.text_primary));
        } else {
            btnUseChange.setTextColor(getResources().getColor(R.color.dialog_tv_pay_type));
            walletText = "零钱(余额不足,剩余￥" + d + ")";
        }
        btnUseChange.setText(walletText);

    }

    /**
     * Close goes through onBackPressed. Wallet payment first shows a confirmation dialog, given
     * the amount in cents and the current balance, rather than paying at once; WeChat is attempted
     * only when the WeChat app is installed.
     */
    @OnClick({R.id.btnPayByWallet, R.id.btnPayBayAli, R.id.btnPayByWX, R.id.btn_close, R.id.layout_pay_free})
    void onClickActionButton(View v) {
        if (v.getId() == R.id.btn_close) {
            this.onBackPressed();
        } else {
            switch (v.getId()) {
                case R.id.layout_pay_free:
                    showFreePayDialog();
                    break;
                case R.id.btnPayByWallet:
                    DialogForPayConfirm.newInstance(needMoney * 100, walletMoney)
                            .show(this, getSupportFragmentManager(), "payConfirm");
                    break;
                case R.id.btnPayBayAli:
                    generateOrder(PAYTYPE_ALI);
                    break;
                case R.id.btnPayByWX:
                    if (BindUtils.isInstallWx(this)) {
                        generateOrder(PAYTYPE_WX);
                    } else {
                        showToast("还没安装微信哦");
                    }
                    break;
            }
        }
    }

    /**
     * Hands the whole launch bundle to the free-pay dialog.
     */
    private void showFreePayDialog() {
        DialogFreePayFrag.newInstance(this.args)
                .show(this, getSupportFragmentManager(), "freePay");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a pool thread and the result
     * is posted back to the UI thread. If the activity has been destroyed by then, the raw result
     * is parked in payStr instead of being handled on a dead activity.
     */
    private void payByAlipay(final String info) {

        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RedVideoActivity.this);
                final String result = alipay.pay(info, true);

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            handleAlipayResult(result);
                        } else {
                            payStr = result;
                        }
                    }
                });

            }
        });
    }

    /**
     * Fills a WeChat PayReq from the order data, using paySign as the signature, and sends it to
     * the WeChat app; no result comes back here, and the screen reacts to the WeChat events
     * handled by onEvent and onRedEvent.
     */
    private void payByWx(final String info, CommonData commonData) {
        IWXAPI api = HuLuApplication.getWxApi();
        PayReq request = new PayReq();
        request.appId = commonData.appid;
        request.partnerId = commonData.partnerid;
        request.prepayId = commonData.prepayid;
        request.nonceStr = commonData.noncestr;
        request.timeStamp = commonData.timestamp;
        request.packageValue = commonData.packageValue;
        request.sign = info;
        request.extData = "pay";

        api.sendReq(request);
    }

    private boolean isAlive() {
        return !isDestroyed();
    }

    /**
     * Pays the current orderID from the wallet, so orderID must already be set by createOrder or
     * the reward extras. Every outcome, a transport failure included, funnels into onPayResult
     * tagged PAYTYPE_WALLET.
     */
    public void payByWallet() {
        ServiceManager
                .redPacketService
                .payByWallet(orderID, 1)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        onPayResult(true, getString(R.string.hint_pay_success), PAYTYPE_WALLET);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        onPayResult(false, "", PAYTYPE_WALLET);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        onPayResult(false, t.getMessage(), PAYTYPE_WALLET);
                    }
                });
    }

    /**
     * Handles the WeChat payment outcome: on true it repeats the rp or frp success steps of
     * onPayResult (broadcast and chat message, or result intent). The screen closes whether the
     * value is true or false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedEvent(CommonEvent<Boolean> event) {
        if (event.equals("key_send_red_by_wx")) {
            if (event.data) {
                if (BIZTYPE_RP.equalsIgnoreCase(bizType)) {
                    EventBus.getDefault().post(new CommonEvent<>("event_send_red"));
                    String extraMsg = args.getString("key_red_extra_msg");
                    int msgType = args.getInt("key_msg_type", 15);
                    String videkKey = args.getString("key_video_key", "");
                    // Uses the same cents rounding as the order, and a receive type of "1" sets
                    // the boolean flag given to createRedUIMessage.
                    UIMessage msg = UIMessage.createRedUIMessage(msgType, extraMsg, (long) Math.round(needMoney * 100)
                            , redId, TextUtils.equals(receiveType, "1"), videkKey);
                    MsgManager.INSTANCE.sendMessage(msg);
                } else if (BIZTYPE_FRP.equalsIgnoreCase(bizType)) {
                    Intent intent = getIntent();
                    intent.putExtra("key_order_id", orderID);
                    this.setResult(Activity.RESULT_OK, intent);
                    EventBus.getDefault().post(new CommonEvent<>("event_send_red"));
                }
            }
            finish();
        }

    }


    /**
     * Failure only shows a toast, with the reason or a default text, and keeps the screen open.
     * Success does the follow-up for the business type and then finishes: rp announces the packet
     * and sends it as a chat message, reward runs the cached reward request, frp returns the order
     * id to the caller, and coin and recharge report RESULT_OK.
     */
    protected void onPayResult(boolean succ, String reason, int payType) {
        if (!succ) {
            showToast(TextUtils.isEmpty(reason) ? "支付失败！" : reason);
        } else {
            if (BIZTYPE_RP.equalsIgnoreCase(bizType)) {
                EventBus.getDefault().post(new CommonEvent<>("event_send_red"));
                String extraMsg = args.getString("key_red_extra_msg");
                int msgType = args.getInt("key_msg_type", 15);
                String videkKey = args.getString("key_video_key", "");
                UIMessage msg = UIMessage.createRedUIMessage(msgType, extraMsg, (long) Math.round(needMoney * 100)
                        , redId, TextUtils.equals(receiveType, "1"), videkKey);
                MsgManager.INSTANCE.sendMessage(msg);
            } else if (BIZTYPE_REWARD.equalsIgnoreCase(bizType)) {
                // The reward request comes from the extras for wallet payments but from the
                // HuluConfig cache for Alipay, where generateOrder stored it; the cache is cleared
                // after use so the request is not run twice.
                if (payType == PAYTYPE_WALLET) {
                    executeTask(args.getSerializable("key_request_param_cache"));
                } else if (payType == PAYTYPE_ALI) {
                    executeTask(HuluConfig.getRequestParamCahce());
                    HuluConfig.setRequestParamCache(null);
                }
            } else if (BIZTYPE_FRP.equalsIgnoreCase(bizType)) {
                Intent intent = getIntent();
                intent.putExtra("key_order_id", orderID);
                this.setResult(Activity.RESULT_OK, intent);
            }else if (BIZTYPE_COIN.equalsIgnoreCase(bizType) || BIZTYPE_RECHARGE.equalsIgnoreCase(bizType)) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }

    }


    /**
     * Replays an Alipay result that arrived while no live instance could handle it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(payStr)) {
            handleAlipayResult(payStr);
        }
    }

    private void handleAlipayResult(String result) {
        PayResult payResult = new PayResult(result);
        // Cleared before handling so a later onResume does not process the same result again.
        payStr = null;
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {

            onPayResult(true, getString(R.string.hint_pay_success), PAYTYPE_ALI);

        } else if (TextUtils.equals(resultStatus, "8000")) {
            // resultStatus 为"8000"时提示支付结果确认中
            onPayResult(false, "支付结果确认中", PAYTYPE_ALI);

        } else {
            onPayResult(false, "支付失败", PAYTYPE_ALI);
        }
    }


    /**
     * Picks the bizId per type (red packet id for rp, receive id for frp, the bizId extra for
     * coin, empty otherwise), creates a server order and dispatches to the chosen payment path
     * with the returned order id. Reward mode never creates an order: it pays the existing one by
     * wallet or with a pre-signed Alipay string from the extras, and any other pay type just
     * returns.
     */
    public void generateOrder(final int payType) {
        String bizType = this.bizType;
        String bizId = "";
        if (BIZTYPE_RP.equalsIgnoreCase(this.bizType)) {
            bizId = redId;
        } else if (BIZTYPE_REWARD.equalsIgnoreCase(this.bizType)) {
            if (payType == PAYTYPE_WALLET) {
                // An isWalletPay of 0, or a missing one since getInt then returns 0, blocks wallet
                // payment.
                if (args.getInt("isWalletPay") == 0) {
                    showToast("不能用钱包支付");
                    onPayResult(false, "不能用钱包支付", PAYTYPE_WALLET);
                    return;
                }
                payByWallet();
                return;
            } else if (payType == PAYTYPE_ALI) {
                // Cached globally so onPayResult can find the reward request once the Alipay flow
                // returns.
                HuluConfig.setRequestParamCache(args.getSerializable("key_request_param_cache"));
                payByAlipay(args.getString("paySign"));
            }
            return;
        } else if (BIZTYPE_FRP.equalsIgnoreCase(this.bizType)) {
            bizId = args.getString("key_red_receive_id");
        } else if (BIZTYPE_COIN.equalsIgnoreCase(this.bizType)) {
            bizId = args.getString("bizId");
        }
        // Amount is rounded to whole cents: needMoney 12.34 sends 1234.
        ServiceManager
                .redPacketService
                .createOrder(Math.round(needMoney * 100), bizType, bizId, payType, 0)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                        CommonData data = response.body().data;
                        orderID = data.orderId;
                        L.e(TAG, "createOrder=" + orderID);
                        // Also written into args, the bundle later handed to the free-pay dialog.
                        args.putString("key_order_id", orderID);
                        if (payType == PAYTYPE_WALLET) {
                            payByWallet();
                        } else if (payType == PAYTYPE_ALI) {
                            payByAlipay(response.body().data.paySign);
                        } else if (payType == PAYTYPE_WX) {
                            payByWx(response.body().data.paySign, data);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // Both a rejected and a failed request pass an empty reason, so the
                        // default failure toast is shown.
                        onPayResult(false, "", payType);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        onPayResult(false, "", payType);
                    }
                });
    }

    /**
     * Starts the reward request from either a String or an FcRewardParame; any other value, null
     * included, does nothing.
     */
    protected void executeTask(Object param) {
        if (param instanceof String) {
            new FcRewardTask((String) param);
        } else if (param instanceof FcRewardParame) {
            new FcRewardTask((FcRewardParame) param);
        }
    }
}
