/*
 * Shows the cash, coin and gift balances and leads to detail, recharge, exchange and withdrawal
 * screens. loadBalance runs on every onResume and stores the response in balanceInfo, which the
 * gift-exchange click reads; that click does nothing until a balance has loaded. Withdrawal first
 * asks withDrawWays for the user's payout options, then opens either a method chooser or a
 * confirmation screen. The three detail rows open WalletDetailActivity with key_from_where_detail
 * set to 0 for cash, 1 for coins and 2 for gifts.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity2 extends BaseActivity {

    public static void jumpTo(Activity from) {
        from.startActivity(new Intent(from, WalletActivity2.class));
    }

    @BindView(R.id.tv_cash)
    TextView tvCash;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.toolbar_title_view)
    TextView title;
    /**
     * Holds the last successful getBalance response. It is null until one arrives and is left as
     * is when a later load fails.
     */
    CommonData balanceInfo;

    public static final int REQUEST_WITH_DRAW = 4452;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet2);
        title.setText("钱包");
    }

    /**
     * One handler serves all seven bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.toolbar_left_view, R.id.wallet_getmoney, R.id.layout_cash,R.id.layout_coin,R.id.wallet_getcoin,R.id.layout_gift,R.id.tv_wallet_gift_exchange})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
            case R.id.wallet_getmoney:
                startWithdraw();
                break;
            case R.id.layout_cash:
                startActivity(new Intent(this, WalletDetailActivity.class).putExtra("key_from_where_detail", 0));
                break;
              
            case R.id.layout_coin:
                startActivity(new Intent(this, WalletDetailActivity.class).putExtra("key_from_where_detail", 1));
                break;
              
            case R.id.wallet_getcoin:
            	startActivity(new Intent(this, RechargeActivity.class));
                break;
              
            case R.id.layout_gift:
                startActivity(new Intent(this, WalletDetailActivity.class).putExtra("key_from_where_detail", 2));
                break;
               
            case R.id.tv_wallet_gift_exchange:
                if (balanceInfo != null) {
                    startActivity(new Intent(this, ExchangeActivity.class).putExtra("key_wallet_count", balanceInfo.ifgift));
                }
                break;
        }
    }

    /**
     * Reloads every time the screen returns to the foreground, so the balances include changes
     * made on screens opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    private void loadBalance() {
        ServiceManager.redPacketService.getBalance()
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // A failed status or empty data leaves balanceInfo and the shown values
                        // unchanged, with no message.
                        if (!response.body().isOk() || response.body().data == null) {
                            return;
                        }
                        balanceInfo = response.body().data;
                        // wallet is in hundredths, so 1050 shows as "10.50元"; coin and gift counts
                        // are shown as received, followed by 个.
                        double money = (double) balanceInfo.wallet / 100;
                        DecimalFormat df = new DecimalFormat("#0.00");
                        tvCash.setText(df.format(money) + "元");
                        tvCoin.setText(balanceInfo.ifcoin + "个");
                        tvGift.setText(balanceInfo.ifgift + "个");
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        showToast("网络错误，请稍后重试");
                    }
                });
    }

    private void startWithdraw() {
        // The loading indicator is closed in both callbacks, so it stays up until the
        // withdraw-ways request finishes either way.
        showLoading();
        ServiceManager.redPacketService.withDrawWays().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    CommonData data = response.body().data;
                    if (TextUtils.isEmpty(data.defaultType)) {//没有默认提现方式,跳转到提现方式选择页面
                        // With no default type, the Alipay sign and the WeChat scope and state are
                        // all passed to ChooseWithDrawActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("key_ali_pay_sign", data.alipay.sign);
                        bundle.putString("key_by_wx_scope", data.wxpay.scope);
                        bundle.putString("key_by_wx_state", data.wxpay.state);
                        ChooseWithDrawActivity.jumpTo(WalletActivity2.this, bundle);
                    } else {
                        // With a default type, the balance and the matching payout entry go to
                        // ConfirmWithDrawActivity; key_is_with_draw_ali tells which of the two
                        // keys holds the entry. A default other than "alipay" or "wxpay" opens it
                        // with an empty bundle.
                        Bundle bundle = new Bundle();
                        if (data.defaultType.equals("alipay")) {
                            bundle.putInt("balance", data.balance);
                            bundle.putBoolean("key_is_with_draw_ali", true);
                            bundle.putSerializable("key_with_draw_to_ali", data.alipay);
                        } else if (data.defaultType.equals("wxpay")) {
                            bundle.putInt("balance", data.balance);
                            bundle.putBoolean("key_is_with_draw_ali", false);
                            bundle.putSerializable("key_with_draw_to_wx", data.wxpay);
                        }
                        ConfirmWithDrawActivity.jumpTo(WalletActivity2.this, bundle);
                    }
                } else if (response.body().errno == 54002) {
                    showToast("获取提现方式失败");
                } else if (response.body().errno == 97013) {
                    showToast("拉取提现方式失败");
                } else {
                    showToast("获取提现方式失败，请稍后重试");
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                closeLoading();
                showToast("获取提现方式失败，请稍后重试");
            }
        });
    }

}
