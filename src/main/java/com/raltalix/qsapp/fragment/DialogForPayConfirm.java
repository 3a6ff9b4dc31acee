/*
 * Asks the user to confirm a payment, showing the amount needed and the wallet balance. Both are
 * stored in hundredths and shown in yuan. Confirming asks a hosting RedVideoActivity to create
 * order type 1, then closes the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RedVideoActivity;

public class DialogForPayConfirm extends BaseDialogFragment {

    /**
     * Values go into both the fields and the arguments bundle, so they survive the fragment being
     * recreated.
     */
    public static DialogForPayConfirm newInstance(float needMoney,float walletMoney){
        DialogForPayConfirm fragment = new DialogForPayConfirm();
        fragment.needMoney = needMoney;
        fragment.walletMoney = walletMoney;
        Bundle args = new Bundle();
        args.putFloat("needMoney", needMoney);
        args.putFloat("walletMoney", walletMoney);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tv_pay_coin)
    TextView tv_pay_coin;
    @BindView(R.id.tv_my_coin)
    TextView tv_my_coin;

    private float needMoney;
    private float walletMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_NoTitle);
        Bundle args = getArguments();
        if (args != null) {
            // After recreation the fields are back at 0, so the bundle supplies the values, and
            // the field value is used only if a key is missing.
            needMoney = args.getFloat("needMoney", needMoney);
            walletMoney = args.getFloat("walletMoney", walletMoney);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Math.round gives a long, and dividing by 100.00 turns hundredths into yuan: 1234.6
        // rounds to 1235 and shows "￥12.35", while 1200 shows "￥12.0".
        tv_pay_coin.setText("￥"+Math.round(needMoney * 1.00) / 100.00);
        tv_my_coin.setText("零钱(余额￥"+Math.round(walletMoney * 1.00) / 100.00+")");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pay_confirm;
    }

    @OnClick({R.id.bt_pay_confirm})
    protected void clickEvents(View view){
        switch (view.getId()){
            case R.id.bt_pay_confirm:
                // The order is placed only when the host is RedVideoActivity; the dialog dismisses
                // in every case.
                if(getActivity() != null && getActivity() instanceof RedVideoActivity){
                    ((RedVideoActivity)getActivity()).generateOrder(1);
                }
                dismiss();
                break;
        }
    }
}
