/*
 * Reads the balance from its arguments and shows it in yuan. The withdraw-all button copies the
 * whole balance into the amount field. The withdraw button checks the amount and the name in
 * order, and opens the password dialog only when all checks pass. findPwd opens the wallet's
 * retrieve-password page from the hosting activity. The loading hooks are empty and getPage
 * returns null.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

import java.util.Locale;

/**
 * Withdraws wallet money to the bound Alipay account: the amount (at most the balance
 * "key_wallet_amount", in cents) and the account's real name, then the wallet password in
 * DialogInputPwdFrag, which makes the request and returns its arguments as the activity's result.
 */
public class WithDrawFrag extends BaseFragment implements View.OnClickListener {

    private EditText etAmount;
    private EditText etRealName;
    /**
     * Balance in cents; 0 when "key_wallet_amount" is missing from the arguments.
     */
    private int mBalance;

    public static WithDrawFrag newInstance(Bundle args) {
        WithDrawFrag fragment = new WithDrawFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_withdraw;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // newInstance stores args as given, so it must be passed a non-null Bundle; unlike
        // WithDrawResultFrag, a null one is not replaced and this line would throw.
        mBalance = getArguments().getInt("key_wallet_amount");
        ((TextView) contentView.findViewById(R.id.toolbar_title_view)).setText("提现");
        ((TextView) contentView.findViewById(R.id.tv_balance)).setText(String.format(Locale.US, "可提现金额 ¥%.2f", mBalance / 100f));
        etAmount = (EditText) contentView.findViewById(R.id.et_amount);
        etRealName = (EditText) contentView.findViewById(R.id.et_real_name);
        contentView.findViewById(R.id.toolbar_left_view).setOnClickListener(this);
        contentView.findViewById(R.id.btn_withdraw_all).setOnClickListener(this);
        contentView.findViewById(R.id.btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                getActivity().onBackPressed();
                break;
            case R.id.btn_withdraw_all:
                // Fills the field with the balance in yuan with two decimals: 1050 cents becomes
                // "10.50", which withdraw parses back to 10.5 and then 1050.
                etAmount.setText(String.format(Locale.US, "%.2f", mBalance / 100f));
                break;
            case R.id.btn_withdraw:
                withdraw();
                break;
        }
    }

    private void withdraw() {
        float amount;
        try {
            // Empty or non-numeric text becomes 0, which the first check below turns into the
            // invalid-withdraw toast.
            amount = Float.parseFloat(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String realName = etRealName.getText().toString().trim();
        // Amounts under 0.01 yuan, negatives included, are refused before the balance is compared.
        if (amount < 0.01f) {
            showToast(R.string.warn_invalid_withdraw);
        } else if (Math.round(amount * 100) > mBalance) {
            showToast("余额不足");
        } else if (TextUtils.isEmpty(realName)) {
            showToast("请输入支付宝账户的真实姓名");
        } else {
            hideKeyBoard();
            Bundle args = new Bundle();
            args.putFloat("amount", amount);
            args.putString("realname", realName);
            // The dialog gets the amount in yuan as a float, not cents, under "amount", plus
            // "realname": the same keys WithDrawResultFrag reads.
            DialogInputPwdFrag.newInstance(args).show(this, getChildFragmentManager(), "inputPwd");
        }
    }

    /**
     * The password is forgotten: retrieve it instead.
     */
    public void findPwd() {
        Bundle bundle = new Bundle();
        bundle.putString("key_frag_type", "retrievePwd");
        HuluNavigator.navToWallet(getActivity(), bundle, -1);
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public String getPage() {
        return null;
    }
}
