/*
 * Shows the amount and the account name from its arguments. The toolbar back button and the done
 * button both leave through the activity's back handling.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;

import java.util.Locale;

/**
 * Shown over the wallet after a withdrawal request went through: the amount ("amount", yuan) and
 * the account holder ("realname").
 */
public class WithDrawResultFrag extends BaseFragment implements View.OnClickListener {

    public static WithDrawResultFrag newInstance(Bundle args) {
        WithDrawResultFrag fragment = new WithDrawResultFrag();
        // A null args becomes an empty Bundle, so onInflated can read it: a missing amount then
        // shows "¥0.00" and a missing name leaves only the "支付宝 " prefix.
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_withdraw_result;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        ((TextView) contentView.findViewById(R.id.toolbar_title_view)).setText("提现");
        ((TextView) contentView.findViewById(R.id.tv_withdraw_amount)).setText(String.format(Locale.US, "¥%.2f", args.getFloat("amount")));
        ((TextView) contentView.findViewById(R.id.tv_withdraw_account)).setText("支付宝 " + args.getString("realname", ""));
        contentView.findViewById(R.id.toolbar_left_view).setOnClickListener(this);
        contentView.findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, and both do the same thing, so the view id is not
        // checked.
        getActivity().onBackPressed();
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
