/*
 * Wallet screen showing coin and gift balances, with entries for detail pages, recharge and
 * withdrawal. onResume fetches the balance from the network each time the screen is shown and
 * updates the unread hint from a stored counter. The coin entry clears that counter, so the hint
 * is gone on return. The gift-exchange button asks the server for withdrawal methods and opens
 * either a chooser or a confirm screen, depending on whether a default method came back.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;

public class WalletActivity3 extends BaseActivity {
    @BindView(R.id.toolbar_title_view)
    TextView title;

    @BindView(R.id.tv_coin)
    TextView tvCoin;

    @BindView(R.id.tv_gift)
    TextView tvGift;

    @BindView(R.id.iv_new_msg_hint)
    ImageView hintUnread;

    /**
     * Last balance payload that carried data; written only in loadBalance, and left unchanged when
     * a reply has no body or data.
     */
    CommonData balanceInfo;

    /**
     * Starts the screen with no extras; because from is an Activity, no new-task flag is needed.
     */
    public static void jumpTo(Activity from) {
        Intent intent = new Intent(from, WalletActivity3.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet3);
        title.setText("钱包");
    }

    /**
     * Only these five ids reach onClick; any id added to the switch must also be listed here.
     */
    @OnClick({R.id.toolbar_left_view, R.id.layout_coin, R.id.wallet_getcoin, R.id.layout_gift, R.id.tv_wallet_gift_exchange})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                onBackPressed();
                break;
            case R.id.layout_coin:
                // Coin and gift both open WalletDetailActivity2, and the key_from_where_detail
                // extra tells them apart: 1 here for coin, 2 below for gift.
                startActivity(new Intent(this, WalletDetailActivity2.class).putExtra("key_from_where_detail", 1));
                // With the count at 0, the next onResume, which runs when the user comes back,
                // hides hintUnread.
                HuluConfig.setUnreadWalletMsgCount(0);
                break;
            case R.id.wallet_getcoin:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.layout_gift:
                startActivity(new Intent(this, WalletDetailActivity2.class).putExtra("key_from_where_detail", 2));
                break;
            case R.id.tv_wallet_gift_exchange:
                loadWithDrawWays();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once in onCreate, so balances changed on the recharge or
        // detail screens show up when the user returns.
        loadBalance();
        // For example, a count of 3 shows the hint and 0 hides it; INVISIBLE keeps the icon's
        // space in the layout, unlike GONE.
        hintUnread.setVisibility(HuluConfig.getUnreadWalletMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadBalance() {
        ServiceManager.redPacketService.getBalance().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(WalletActivity3.this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // A reply without body or data changes nothing and shows no message; only a failed
                // call shows the network-error toast.
                if (response.body() == null || response.body().data == null) {
                    return;
                }
                balanceInfo = response.body().data;
                // For example, ifcoin 12 is shown as "12个".
                tvCoin.setText(balanceInfo.ifcoin + "个");
                tvGift.setText(balanceInfo.ifgift + "个");
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                showToast("网络错误，请稍后重试");
            }
        });
    }

    private void loadWithDrawWays() {
        // Every callback path calls closeLoading first, so the indicator is cleared whichever
        // branch follows.
        showLoading();
        ServiceManager.redPacketService.withDrawWays().enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(WalletActivity3.this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
                if (response.body().isOk()) {
                    CommonData data = response.body().data;
                    // An empty or null defaultType leads to ChooseWithDrawActivity with the Alipay
                    // sign and the WeChat scope and state; this path reads both data.alipay and
                    // data.wxpay.
                    if (TextUtils.isEmpty(data.defaultType)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_ali_pay_sign", data.alipay.sign);
                        bundle.putString("key_by_wx_scope", data.wxpay.scope);
                        bundle.putString("key_by_wx_state", data.wxpay.state);
                        ChooseWithDrawActivity.jumpTo(WalletActivity3.this, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        // With a default set, ConfirmWithDrawActivity gets the balances plus the
                        // account for that type; a defaultType other than "alipay" or "wxpay"
                        // sends the balances with no flag and no account.
                        bundle.putInt("balance", data.balance);
                        bundle.putLong("diamondBalance", data.diamondBalance);
                        bundle.putLong("exMoney", data.exMoney);
                        if (data.defaultType.equals("alipay")) {
                            bundle.putBoolean("key_is_with_draw_ali", true);
                            bundle.putSerializable("key_with_draw_to_ali", data.alipay);
                        } else if (data.defaultType.equals("wxpay")) {
                            bundle.putBoolean("key_is_with_draw_ali", false);
                            bundle.putSerializable("key_with_draw_to_wx", data.wxpay);
                        }
                        ConfirmWithDrawActivity.jumpTo(WalletActivity3.this, bundle);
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
