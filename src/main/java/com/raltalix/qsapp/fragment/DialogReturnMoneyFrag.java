/*
 * Dialog that reports a coin refund: it reads the refunded amount and a list position from its
 * arguments, shows the amount in two text views, and on confirm passes the position to an optional
 * ActionListener before closing.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogReturnMoneyFrag extends BaseDialogFragment {
    @BindView(R.id.returnmoney_amount)
    TextView amount;
    @BindView(R.id.returnmoney_msgamount)
    TextView msgAmount;


    /**
     * The bundle should carry the int keys refundIfCoin and position; a missing key reads as 0
     * wherever it is used.
     */
    public static DialogReturnMoneyFrag newInstance(Bundle bundle) {
        DialogReturnMoneyFrag fragment = new DialogReturnMoneyFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onInflated(View v, Bundle savedInstanceState) {
        // For refundIfCoin 50 the amount view shows x50 and the message embeds 50 in a two-line
        // text.
        int refundIfCoin = getArguments().getInt("refundIfCoin");
        amount.setText(String.valueOf("x"+refundIfCoin));
        msgAmount.setText(String.valueOf("获得官方返还"+refundIfCoin+"iF币"+"\n"+"已存入钱包余额"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_gift_return_money;
    }


    @OnClick({R.id.returnmoney_sure})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnmoney_sure:
                // The listener is optional, so the dialog still closes when none was set.
                if(actionListener!=null) {
                    actionListener.onConfirmWin(getArguments().getInt("position"));
                }
                dismiss();
                break;

        }
    }

    public interface ActionListener{
        void onConfirmWin(int position);
    }


}
