/*
 * Lets the user enter an amount to withdraw from a balance passed in by the caller, showing that
 * balance divided by 100 and showing the pay button only while the GoinWalletPresenter accepts the
 * typed text. jumpTo starts it for a result with request code 2000, and onCreate builds the
 * presenter before setupViews reads it through mPresenter. On success it returns the amount
 * negated under key_recharge_money and finishes; on failure it re-enables the pay button and may
 * show a dismissible wait dialog.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.game.presenter.GoinWalletPresenter;

public class GoinWalletActivity extends BaseActivity<GoinWalletPresenter> implements View.OnClickListener,GoinWalletPresenter.GoinWalletView {
    //转出金额
    @BindView(R.id.et_money_limit)
    EditText mEtMoneyLimit;
    //提现并支付按钮
    @BindView(R.id.tv_go_pay)
    TextView mTvGoPay;
    //当前余额显示
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    //返回
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.rl_root)
    RelativeLayout rootView;

    /**
     * Holds the latest wait dialog so its buttons can dismiss it; each failure that shows a dialog
     * replaces it.
     */
    private PopupWindow window;

    /**
     * 带参跳转
     *
     * @param from   跳转来源
     * @param amount 当前用户余额
     */
    public static void jumpTo(Activity from, int amount) {
        Intent intent = new Intent(from, GoinWalletActivity.class);
        intent.putExtra("amount", amount);
        from.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_out);
        ButterKnife.bind(this);
        // A missing extra reads as 0, which setupViews shows as a zero balance.
        int amount = getIntent().getIntExtra("amount", 0);
        new GoinWalletPresenter(this, amount);
        setupViews();
    }

    /**
     * 布局初始化和事件监听
     */
    private void setupViews() {
        // The amount is in hundredths: 1234 shows as 12.34, and zero or a negative amount shows as
        // 0.0.
        float curAmountToRmb = mPresenter.getAmount() > 0 ? mPresenter.getAmount() / 100f : 0;
        mTvAmount.setText("当前余额:" + curAmountToRmb);
        mEtMoneyLimit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked again after every edit, so the pay button turns INVISIBLE, keeping its
                // space, whenever the presenter rejects the current text.
                boolean can = mPresenter.checkMoney(mEtMoneyLimit.getText().toString());
                mTvGoPay.setVisibility(can ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mTvGoPay.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void withdrawSuccess(int money) {
        Intent intent = new Intent();
        // The amount goes back negated; NyedMainActivity passes it to both its pages and, as it is
        // not positive, skips its popup hint.
        intent.putExtra("key_recharge_money", -money);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void withdrawFail(boolean isShow) {
        // Re-enables the button that onClick disabled, so the user can try again.
        mTvGoPay.setEnabled(true);
        if (isShow) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_game_wait, null);
            window = new PopupWindow(view);
            TextView tvKnown = (TextView) view.findViewById(R.id.tv_known);
            View close =view.findViewById(R.id.close);
            window.setFocusable(true);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Translucent dark fill behind the full-screen dialog content.
            ColorDrawable dw = new ColorDrawable(0x50000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            tvKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_go_pay:
                // 提现并支付
                mTvGoPay.setEnabled(false);
                boolean result = mPresenter.withdraw(mEtMoneyLimit.getText().toString());
                if (result == true)
                    mTvGoPay.setEnabled(false);
                else
                    mTvGoPay.setEnabled(true);
                break;
            case R.id.iv_back:

                finish();
                break;
        }
    }
}
