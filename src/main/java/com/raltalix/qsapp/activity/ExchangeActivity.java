/*
 * Lets the user turn a wallet count into cash. The starting count comes from the
 * "key_wallet_count" intent extra, and a TextWatcher on the input makes the exchange button
 * clickable only for values from 1 up to that count. A tap calls exchange(), which uses
 * isExchanging to block repeat taps, swaps the label for a progress image and queues exchangeCash.
 * The callback then updates the balance, shows a toast and restores the label.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ExchangeActivity extends BaseActivity {

    @BindView(R.id.tv_gift_count)
    TextView tvCount;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.tv_exchange)
    TextView tvExchange;
    @BindView(R.id.layout_exchange)
    View layoutExcange;
    @BindView(R.id.iv_exchange)
    ImageView ivExchange;

    /**
     * Balance the user may exchange. It starts from the intent extra, or 0 when the extra is
     * absent, is replaced by the server balance after a successful exchange, and is the upper
     * bound for the input.
     */
    long walletCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initViews();
    }

    private void initViews(){
        walletCount = getIntent().getLongExtra("key_wallet_count", 0);
        tvCount.setText(walletCount +"个，");
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty values with 0 < value <= walletCount enable the button. For
                // example, with walletCount 50, "0" and "60" disable it and "30" enables it.
                if(!TextUtils.isEmpty(s.toString()) &&
                        Long.parseLong(s.toString()) > 0 &&
                        Long.parseLong(s.toString()) <= walletCount){
                    layoutExcange.setBackground(null);
                    layoutExcange.setBackground(getResources().getDrawable(R.drawable.shape_wallet_exchange));
                    layoutExcange.setClickable(true);
                }else{
                    layoutExcange.setBackground(null);
                    layoutExcange.setBackgroundColor(getResources().getColor(R.color.line_fc));
                    layoutExcange.setClickable(false);
                }
            }
        });

    }
    /**
     * True while an exchange request is in flight, so exchange() returns early instead of sending
     * a second request.
     */
    boolean isExchanging;
    @OnClick({R.id.layout_exchange,R.id.wallet_break,R.id.tv_exchange_all})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_break:
                onBackPressed();
                break;
            case R.id.tv_exchange_all:
                // Setting the full balance runs the TextWatcher, which enables the button when
                // walletCount is above 0. The cursor is then moved to the end of the text.
                etCount.setText(String.valueOf(walletCount));
                etCount.setSelection(etCount.getText().toString().length());
                break;
            case R.id.layout_exchange:
                exchange();
                break;
        }
    }

    private void exchange() {
        if(TextUtils.isEmpty(etCount.getText().toString()) || isExchanging){
            return;
        }
        long count = Long.parseLong(etCount.getText().toString());
        // Only the upper bound is checked here; a count of 0 passes this check.
        if(count > walletCount){
            showToast(R.string.wallet_gift_exchange_wront);
            return;
        }
        ivExchange.setVisibility(View.VISIBLE);
        tvExchange.setVisibility(View.INVISIBLE);
        isExchanging = true;
        ServiceManager.redPacketService.exchangeCash(count).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                if (response.body().isOk()) {
                    // The server's balance replaces the local one, so later inputs are checked
                    // against the new value.
                    walletCount = response.body().data.balance;
                    tvCount.setText(walletCount+ "个，");
                    // exAmount is in hundredths: 1250 becomes 12.5 and is shown as "12.50", and 5
                    // is shown as "0.05" because "#0.00" keeps one integer digit and two decimals.
                    double money = (double) response.body().data.exAmount / 100;
                    DecimalFormat format = new DecimalFormat("#0.00");
                    showToast("你已成功兑换¥" + format.format(money) + "元");
                } else {
                    showToast(R.string.wallet_gift_exchange_failed);
                }
                ivExchange.setVisibility(View.INVISIBLE);
                tvExchange.setVisibility(View.VISIBLE);
                isExchanging = false;
                // This runs after every response, ok or not, so the screen closes 1500 ms later
                // either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                // On a network failure the screen stays open and the flag is cleared, so the user
                // can tap again.
                showToast(R.string.wallet_gift_exchange_failed);
                ivExchange.setVisibility(View.INVISIBLE);
                tvExchange.setVisibility(View.VISIBLE);
                isExchanging = false;
            }
        });

    }

}
