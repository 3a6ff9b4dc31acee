/*
 * Shows a withdrawal confirmation screen. It reads the payout account (an AliPay or WxPay object),
 * the diamond count and the maximum exchangeable amount in fen from the launching Intent's extras,
 * lets the user type an amount in yuan, and submits that amount in fen. The TextWatcher keeps
 * amount and canWithDraw in step with the input, and a confirm click submits only while
 * canWithDraw is true. On a successful response the form is hidden and a success hint plus a done
 * button take its place.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.AliPay;
import com.raltalix.qsapp.model.WxPay;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.CurrencyInputFilter;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class ConfirmWithDrawActivity extends BaseActivity {

    @BindView(R.id.toolbar_title_view)
    TextView mToolbarTitleView;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_with_draw_where)
    TextView tvWhere;
    @BindView(R.id.editText)
    EditText et;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_getmoney_all)
    TextView tvGetAll;
    @BindView(R.id.tv_confirm)
    TextView tvConfim;
    @BindView(R.id.layout_with_draw)
    View layoutWithDraw;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.tv_success_hint)
    TextView tvSuccessHint;
    @BindView(R.id.layout_balance)
    View layoutBalance;
    @BindView(R.id.tv_exceed)
    TextView tvExceed;
    /**
     * Entered amount in yuan, truncated to two decimals; 0 when the field is empty or cannot be
     * parsed.
     */
    private double amount;
    /**
     * Set only through setConfirmEnabled, so it always matches the confirm button's enabled look.
     */
    boolean canWithDraw;
    boolean isAliPay;
    int balance;
    long diamondBalance;

    /**
     * Compared in fen against the typed amount, e.g. 1234 allows at most 12.34 yuan.
     */
    long exMoney; //最大可兑换人名币，单位分

    /**
     * The bundle is passed on unchanged as the Intent extras, so it must hold every key initData
     * reads.
     */
    public static void jumpTo(Activity mActivity, Bundle bundle){
        Intent intent = new Intent(mActivity, ConfirmWithDrawActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_with_draw);
        // initData writes to the layout's views, so it runs only after setContentView.
        initData();
    }

    private void initData() {
        mToolbarTitleView.setText(R.string.wallet_confirm_with_draw);
        // This flag chooses which Serializable extra is read below and which type string
        // submitWithDraw sends.
        isAliPay = getIntent().getExtras().getBoolean("key_is_with_draw_ali");
        balance = getIntent().getExtras().getInt("balance");
        diamondBalance = getIntent().getExtras().getLong("diamondBalance");
        exMoney = getIntent().getExtras().getLong("exMoney");
        // Example: exMoney 1234 gives 12.34, shown as "¥12.34元".
        double yuan = exMoney / 100.0d;
        String yuanStr = "¥" + new DecimalFormat("#0.00").format(yuan) + "元";
        String str = "钻石：" + diamondBalance + "个  可兑换：" + yuanStr;
        SpannableString spannableString = new SpannableString(str);
        // yuanStr is the suffix of str, so starting the span at str.length() - yuanStr.length()
        // colours only the amount.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd5454")), str.length() - yuanStr.length(),str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBalance.setText(spannableString);

        if (isAliPay) {
            AliPay aliPay = (AliPay) getIntent().getExtras().getSerializable("key_with_draw_to_ali");
            ImageLoader.loadAvatar(ConfirmWithDrawActivity.this, aliPay.avatar, ivAvatar);
            tvName.setText(aliPay.nickname);
            tvWhere.setText("提现到支付宝账户");

        } else {
            WxPay wxPay = (WxPay) getIntent().getExtras().getSerializable("key_with_draw_to_wx");
            ImageLoader.loadAvatar(ConfirmWithDrawActivity.this, wxPay.avatar, ivAvatar);
            tvName.setText(wxPay.nickname);
            tvWhere.setText("提现到微信账户");
        }


        et.setFilters(new InputFilter[]{new CurrencyInputFilter(1E7F) {
        }});
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three outcomes: empty input disables confirm; input over the limit disables it
                // and shows the exceed hint; otherwise confirm is enabled only for at least 0.01.
                String input = editable.toString();

                if (TextUtils.isEmpty(input)) {
                    amount = 0d;
                    setConfirmEnabled(false);
                } else {
                    try {
                        BigDecimal bigDecimal = new BigDecimal(input);
                        // ROUND_DOWN truncates extra digits, e.g. "12.349" becomes 12.34.
                        amount = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
                    } catch (NumberFormatException e) {
                        amount = 0d;//保险起见，但应该不会发生这种情况
                    }

                    // Rounding to whole fen absorbs double error: 0.29 * 100 is
                    // 28.999999999999996, which Math.round turns into 29 before comparing with
                    // exMoney.
                    if (Math.round(amount * 100) > exMoney) {
                        setConfirmEnabled(false);
                        tvExceed.setVisibility(View.VISIBLE);
                        // The balance line is hidden here and shown again only when
                        // setConfirmEnabled(true) runs.
                        layoutBalance.setVisibility(View.INVISIBLE);
                    } else if (isAmountValid()) {
                        setConfirmEnabled(true);
                    } else {
                        setConfirmEnabled(false);
                    }
                }
            }
        });
    }


    /**
     * Enabling also swaps the exceed hint back to the balance line; disabling changes only the
     * button and the flag and leaves that visibility to the caller.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            tvConfim.setBackgroundResource(R.drawable.shape_with_draw_access);
            canWithDraw = true;
            layoutBalance.setVisibility(View.VISIBLE);
            tvExceed.setVisibility(View.INVISIBLE);
        } else {
            tvConfim.setBackgroundResource(R.drawable.shape_with_draw_refuse);
            canWithDraw = false;
        }
    }


    private boolean isAmountValid() {
        // 0.01f widens to about 0.0099999998, so an input of 0.01 passes and 0.00 fails.
        return (0.01f <= amount);
    }


    /**
     * One handler for all four ids; back and done both just leave the screen.
     */
    @OnClick({R.id.toolbar_left_view, R.id.tv_done, R.id.tv_getmoney_all,R.id.tv_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
            case R.id.tv_done: {
                onBackPressed();
                break;
            }

            case R.id.tv_getmoney_all: {
                // Fills in the full exchangeable amount, e.g. exMoney 1234 gives "12.34"; setText
                // fires the TextWatcher, which recomputes amount and enables confirm.
                double all = exMoney / 100.0d;
                DecimalFormat df = new DecimalFormat("#0.00");
                et.setText(df.format(all));
                // Places the cursor after the inserted text.
                et.setSelection(et.getText().toString().length());
                break;
            }
            case R.id.tv_confirm: {
                // canWithDraw blocks submits for empty, too small or over-limit amounts even
                // though the button stays clickable.
                if (canWithDraw) {
                    submitWithDraw(); //提交提现
                }
                break;
            }
        }
    }


    private void submitWithDraw() {
        String type = isAliPay ? "alipay" : "wxpay";
        showLoading();
        // The amount goes back to fen the same way as in the limit check, so the value sent
        // matches the one that was validated.
        ServiceManager.redPacketService.withDraw((int) Math.round(amount * 100), type, 2)
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        closeLoading();
                        // On success the input area and confirm button are swapped for the
                        // account-specific success hint and the done button; otherwise the
                        // server's errmsg is shown and the form stays.
                        if (response.body().isOk()) {
                            layoutWithDraw.setVisibility(View.INVISIBLE);
                            if (isAliPay) {
                                tvSuccessHint.setText(getResources().getString(R.string.with_draw_success_hint_ali));
                            } else {
                                tvSuccessHint.setText(getResources().getString(R.string.with_draw_success_hint_wx));
                            }
                            tvSuccessHint.setVisibility(View.VISIBLE);
                            tvConfim.setVisibility(View.INVISIBLE);
                            tvDone.setVisibility(View.VISIBLE);
                        }else{
                            ToastUtils.showToast(response.body().errmsg);
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        closeLoading();
                        ToastUtils.showToast("提现出错");
                    }
                });
    }
}
