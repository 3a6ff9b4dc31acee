/*
 * Lets the user type an amount, creates an order for it through NyedRechargePresenter, and after
 * payment opens SendFriendActivityV2 and returns the amount to the caller. onPay disables the pay
 * button and asks the presenter to create an order. The presenter answers with showPayWindow,
 * which opens the payment dialog, or with showErrorWindow, which shows a full-screen popup; both
 * re-enable the button. On a successful onPayResult the typed text is turned into hundredths,
 * added to the tmoney extra for SendFriendActivityV2, and returned with RESULT_OK together with
 * the pay type and the order id.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.features.game.presenter.NyedRechargePresenter;
import com.raltalix.qsapp.features.game.view.NyedDialogPayFrag;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.utils.CurrencyInputFilter;

/**
 * 充值页面
 */
public class NyedRechargeActivity extends BaseActivity<NyedRechargePresenter> implements View.OnClickListener, NyedRechargePresenter.NyedRechargeView {
    @BindView(R.id.tv_close)
    TextView cancle;
    @BindView(R.id.et_money_limit)
    EditText mEvMoney;
    @BindView(R.id.tv_go_pay)
    TextView goPay;
    @BindView(R.id.rl_root)
    RelativeLayout rootView;

    private PopupWindow window;

    public static final int REQUEST_CODE = 4000;
    /**
     * Result extra holding the paid amount in hundredths.
     */
    public static final String KEY_RECHARGE_MONEY = "key_recharge_money";
    public static void jumpTo(Activity from, int tmoney) {
        Intent intent = new Intent(from, NyedRechargeActivity.class);
        // Stored so that onPayResult can add the new amount to it.
        intent.putExtra("tmoney", tmoney);
        from.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_money);
        mPresenter = new NyedRechargePresenter(this);
        mPresenter.start();
        // The close text is the only view given this activity as its click listener, so onClick
        // simply finishes.
        cancle.setOnClickListener(this);
        mEvMoney.setFilters(new InputFilter[]{new CurrencyInputFilter(1000.0F) {
        }});

    }


    @OnClick(R.id.tv_go_pay)
    public void onPay(View view) {
        // Disabled here and re-enabled in showPayWindow and showErrorWindow.
        goPay.setEnabled(false);
        String amount = mEvMoney.getText().toString();

        // The raw text goes to the presenter unparsed and may be empty.
        mPresenter.createOrder(amount);
    }

    public void onPayResult(boolean success, String msg, int payType) {
        if (success) {
            Intent intent = new Intent();
            int money = 0;
            try {
                // Converts the typed amount to hundredths, rounding: "12.5" gives 1250. Text
                // that cannot be parsed leaves 0.
                money = Math.round(Float.parseFloat(mEvMoney.getText().toString()) * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra(KEY_RECHARGE_MONEY, money);
            intent.putExtra("key_pay_type",payType);
            intent.putExtra("key_red_extra_msg",mPresenter.getOrderid());
            // Example: tmoney 500 and a typed "12.5" give 500 + 1250 = 1750 for
            // SendFriendActivityV2.
            SendFriendActivityV2.jumpTo(this,true,getIntent().getIntExtra("tmoney",0)+money);
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showErrorWindow(String tips) {
        View popUpView = LayoutInflater.from(this).inflate(R.layout.pop_not_enough, null);
        TextView tvTips = (TextView) popUpView.findViewById(R.id.i_name);
        TextView ok = (TextView) popUpView.findViewById(R.id.tv_ok);
        ImageView closePop = (ImageView) popUpView.findViewById(R.id.close);

        window = new PopupWindow(popUpView);
        // Focusable so the popup receives touches and the back key.
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 0x80000000 is black at half alpha, which dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(dw);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(300);
        tvTips.setText(tips);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissErrorWindow();
            }
        });
        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissErrorWindow();
            }
        });
        // Re-enables pay so the user can try again after the error.
        goPay.setEnabled(true);
    }


    private void dismissErrorWindow() {
        window.dismiss();
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(300);
    }

    @Override
    public void showPayWindow(CommonData data) {
        // Parses the field text again without a catch, so the text must be a valid float here; the
        // dialog gets the typed amount as a float and the order amount from data cast to int.
        NyedDialogPayFrag.newInstance(Float.parseFloat(mEvMoney.getText().toString()), (int) data.amount, data.orderid, data.paytype, data.alipaysign)
                .
                        show(this, getSupportFragmentManager(), "paydialog");
        goPay.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Finishes without setting a result, so the caller sees RESULT_CANCELED.
        finish();
    }
}
